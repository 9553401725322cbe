/*
 * Ellipse tool. A press sets an anchor, and a drag records the offset to the pointer; Shift forces
 * a circle and Control makes the anchor the centre. paint previews the outline with a cross at its
 * middle. A left release calls complete, which builds a closed four-anchor Bezier ellipse in world
 * coordinates.
 */
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class makeRound extends figureMaker {

	int xlu, ylu, xt, yt;
	/**
	 * Set by a drag and cleared by complete, so a click without a drag adds nothing.
	 */
	boolean action;
	boolean ctrl;

	public makeRound(keyFrame sc) {
		super(sc);
		action = false;
	}

	public void mouseDragged(MouseEvent evt) {
		evt.consume();
		action = true;
		xt = evt.getX() - xlu;
		yt = evt.getY() - ylu;
		// Shift uses the signed x offset for both axes: dragging 30 left draws a 30 by 30 circle
		// up and to the left.
		if(evt.isShiftDown())yt = xt;
		ctrl  = evt.isControlDown();
		kF.repaint();
	}

	public void paint (Graphics g) {
		if(!action) return;
		int wid = Math.abs(xt);
		int hei = Math.abs(yt);
		if(ctrl){
			// Centred mode: the anchor is the centre and the offsets are radii, so offset (20, 10)
			// draws a 40 by 20 oval.
			g.drawOval(xlu - wid, ylu - hei, wid*2, hei*2);
			g.drawLine(xlu - 5, ylu , xlu + 5, ylu );
			g.drawLine(xlu, ylu - 5, xlu, ylu + 5);
		} else {
			// Corner mode: the oval spans from the anchor to the pointer, so a negative offset
			// moves the top-left corner back.
			int xx = xlu;
			if(xt < 0)  xx += xt;
			int yy = ylu;
			if(yt < 0)  yy += yt;
			g.drawOval(xx, yy, wid, hei);
			xx = xlu + xt/2;
			yy = ylu + yt/2;
			g.drawLine(xx - 5, yy , xx + 5, yy );
			g.drawLine(xx, yy - 5, xx, yy + 5);
		}
	}

	public void mousePressed(MouseEvent evt) {
		evt.consume();
		if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0) return;
		xlu = evt.getX();
		ylu = evt.getY();
	}

		public void mouseReleased(MouseEvent evt) {
			evt.consume();
			if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0) return;
			this.complete();
		}

	public void complete() {
		if(!action) return;
		int xr = xlu + xt;
		int yr = ylu + yt;
		if(ctrl) {
			// In centred mode the start corner moves to the mirror of the pointer: xlu 100 and xt
			// 20 give corners 80 and 120.
			xlu =xlu -xt;
			ylu =ylu -yt;
		}

		kF.newShapeIni();
		Vector v = kF.newShape.pointVector;

		double xxlu, xxrd, yylu, yyrd, xxcent, yycent, xx7, yy7;
		xxlu = Camera.actualX0 + (xlu - Camera.screenX0) / Camera.actualZoom;
		xxrd = Camera.actualX0 + (xr - Camera.screenX0) / Camera.actualZoom;
		yylu = Camera.actualY0 + (ylu - Camera.screenY0) / Camera.actualZoom;
		yyrd = Camera.actualY0 + (yr - Camera.screenY0) / Camera.actualZoom;
		
		xxcent= (xxrd - xxlu) / 2.0;
		yycent= (yyrd - yylu) / 2.0;
		xxcent= xxlu + xxcent;
		yycent= yylu + yycent;
		// Quarter-ellipse handle factor, about 0.552, which is then scaled by each half-axis.
		double dxdy = (8.0 * Math.cos(Math.PI/4) - 4.0)/3.0;
		yy7 = (yyrd - yylu) / 2.0 * dxdy;
		xx7 = (xxrd - xxlu) / 2.0 * dxdy;
		// A centre entry comes first, with values 50 world units off the centre in x and in y.
		v.addElement(new shapePoint(xxcent + 50.0, yycent, xxcent, yycent, xxcent, yycent + 50.0));

		double yyr;
		yyr = yycent - (yyrd - yylu)/2;

		// The four anchors sit at the ends of each axis, taken in turn around the ellipse, and
		// each has handles xx7 or yy7 on either side along its tangent.
		v.addElement(new shapePoint(xxcent - xx7, yyr, xxcent, yyr, xxcent + xx7, yyr));

		double xxr;
		xxr =  xxcent + (xxrd - xxlu)/2;

		v.addElement(new shapePoint(xxr, yycent - yy7, xxr, yycent, xxr, yycent + yy7));

		double yyd;
		yyd = yycent + (yyrd - yylu)/2;

		v.addElement(new shapePoint(xxcent + xx7, yyd, xxcent, yyd, xxcent - xx7, yyd));

		double xxl;
		xxl =  xxcent - (xxrd - xxlu)/2;

		v.addElement(new shapePoint(xxl, yycent + yy7, xxl, yycent, xxl, yycent - yy7));
	
		kF.addNewShape();
		action = false;
	}
}
