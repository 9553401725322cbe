/*
 * Shows preview frames scaled down to fit within 801 by 601, over a white checker pattern that
 * shows through transparent pixels. The constructor fixes the display size and the factor k.
 * setImage turns ARGB data into an image scaled to that size and triggers a repaint.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.image.MemoryImageSource;

class TargaCanvas extends Canvas {
    Image image;
    int wtc;
    int htc;
    int dx, dy;
    int k;

    TargaCanvas(int w, int h) {
        k = 1;      // proportions
        wtc = w;
        htc = h;
        // Halves both sides until both fit; for example, 1920x1080 becomes 960x540 with k=2.
        while (wtc > 801 || htc > 601) {
            wtc /= 2;
            htc /= 2;
            k++;
        }

        setSize(wtc, htc);
        dx = 0;
        dy = 0;
        setBackground(Color.lightGray);
    }

    public void paint(Graphics g) {
        g.setColor(Color.white);

        Polygon p = new Polygon();

        // Adds horizontal and vertical 8-pixel bands every 16 pixels. Under the even-odd fill,
        // their crossings cancel into a checkerboard.
        for (int y = 0; y < htc; y += 16) {
            p.addPoint(0, y);
            p.addPoint(wtc, y);
            p.addPoint(wtc, y + 8);
            p.addPoint(0, y + 8);
        }
        for (int x = 0; x < wtc; x += 16) {
            p.addPoint(x, 0);
            p.addPoint(x, htc);
            p.addPoint(x + 8, htc);
            p.addPoint(x + 8, 0);
        }

        g.fillPolygon(p);
        if (image != null)
            g.drawImage(image, dx, dy, null);
    }

    void setImage(int w, int h, int[] data) {
        if (image != null)
            image.flush();

        image = createImage(new MemoryImageSource(w, h, data, 0, w));
        image = image.getScaledInstance(wtc, htc, Image.SCALE_FAST);
        repaint();
    }
}
