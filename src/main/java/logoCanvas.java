/*
 * Shows a fixed image centred on an 80 by 80 canvas.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

class logoCanvas extends Canvas {

	Image	im;

	public logoCanvas(Image im) {
		this.im = im;
		setSize(80, 80);
		repaint();
	}

	public boolean getResizible () {
		return false;
	}

	public void paint(Graphics g) {

		Dimension	sz = getSize();
		int	xmax = sz.width;
		int	ymax = sz.height;

		// The offset is half the spare room, so a 40-pixel image lands at 20; a wider image gets a
		// negative offset and is cut off on both sides.
		int xIconPos = (xmax-im.getWidth(null))/2;
		int yIconPos = (ymax-im.getHeight(null))/2;

		g.drawImage(im, xIconPos, yIconPos, null);

	}
}
