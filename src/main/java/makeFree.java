/*
 * Freehand drawing tool. Presses and drags collect screen samples into a polygon, and paint draws
 * the growing stroke while it is being drawn. On completion, complete turns the samples into a
 * closed Bezier shape in world coordinates and passes it to the keyFrame through newShapeIni and
 * addNewShape. The polygon is then cleared for the next stroke. A stroke with fewer than two
 * samples is dropped.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class makeFree extends figureMaker {

	boolean  ctrl;
	int xt, yt, xlast, ylast;
	Polygon newPoly;
	/**
	 * Index of the first sample whose outgoing segment paint has not yet drawn; complete resets it
	 * to 0.
	 */
	int nlast;

	public makeFree(keyFrame sc) {
		super(sc);
		sc.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		kF.dontWipe = true;
		newPoly = new Polygon();
		kF.dutyPopup = null;
		nlast = 0;
	}

	public void mouseDragged(MouseEvent evt) {
		int dxt = evt.getX() - xlast;
		int dyt = evt.getY() - ylast;
		// A drag event at the same pixel as the last one adds no duplicate sample.
		if((dxt != 0) || (dyt != 0)){
			newPoly.addPoint(evt.getX(), evt.getY());
			kF.repaint();
		}
		xlast = evt.getX();
		ylast = evt.getY();
	}

	public void paint (Graphics g) {
		if(newPoly.npoints < 1) return;
		g.setColor(Color.black);
		if(!update){
			// Incremental mode draws only the new segments: with samples 0 to 5 and nlast 3, it
			// draws 3 to 4 and 4 to 5.
			for(int i = nlast; i < newPoly.npoints - 1; i++){
				g.drawLine(newPoly.xpoints[i], newPoly.ypoints[i], newPoly.xpoints[i+1], newPoly.ypoints[i+1]);
			}
		} else {
			// With update set, the whole stroke is redrawn once, and the flags are reset so the
			// next paints are incremental again.
			g.drawPolyline(newPoly.xpoints, newPoly.ypoints, newPoly.npoints);
			update = false;
			kF.dontWipe = true;
		}
		nlast = newPoly.npoints - 1;
	}

	public void mousePressed(MouseEvent evt) {
		// Right-button presses add no point; the release ends the stroke.
		if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0) return;
		newPoly.addPoint(evt.getX(), evt.getY());
		xlast = evt.getX();
		ylast = evt.getY();
		kF.repaint();
	}


	public  void complete() {
		nlast = 0;
		int ncorner = newPoly.npoints;
		// A curve needs at least two sampled points; a lone click's point is dropped.
		if(ncorner <= 1) {
			newPoly = new Polygon();
			return;
		}
		kF.newShapeIni();
		Vector v = kF.newShape.pointVector;
		v.removeAllElements();
		double xxx, yyy;
		double xcent = 0.0;
		double ycent = 0.0;
		int i;
		for(i = 0; i < ncorner; i++){
			xcent += newPoly.xpoints[i];
			ycent += newPoly.ypoints[i];
		}
		xcent /= ncorner;
		ycent /= ncorner;
		// Screen to world mapping used throughout: actualX0 + (screen - screenX0) / actualZoom,
		// and the same for y.
		double xxCent = Camera.actualX0 +  ((int)xcent - Camera.screenX0) / Camera.actualZoom;
		double yyCent = Camera.actualY0 +  ((int)ycent - Camera.screenY0) / Camera.actualZoom;
		Rectangle rec = newPoly.getBounds();
		int xi, yi;
		xi = (int)xcent + rec.width/2;
		xxx = Camera.actualX0 + (xi - Camera.screenX0) / Camera.actualZoom;
		yi = (int)ycent + rec.height/2;
		yyy = Camera.actualY0 + (yi - Camera.screenY0) / Camera.actualZoom;
		// The first element is a centre entry built from the sample average, paired with values
		// offset by half the bounding width in x and half the height in y; centroid (100, 50) with
		// 40 by 20 bounds uses screen x 120 and y 60.
		v.addElement(new shapePoint(xxx, yyCent, xxCent, yyCent, xxCent, yyy));
		int ii = 0;

		// Each segment runs from sample ii to ii+6, guided by samples ii+1 and ii+5. The first
		// ncorner % 6 segments step one sample further to spread the remainder; 20 samples give
		// segments 0-7, 7-14 and 14-19.
		int kor = ncorner % 6;
		shapePoint shp, shp0, shpFirst;
		shp0 = new shapePoint();
		shpFirst = shp0;
		shp = new shapePoint();
		v.addElement(shp0);
		i = newPoly.xpoints[ii];
		double xbef = Camera.actualX0 +  (i - Camera.screenX0) / Camera.actualZoom;
		i = newPoly.ypoints[ii];
		double ybef = Camera.actualY0 +  (i - Camera.screenY0) / Camera.actualZoom;
		double x1;
		int more = 1;
		do {
		  	if(++ii >= ncorner){
				ii = ncorner - 1;
				more = 0;
			}
			shp = new shapePoint();
			v.addElement(shp);
			i = newPoly.xpoints[ii];
			double xa = Camera.actualX0 +  (i - Camera.screenX0) / Camera.actualZoom;
			i = newPoly.ypoints[ii];
			double ya = Camera.actualY0 +  (i - Camera.screenY0) / Camera.actualZoom;
			ii += 4;
			if(kor > 0) {
				kor--;
				ii++;
			}
			// If the far guide sample would run past the end, it is clamped to the second-to-last
			// sample and this becomes the final segment.
			if(ii >= ncorner) {
				ii = ncorner - 2;
				more = 0;
			}
			i = newPoly.xpoints[ii];
			x1 = Camera.actualX0 +  (i - Camera.screenX0) / Camera.actualZoom;
			i = newPoly.ypoints[ii];
			yyy = Camera.actualY0 +  (i - Camera.screenY0) / Camera.actualZoom;
			if(++ii >= ncorner){
				ii = ncorner - 1;
				more = 0;
			}
			i = newPoly.xpoints[ii];
			xxx = Camera.actualX0 +  (i - Camera.screenX0) / Camera.actualZoom;
			i = newPoly.ypoints[ii];
			ycent = Camera.actualY0 +  (i - Camera.screenY0) / Camera.actualZoom;
			// Each control point lies past its guide sample at twice the distance from the
			// endpoint: start 10 with guide 13 gives 16. The values pass through Besye.x1 and x2
			// before being stored.
			Besye.x1 =  xbef + 2.0 * (xa - xbef);
			Besye.x2 =  xxx + 2.0 * (x1 - xxx);
			// x[1] holds the anchor, x[2] the outgoing handle and x[0] the incoming handle,
			// matching how rbound reads segments.
			shp0.x[1] = xbef;
			shp0.x[2] = Besye.x1;
			shp.x[0] = Besye.x2;
			shp.x[1] = xxx;
			Besye.x1 =  ybef + 2.0 * (ya - ybef);
			Besye.x2 =  ycent + 2.0 * (yyy - ycent);
			shp0.y[1] = ybef;
			shp0.y[2] = Besye.x1;
			shp.y[0] = Besye.x2;
			shp.y[1] = ycent;
			xbef = xxx;
			ybef = ycent;
			shp0 = shp;
		} while (more != 0);
		// Closes the curve with handles a third of the way along the chord between the last and
		// first anchors: anchors 30 and 0 give handles 20 and 10.
		shp.x[2] = (shp.x[1] * 2 + shpFirst.x[1]) / 3;
		shp.y[2] = (shp.y[1] * 2 + shpFirst.y[1]) / 3;
		shpFirst.x[0] = (shp.x[1] + 2 * shpFirst.x[1]) / 3;
		shpFirst.y[0] = (shp.y[1] + 2 * shpFirst.y[1]) / 3;
		kF.addNewShape();
		newPoly = new Polygon();
	}
}
