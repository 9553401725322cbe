/*
 * Draws a swatch of the header's fill color framed by its border color, and switches the
 * colorPicker between fill and border editing on each click. The black-and-white outline moves
 * inward by 8 pixels when cpic.fillControl is false, marking which region is active.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class shapeColor extends Canvas implements MouseListener {
	GUI gui;
	Film film;
	
	shapeHeader shh;
	static int dxy=4;
	int qX, qY;
	colorPicker cpic;
	
	shapeColor(GUI parent, Film fl, colorPicker cp){
		super();
		gui=parent;
		film=fl;
		cpic=cp;
		addMouseListener(this);
		setSize(50, 50);
	}
	public Dimension getPreferredSize(){
		return new Dimension(50, 50);
	}
	
	public Dimension getMinimumSize(){
		return new Dimension(50, 50);
	}
	
	public void paint(Graphics g){
		// Nothing is drawn until set supplies a header.
		if (shh==null) return;
		Dimension d=getSize();
		
		g.setColor(Color.gray);
		// For a 50-by-50 canvas, qX and qY are 41 for the raised frame, then 25 for the fill
		// square at (8,8); the border strips sit at 37 and 33.
		qX=d.width-9;
		qY=d.height-9;
		g.fill3DRect(4, 4, qX, qY, true);
		qX-=16;
		qY-=16;
		g.setColor(shh.fillColor);
		g.fillRect(8, 8, qX, qY);
		g.setColor(shh.borderColor);
		g.fillRect(qX+12, 16, 4, qY);
		g.fillRect(qX+8, 16, 4, 4);
		g.fillRect(16, qY+12, qX, 4);
		g.fillRect(16, qY+8, 4, 4);
		int indent=7;
		if (!cpic.fillControl){
			indent+=8;
			g.fillRect(16, 16, 4, qY);
			g.fillRect(16, 16, qX, 4);
		}
		g.setColor(Color.black);
		g.drawRect(indent, indent, qX+1, qY+1);
		g.setColor(Color.white);
		g.drawRect(indent-1, indent-1, qX+3, qY+3);
	}
	
	void set(shapeHeader shh){
		this.shh=shh;
		repaint();
	}
	public void mouseClicked(MouseEvent event)  {
		// The click only toggles the picker's region; repaint then redraws the outline for the new
		// state.
		cpic.flipRegion();
		repaint();
	}
	public void mouseEntered(MouseEvent event)  { 
	}
	public void mouseExited(MouseEvent event)  { 
	}
	 public void mousePressed(MouseEvent event)  { 
	 }
	 public void mouseReleased(MouseEvent event)  { 
	 }
}
