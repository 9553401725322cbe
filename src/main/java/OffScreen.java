/*
 * Holds an image, its size and a Graphics that draws on it, so frames can be painted off screen
 * and blanked between uses.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

class OffScreen extends Component {

  public Dimension size;
  public Image image;
  public Graphics GC;

  OffScreen(Dimension size1, Image image1) {
    size = size1;
    image = image1;
    GC = image.getGraphics();
  }

  OffScreen(int iw, int ih) {
    // This component is never shown, so its createImage would return null.
    image = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_RGB);
    size = new Dimension(iw, ih);
    GC = image.getGraphics();
  }

  /**
   * Fills only the area given by size, which the first constructor takes separately from the
   * image.
   */
  public void clear() {
    GC.setColor(Color.black);
    GC.fillRect(0, 0, size.width, size.height);
  }
}
