/*
 * Finds a shape's bounding box in a rotated frame by sampling the closed Bezier path through
 * anchors from index 1 on, then its centre and half-diagonal radius. The constructor seeds the
 * extremes from the first anchor and then calls add. add can be called again with another shape to
 * grow the same bounds.
 */
import java.util.Vector;

/**
 * Bounds of a shape in a rotated frame, with sin and cos as the sine and cosine: x' = x cos + y
 * sin, y' = -x sin + y cos.
 */
class rbound {

	double x1min, x1max, y1min, y1max;
	double xcenter, ycenter, radius;

	rbound(ChShape shp, double sin, double cos) {
		double x1, xx, yy;
		Vector v = shp.pointVector;
		// A shape with no anchor beyond element 0 leaves every field at 0.
		if(v.size() < 2) return;
		shapePoint shp0 = (shapePoint)v.elementAt(1);
		x1 = shp0.x[1];
		xx = x1 * cos + shp0.y[1] * sin;
		yy = -x1 * sin + shp0.y[1] * cos;
		x1min = xx;
		x1max = xx;
		y1min = yy;
		y1max = yy;
		add(shp, sin, cos);
	}

	void add(ChShape shp, double sin, double cos) {
		double xx, xx1, yy1;
		Vector v = shp.pointVector;
		int size = v.size();
		if(size < 2) return;
		shapePoint shp0 = (shapePoint)v.elementAt(1);
		for(int i = 2; i <= size; i++){
			int ii = i;
			// When i reaches size it wraps to anchor 1, adding the closing segment from the last
			// anchor back to the first.
			if(ii == size) ii = 1;
			shapePoint shp1 = (shapePoint)v.elementAt(ii);
			// Each segment is sampled at 64 steps through Besye.point.
			for(int kt = 0; kt < 64; kt++){
				xx1 = Besye.point(kt, shp0.x[1], shp0.x[2], shp1.x[0], shp1.x[1]);
				xx = xx1 * cos + Besye.point(kt, shp0.y[1], shp0.y[2], shp1.y[0], shp1.y[1]) * sin;
				x1min = Math.min(x1min, xx);
				x1max = Math.max(x1max, xx);
				yy1 =  -xx1 * sin + Besye.point (kt, shp0.y[1], shp0.y[2], shp1.y[0], shp1.y[1]) * cos;
				y1min = Math.min(y1min, yy1);
				y1max = Math.max(y1max, yy1);
			}
			shp0 = shp1;
		}
		xcenter = (x1min + x1max) / 2;
		ycenter = (y1min + y1max) / 2;
		double a2 = Math.pow((xcenter - x1min), 2.0);
		double b2 = Math.pow((ycenter - y1min), 2.0);
		// The radius is half the box diagonal, so a 6 by 8 box gives 5.
		radius = Math.sqrt(a2 + b2);
	}
}
