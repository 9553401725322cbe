/*
 * Colour swatch that repaints whenever its ColorSetting notifies. When up is set, the fill starts
 * a quarter of the height down; otherwise it covers the top three quarters. On 52 pixels, l=13.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

class ColorCanvas extends Canvas implements Observer {
    ColorSetting cs;
    boolean up;
    ColorCanvas(ColorSetting cs, boolean up) {
        this.cs = cs;
        cs.addObserver(this);
        this.up = up;
        setSize(52, 52);
    }
    public void update(Observable src, Object arg){
        repaint();
    }
    public void paint(Graphics g){
        Dimension d = getSize();
        g.setPaintMode();
        g.setColor(cs.getColor());
        int l = d.height/4;
        int y = 0;
        if(up) y = l;
        g.fillRect(5, y, d.width-10, d.height-l+y);
   }
}
