/*
 * Paints a grid of 216 colour swatches inside a ScrollPane and writes the clicked colour into a
 * ColorSetting. The colour table is built once for the class; the grid image is drawn once per
 * instance and then reused for every repaint. A click or mouse move is mapped to a swatch index
 * from the cell size and the row length.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ScrollPane;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class Swatches extends Canvas implements MouseListener, MouseMotionListener {
  // 216 swatches of web safe colors

  static int size = 216;
  /**
   * Parallel tables: entry i of red, green and blue together give swatch i.
   */
  static int[] red = new int[size],
          green = new int[size],
          blue = new int[size];
  static int NROW = 12;
  int DXY = 14;
  Image swImage;
  ScrollPane pane;
  ColorSetting col;
  int isel;

  static {
    int n = 0;
    // Each channel steps 255, 204, 153, 102, 51, 0, giving 6 × 6 × 6 = 216 entries; blue changes
    // fastest and red slowest.
    for (int r = 255; r >= 0; r -= 51)
      for (int g = 255; g >= 0; g -= 51)
        for (int b = 255; b >= 0; b -= 51) {
          red[n] = r;
          green[n] = g;
          blue[n] = b;
          n++;
        }
    // size is set from the count actually filled.
    size = n;
  }

  public Swatches(ColorSetting col, ScrollPane pane) {
    this.pane = pane;
    this.col = col;
    addMouseListener(this);
    addMouseMotionListener(this);
    pane.add(this);
  }

  public void paint(Graphics g) {
    // boxY is the image width: 14 × 12 = 168. boxH is 14 × 18 = 252 for 216 swatches.
    int boxW = DXY, boxY = DXY * NROW,
            boxH = DXY * (size / NROW);

    // Adds a row for a partly filled last row; 216 divides evenly by 12, so none is added here.
    if (size % NROW > 0) boxH += DXY;

    if (swImage == null) {
      swImage = createImage(boxY, boxH);
      Graphics gg = swImage.getGraphics();
      for (int i = 0; i < size; i++) {
        int x = boxW * (i % NROW),
                y = boxW * (i / NROW);
        gg.setColor(new Color(red[i], green[i], blue[i]));
        // One pixel is left unfilled on the right and bottom of each cell as a gap.
        gg.fillRect(x, y, boxW - 1, boxW - 1);
      }
      // Resizing to the grid and laying out the pane again lets the scroll pane see the full size.
      setSize(boxY, boxH);
      pane.doLayout();
    }
    g.drawImage(swImage, 0, 0, null);
  }

  public void mouseClicked(MouseEvent e) {
    int x = e.getX(),
            y = e.getY();
    // Column plus 12 per row: x 30, y 20 gives 2 + 12 × 1 = 14.
    int nsel = x / DXY + NROW * (y / DXY);
    // Points past the last swatch pick the last swatch.
    if (nsel >= size) nsel = size - 1;
    Color color = new Color(red[nsel], green[nsel], blue[nsel]);
    col.setColor(color);
    e.consume();
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseDragged(MouseEvent e) {
  }

  public void mouseMoved(MouseEvent e) {
    int x = e.getX(),
            y = e.getY();
    int nsel = x / DXY + NROW * (y / DXY);
    if (nsel >= size) nsel = size - 1;
    // Repaints only when the pointer moves to a different swatch.
    if (isel != nsel) {
      isel = nsel;
      repaint();
    }
  }
}
