/*
 * Draws a point as a red XOR cross with a small square, mapped from world to screen by the Camera
 * offsets and zoom.
 */
import java.awt.Color;
import java.awt.Graphics;

class dPoint {
   public double x, y;

   public void plot(Graphics g){
      int dm = 5;
      // XOR mode lets a second plot erase the mark.
      g.setXORMode(Color.red);
      int ix = (int)(Camera.screenX0 +
               (x - Camera.actualX0)*Camera.actualZoom);
      int iy = (int)(Camera.screenY0 +
               (y - Camera.actualY0)*Camera.actualZoom);
      g.drawLine(ix-dm, iy-dm, ix+dm, iy+dm);
      g.drawLine(ix+dm, iy-dm, ix-dm, iy+dm);
      g.drawRect(ix-dm/2, iy-dm/2, dm-1, dm-1);
      g.setPaintMode();
   }
}
