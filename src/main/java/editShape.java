/*
 * Edit tool for the film's selected shapes: paint draws an oriented bounding box with eight
 * handles around them, defineAction picks move, resize, rotate, skew or pivot move from where the
 * pointer is, and mouseDragged applies that change one step per event to the selected shapes in
 * range. The box's orientation comes from the first selected shape's first point, the pivot, so
 * paint must have run with a selection before the mouse handlers read pivot, border or corner.
 * Setting update makes the next paint rebuild the box.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class editShape extends figureMaker
{
	Film film;
	int x1, y1, xt, yt;
	/**
	 * Grabbed handle index 0 to 7, or -1; even indices are box vertices and odd ones edge
	 * midpoints, so activeCornerN % 4 of 1 or 3 means an edge.
	 */
	int activeCornerN = -1;
	int action;
	static final int CORNERSIZE = 6;
	static final int NOTHING = -1;
	static final int MOVE = 1;
	static final int RESIZE = 2;
	static final int ROTATE = 3;
	static final int SKEW = 4;
	static final int MOVE_PIVOT = 5;
	/**
	 * Set on press and cleared by the first drag event, so the undo snapshot is taken once per
	 * drag, before anything changes.
	 */
	private boolean startDragging = false;
	boolean active = false;
	/**
	 * Previous pointer position; xoldw and yoldw hold it in world units and advance after every
	 * drag step.
	 */
	int xold, yold;
	double xoldw, yoldw;
	double cos, sin;
	rbound rb;
	shapePoint pivot;
	Polygon border;
	Polygon[] corner = new Polygon[8];

	/**
	 * Ten-vertex glyph outlines in pixels, rotated by the box orientation in showAction: yp/xp and
	 * xd/yd for edge and corner resize, yk/xk for skew.
	 */
	static int[] yp = { -16, -8, -8, 8, 8, 16, 8, 8, -8, -8 };
	static int[] xp = {	0, 8, 3, 3, 8, 0, -8, -3, -3, -8 };
	static int[] xd = { -12, 0, -3, 9, 12, 12, 0, 3, -9, -12 };
	static int[] yd = { -12, -12, -9, 3, 0, 12, 12, 9, -3, 0 };
	static int[] yk = { -16, -16, 8, 8, 16, 16, -8, -8, -16, 16 };
	static int[] xk = { 0, 4, 4, 8, 0, -4, -4, -8, 0, 0 };

	public editShape(keyFrame _kF)
	{
		super(_kF);
		film = kF.film;
		update = true;
		active = true;
		kF.repaint();
	}

	// ////////////////////////////////////////////////////////
	// Paint
	// ////////////////////////////////////////////////////////
	public void paint(Graphics g)
	{
		ChShape cS;
		Vector selectedShapeVec = film.selectedShapeVec;
		// With no selection, update stays set, so the box is built by the first paint that finds
		// one.
		if (selectedShapeVec.isEmpty())
			return;
		int i;
		double dx, dy, corlen;

		film.paintSelected(g, Color.orange, false);
		showAction(g);
		g.setColor(Color.yellow);

		if (update)
		{
			update = false;
			int size = selectedShapeVec.size();
			for (i = 0; i < size; i++)
			{
				cS = (ChShape) selectedShapeVec.elementAt(i);
				if (i == 0)
				{
					pivot = (shapePoint) cS.pointVector.elementAt(0);
					// orientation from the pivot's two points:
					dx = pivot.x[0] - pivot.x[1];
					dy = pivot.y[0] - pivot.y[1];
					// Coincident points would divide by zero, so dy = 1 gives cos 0, sin 1; x[0]
					// 10 and x[1] 0 with equal y give cos 1, sin 0.
					if (dx == 0 && dy == 0)	dy = 1;
					corlen = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
					cos = dx/corlen;
					sin = dy/corlen;
					rb = new rbound(cS, sin, cos);
				}
				rb.add(cS, sin, cos);
			}

			border = new Polygon();
			int x1, x2, x3, x4;
			int y1, y2, y3, y4;

			// Each vertex is an rb extreme in box-local axes, rotated by (cos, sin) into world
			// space, then mapped as screenX0 + (world - actualX0) * zoom: cos 1, sin 0, x1min 10,
			// actualX0 0, screenX0 100 and zoom 2 give x1 = 120.
			x1 = (int) (Camera.screenX0 + (rb.x1min * cos - rb.y1min * sin - Camera.actualX0) * Camera.actualZoom);
			y1 = (int) (Camera.screenY0 + (rb.x1min * sin + rb.y1min * cos - Camera.actualY0) * Camera.actualZoom);
			x2 = (int) (Camera.screenX0 + (rb.x1min * cos - rb.y1max * sin - Camera.actualX0) * Camera.actualZoom);
			y2 = (int) (Camera.screenY0 + (rb.x1min * sin + rb.y1max * cos - Camera.actualY0) * Camera.actualZoom);
			x3 = (int) (Camera.screenX0 + (rb.x1max * cos - rb.y1max * sin - Camera.actualX0) * Camera.actualZoom);
			y3 = (int) (Camera.screenY0 + (rb.x1max * sin + rb.y1max * cos - Camera.actualY0) * Camera.actualZoom);
			x4 = (int) (Camera.screenX0 + (rb.x1max * cos - rb.y1min * sin - Camera.actualX0) * Camera.actualZoom);
			y4 = (int) (Camera.screenY0 + (rb.x1max * sin + rb.y1min * cos - Camera.actualY0) * Camera.actualZoom);
			border.addPoint(x1, y1);
			border.addPoint(x2, y2);
			border.addPoint(x3, y3);
			border.addPoint(x4, y4);

			// Handles 0, 2, 4 and 6 sit on the vertices and 1, 3, 5 and 7 at edge midpoints
			// shifted by half a handle; each handle's side vector is the previous one turned a
			// quarter.
			int xc = (int) (CORNERSIZE * cos), yc = (int) (CORNERSIZE * sin);
			corner[0] = corn(g, x1, y1, -xc, -yc);
			corner[1] = corn(g, (x1 + x2 - yc) / 2, (y1 + y2 + xc) / 2, -xc, -yc);
			corner[2] = corn(g, x2, y2, -yc, xc);
			corner[3] = corn(g, (x2 + x3 + xc) / 2, (y2 + y3 + yc) / 2, -yc, xc);
			corner[4] = corn(g, x3, y3, xc, yc);
			corner[5] = corn(g, (x3 + x4 + yc) / 2, (y3 + y4 - xc) / 2, xc, yc);
			corner[6] = corn(g, x4, y4, yc, -xc);
			corner[7] = corn(g, (x4 + x1 - xc) / 2, (y4 + y1 - yc) / 2, yc, -xc);
		}

		g.setColor(Color.white);
		g.drawPolygon(border);
		for (i = 0; i < 8; i++)
			g.drawPolygon(corner[i]);

		pivot.plotBig(g);
	}

	/**
	 * Square with side (dx, dy) and perpendicular side (-dy, dx): dx 6, dy 0 at (10, 10) gives
	 * (10,10), (16,10), (16,16), (10,16); point 2 is the far vertex that defineAction measures
	 * rotate and skew distances to.
	 */
	Polygon corn(Graphics g, int x, int y, int dx, int dy)
	{
		Polygon p = new Polygon();
		p.addPoint(x, y);
		p.addPoint(x + dx, y + dy);
		p.addPoint(x + dx - dy, y + dy + dx);
		p.addPoint(x - dy, y + dx);
		return	p;
	}

	void showAction(Graphics g)
	{
		int i;
		Polygon p = new Polygon();

		if (action == RESIZE)
		{
			kF.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			// Vertex handles show the diagonal arrow, turned a quarter for 2 and 6; edge handles
			// show the straight arrow along one box axis or the other.
			switch (activeCornerN % 4)
			{
				case 0: for (i = 0; i < 10; i++)
				{
					p.addPoint(xt + (int) (xd[i] * cos - yd[i] * sin),
					yt + (int) (xd[i] * sin + yd[i] * cos));
				}
				break;
				case 1: for (i = 0; i < 10; i++)
				{
					p.addPoint(xt + (int) (yp[i] * cos - xp[i] * sin),
					yt + (int) (yp[i] * sin + xp[i] * cos));
				}
				break;
				case 2: for (i = 0; i < 10; i++)
				{
					p.addPoint(xt + (int) (-yd[i] * cos - xd[i] * sin),
					yt + (int) (-yd[i] * sin + xd[i] * cos));
				}
				break;
				case 3: for (i = 0; i < 10; i++)
				{
					p.addPoint(xt + (int) (xp[i] * cos - yp[i] * sin),
					yt + (int) (xp[i] * sin + yp[i] * cos));
				}
				break;
			}
			g.setColor(Color.green);
			g.fillPolygon(p);
			g.setColor(Color.black);
			g.drawPolygon(p);
		}
		if (action == ROTATE)
		{
			kF.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			g.setColor(Color.green);
			g.drawArc(xt - 12, yt - 12, 24, 24, 135, 270);
			g.drawArc(xt - 11, yt - 11, 22, 22, 130, 280);
			g.drawArc(xt - 10, yt - 10, 20, 20, 135, 270);
			g.fillPolygon(p);
			g.setColor(Color.black);
			g.drawArc(xt - 13, yt - 13, 26, 26, 140, 260);
			g.drawArc(xt - 9, yt - 9, 18, 18, 140, 260);
			g.drawLine(xt - 14, yt - 8, xt - 7, yt - 9);
			g.drawLine(xt - 7, yt - 9, xt - 5, yt - 3);
			g.drawLine(xt + 14, yt - 8, xt + 7, yt - 9);
			g.drawLine(xt + 7, yt - 9, xt + 5, yt - 3);
		}
		if (action == MOVE_PIVOT)
		{
			kF.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		}
		if (action == SKEW)
		{
			kF.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			switch (activeCornerN % 4)
			{
				case 1: for (i = 0; i < 10; i++)
				{
					p.addPoint(xt + (int) (xk[i] * cos - yk[i] * sin),
					yt + (int) (xk[i] * sin + yk[i] * cos));
				}
				break;
				case 3: for (i = 0; i < 10; i++)
				{
					p.addPoint(xt + (int) (yk[i] * cos - xk[i] * sin),
					yt + (int) (yk[i] * sin + xk[i] * cos));
				}
				break;
			}
			g.setColor(Color.green.darker());
			g.fillPolygon(p);
			g.setColor(Color.black);
			g.drawPolygon(p);
		}
		if (action == MOVE)
		{
			kF.setCursor(new Cursor(Cursor.MOVE_CURSOR));
		}
		if (action == NOTHING)
		{
			kF.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	// ////////////////////////////////////////////////////////
	// MouseMotionListener methods
	// ////////////////////////////////////////////////////////
	@Override
	public void mouseDragged(MouseEvent evt)
	{
		ChShape sh;
		double xws = 0.0, yws = 0.0, xwd = 0.0, ywd = 0.0;
		xt = evt.getX();
		yt = evt.getY();
		xws = Camera.actualX0 + (xt - Camera.screenX0) / Camera.actualZoom;
		yws = Camera.actualY0 + (yt - Camera.screenY0) / Camera.actualZoom;
		xwd = xws - xoldw;
		ywd = yws - yoldw;
		int i, size;
		Vector toChange;

		if (action == MOVE_PIVOT)
		{
			pivot.moveTo(xws, yws);
			kF.repaint();
			return;
		}

		toChange = film.getSelectedShapesInRange();
		if (startDragging)
		{
			startDragging = false;
			film.undostack.pushShapeVec(toChange);
		}

		size = toChange.size();
		if (size == 0)	return;

		// anchor at the corner opposite the active one:
		int ci = (activeCornerN + 4) % 8;
		// Base vertex of the handle opposite the grabbed one (1 anchors at 5, 2 at 6), in world
		// units; with no handle, -1, it picks 3, which MOVE and ROTATE never use.
		int x1 = corner[ci].xpoints[0], y1 = corner[ci].ypoints[0];
		double xws1 = Camera.actualX0 + (x1 - Camera.screenX0) / Camera.actualZoom;
		double yws1 = Camera.actualY0 + (y1 - Camera.screenY0) / Camera.actualZoom;
		double xws_1 = xoldw - xws1, yws_1 = yoldw - yws1;
		double xws_2 = xws - xws1, yws_2 = yws - yws1;
		// Scale factors are new over old pointer offsets from the anchor, projected on the box
		// axes (cos, sin) and (-sin, cos): with cos 1, sin 0, anchor at the origin, old (10, 5)
		// and new (20, 5), kmx = 2 and kmy = 1. kmxy and kmyx divide the step's change on one axis
		// by the old offset on the other, giving the shear for this step.
		double kmx = (xws_2 * cos + yws_2 * sin) / (xws_1 * cos + yws_1 * sin);
		double kmy = (-xws_2 * sin + yws_2 * cos) / (-xws_1 * sin + yws_1 * cos);
		double kmxy = (-xws_2 * sin + yws_2 * cos - (-xws_1 * sin + yws_1 * cos)) / (xws_1 * cos + yws_1 * sin);
		double kmyx = (xws_2 * cos + yws_2 * sin - (xws_1 * cos + yws_1 * sin)) / (-xws_1 * sin + yws_1 * cos);
		// Step angle of the pointer around pivot point 1, from atan2 with the x offset as its
		// first argument.
		double angl = Math.atan2(xws - pivot.x[1], yws - pivot.y[1]) -
								Math.atan2(xoldw - pivot.x[1], yoldw - pivot.y[1]);
		// An edge handle uses one factor; the other copies it, so the unused axis, where the
		// anchor and the mouse lie close together, neither skips the step nor skews Ctrl's mean.
		if (activeCornerN % 4 == 1) kmy = kmx;
		if (activeCornerN % 4 == 3) kmx = kmy;
		if (evt.isControlDown())
		{
			kmy = kmx = (kmy + kmx) / 2.0;
		}

		for (i = 0; i < size; i++)
		{
			sh = (ChShape) toChange.elementAt(i);
			switch (action)
			{
				case MOVE:		sh.move(xws, yws, rb.radius, xwd, ywd);	break;
				case RESIZE:
					// Drops a step whose factor on either axis is under 0.1 in magnitude, instead
					// of shrinking the shapes to almost nothing.
					if (!(Math.abs(kmy) < 0.1) && !(Math.abs(kmx) < 0.1))
					{
						switch (activeCornerN % 4)
						{
							case 1:	sh.resize(xws1, yws1, kmx, 1, cos, sin); break;
							case 3:	sh.resize(xws1, yws1, 1, kmy, cos, sin); break;
							default: sh.resize(xws1, yws1, kmx, kmy, cos, sin); break;
						}
					}
					break;
				case ROTATE:	sh.rotate(pivot.x[1], pivot.y[1], 1, angl); break;
				case SKEW:
					switch (activeCornerN % 4)
					{
						case 1: sh.skew(xws1, yws1, 0, kmxy, cos, sin); break;
						case 3: sh.skew(xws1, yws1, kmyx, 0, cos, sin); break;
					}
					break;
				default:	;
			}
		}

		// Per-step ratios therefore multiply over the whole drag: moving from 10 to 15 to 20 away
		// from the anchor gives 1.5 and then 4/3, together 2.
		xoldw = xws;
		yoldw = yws;

		evt.consume();
		kF.repaint();
	}

	// ////////////////////////////////////////////////////////
	// Mouse event handling
	// ////////////////////////////////////////////////////////
	@Override
	public void mousePressed(MouseEvent evt)
	{
		evt.consume();
		startDragging = true;
		defineAction(evt);
	}

	@Override
	public void mouseMoved(MouseEvent evt)
	{
		int prevAction = action;
		evt.consume();
		defineAction(evt);
		if (prevAction != action)
		{
			update = true;
			kF.repaint();
		}
	}

	/**
	 * Priority order: pivot.distanse under 26, inside the box, inside a handle, then near a
	 * handle's far vertex; the press point's world coordinates are kept for the first drag step.
	 */
	void defineAction(MouseEvent evt)
	{
		evt.consume();
		if (film.selectedShapeVec.isEmpty())	return;

		xt = xold = evt.getX();
		yt = yold = evt.getY();
		xoldw = Camera.actualX0 + (xold - Camera.screenX0) / Camera.actualZoom;
		yoldw = Camera.actualY0 + (yold - Camera.screenY0) / Camera.actualZoom;

		activeCornerN = -1;
		action = NOTHING;

		if (pivot.distanse(xold, yold) < 26)
		{
			action = MOVE_PIVOT;
			return;
		}
		if (border.contains(xold, yold))
		{
			action = MOVE;
			return;
		}
		for (int i = 0; i < 8; i++)
		{
			if (corner[i].contains(xold, yold))
			{
				action = RESIZE;
				activeCornerN = i;
				return;
			}
		}

		// min is a squared distance, so only a far vertex within about 7 pixels counts; the
		// nearest wins, with vertex handles rotating and edge handles skewing.
		double min = 50;
		double d;
		activeCornerN = -1;
		for (int i = 0; i < 8; i++)
		{
			d = Math.pow((xold - corner[i].xpoints[2]), 2) + Math.pow((yold - corner[i].ypoints[2]), 2);
			if (d < min)
			{
				min = d;
				activeCornerN = i;
			}
		}
		if (activeCornerN > -1)
		{
			if (activeCornerN % 2 == 0)	action = ROTATE;
			else	action = SKEW;
		}
		else
		{
			action = NOTHING;
		}
	}

	@Override
	public void mouseReleased(MouseEvent evt)
	{
		evt.consume();
		// The next paint rebuilds the box around the changed shapes.
		update = true;
		film.tell();
	}

}
