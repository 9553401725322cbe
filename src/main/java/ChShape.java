/*
 * Holds an outline as a list of shapePoint elements and turns it into screen drawing, hit tests
 * and edits. Element 0 is a pivot. Elements 1 onward are vertices: x[1], y[1] is the anchor, and a
 * vertex's x[2], y[2] with the next vertex's x[0], y[0] are the control points passed to
 * Besye.point for the segment between them. plot and the hit tests close the loop from the last
 * vertex back to vertex 1. Shape coordinates reach the screen through the Camera mapping screenX0
 * + (world - actualX0) * actualZoom, and the stroke handlers invert it. Freehand strokes collect
 * in the static drawPoint list through startDraw/continueDraw or startPick/continuePick, and
 * finishDraw or finishPick turn them into vertices and clear the list.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class ChShape implements Serializable {
    /**
     * Index into pointVector of the element nearest the mouse, set by distanse and selectVertex;
     * selectVertex also reads it to decide which element's control points may be picked.
     */
    int selectedPointN;
    /**
     * When true, the plot overload taking a header draws nothing; the copy and in-between
     * constructors carry it over.
     */
    boolean hidden;

    /**
     * Element 0 is the pivot, not part of the outline; the outline methods start at index 1 and so
     * need at least two elements.
     */
    public Vector pointVector = new Vector();

    /**
     * Which coordinate pair, 0, 1 or 2, of the element returned by selectVertex was nearest;
     * static, so shared by every shape.
     */
    static int iPoint;
    /**
     * Screen points of the stroke in progress, as java.awt.Point; static, so one stroke is shared
     * by all instances.
     */
    static Vector drawPoint = new Vector();
    /**
     * Last recorded mouse position, used to drop repeated events and, in continuePick, to end the
     * stroke.
     */
    static int xlast, ylast;

    ChShape() {
    }

    /**
     * Builds a new shapePoint from each of chs's elements, so the two shapes hold separate point
     * objects in the same order.
     */
    ChShape(ChShape chs) {
        shapePoint shapeP;

        hidden = chs.hidden;
        selectedPointN = chs.selectedPointN;
        for (Enumeration el = chs.pointVector.elements(); el.hasMoreElements(); ) {
            shapeP = new shapePoint((shapePoint)el.nextElement());
            pointVector.addElement(shapeP);
        }
    }

    /**
     * In-between shape: element ii comes from shapePoint(t, ...) on the ii-th elements of chs1 and
     * chs2, so chs2 needs at least as many elements as chs1 or elementAt throws; selectedPointN
     * stays 0.
     */
    ChShape(double t, ChShape chs1, ChShape chs2) {
        hidden = chs1.hidden;
        int count = chs1.pointVector.size();
        for (int ii = 0; ii < count; ++ii) {
            shapePoint sp1 = (shapePoint) chs1.pointVector.elementAt(ii);
            shapePoint sp2 = (shapePoint) chs2.pointVector.elementAt(ii);
            shapePoint sp = new shapePoint(t, sp1, sp2);
            pointVector.addElement(sp);
        }
    }


    /**
     * Replaces this shape's points with copies of chs's and takes its selection and hidden.
     */
    void getPosition(ChShape chs) {
        hidden = chs.hidden;
        selectedPointN = chs.selectedPointN;
        pointVector.removeAllElements();
        for (int i = 0; i < chs.pointVector.size(); ++i) {
            shapePoint shapeP = new shapePoint((shapePoint) chs.pointVector.elementAt(i));
            pointVector.addElement(shapeP);
        }
    }

    /**
     * Draws edit handles at each element's anchor only; control points get no marker.
     */
    void plotPoints(Graphics g) {
        int count = pointVector.size();
        if (count == 0) return;
        int ii = 0;
        for ( ; ii < count; ++ii) {
            shapePoint sp = (shapePoint) pointVector.elementAt(ii);
            int xx0 = (int) (Camera.screenX0 + (sp.x[1] - Camera.actualX0) * Camera.actualZoom);
            int yy0 = (int) (Camera.screenY0 + (sp.y[1] - Camera.actualY0) * Camera.actualZoom);
            // Element 0, the pivot, gets a white diamond reaching 4 pixels from its anchor.
            if (ii == 0) {

                Polygon pp = new Polygon();
                pp.addPoint(xx0 - 4, yy0);
                pp.addPoint(xx0, yy0 - 4);
                pp.addPoint(xx0 + 4, yy0);
                pp.addPoint(xx0, yy0 + 4);
                g.setColor(Color.white);
                g.fillPolygon(pp);

                // These points are appended to the white diamond's polygon rather than a new one,
                // so the black fill covers an eight-point self-crossing outline drawn over the
                // white.
                pp.addPoint(xx0 - 4, yy0);
                pp.addPoint(xx0 + 4, yy0);
                pp.addPoint(xx0, yy0 - 4);
                pp.addPoint(xx0, yy0 + 4);
                g.setColor(Color.black);
                g.fillPolygon(pp);

            } else {
                // Vertices get a 5-pixel dark gray dot with a 3-pixel white centre.
                g.setColor(Color.darkGray);
                g.fillOval(xx0 - 2, yy0 - 2, 5, 5);
                g.setColor(Color.white);
                g.fillOval(xx0 - 1, yy0 - 1, 3, 3);
            }
        }
    }

    /**
     * The window is taken as the rectangle from (0,0) to twice the screen origin; screenX0 = 400
     * gives x from 0 to 799, since Rectangle.contains excludes the far edge. All three coordinate
     * pairs of every element, pivot included, are tested, so one control point on screen is
     * enough.
     */
    boolean visible() {
        int maxx = (int) (2 * Camera.screenX0);
        int maxy = (int) (2 * Camera.screenY0);
        Rectangle rct = new Rectangle(0, 0, maxx, maxy);
        Polygon poly = new Polygon();
        shapePoint sp;
        for (int i = 0; i < pointVector.size(); ++i) {
            sp = (shapePoint) pointVector.elementAt(i);
            for (int k = 0; k < 3; ++k) {
                int xs = (int) (Camera.screenX0 + (sp.x[k] - Camera.actualX0) * Camera.actualZoom);
                int ys = (int) (Camera.screenY0 + (sp.y[k] - Camera.actualY0) * Camera.actualZoom);
                if (rct.contains(xs, ys)) return true;
                // Points outside are collected for the corner test below; the polygon includes the
                // pivot and the control points, so it only roughly follows the outline.
                poly.addPoint(xs, ys);
            }
        }
        // внутри области просмотра ничего нет.
        // возможно, просматриваемая фигура слишком велика,
        // и не имеет ни одного узла в области окна. Проверим это.
        if (poly.contains(0, 0)) return true;
        if (poly.contains(0, maxy)) return true;
        if (poly.contains(maxx, 0)) return true;
        if (poly.contains(maxx, maxy)) return true;
        return false;
    }

    /**
     * Draws in layers: the fill, then the gradient or pattern when type is not 0, then the border.
     * Nothing is drawn for hidden shapes, shapes with fewer than two elements, or shapes with
     * nothing in view. Camera.mode WIRE draws only an XOR outline. SKETCH draws plain outlines in
     * place of the gradient and the brush border.
     */
    void plot(Graphics g, shapeHeader shpHdr) {
        shapePoint sp1, sp2;
        int count = pointVector.size();
        // Needs the pivot plus at least one vertex; a single vertex makes one segment from itself
        // back to itself.
        if (count < 2) return;
        if (hidden || !visible()) return;
        Polygon poly = new Polygon();
        sp1 = (shapePoint) pointVector.elementAt(1);
        int j, lpStep = 1;
        // i runs up to count so that the last pass sets j back to 1 and adds the closing segment;
        // each segment first adds its start anchor.
        for (int i = 2; i <= count; ++i) {
            j = i;
            if (j == count) j = 1;
            sp2 = (shapePoint) pointVector.elementAt(j);
            int xx0 = (int) (Camera.screenX0 + (sp1.x[1] - Camera.actualX0) * Camera.actualZoom);
            int yy0 = (int) (Camera.screenY0 + (sp1.y[1] - Camera.actualY0) * Camera.actualZoom);
            poly.addPoint(xx0, yy0);
            // curved shapes: add intermediate Bezier points
            if (!shpHdr.getLinear()) {
                // length is the control polygon's Manhattan length in pixels, from the start
                // anchor through both control points to the end anchor.
                int length = (int) ((Math.abs(sp1.x[1] - sp1.x[2]) +
                        Math.abs(sp1.y[1] - sp1.y[2]) + Math.abs(sp1.x[2] -
                        sp2.x[0]) + Math.abs(sp1.y[2] - sp2.y[0]) +
                        Math.abs(sp2.x[0] - sp2.x[1]) +
                        Math.abs(sp2.y[0] - sp2.y[1])) * Camera.actualZoom);
                // fewer samples for short segments
                lpStep = 64;
                // Each pass divides length by 4 and halves the step, stopping at step 2 (32
                // samples). Example: length 100 goes to 25, 6 and 1 with steps 32, 16 and 8, so lp
                // takes 1, 9, ..., 57, eight samples; a length of 4 or less keeps step 64 and
                // gives a single sample at lp 1.
                while (length > 4 && lpStep > 2) {
                    length = length / 4;
                    lpStep = lpStep / 2;
                }
                // lp starts at 1 because this segment's start anchor was added just above; the end
                // anchor is added as the next segment's start.
                for (int lp = 1; lp < 64; lp += lpStep) {
                    double x2, y2;
                    x2 = Besye.point(lp, sp1.x[1], sp1.x[2], sp2.x[0], sp2.x[1]);
                    y2 = Besye.point(lp, sp1.y[1], sp1.y[2], sp2.y[0], sp2.y[1]);
                    xx0 = (int) (Camera.screenX0 +
                                 (x2 - Camera.actualX0) * Camera.actualZoom);
                    yy0 = (int) (Camera.screenY0 +
                                 (y2 - Camera.actualY0) * Camera.actualZoom);
                    poly.addPoint(xx0, yy0);
                }
            }
            sp1 = sp2;
        }


        // XOR drawing means a second identical draw restores what was underneath; paint mode is
        // restored before returning.
        if (Camera.mode == Camera.WIRE) {
            g.setColor(Color.white);
            g.setXORMode(Color.black);
            g.drawPolygon(poly);
            g.setPaintMode();
            return;
        }

        // Colours pass through checkedColor, which lifts each channel to at least 10.
        if (shpHdr.filled) {
            g.setColor(checkedColor(shpHdr.fillColor));
            g.fillPolygon(poly);
        }


        // Only PAINT mode calls plotGradient; other modes that reach this point outline the
        // polygon in the fill colour.
        if (shpHdr.type != shapeHeader.SMOOTH) {
            if (Camera.mode == Camera.PAINT) {
                plotGradient(g, shpHdr);
            } else {
                g.setColor(checkedColor(shpHdr.fillColor));
                g.drawPolygon(poly);
            }

        }

        // The colour set here serves the SKETCH branch; plotBorder sets the same colour itself.
        if (shpHdr.bordered) {
            g.setColor(checkedColor(shpHdr.borderColor));
            if (Camera.mode != Camera.SKETCH) {
                plotBorder(g, shpHdr, poly);
            } else {
                // For a curved open shape, lpStep still holds the closing segment's value, and
                // that segment added 64/lpStep samples after the last vertex. Dropping that many
                // points ends the polyline at the last vertex. A linear shape has no samples.
                if (shpHdr.getClosed())
                    g.drawPolygon(poly);
                else
                    // do not draw final Bezier
                    g.drawPolyline(poly.xpoints, poly.ypoints,
                                   poly.npoints - (shpHdr.getLinear() ? 0 : 64 / lpStep));
            }

        }
    }

    /**
     * Draws the outline in the Graphics' current colour, ignoring hidden and visible(), with every
     * segment sampled at 64 steps whatever the zoom, and the closing segment from the last vertex
     * back to vertex 1 dashed.
     */
    void plot(Graphics g) {
        shapePoint sp1, sp2;
        int count = pointVector.size();
        if (count < 2) return;
        Polygon poly = new Polygon();
        sp1 = (shapePoint) pointVector.elementAt(1);
        int j;
        for (int i = 2; i <= count; ++i) {
            j = i;
            if (j == count) j = 1;
            sp2 = (shapePoint) pointVector.elementAt(j);
            // lp starts at 0 so each segment's samples include its start, and consecutive segments
            // chain into one polyline.
            for (int lp = 0; lp < 64; ++lp) {
                double x2, y2;
                x2 = Besye.point(lp, sp1.x[1], sp1.x[2], sp2.x[0], sp2.x[1]);
                y2 = Besye.point(lp, sp1.y[1], sp1.y[2], sp2.y[0], sp2.y[1]);
                int xx0 = (int) (Camera.screenX0 +
                                 (x2 - Camera.actualX0) * Camera.actualZoom);
                int yy0 = (int) (Camera.screenY0 +
                                 (y2 - Camera.actualY0) * Camera.actualZoom);
                poly.addPoint(xx0, yy0);
            }
            sp1 = sp2;
        }
        // Dropping the last 64 points leaves out the closing segment, which the loop below dashes;
        // with a single vertex nothing is drawn here.
        g.drawPolyline(poly.xpoints, poly.ypoints, poly.npoints - 64);

        sp1 = (shapePoint) pointVector.elementAt(count - 1);
        sp2 = (shapePoint) pointVector.elementAt(1);
        final int avgs = 3; // dash step for the closing segment
        // Each pass draws one step, lp-1 to lp, then skips two: lp = 1, 4, ..., 61 gives 21 short
        // dashes.
        for (int lp = 1; lp < 64; lp += avgs) {
            double x1, y1;
            x1 = Besye.point(lp - 1, sp1.x[1], sp1.x[2], sp2.x[0], sp2.x[1]);
            y1 = Besye.point(lp - 1, sp1.y[1], sp1.y[2], sp2.y[0], sp2.y[1]);
            double x2, y2;
            x2 = Besye.point(lp, sp1.x[1], sp1.x[2], sp2.x[0], sp2.x[1]);
            y2 = Besye.point(lp, sp1.y[1], sp1.y[2], sp2.y[0], sp2.y[1]);
            g.drawLine((int) (Camera.screenX0 +
                              (x1 - Camera.actualX0) * Camera.actualZoom),
                       (int) (Camera.screenY0 +
                              (y1 - Camera.actualY0) * Camera.actualZoom),
                       (int) (Camera.screenX0 +
                              (x2 - Camera.actualX0) * Camera.actualZoom),
                       (int) (Camera.screenY0 +
                              (y2 - Camera.actualY0) * Camera.actualZoom));

        }
    }

    /**
     * Fills the shape as a stack of bands, each between two cross-section curves at neighbouring
     * values of cnt out of 64. A cross-section runs from a point on the closing segment, through
     * blends of paired vertices from the two halves, to a point on the segment between the middle
     * vertices. Band colour depends on shpHdr.type and cnt.
     */
    void plotGradient(Graphics g, shapeHeader shpHdr) {
        shapePoint sp1, sp2, sp3, sp4;

        if (pointVector.size() < 2) return;
        // midp is half the vertex count rounded up. Example: 6 vertices (size 7) give midp 3, so
        // sp1 to sp4 are elements 1, 3, 4 and 6; 5 vertices (size 6) also give midp 3, and sp2 and
        // sp3 are both element 3.
        int midp = (pointVector.size() - 1) / 2 +
                   (pointVector.size() - 1) % 2;
        sp1 = (shapePoint) pointVector.elementAt(1);
        sp2 = (shapePoint) pointVector.elementAt(midp);
        sp3 = (shapePoint) pointVector.elementAt(pointVector.size() - midp);
        sp4 = (shapePoint) pointVector.elementAt(pointVector.size() - 1);

        Polygon poly = new Polygon();

        // count alternates between 1 and 2: pass 1 adds a cross-section forwards and advances cnt,
        // pass 2 adds the next one backwards at the new cnt, closing a band that is then painted.
        int count = 1;

        int cnt = 0;
        double qx, qy, x1, y1, x2, y2;

        double brushWidth = 0.0;
        // brushWidth is passed as Besye.point's extra argument and stays 0.0 without a brush.
        if (shpHdr.getBrush())
            brushWidth = shpHdr.bWidth*1.2;

        // Without stripes, bands cover cnt 0-1, 1-2, ..., 63-64; the final pass 1 at cnt 64 only
        // raises cnt to 65, which ends the loop.
        while (cnt <= 64) {

            // Head point: linear shapes mix the first and last anchors with Besye.ts and Besye.tf;
            // curved ones follow the closing segment from vertex 1 towards the last vertex, using
            // vertex 1's incoming and the last vertex's outgoing control.
            if (shpHdr.getLinear()) {
                x1 = sp1.x[1] * Besye.ts[cnt] + sp4.x[1] * Besye.tf[cnt];
                y1 = sp1.y[1] * Besye.ts[cnt] + sp4.y[1] * Besye.tf[cnt];
            } else {
                x1 = Besye.point(cnt, sp1.x[1], sp1.x[0], sp4.x[2], sp4.x[1],
                                 brushWidth);
                y1 = Besye.point(cnt, sp1.y[1], sp1.y[0], sp4.y[2], sp4.y[1],
                                 brushWidth);
            }
            double ts, sn;
            double k1, k2;
            ts = (double) cnt / 64.0; // duration (0 .. 1)
            sn = Math.sin(ts * Math.PI);
            // k1 and k2 follow a half sine: at ts 0 or 1, k1 = 0.6 and k2 = 1.4; at ts 0.5 both
            // are 1.0.
            k1 = 0.6 + 0.4 * sn;
            k2 = 1.4 - 0.4 * sn;
            // Both head controls sit on the line from vertex 1's outgoing control to the last
            // vertex's incoming control, at fraction ts.
            qx = sp1.x[2] + (sp4.x[0] - sp1.x[2]) * ts;
            qy = sp1.y[2] + (sp4.y[0] - sp1.y[2]) * ts;
            boolean px = false;
            // px switches painting to per-quad colours taken from shpHdr.pixels.
            if (shpHdr.pixels != null) px = true;

            Vector vct;
            vct = new Vector();
            // head
            vct.addElement(new shapePoint(qx, qy, x1, y1, qx, qy));
            int ind2;
            // Vertex a on one side pairs with size-a on the other; with 6 vertices that is 2 with
            // 5. The blend moves from the first side at ts 0 to the second at ts 1.
            for (int a = 2; a < midp; a += 1) {
                ind2 = pointVector.size() - a;
                shapePoint upper = (shapePoint) pointVector.elementAt(a);
                shapePoint lower = (shapePoint) pointVector.elementAt(ind2);
                // real gradient
                shapePoint inner = new shapePoint(upper.x[0] + (lower.x[2] - upper.x[0]) * ts,
                                                  upper.y[0] + (lower.y[2] - upper.y[0]) * ts,
                                                  upper.x[1] + (lower.x[1] - upper.x[1]) * ts,
                                                  upper.y[1] + (lower.y[1] - upper.y[1]) * ts,
                                                  upper.x[2] + (lower.x[0] - upper.x[2]) * ts,
                                                  upper.y[2] + (lower.y[0] - upper.y[2]) * ts);

                // Pass 1 appends in order; pass 2 reverses each point and prepends it, so the
                // second cross-section is traced backwards and the polygon closes into a band.
                if (count == 1)
                    vct.addElement(inner);
                else {
                    inner.revers();
                    vct.insertElementAt(inner, 0);
                }
            }
            // bottom
            if (shpHdr.getLinear()) {
                x2 = sp2.x[1] * Besye.ts[cnt] + sp3.x[1] * Besye.tf[cnt];
                y2 = sp2.y[1] * Besye.ts[cnt] + sp3.y[1] * Besye.tf[cnt];
            } else {
                x2 = Besye.point(cnt, sp2.x[1], sp2.x[2], sp3.x[0], sp3.x[1],
                                 brushWidth);
                y2 = Besye.point(cnt, sp2.y[1], sp2.y[2], sp3.y[0], sp3.y[1],
                                 brushWidth);
            }
            // Bottom point: on the segment from sp2 to sp3, with both controls on the line from
            // sp2's incoming to sp3's outgoing control; when sp2 and sp3 are the same element this
            // segment starts and ends on that vertex.
            qx = sp2.x[0] + (sp3.x[2] - sp2.x[0]) * ts;
            qy = sp2.y[0] + (sp3.y[2] - sp2.y[0]) * ts;
            shapePoint sp5 = new shapePoint(qx, qy, x2, y2, qx, qy);

            if (count == 1)
                vct.addElement(sp5);
            else
                vct.insertElementAt(sp5, 0);

            int npoints = vct.size();
            shapePoint sp = (shapePoint) vct.elementAt(0);
            // Linear shapes take only lp 0 and 64 of each piece; curved ones take all 65 steps, so
            // shared ends between pieces are added twice.
            int lpStep = 1;
            if (shpHdr.getLinear())
                lpStep = 64;
            for (int lp = 1; lp < npoints; ++lp) {
                shapePoint sp2a = (shapePoint) vct.elementAt(lp);
                for (int i = 0; i <= 64; i += lpStep) {
                    x1 = Besye.point(i, sp.x[1], sp.x[2], sp2a.x[0], sp2a.x[1],
                                     brushWidth);
                    y1 = Besye.point(i, sp.y[1], sp.y[2], sp2a.y[0], sp2a.y[1],
                                     brushWidth);
                    poly.addPoint((int) (Camera.screenX0 +
                                         (x1 - Camera.actualX0) *
                                         Camera.actualZoom),
                                  (int) (Camera.screenY0 +
                                         (y1 - Camera.actualY0) *
                                         Camera.actualZoom));
                }
                sp = sp2a;
            }
            // Only pass 2 chooses a colour and paints; ts here belongs to the band's far edge.
            if (count != 1) {
                Color bc = shpHdr.borderColor;
                Color fc = shpHdr.fillColor;
                if (bc.equals(Color.black)) {
                    bc = new Color(2, 2, 2);
                }
                if (fc.equals(Color.black)) {
                    fc = new Color(2, 2, 2);
                }
                if (shpHdr.type == shapeHeader.GRADIENT_FILL_OUTLINE) {
                    float hsb[] = new float[3];
                    hsb = Color.RGBtoHSB(fc.getRed(),
                            fc.getGreen(),
                            fc.getBlue(),
                            hsb);
                    // GRADIENT_FILL_OUTLINE: at ts 1 saturation is 1.25 times (capped at 1) and
                    // brightness half; a fill with saturation 0.8 and brightness 0.6 ends at 1.0
                    // and 0.3.
                    float s = (float) (hsb[1] * (1 + ts / 4));
                    if (s > 1) s = 1;
                    float b = (float) (hsb[2] * (1 - ts / 2));
                    if (b > 1) b = 1;
                    if (b < 0) b = 0;

                    g.setColor(Color.getHSBColor(hsb[0], s, b));

                }
                if (shpHdr.type == shapeHeader.GRADIENT_OUTLINE_FILL) {
                    float hsb[] = new float[3];
                    hsb = Color.RGBtoHSB(fc.getRed(),
                            fc.getGreen(),
                            fc.getBlue(),
                            hsb);
                    // GRADIENT_OUTLINE_FILL: at ts 1 saturation drops to 0.2 times and brightness
                    // rises to 1.25 times, capped at 1.
                    float s = (float) (hsb[1] * (1 - 0.8 * ts));
                    if (s < 0) s = 0;
                    float b = (float) (hsb[2] * (1+ts/4));
                    if (b > 1) b = 1;
                    if (b < 0) b = 0;

                    g.setColor(Color.getHSBColor(hsb[0], s, b));
                }
                if (shpHdr.type == shapeHeader.BODY) {
                    float hsb[] = new float[3];
                    hsb = Color.RGBtoHSB(fc.getRed(),
                            fc.getGreen(),
                            fc.getBlue(),
                            hsb);
                    // BODY: saturation scaled by k2 and capped at 1, brightness by k1, so the
                    // edges come out darker and more saturated than the middle.
                    float s = (float) (hsb[1] * k2);
                    if (s > 1){
                        s = 1;
                    }
                    g.setColor(Color.getHSBColor(hsb[0], s, (float) (hsb[2]*k1)));

                }

                // Stripe phase: with bWidth 4, cnt 0-3 gives dr true (fill colour) and 4-7 false
                // (border colour), repeating every 8.
                int lr = cnt % (2 * shpHdr.bWidth);
                // для стиля 3 и 4 установим цвет
                boolean dr=true;
                    if (lr >= shpHdr.bWidth) dr = false;
                if (shpHdr.type == shapeHeader.STRIPES)
                    if (dr) g.setColor(fc);
                    else g.setColor(bc);
                if (shpHdr.type == shapeHeader.REAR_STRIPES)
                    if (dr) g.setColor(fc);
                    else g.setColor(bc);

                // Modes other than PAINT only outline each band.
                if (Camera.mode != Camera.PAINT) {
                  g.drawPolygon(poly);
                } else {
                    // In PAINT mode, type 4 leaves the fill-coloured stripes unpainted and paints only
                    // the border-coloured ones.
                    if (!dr || shpHdr.type != shapeHeader.REAR_STRIPES) {
                      // Each quad pairs point i of the first cross-section with the matching point
                      // counted from the end of the reversed one; its colour is pixels[cnt*64+i]
                      // with alpha masked off, and a value of 0 leaves the quad unpainted.
                      if (px) {
                        int npy = poly.npoints;
                        for (int i=0; i<npy/2; ++i) {
                          Polygon pyg = new Polygon();
                          pyg.addPoint(poly.xpoints[i], poly.ypoints[i]);
                          pyg.addPoint(poly.xpoints[i+1], poly.ypoints[i+1]);
                          pyg.addPoint(poly.xpoints[npy-i-2], poly.ypoints[npy-i-2]);
                          pyg.addPoint(poly.xpoints[npy-i-1], poly.ypoints[npy-i-1]);
                          int pr = shpHdr.pixels[cnt*64+i]&0xffFFff;
                          if (pr>0) {
                            g.setColor(new Color(pr));
                            g.fillPolygon(pyg);
                          }
                        }
                      } else {
                        g.fillPolygon(poly);
                      }

                    }
                }
                // строим картинку-градиент
                poly = new Polygon();

            } else
                ++cnt;
            // Runs on both passes, so a stripe band spans more than one step and a gap follows.
            // Example, STRIPES with bWidth 4: pass 1 at c moves cnt to c+3, pass 2 paints c to c+3
            // and moves on to c+5. REAR_STRIPES skips twice as far.
            if (shpHdr.type == shapeHeader.STRIPES ||
                    shpHdr.type == shapeHeader.REAR_STRIPES)
            // пропускаем незакрашенную область
                cnt+=shpHdr.bWidth/2;
            if (shpHdr.type == shapeHeader.REAR_STRIPES)
                // пропускаем закраску и незакрашенную область еще раз
                cnt+=shpHdr.bWidth/2;


            count = count != 1 ? 1 : 2;
        }
    }

    /**
     * Adds one random amount r to all three channels, each capped at 255. r = floor(20 * u1 * u2 *
     * u3) lies in 0..19 and leans towards small values; three draws of 0.5 give 2.
     */
    Color RandomColor(Color c) {
        int newR = c.getRed();
        int newG = c.getGreen();
        int newB = c.getBlue();
        int r = (int) (20 * Math.random()*Math.random()*Math.random());
        newR += r;
        if (newR > 0xFF) newR = 0xFF;
        newG += r;
        if (newG > 0xFF) newG = 0xFF;
        newB += r;
        if (newB > 0xFF) newB = 0xFF;
        return new Color(newR, newG, newB);
    }

    // shifts the curve between sp1 and sp2 sideways by distance;
    // sp1 and sp2 are changed in place
    void shiftSegment(double distance, shapePoint sp1, shapePoint sp2) {
        int t = 1;
        double x3,y3,x4,y4;
        // The start tangent is the vector from sp1's anchor to sample 1; the end tangent below
        // runs from sample 63 to sp2's anchor. Each end moves along its tangent turned as (y, -x),
        // scaled to length distance.
        x3 = Besye.point(t, sp1.x[1], sp1.x[2], sp2.x[0], sp2.x[1]) - sp1.x[1];
        y3 = Besye.point(t, sp1.y[1], sp1.y[2], sp2.y[0], sp2.y[1]) - sp1.y[1];
        double lgth1 = Math.sqrt(Math.pow(x3, 2) + Math.pow(y3, 2));
        t = 63;
        x4 = -Besye.point(t, sp1.x[1], sp1.x[2], sp2.x[0], sp2.x[1]) + sp2.x[1];
        y4 = -Besye.point(t, sp1.y[1], sp1.y[2], sp2.y[0], sp2.y[1]) + sp2.y[1];
        double lgth2 = Math.sqrt(Math.pow(x4, 2) + Math.pow(y4, 2));
        // Example: start tangent (3, 0) and distance 2 move sp1's anchor and outgoing control by
        // (0, -2). An end whose tangent has length 0 is left where it is.
        if (lgth1 > 0) {
            sp1.x[1] += distance*y3/lgth1;
            sp1.y[1] -=  distance*x3/lgth1;
            sp1.x[2] += distance*y3/lgth1;
            sp1.y[2] -=  distance*x3/lgth1;
        }
        if (lgth2 > 0) {
            sp2.x[1] += distance*y4/lgth2;
            sp2.y[1] -=  distance*x4/lgth2;
            sp2.x[0] += distance*y4/lgth2;
            sp2.y[0] -=  distance*x4/lgth2;
        }

    }



    /**
     * Lifts any channel below 10 to 10, so (0, 5, 200) becomes (10, 10, 200); the new Color is
     * opaque whatever cc's alpha.
     */
    Color checkedColor(Color cc){
        int nr = cc.getRed();
        if (nr < 10) nr = 10;
        int ng = cc.getGreen();
        if (ng < 10) ng = 10;
        int nb = cc.getBlue();
        if (nb < 10) nb = 10;
        return new Color(nr, ng, nb);
    }

    /**
     * Paints the border as one filled band per segment plus a disc at every vertex. A band's edges
     * are the segment shifted by linearBrush once along its direction and once reversed, which
     * puts the shift on the other side; both sample runs join into one polygon.
     */
    void plotBorder(Graphics g, shapeHeader shpHdr, Polygon poly) {
        int count = pointVector.size();
        // linearBrush is the half-width in world units: bWidth 8 gives 4.5. brush, used only when
        // getBrush() is true, is then 4.5 + 0.5 - sqrt(4.5), about 2.88.
        double linearBrush = shpHdr.bWidth/2.+0.5;
        double brush = linearBrush + 0.5 - Math.sqrt(linearBrush);
        shapePoint sp1, sp2, sp1a, sp2b;
        sp1 = (shapePoint) pointVector.elementAt(1);
        int lpStep = 1;

        g.setColor(checkedColor(shpHdr.borderColor));
        for (int i = 2; i <= count; ++i) {
            int j = i;
            // On the closing pass open shapes stop, so an open outline with n vertices gets n-1
            // bands.
            if (j == count) {
                j = 1;
                if (!shpHdr.getClosed()) break;
            }
            Polygon pyg = new Polygon();
            // Copies are shifted because shiftSegment changes its arguments; the shape's own
            // points stay put.
            sp1a = new shapePoint(sp1);
            sp2 = (shapePoint) pointVector.elementAt(j);
            sp2b = new shapePoint (sp2);
            shiftSegment(linearBrush, sp1a, sp2b);
            double x1, y1;
            // Linear shapes sample only lp 0 and 64, so each edge is straight and each band is a
            // quadrilateral.
            if (shpHdr.getLinear()) lpStep = 64;
            for (int lp = 0; lp <= 64; lp += lpStep) {
                if (shpHdr.getBrush()){
                    x1 = Besye.point(lp, sp1a.x[1], sp1a.x[2], sp2b.x[0],
                                       sp2b.x[1], brush);
                    y1 = Besye.point(lp, sp1a.y[1], sp1a.y[2], sp2b.y[0],
                                       sp2b.y[1], brush);
                } else{
                    x1 = Besye.point(lp, sp1a.x[1], sp1a.x[2], sp2b.x[0],
                            sp2b.x[1]);
                    y1 = Besye.point(lp, sp1a.y[1], sp1a.y[2], sp2b.y[0],
                            sp2b.y[1]);
                }
                pyg.addPoint((int) (Camera.screenX0 +
                                    (x1 - Camera.actualX0) * Camera.actualZoom),
                             (int) (Camera.screenY0 +
                                    (y1 - Camera.actualY0) * Camera.actualZoom));
            }

            // manualy reverse Bezier to reduce error
            shapePoint sp3 = new shapePoint(sp2);
            sp3.revers();
            shapePoint sp4 = new shapePoint(sp1);
            sp4.revers();
            shiftSegment(linearBrush, sp3, sp4);
            for (int lp = 0; lp <= 64; lp += lpStep) {
                if (shpHdr.getBrush()){
                    x1 = Besye.point(lp, sp3.x[1], sp3.x[2], sp4.x[0], sp4.x[1], brush);
                    y1 = Besye.point(lp, sp3.y[1], sp3.y[2], sp4.y[0], sp4.y[1], brush);
                } else {
                    x1 = Besye.point(lp, sp3.x[1], sp3.x[2], sp4.x[0], sp4.x[1]);
                    y1 = Besye.point(lp, sp3.y[1], sp3.y[2], sp4.y[0], sp4.y[1]);
                }
                pyg.addPoint((int) (Camera.screenX0 +
                                    (x1 - Camera.actualX0) * Camera.actualZoom),
                             (int) (Camera.screenY0 +
                                    (y1 - Camera.actualY0) * Camera.actualZoom));
            }
            g.fillPolygon(pyg);

            sp1 = sp2;
        }
        // A disc of radius linearBrush at every vertex anchor covers the gaps where neighbouring
        // bands meet at an angle.
        for (int i = 1; i < count; ++i) {
            sp1 = (shapePoint) pointVector.elementAt(i);

            // Width and height are differences of truncated screen corners, so the disc follows
            // the same rounding as its position.
            g.fillOval((int)(Camera.screenX0 +
                                (sp1.x[1]-linearBrush-Camera.actualX0)*Camera.actualZoom),
                       (int)(Camera.screenY0 +
                                (sp1.y[1]-linearBrush-Camera.actualY0)*Camera.actualZoom),
                       (int)(Camera.screenX0 +
                             (sp1.x[1]+linearBrush-Camera.actualX0)*Camera.actualZoom)-
                       (int)(Camera.screenX0 +
                             (sp1.x[1]-linearBrush-Camera.actualX0)*Camera.actualZoom),
                       (int)(Camera.screenY0 +
                             (sp1.y[1]+linearBrush-Camera.actualY0)*Camera.actualZoom)-
                       (int)(Camera.screenY0 +
                             (sp1.y[1]-linearBrush-Camera.actualY0)*Camera.actualZoom)
                    );
        }
    }


    /**
     * Returns the squared pixel distance from the mouse to the nearest anchor or control point of
     * any element, pivot included, and stores that element's index in selectedPointN; with no
     * elements it returns Integer.MAX_VALUE and leaves the index alone.
     */
    public int distanse(MouseEvent me) {
        int distanseV = Integer.MAX_VALUE;
        int count = pointVector.size();
        shapePoint sp;
        for (int i = 0; i < count; ++i) {
            sp = (shapePoint) pointVector.elementAt(i);
            // j = 1, 2, 3 maps to k = 1, 2, 0, so the anchor is tested first and, since only a
            // strictly smaller distance replaces the best, wins ties with its own controls.
            for (int j = 1; j < 4; ++j) {
                int k = j;
                if (j == 3) k = 0;
                int distance = (int) (Camera.screenX0 +
                                             (sp.x[k] - Camera.actualX0) *
                                             Camera.actualZoom) -
                                      me.getX();
                // Distances stay squared: 3 pixels across and 4 down give 9 + 16 = 25.
                distance *= distance;
                int distance2 = (int) (Camera.screenY0 +
                        (sp.y[k] - Camera.actualY0) *
                        Camera.actualZoom) - me.getY();
                distance2 *= distance2;
                if (distanseV>distance+distance2){
                  selectedPointN = i;
                  distanseV=distance+distance2;
                }
            }
        }
        return distanseV;
    }

    /**
     * Squared pixel distance from the mouse to the nearest of the pivot anchor and 64 samples of
     * every segment, the closing one included; needs at least two elements.
     */
    public int distanseToBorder(MouseEvent me) {
        int distanseV = Integer.MAX_VALUE;
        int x1 = me.getX();
        int y1 = me.getY();
        shapePoint sp1 = (shapePoint) pointVector.elementAt(0);
        int distance = (int) (Camera.screenX0 +
                                     (sp1.x[1] - Camera.actualX0) *
                                     Camera.actualZoom) - x1;
        distance *= distance;
        int distance2 = (int) (Camera.screenY0 +
                                      (sp1.y[1] - Camera.actualY0) *
                                      Camera.actualZoom) - y1;
        distance2 *= distance2;
        distance += distance2;
        if (distance < distanseV) distanseV = distance;
        sp1 = (shapePoint) pointVector.elementAt(1);
        int count = pointVector.size();
        int j;
        for (int i = 2; i <= count; ++i) {
            j = i;
            if (j == count) j = 1;
            shapePoint sp2 = (shapePoint) pointVector.elementAt(j);
            for (int lp = 0; lp < 64; ++lp) {
                double x2;
                x2 = Besye.point(lp, sp1.x[1], sp1.x[2], sp2.x[0], sp2.x[1]);
                distance = (int) (Camera.screenX0 +
                                         (x2 - Camera.actualX0) *
                                         Camera.actualZoom) - x1;
                distance *= distance;
                double y2;
                y2 = Besye.point(lp, sp1.y[1], sp1.y[2], sp2.y[0], sp2.y[1]);
                distance2 = (int) (Camera.screenY0 +
                                          (y2 - Camera.actualY0) *
                                          Camera.actualZoom) - y1;
                distance2 *= distance2;
                distance = distance + distance2;
                distanseV = Math.min(distanseV, distance);
            }
            // A distance of 0 cannot be beaten, so the remaining segments are skipped.
            if (distanseV == 0) return distanseV;
            sp1 = sp2;
        }
        return distanseV;
    }

    /**
     * True when any of 64 samples per segment lies in the rectangle, or when the rectangle's
     * top-left corner lies inside the sampled outline, which catches a rectangle drawn wholly
     * within the shape. The pivot plays no part.
     */
    public boolean intersect(Rectangle selectionRectangle) {
        shapePoint sp1 = (shapePoint) pointVector.elementAt(1);
        int count = pointVector.size();
        int j;
        Polygon poly = new Polygon();

        for (int i = 2; i <= count; ++i) {
            j = i;
            if (j == count) j = 1;
            shapePoint sp2 = (shapePoint) pointVector.elementAt(j);
            for (int lp = 0; lp < 64; ++lp) {
                double x;
                x = Besye.point(lp, sp1.x[1], sp1.x[2], sp2.x[0], sp2.x[1]);
                int xi = (int) (Camera.screenX0 + (x - Camera.actualX0) *
                              Camera.actualZoom);
                double y;
                y = Besye.point(lp, sp1.y[1], sp1.y[2], sp2.y[0], sp2.y[1]);
                int yi = (int) (Camera.screenY0 + (y - Camera.actualY0) *
                              Camera.actualZoom);
                if (selectionRectangle.contains(xi,yi) )
                  return true;
                poly.addPoint(xi,yi);
            }
            sp1 = sp2;
        }
        if (poly.contains(selectionRectangle.x, selectionRectangle.y)) return true;
        return false;
    }

    /**
     * Squared pixel distance from the mouse to the pivot's anchor; needs at least one element.
     */
    public int pivotDistanse(MouseEvent me) {
        shapePoint sp1 = (shapePoint) pointVector.elementAt(0);
        int distance = (int) (Camera.screenX0 +
                                     (sp1.x[1] - Camera.actualX0) *
                                     Camera.actualZoom) - me.getX();
        distance *= distance;
        int distance2 = (int) (Camera.screenY0 + (sp1.y[1] -
                Camera.actualY0) * Camera.actualZoom) - me.getY();
        distance2 *= distance2;
        return distance + distance2;
    }

    /**
     * Returns the element itself, not a copy, so the caller can edit it; iPoint records which
     * coordinate pair was nearest and selectedPointN which element. Returns null when pointVector
     * is empty.
     */
    public shapePoint selectVertex(MouseEvent me) {
      shapePoint spoint=null;

       int distanseV = Integer.MAX_VALUE;
      int count = pointVector.size();
      shapePoint sp;
      // control points are only selectable on the previously selected vertex
      int prevSelected = selectedPointN;
      int maxJ;
      for (int i = 0; i < count; ++i) {
        sp = (shapePoint) pointVector.elementAt(i);
        maxJ=2;
        // maxJ 2 tests only the anchor; maxJ 4 adds the outgoing (k 2) and incoming (k 0)
        // controls. A first click picks a vertex, and a later click near one of that vertex's
        // handles can pick the handle.
        if (i==prevSelected) maxJ=4;
        for (int j = 1; j < maxJ; ++j) {
          int k = j;
          if (j == 3) k = 0;
          int distance = (int) (Camera.screenX0 +
                                       (sp.x[k] - Camera.actualX0) *
                                       Camera.actualZoom) - me.getX();
          distance *= distance;
          int distance2 = (int) (Camera.screenY0 +
                                        (sp.y[k] - Camera.actualY0) *
                                        Camera.actualZoom) - me.getY();
          distance2 *= distance2;
          if (distanseV > distance + distance2) {
            selectedPointN = i;
            iPoint=k;
            distanseV = distance + distance2;
            spoint=sp;
          }
        }
      }
      return spoint;
    }

    /**
     * Applies the same arguments to every element, pivot included, through shapePoint's method of
     * the same name; morf, resize, skew and rotate below follow the same pattern.
     */
    public void move(double nx, double ny, double nz, double kZ, double kXY) {
        int count = pointVector.size();
        for (int i = 0; i < count; ++i) {
            shapePoint sp = (shapePoint) pointVector.elementAt(i);
            sp.move(nx, ny, nz, kZ, kXY);
        }
    }

    public void morf(double nx, double ny, double nz, double kX, double kY) {
        int count = pointVector.size();
        for (int i = 0; i < count; ++i) {
            shapePoint sp = (shapePoint) pointVector.elementAt(i);
            sp.morf(nx, ny, nz, kX, kY);
        }
    }

    public void resize(double nx, double ny, double nz, double kX, double kY, double kXY) {
        int count = pointVector.size();
        for (int i = 0; i < count; ++i) {
            shapePoint sp = (shapePoint) pointVector.elementAt(i);
            sp.resize(nx, ny, nz, kX, kY, kXY);
        }
    }

    public void skew(double nx, double ny, double nz, double kX, double kY, double kXY) {
        int count = pointVector.size();
        for (int i = 0; i < count; ++i) {
            shapePoint sp = (shapePoint) pointVector.elementAt(i);
            sp.skew(nx, ny, nz, kX, kY, kXY);
        }
    }

    public void rotate(double nz, double PSI, double R, double S) {
        int count = pointVector.size();
        for (int i = 0; i < count; ++i) {
            shapePoint sp = (shapePoint) pointVector.elementAt(i);
            sp.rotate(nz, PSI, R, S);
        }
    }

    /**
     * Draws the shared stroke in progress: an orange line from the last recorded point to (x, y),
     * then red lines through the recorded points; with one point only the orange line appears.
     */
    void plotDraw(Graphics g, int x, int y) {
        int count = drawPoint.size();
        if (count == 0) return;
        Point pt1 = (Point) drawPoint.elementAt(count - 1);
        g.setColor(Color.orange);
        g.drawLine(pt1.x, pt1.y, x, y);
        if (count < 2) return;
        g.setColor(Color.red);
        pt1 = (Point) drawPoint.elementAt(0);

        for (int ii = 1; ii < count; ++ii) {
            Point pt2 = (Point) drawPoint.elementAt(ii);
            g.drawLine(pt1.x, pt1.y, pt2.x, pt2.y);
            pt1 = pt2;
        }
    }

    /**
     * drawPoint is not cleared here, so a new stroke relies on the previous one having been
     * finished.
     */
    public void startDraw(MouseEvent me) {
        drawPoint.addElement(new Point(me.getX(), me.getY()));
        xlast = me.getX();
        ylast = me.getY();
    }

    public void continueDraw(MouseEvent me) {
        // Events at the recorded position are dropped, so no two consecutive recorded points are
        // equal.
        if (me.getX() == xlast && me.getY() == ylast) return;
        drawPoint.addElement(new Point(me.getX(), me.getY()));
        xlast = me.getX();
        ylast = me.getY();
    }

    /**
     * Replaces all elements with a pivot and vertices fitted to the recorded stroke, one segment
     * per group of about six points; needs at least one recorded point.
     */
    public void finishDraw(MouseEvent me) {
        int m3, count;
        double nx = 0, ny = 0;
        double Xcentr = 0, Ycentr = 0;
        shapePoint pp, nextpp;

        count = drawPoint.size();
        pointVector.removeAllElements();
        for (int ii = 0; ii < count; ++ii) {
            Point pt = (Point) drawPoint.elementAt(ii);
            Xcentr = Xcentr + pt.x;
            Ycentr = Ycentr + pt.y;

        }

        Point pt1 = (Point) drawPoint.elementAt(0);
        int XFirst = (int) (Camera.actualX0 +
                            (pt1.x - Camera.screenX0) / Camera.actualZoom);
        int YFirst = (int) (Camera.actualY0 +
                            (pt1.y - Camera.screenY0) / Camera.actualZoom);

        // The pivot goes a third of the way from the stroke's first point towards its mean point,
        // in world units: first at x 0 and mean at 30 give X0 = 10.
        Xcentr /= count;
        Ycentr /= count;
        int X0 = (int) ((Camera.actualX0 + ((int) Xcentr - Camera.screenX0) /
                         Camera.actualZoom + 2 * XFirst) / 3.);
        int Y0 = (int) ((Camera.actualY0 + ((int) Ycentr - Camera.screenY0) /
                         Camera.actualZoom + 2 * YFirst) / 3.);
        // Pivot: anchor (X0, Y0) with its handles 50 units away along y and along x.
        pointVector.addElement(new shapePoint(X0, Y0 + 50, X0, Y0, X0 + 50, Y0));

        int i = 0;

        nx = Camera.actualX0 +
             (((Point) drawPoint.elementAt(i)).x - Camera.screenX0) /
             Camera.actualZoom;
        ny = Camera.actualY0 +
             (((Point) drawPoint.elementAt(i)).y - Camera.screenY0) /
             Camera.actualZoom;

        // remainder of six-point groups, spread over the first segments
        m3 = count % 6;

        // sp keeps the first vertex so its incoming control can be set once the last vertex is
        // known.
        pp = new shapePoint();
        shapePoint sp = pp;
        nextpp = new shapePoint();
        pointVector.addElement(pp);

        // j is the continue flag: it drops to 0 once an index reaches the end of the stroke, and
        // that pass still finishes its segment.
        for (int j = 1; j == 1; ) {
            // Each segment starts at the previous end nx and reads three more points: x4 just
            // after the start, x3 four or five further on, and x2 just after x3, which becomes the
            // next start. Example with no remainder: start 0 reads points 1, 5 and 6.
            if (++i >= count) {
                i = count - 1;
                j = 0;
            }
            nextpp = new shapePoint();
            // The end vertex is added before its coordinates are set; it then becomes pp, the
            // start of the next segment.
            pointVector.addElement(nextpp);
            double x4 = Camera.actualX0 + (((Point) drawPoint.elementAt(i)).x -
                                           Camera.screenX0) / Camera.actualZoom;
            double y4 = Camera.actualY0 + (((Point) drawPoint.elementAt(i)).y -
                                           Camera.screenY0) / Camera.actualZoom;
            i += 4;
            if (m3 > 0) {
                --m3;
                i++;
            }
            // Near the end, x3 falls back to the second-last point and x2 to the last, so the
            // final segment ends on the stroke's last point.
            if (i >= count) {
                i = Math.max(count - 2, 0);
                j = 0;
            }
            double x3 = Camera.actualX0 + (((Point) drawPoint.elementAt(i)).x -
                                           Camera.screenX0) / Camera.actualZoom;
            double y3 = Camera.actualY0 + (((Point) drawPoint.elementAt(i)).y -
                                           Camera.screenY0) / Camera.actualZoom;
            ++i;
            if (i >= count) {
                i = count - 1;
                j = 0;
            }
            double x2 = Camera.actualX0 + (((Point) drawPoint.elementAt(i)).x -
                                           Camera.screenX0) / Camera.actualZoom;
            double y2 = Camera.actualY0 + (((Point) drawPoint.elementAt(i)).y -
                                           Camera.screenY0) / Camera.actualZoom;

            // control points: segment ends reflected through the inner samples
            Besye.x1 = nx + 2 * (x4 - nx);
            // Example: x2 = 30 and x3 = 27 give an incoming control at 24. Besye.x1 and Besye.x2
            // serve as temporaries, so these writes change Besye's static fields.
            Besye.x2 = x2 + 2 * (x3 - x2);
            pp.x[1] = nx;
            pp.x[2] = Besye.x1;
            nextpp.x[0] = Besye.x2;
            nextpp.x[1] = x2;

            Besye.x1 = ny + 2 * (y4 - ny);
            Besye.x2 = y2 + 2 * (y3 - y2);
            pp.y[1] = ny;
            pp.y[2] = Besye.x1;
            nextpp.y[0] = Besye.x2;
            nextpp.y[1] = y2;

            nx = x2;
            ny = y2;
            pp = nextpp;
        }

        // The closing segment gets its controls at the thirds of the straight line between the
        // last and first anchors, so it runs straight: last at 0 and first at 30 give controls at
        // 10 and 20.
        pp.x[2] = (pp.x[1] * 2 + sp.x[1]) / 3;
        pp.y[2] = (pp.y[1] * 2 + sp.y[1]) / 3;

        sp.x[0] = (pp.x[1] + 2 * sp.x[1]) / 3;
        sp.y[0] = (pp.y[1] + 2 * sp.y[1]) / 3;

        // Clears the shared stroke so the next startDraw begins from nothing.
        drawPoint.removeAllElements();
        return;
    }


    /**
     * Records the first point exactly as startDraw does; only the finishing step differs.
     */
    public void startPick(MouseEvent me) {
        drawPoint.addElement(new Point(me.getX(), me.getY()));
        xlast = me.getX();
        ylast = me.getY();
    }

    public boolean continuePick(MouseEvent me) {
      // An event at the recorded position ends the stroke: finishPick runs and false tells the
      // caller to stop.
      if (xlast == me.getX() && ylast == me.getY()) {
        finishPick(me);
        return false;
      }
      drawPoint.addElement(new Point(me.getX(), me.getY()));
      xlast = me.getX();
      ylast = me.getY();
      return true;
    }

    /**
     * Replaces all elements with a pivot placed as in finishDraw and one vertex per recorded
     * point.
     */
    public void finishPick(MouseEvent me) {
        int count;
        double Xcentr = 0, Ycentr = 0;
        shapePoint sp;

        count = drawPoint.size();
        pointVector.removeAllElements();
        for (int ii = 0; ii < count; ++ii) {
            Point pt = (Point) drawPoint.elementAt(ii);
            Xcentr = Xcentr + pt.x;
            Ycentr = Ycentr + pt.y;

        }

        Point pt1 = (Point) drawPoint.elementAt(0);
        int XFirst = (int) (Camera.actualX0 +
                            (pt1.x - Camera.screenX0) / Camera.actualZoom);
        int YFirst = (int) (Camera.actualY0 +
                            (pt1.y - Camera.screenY0) / Camera.actualZoom);

        Xcentr /= count;
        Ycentr /= count;
        int X0 = (int) ((Camera.actualX0 + ((int) Xcentr - Camera.screenX0) /
                         Camera.actualZoom + 2 * XFirst) / 3.);
        int Y0 = (int) ((Camera.actualY0 + ((int) Ycentr - Camera.screenY0) /
                         Camera.actualZoom + 2 * YFirst) / 3.);
        pointVector.addElement(new shapePoint(X0, Y0 + 50, X0, Y0, X0 + 50, Y0));

        int i = 0;

        Point sp1;
        Point sp2;
        Point sp3;
        do {
          int j = i-1;
          // Neighbours wrap around: point 0's previous is the last point, and the last point's
          // next is point 0.
          if (j<0) j=count-1;
          int k = i+1;
          if (k>=count) k=0;
          sp1=(Point)drawPoint.elementAt(j);
          sp2=(Point)drawPoint.elementAt(i);
          sp3=(Point)drawPoint.elementAt(k);
          sp=new shapePoint ( );
          sp.x[0] = Camera.actualX0 + (sp1.x -
                                         Camera.screenX0) /
                 Camera.actualZoom;
          sp.y[0] = Camera.actualY0 + (sp1.y -
                                         Camera.screenY0) /
                  Camera.actualZoom;
          sp.x[1] = Camera.actualX0 + (sp2.x -
                                         Camera.screenX0) /
              Camera.actualZoom;
          sp.y[1] = Camera.actualY0 + (sp2.y -
                                         Camera.screenY0) /
                Camera.actualZoom;
          sp.x[2] = Camera.actualX0 + (sp3.x -
                                         Camera.screenX0) /
                Camera.actualZoom;
          sp.y[2] = Camera.actualY0 + (sp3.y -
                                         Camera.screenY0) /
                 Camera.actualZoom;
          // Each control moves to a third of the way from the anchor towards its neighbour:
          // previous at 0, anchor at 30, next at 60 give incoming 20 and outgoing 40.
          sp.x[0] = (sp.x[0]+2*sp.x[1])/3.;
          sp.y[0] = (sp.y[0]+2*sp.y[1])/3.;
          sp.x[2] = (sp.x[2]+2*sp.x[1])/3.;
          sp.y[2] = (sp.y[2]+2*sp.y[1])/3.;
          pointVector.addElement(sp);
        } while (++i < count);
        drawPoint.removeAllElements();
        return;
    }


    /**
     * Passes the pivot's anchor x to each vertex's vMirror and reverses the vertex order; the
     * pivot keeps index 0 and is not mirrored.
     */
    public void vMirror() {
        int count = pointVector.size();
        Vector v = new Vector();
        double x0 = ((shapePoint)pointVector.elementAt(0)).x[1];
        v.addElement((shapePoint) pointVector.elementAt(0));
        for (int ii = count - 1; ii > 0; --ii) {
            shapePoint sp = (shapePoint) pointVector.elementAt(ii);
            sp.vMirror(x0);
            v.addElement(sp);
        }
        // Removing and reinserting at the same index keeps positions fixed, so element ii becomes
        // the vertex formerly at count-ii.
        for (int ii = 1; ii < count; ++ii) {
            pointVector.removeElementAt(ii);
            pointVector.insertElementAt((shapePoint) v.elementAt(ii), ii);
        }
    }

    /**
     * Moves the pivot anchor to the mean of the vertex anchors, with handle 0 at the vertices'
     * largest y and handle 2 at their largest x. Example: anchors (0,0), (10,0), (10,20) give
     * pivot (6.67, 6.67) with handles (6.67, 20) and (10, 6.67).
     */
    void centerPivot() {
        double sumX = 0, sumY = 0;
        double maxX, minX, maxY, minY;
        maxX = minX = maxY = minY = -Double.MAX_VALUE;
        minX = minY = Double.MAX_VALUE;
        int count = pointVector.size();
        for (int ii = 1; ii < count; ++ii) {
            shapePoint sp = (shapePoint) pointVector.elementAt(ii);
            if (minX > sp.x[1]) minX = sp.x[1];
            if (minY > sp.y[1]) minY = sp.y[1];
            if (maxX < sp.x[1]) maxX = sp.x[1];
            if (maxY < sp.y[1]) maxY = sp.y[1];
            sumX += sp.x[1];
            sumY += sp.y[1];
        }
        // Divides by the number of vertices, leaving out the pivot.
        --count;
        sumX /= count;
        sumY /= count;
        shapePoint sp = (shapePoint) pointVector.elementAt(0);
        sp.x[0] = sumX;
        sp.y[0] = maxY;
        sp.x[1] = sumX;
        sp.y[1] = sumY;
        sp.x[2] = maxX;
        sp.y[2] = sumY;
    }

}
