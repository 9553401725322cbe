/*
 * Polygon and Bezier tool. Each left press appends an anchor in world coordinates to newShape. A
 * drag sets that anchor's outgoing handle and, while smooth, mirrors it into the incoming one.
 * complete fills in the leading centre entry and hands the shape to the keyFrame.
 */
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class makePoly extends figureMaker {
	boolean	smooth;
	boolean	ctrl;
	int	x1, y1;
	int	xt, yt;
	Polygon	newPoly;
	shapePoint	lastPoint;

	public makePoly(keyFrame  sc) {
		super(sc);
		smooth = true;
		kF.dutyPopup = null;
	}

	public void mouseDragged(MouseEvent evt) {
		evt.consume();
		// A right-button drag moves no handle; its release ends the figure.
		if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0) return;
		xt = evt.getX();
		yt = evt.getY();
		// Control turns smooth off for this drag so the two handles can differ; Shift turns it
		// back on, and each press resets it.
		if(evt.isControlDown()) smooth = false;
		if(evt.isShiftDown())smooth = true;
		double x = Camera.actualX0 +  (xt - Camera.screenX0) / Camera.actualZoom;
		double y = Camera.actualY0 +  (yt - Camera.screenY0) / Camera.actualZoom;
		lastPoint.x[2] = x;
		lastPoint.y[2] = y;
		if(smooth) {
			// Mirrors the handle through the anchor: anchor 10 dragged to 14 gives an incoming
			// handle at 6.
			lastPoint.x[0] = 2 * lastPoint.x[1] - x;
			lastPoint.y[0] = 2 * lastPoint.y[1] - y;
		}
		kF.repaint();
	}

	public void paint (Graphics g) {
		newShape.plot(g);
		newShape.plotPoints(g);
		if(lastPoint != null)lastPoint.plot(g);
	}

		public void mousePressed(MouseEvent evt) {
			evt.consume();
			// Right-button presses add no point.
			if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0) return;
			xt = evt.getX();
			yt = evt.getY();
  			smooth = true;

			double x = Camera.actualX0 +  (xt - Camera.screenX0) / Camera.actualZoom;
			double y = Camera.actualY0 +  (yt - Camera.screenY0) / Camera.actualZoom;
			Vector v = newShape.pointVector;
			// Element 0 is a placeholder for the centre entry that complete fills in, so anchors
			// start at index 1.
			if(v.size() == 0) v.addElement(new shapePoint(x, y));
			lastPoint = new shapePoint(x, y);
			v.addElement(lastPoint);
			kF.repaint();
		}

	public void complete() {
		Vector v = newShape.pointVector;
		int i;
		int size = v.size();
		if(size <= 0) return;
		kF.newShapeIni();
		// The keyFrame's new shape is replaced by this tool's shape after newShapeIni.
		kF.newShape = newShape;
		double xcen = 0;
		double ycen = 0;
		for(i = 1; i < size; i++){
			shapePoint shp = (shapePoint)v.elementAt(i);
			xcen += shp.x[1];
			ycen += shp.y[1];
		}
		// The centroid averages only the anchors and skips element 0.
		xcen /= (size - 1);
		ycen /= (size - 1);
		shapePoint shp = (shapePoint)v.elementAt(0);
		shapePoint shp1 = (shapePoint)v.elementAt(1);
		shapePoint shp2 = (shapePoint)v.elementAt(size - 1);
		// Element 0's anchor is the midpoint of the first and last anchors, and its other values
		// sit beside the centroid: centroid x 10 with midpoint 4 gives x[2] 9 and x[0] 14.
		shp.x[1] = (shp1.x[1] + shp2.x[1]) / 2;
		shp.y[1] = (shp1.y[1] + shp2.y[1]) / 2;
		shp.x[2] = xcen - 1;
		shp.y[2] = ycen - 1;
		shp.x[0] = xcen + (xcen - shp.x[1]) / 2 + 1;
		shp.y[0] = ycen + (ycen - shp.y[1]) / 2 + 1;
	 	kF.addNewShape();
		newShape = new ChShape();
	}
}
