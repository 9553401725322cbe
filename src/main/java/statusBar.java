/*
 * Shows a horizontal progress bar with centred text on a Canvas. set(double) clamps a fraction to
 * 0..1, stores it in part, turns it into a percent label and repaints; paint fills the done share
 * in blue and the rest in white inside a framed strip.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

//**********************************************************
//
// Status bar for waits and long operations
//
//**********************************************************
class statusBar extends Canvas {
    static int marginX=20, frameHeight=22;
    String text;
    double part;
    Font font;
    FontMetrics fontMetrics;
    Color color;

    public statusBar() {
	super();
	setFont(font = new Font("Helvetica", Font.BOLD, 14));
	fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
    }
    
    void set( String txt, double px) {
	if ( px > 1.0 ) {px = 1.0;}
	if ( px < 0. ) {px = 0.;}
	color = Color.black;
	text = txt;
	// Only text and color change here; the bar keeps the part from the last set(double) call.
	repaint();
    }

    void set( double px) {
	if ( px > 1.0 ) {px = 1.0;}
	if ( px < 0. ) {px = 0.;}
	part = px;
	px *=100.;
	// Truncates, so 0.456 shows "45 %".
	text = Integer.toString((int)px) + " %";
	color = Color.black;
	repaint();
    }
    
    public void paint(Graphics G) {
	Dimension dim = getSize();
	int width = dim.width - 2*marginX;
	int top= (dim.height-frameHeight)/2;
	G.setColor(Color.white);
	// x is the filled width in pixels; the white fill covers only the remainder.
	int x= (int)(width*part);
	G.fillRect(marginX + x, top, width-x, frameHeight);
	G.setColor(	Color.darkGray);
	G.drawRect(marginX - 1, top - 1, width+1, frameHeight+1);
	if( part > 0. ) {
	    G.setColor(	new Color(50, 100, 250));
	    G.fill3DRect(marginX, top, x, frameHeight, false);
	}
	int baseline=(dim.height+fontMetrics.getHeight())/2-4;
	int  leftside=(dim.width - fontMetrics.stringWidth(text))/2;
	G.setColor(color);
	G.drawString(text, leftside, baseline);
    }
}
