/*
 * Holds one editable outline vertex as three world-space points, where index 1 is the vertex and
 * indexes 0 and 2 are its two handles, and applies each edit to the three together. Constructors
 * build a vertex from raw coordinates, a copy, screen Points (undoing the Camera view mapping that
 * plot applies) or by interpolating along the curve between neighbouring vertices. Translation,
 * rotation, stretch, skew, mirror and offset methods change the arrays in place, and moveVertex
 * drives them for a whole list of vertices from one mouse drag. Drawing and hit tests read the
 * static Camera fields, so they follow the current view.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Vector;

class shapePoint implements Serializable {
    /**
     * Index 1 is the vertex itself and 0 and 2 are its handles; plot draws handle 0 in red and
     * handle 2 in blue.
     */
    public double x[] = new double[3];    // 3 points define one patch 
    public double y[] = new double[3];
    /**
     * Used by plotBig; the ring there is centred on the vertex only while bigRadius is twice
     * smallRadius.
     */
    static int smallRadius = 4;
    static int bigRadius = 8;

    public shapePoint(int x0, int y0, int x1, int y1, int x2, int y2) {
	x[0] = x0; y[0] = y0;
	x[1] = x1; y[1] = y1;
	x[2] = x2; y[2] = y2;
    }

    public shapePoint(double x0, double y0, double x1, double y1, double x2, double y2) {
	x[0] = x0; y[0] = y0;
	x[1] = x1; y[1] = y1;
	x[2] = x2; y[2] = y2;
    }
    
    public shapePoint(double px, double py ) {  //point, no patch
	x[0] = px;  y[0] = py;
	x[1] = px;  y[1] = py;
	x[2] = px;  y[2] = py;
    }
    
    public shapePoint() {  //point, no patch
	x[0] = 0.; y[0] = 0.;
	x[1] = 0.; y[1] = 0.;
	x[2] = 0.; y[2] = 0.;
    }

    public shapePoint(shapePoint point) {
	for ( int i = 0; i < 3; i++ ) {
	    x[i] = point.x[i];
	    y[i] = point.y[i];
	}
    }

    /**
     * Overwrites this point's six coordinates with those of point; nothing is returned.
     */
    public void getPosition(shapePoint point) {
	for ( int i = 0; i < 3; i++ ) {
	    x[i] = point.x[i];
	    y[i] = point.y[i];
	}
    }

    // Find the point at distance t along the spline segment [1] -> [2]
    // defined by sequence of points p
    // WHERE:
    //         p is sequence of shapePoints
    //         [0] is previous point,
    //         [1] is initial point of spLine
    //         [2] is finish
    //         [3] is next
    //  NOTE:
    //         lengths[] holds the lengths of segments
    //         [0] -> [1], [1] -> [2] and [2] -> [3]
    
    public shapePoint( double t, double lengths[], Vector p) {
	// For each of the three indexes these arrays gather that index from p's first four elements,
	// so p must hold at least four shapePoints; they shadow the fields, which are written through
	// this.x and this.y.
	double x[]=new double[4],y[]=new double[4];
	double alphaStart,alphaFinish,k1=5., k2=5.;
	double minStep=0.;
	double control1, control2;
	for ( int i = 0; i < 3; i++ ) {
	    for( int j = 0; j < 4; j++ ) {
		shapePoint pj= (shapePoint)p.elementAt(j);
		x[j] = pj.x[i];
		y[j] = pj.y[i];
	    }
	    // around 1st control point
	    alphaStart = (x[1]-x[0])/lengths[0];
	    // Each slope is a coordinate change divided by a segment length, so a zero length gives an
	    // infinite or NaN control value.
	    alphaFinish = (x[2]-x[1])/lengths[1];
	    alphaStart += alphaFinish;
	    minStep = (lengths[0]<lengths[1]) ? lengths[0] : lengths[1];
	    // The tangent at the start is the sum of incoming and outgoing slopes, scaled by a fifth
	    // of the shorter neighbouring segment. Example: x values 0, 10, 20, 30 with all lengths 10
	    // give slope 1+1=2 and control1 = 10 + 2*10/5 = 14; the block below likewise gives
	    // control2 = 20 - 4 = 16.
	    control1 = x[1] + alphaStart * (minStep / k1);
	    //around 2nd control point
	    alphaStart = alphaFinish;
	    alphaFinish = (x[3]-x[2])/lengths[2];
	    alphaStart += alphaFinish;
	    minStep = (lengths[1]<lengths[2]) ? lengths[1] : lengths[2];
	    // The end control is pulled back along the tangent at x[2]; t is then divided by
	    // lengths[1], so t is a distance in the units of lengths and t = lengths[1] maps to 1.
	    control2 = x[2] - alphaStart * (minStep / k2);
	    // Thus we have controls and ends
	    //
	    this.x[i] = Besye.value( t/lengths[1], x[1], control1, control2, x[2]);
	    //--
	    // around 1st control point
	    alphaStart = (y[1]-y[0])/lengths[0];
	    alphaFinish = (y[2]-y[1])/lengths[1];
	    alphaStart += alphaFinish;
	    minStep = (lengths[0]<lengths[1]) ? lengths[0] : lengths[1];
	    // The y pass repeats the x computation with the same lengths and constants k1 and k2.
	    control1 = y[1] + alphaStart * (minStep / k1);
	    //around 2nd control point
	    alphaStart = alphaFinish;
	    alphaFinish = (y[3]-y[2])/lengths[2];
	    alphaStart += alphaFinish;
	    minStep = (lengths[1]<lengths[2]) ? lengths[1] : lengths[2];
	    control2 = y[2] - alphaStart * (minStep / k2);
	    // Thus we have controls and ends
	    //
	    this.y[i] = Besye.value( t/lengths[1], y[1], control1, control2, y[2]);
	}
    }

    public shapePoint( double t, shapePoint from, shapePoint to) {
	for ( int i = 0; i < 3; i++ ) {
	    // Each end is passed twice, as end and as its neighbouring control value, so the result
	    // depends only on t and the matching coordinates of from and to.
	    x[i] = Besye.value( t, from.x[i], from.x[i], to.x[i], to.x[i]);
	    y[i] = Besye.value( t, from.y[i], from.y[i], to.y[i], to.y[i]);
	}
    }

    public shapePoint( Point p0, Point p1, Point p2) {
	// Inverts the world-to-screen mapping used in plot: the offset from screenX0 is divided by
	// actualZoom and added to actualX0.
	x[0]= Camera.actualX0 + (p0.x- Camera.screenX0)/Camera.actualZoom;
	y[0]= Camera.actualY0 + (p0.y- Camera.screenY0)/Camera.actualZoom;
	x[1]= Camera.actualX0 + (p1.x- Camera.screenX0)/Camera.actualZoom;
	y[1]= Camera.actualY0 + (p1.y- Camera.screenY0)/Camera.actualZoom;
	x[2]= Camera.actualX0 + (p2.x- Camera.screenX0)/Camera.actualZoom;
	y[2]= Camera.actualY0 + (p2.y- Camera.screenY0)/Camera.actualZoom;
    }
    
    public void move(double cx, double cy, double radius, double dx, double dy) {
	double scale = 0.;
	// movement border [0], gives nothing to moving by fixing border
	// Set k by choosen point [1] actual position
	if (Camera.rubberMode) {
	    // In rubber mode the shift falls off with the distance r of vertex [1] from (cx, cy):
	    // scale = ((radius - r)/radius)^2, so radius 10 and r 5 give 0.25 and a quarter of (dx,
	    // dy) is applied; at or beyond radius scale stays 0 and nothing moves.
	    double r = Math.sqrt(Math.pow(x[1]-cx, 2) + Math.pow(y[1]-cy, 2));
	    if (  r < radius ) {
		scale = (radius - r)/radius;
		scale = Math.pow( scale, 2);
	    }
	}
	// Move all points of segment
	for ( int i = 0; i < 3; i++ ) {
	    if (Camera.rubberMode){
		x[i] += scale* dx;
		y[i] += scale* dy;
	    } else {
		x[i] += dx;
		y[i] += dy;
	    }
	}
    }

    public void move(double dx, double dy, boolean sticky) {
	// The vertex always moves; with sticky set only it moves and the handles stay put, otherwise
	// all three shift together.
	x[1] += dx;     y[1] += dy;
	if ( !sticky) {                        //"Control" behavior
	    x[0] += dx;     y[0] += dy;
	    x[2] += dx;     y[2] += dy;
	}
    }

    public void moveTo(double xx, double yy) {
	// Offset that brings vertex [1] onto (xx, yy), applied to all three so the handles keep their
	// offsets from it.
	double dx = xx - x[1];
	double dy = yy - y[1];
	for ( int i = 0; i < 3; i++ ) {
	    x[i] += dx;
	    y[i] += dy;
	}
    }

    public boolean equalTo(shapePoint point) {
	for ( int i = 0; i < 3; i++ ) {
	    // Exact double comparison of all six coordinates, with no tolerance.
	    if ( x[i] != point.x[i] ) return false;
	    if ( y[i] != point.y[i] ) return false;
	}
	return true;
    }


    public void rotate(double x0, double y0, double alpha, double phi) {
	for ( int i = 0; i < 3; i++ ) {
	    double u= x[i] - x0;
	    double v= y[i] - y0;
	    // Works in polar form about (x0, y0): the angle drops by phi and the distance is divided
	    // by alpha, so alpha 2 halves distances and alpha 1 is a pure rotation.
	    double fi= Math.atan2( v, u);
	    double r = Math.sqrt( Math.pow( u , 2) + Math.pow( v , 2) );
	    fi-=phi;
	    r/=alpha;
	    x[i]= x0 + r* Math.cos( fi );
	    y[i]= y0 + r* Math.sin( fi );
	}
    }
    
    public void selfRotate(double alpha, double phi) {
	// Turns and scales both handles about vertex [1], leaving [1] itself in place.
	selfRotate(0,alpha,phi);
	selfRotate(2,alpha,phi);
    }

    public void selfRotate(int index, double alpha, double phi) {
	// Same polar step as rotate, but about vertex [1] and for the one handle at index.
	double u= x[index] - x[1];
	double v= y[index] - y[1];
	double fi= Math.atan2( v, u);
	double r = Math.sqrt( Math.pow( u , 2) + Math.pow( v , 2) );
	fi-=phi;
	r/=alpha;
	x[index]= x[1] + r* Math.cos( fi );
	y[index]= y[1] + r* Math.sin( fi );
    }
    
    public void morf(double x0, double y0, double alpha, double beta, double phi ) {
	for ( int i = 0; i < 3; i++ ) {
	    double u= x[i] - x0;
	    double v= y[i] - y0;
	    // Rotates the offset into a frame turned by phi, stretches it by alpha along that frame's
	    // first axis and beta along the second, then rotates back; resize does the same with cos
	    // and sin supplied by the caller.
	    double cos = Math.cos( phi );
	    double sin = Math.sin( phi );
	    double r = u*cos + v*sin ;
	    v = -u*sin + v*cos;
	    u = r;
	    u*=alpha; v*=beta;
	    r = u*cos - v*sin ;
	    v = u*sin + v*cos;
	    u = r;
	    x[i]= x0 + u;
	    y[i]= y0 + v;
	}
    }

    public void  resize(double x0, double y0, double alpha, double beta, double cos, double sin ) {
	for ( int i = 0; i < 3; i++ ) {
	    double u= x[i] - x0;
	    double v= y[i] - y0;
	    double r = u*cos + v*sin ;	 //rotation by phi
	    v = -u*sin + v*cos;
	    u = r;
	    u*=alpha; v*=beta;	  //resize
	    r = u*cos - v*sin ;	  //rotation bach by -phi
	    v = u*sin + v*cos;
	    u = r;
	    x[i]= x0 + u;
	    y[i]= y0 + v;
	}
    }

    public void skew(double x0, double y0, double psyX, double psyY, double cos, double sin) {
	for ( int i = 0; i < 3; i++ ) {
	    double u= x[i] - x0;
	    double v= y[i] - y0;
	    double r = u*cos + v*sin ;	 //rotation by phi
	    v = -u*sin + v*cos;
	    u = r;
	    u= u + v*psyX; v= v + u*psyY; //skew
	    r = u*cos - v*sin ;	  //rotation bach by -phi
	    v = u*sin + v*cos;
	    u = r;
	    x[i]= x0 + u;
	    y[i]= y0 + v;
	}
    }

    public void plot(Graphics g) {
	int []X = new int[3], Y = new int[3];
	for ( int i = 0; i < 3; i++ ) {
	    // World to screen: the offset from actualX0 is scaled by actualZoom, added to screenX0 and
	    // truncated to int.
	    X[i] = (int)(Camera.screenX0  + (x[i] - Camera.actualX0)*Camera.actualZoom);
	    Y[i] = (int)(Camera.screenY0  + (y[i] - Camera.actualY0)*Camera.actualZoom);
	}
	g.setColor(Color.white);
	// White circle marks the vertex; a red line and circle lead to handle 0, a blue line and
	// square to handle 2.
	g.drawOval(X[1]-3, Y[1]-3, 6, 6);
	g.setColor( new Color ( 255, 12, 0));
	g.drawLine( X[0], Y[0], X[1], Y[1]);
	g.drawOval(X[0]-2, Y[0]-2, 4, 4);
	g.setColor( new Color ( 0, 12, 255));
	g.drawLine( X[1], Y[1], X[2], Y[2]);
	g.drawRect(X[2]-2, Y[2]-2, 4, 4);
    }
    

    public void plotBig(Graphics g) {
        int X1;
        int Y1;

        X1 = (int) (Camera.screenX0 + (x[1] - Camera.actualX0)
                * Camera.actualZoom);
        Y1 = (int) (Camera.screenY0 + (y[1] - Camera.actualY0)
                * Camera.actualZoom);
        g.drawLine(X1, Y1, X1 + 1, Y1);
        // The oval box starts smallRadius up and left and is bigRadius wide, so with 4 and 8 it is
        // a ring of radius 4; the four lines are cross ticks from radius 4 out to 8.
        g.drawOval(X1 - smallRadius, Y1 - smallRadius, bigRadius, bigRadius);
        g.drawLine(X1 - smallRadius, Y1, X1 - bigRadius, Y1);
        g.drawLine(X1 + smallRadius, Y1, X1 + bigRadius, Y1);
        g.drawLine(X1, Y1 - smallRadius, X1, Y1 - bigRadius);
        g.drawLine(X1, Y1 + smallRadius, X1, Y1 + bigRadius);
    }

    public void expand(double distance ) { 

	double lx = x[1] - x[0];
	double ly = y[1] - y[0];
	double rx = x[2] - x[1];
	double ry = y[2] - y[1];
	double beta =0.; 
	double []fi = new double[3];
	
	// beta is pi minus the angle between arm [0]->[1] and arm [1]->[2]; it stays 0 if either arm
	// has zero length, and 0.0001 keeps the denominator above zero.
	if ( lx != 0. || ly != 0.) {
	    if ( rx != 0. || ry != 0.) {
		beta = Math.PI - Math.acos(
		( lx*rx + ly*ry ) /
		( 0.0001 + Math.sqrt(lx*lx+ly*ly)*Math.sqrt(rx*rx+ry*ry)));
	    }
	}
	fi[0] = Math.atan2(ly,lx)-  beta + Math.PI/2.;
	fi[2] = Math.atan2(ry,rx)-  beta + Math.PI/2.;
	// Example: a straight run with lx = rx = 1 and ly = ry = 0 gives beta close to pi and all
	// three angles -pi/2, so the handles move distance and the vertex about distance along -y,
	// shifting the vertex sideways as a whole.
	fi[1] = Math.atan2(ly + ry, lx + rx) - Math.PI/2.;

	for ( int i = 0; i < 3; i+=2 ){
	    x[i] += distance * Math.cos( fi[i] );
	    y[i] += distance * Math.sin( fi[i] );
	}
	x[1] += distance * beta  * Math.cos( fi[1] )/Math.PI;
	y[1] += distance * beta  * Math.sin( fi[1] )/Math.PI;
    }

    public double distanse(int x, int y) {
	// Squared pixel distance from (x, y) to the vertex on screen, with no square root, so callers
	// compare it with a squared radius.
	int xm = x - (int)(Camera.screenX0  + (this.x[1] - Camera.actualX0)*Camera.actualZoom);
	int ym = y - (int)(Camera.screenY0  + (this.y[1] - Camera.actualY0)*Camera.actualZoom);
	return (double)(xm*xm + ym*ym);
    }

    public double distanse(shapePoint point) {
	// World-space distance between the two vertices only; handles are ignored.
	double xm = x[1] - point.x[1];
	double ym = y[1] - point.y[1];
	double r = Math.sqrt( Math.pow(xm, 2) + Math.pow(ym, 2) );
	return r;
    }

    public void vMirror(double wallX) {
	// Mirror points
	for ( int i = 0; i < 3; i++ ) {
	    // Reflects across the vertical line x = wallX, so x becomes 2*wallX - x; wallX 5 turns 7
	    // into 3.
	    x[i]-= 2*(x[i] - wallX);
	}
	//Swap start and finish
	double xx = x[0], yy = y[0];
	x[0] = x[2];     y[0] = y[2];
	x[2] = xx;       y[2] = yy;
    }
    
    /**
     * Swaps handles 0 and 2 so the curve passes through this vertex the other way.
     */
    public void revers() {
	// Swap start and finish
	double xx = x[0], yy = y[0];
	x[0] = x[2];     y[0] = y[2];
	x[2] = xx;       y[2] = yy;
    }

    public void moveVertex( MouseEvent ev, int i, double xw, double yw, Vector shapes) {
	// Elements of shapes must be shapePoints; the Control key makes vertex drags sticky and limits
	// handle drags to the dragged handle.
	boolean sticky = ev.isControlDown();
	int n= shapes.size( );
	    double radius= 0.;
	    for ( int j = 0; j < n; j++ ) {
		shapePoint shpStart= (shapePoint)shapes.elementAt(j);
		double len =Math.sqrt(
		Math.pow(shpStart.x[1] - x[1], 2)
		+ Math.pow(shpStart.y[1] - y[1],2));
		   if ( radius< len ) radius= len;
	      }
	// Dragging the vertex (i == 1) translates every shape in the list by the offset from this
	// vertex to (xw, yw).
	if( i == 1 ) {
	    double  dx= xw - x[1];
	    double  dy = yw - y[1];
	    for ( int j = 0; j < n; j++ ) {
		shapePoint shpStart= (shapePoint)shapes.elementAt(j);
		shpStart.move(dx,dy, sticky );
	    }
	} else {
	    //  Transformation by key at internal control point
	    /*
	      Get base motion points
	     */
	    double x1, x2, y1, y2;
	    x2= xw - x[1];
	    y2 = yw - y[1];
	    double fi1, r1, r2, fi, rr;
	    fi1=  Math.atan2(y2, x2);
	    // r1 and fi1 place the pointer relative to vertex [1], r2 and fi below place handle i; a
	    // pointer exactly on the vertex makes r1 zero and rr infinite or NaN.
	    r1 = Math.sqrt( Math.pow(x2,2) + Math.pow(y2,2) );
	    
	    x1= x[i] - x[1];
	    y1 = y[i] - y[1];
	    fi=  Math.atan2(y1, x1);
	    r2 = Math.sqrt( Math.pow(x1,2) + Math.pow(y1,2) );
	    //
	    //  magnification coeff
	    //
	    fi-=fi1;
	    // Since rotate and selfRotate subtract fi and divide distances by rr, these values carry
	    // handle i onto the pointer; a handle at distance 4 dragged to distance 8 gives rr 0.5,
	    // doubling distances.
	    rr= r2/r1;
	    
	    for ( int j = 0; j < n; j++ ) {
		shapePoint shpStart= (shapePoint)shapes.elementAt(j);
		// Alt turns and scales each shape as a whole about this vertex, Control turns only handle
		// i of each about its own vertex, otherwise both handles of each are turned.
		if ( ev.isAltDown()) {
		    shpStart.rotate( x[1], y[1], rr, fi);
		} else if (ev.isControlDown()) {
		    shpStart.selfRotate( i, rr, fi);
		} else {
		    shpStart.selfRotate( rr, fi);
		}
	    }
	}
    }

}
