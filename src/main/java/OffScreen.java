import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Keeps an image, its Graphics and its size together so callers can draw into it off screen.
 */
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
    image = createImage(iw, ih);
    size = new Dimension(iw, ih);
    GC = image.getGraphics();
  }

  /**
   * Every frame starts from a black background covering the whole image.
   */
  public void clear() {
    GC.setColor(Color.black);
    GC.fillRect(0, 0, size.width, size.height);
  }
}
