/*
 * Drives the running editor through its canvas, tool windows and Time Line, checking the drawing
 * tools, selection, stacking order, clipboard, mirroring, colour, key-frame copy and paste, and
 * the camera fit. The program starts once for the class, and each test begins from a fresh film
 * made on the event thread. Helpers send mouse and key input through Ui, then read the film's key,
 * shape and header vectors directly. Tests that read pixels or camera values first make the canvas
 * paint or set its camera on the event thread, so they see the state the canvas draws with.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Polygon;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The canvas, its tools, view and windows, and the Time Line's Copy F, Paste F and New Cam. */
public class CanvasTest {

	/**
	 * The program's own canvas, taken once after start-up and shared by every test and helper; all
	 * canvas input goes to it.
	 */
	static keyFrame canvas;

	/**
	 * Runs main with no arguments, then takes the canvas the program shows; both are static, so
	 * every test works on the same set of windows.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Tchiba.main(new String[0]);
		canvas = Tchiba.showFrame;
	}

	/**
	 * invokeAndWait returns only once the new film is in place, so a test's first input never sees
	 * shapes or keys left by the test before it.
	 */
	@Before
	public void newFilm() throws Exception {
		EventQueue.invokeAndWait(() -> Tchiba.gui.app.newFile());
	}

	/**
	 * button follows MouseEvent numbering, 1 for the left button and 3 for the right; the tests
	 * use 3 to end a stroke or a poly.
	 */
	static void click(int x, int y, int button) throws Exception {
		Ui.click(canvas, x, y, button, 0);
	}

	static void drag(int x0, int y0, int x1, int y1) throws Exception {
		Ui.drag(canvas, x0, y0, x1, y1);
	}

	/** An oval in the box x..x+100, 100..200 of the canvas. */
	static void oval(int x) throws Exception {
		Ui.tool("Oval");
		drag(x, 100, x + 100, 200);
	}

	/** The film position under canvas pixel x, y, with the camera the canvas uses. */
	static double[] world(int x, int y) throws Exception {
		// A two-element array lets the lambda on the event thread hand both coordinates back to
		// the calling thread.
		double[] w = new double[2];
		EventQueue.invokeAndWait(() -> {
			// xToWorld and yToWorld are called on the Camera class, so setCamera comes first to
			// make them convert with the canvas's camera rather than one set by another view.
			canvas.setCamera();
			w[0] = Camera.xToWorld(x);
			w[1] = Camera.yToWorld(y);
		});
		return w;
	}

	/**
	 * Reads straight from the raw Vectors with casts; an index out of range throws
	 * ArrayIndexOutOfBoundsException from elementAt.
	 */
	static shapePoint point(int key, int shape, int point) {
		Kadr kadr = (Kadr) Tchiba.film.kadrVec.elementAt(key);
		return (shapePoint) ((ChShape) kadr.shapeVector.elementAt(shape)).pointVector.elementAt(point);
	}

	/** Width and height of the anchors of the first shape of the first key. */
	static double[] extent() {
		// Starting at plus and minus 1e9 lets the first anchor set both bounds; if the shape has
		// nothing past index 0, each result is -2e9.
		double[] min = { 1e9, 1e9 }, max = { -1e9, -1e9 };
		Kadr kadr = (Kadr) Tchiba.film.kadrVec.elementAt(0);
		Vector points = ((ChShape) kadr.shapeVector.elementAt(0)).pointVector;
		// Index 0 is skipped, so only entries from 1 on count; x[1] and y[1] are the middle pair
		// of each point, the pair Films.square sets to the corner itself.
		for (int i = 1; i < points.size(); i++) {
			shapePoint p = (shapePoint) points.elementAt(i);
			min[0] = Math.min(min[0], p.x[1]);
			max[0] = Math.max(max[0], p.x[1]);
			min[1] = Math.min(min[1], p.y[1]);
			max[1] = Math.max(max[1], p.y[1]);
		}
		return new double[] { max[0] - min[0], max[1] - min[1] };
	}

	static shapeHeader header(int shape) {
		return (shapeHeader) Tchiba.film.headerVec.elementAt(shape);
	}

	/**
	 * Names in headerVec order, each followed by one space, so three shapes give a string such as
	 * "s01 s00 s02 ".
	 */
	static String names() {
		String s = "";
		for (Object h : Tchiba.film.headerVec)
			s += ((shapeHeader) h).name + " ";
		return s;
	}

	/** Presses a key-frame button of the Time Line, opening its Details>> part first. */
	static void timeLine(String label) throws Exception {
		details();
		Ui.press(GUI.cameradialog, label);
	}

	static void details() throws Exception {
		// Presses only when a button with that label is found, so a call made when none is found
		// does nothing.
		if (Ui.find(GUI.cameradialog, "Details>>") != null) Ui.press(GUI.cameradialog, "Details>>");
	}

	static int shapes() {
		return Tchiba.film.headerVec.size();
	}

	@Test
	public void rightClickEndsEachDrawStrokeAndThePoly() throws Exception {
		// Two strokes, each ended by a right-click, must give two shapes, and the right-click with
		// no stroke started must add nothing.
		Ui.tool("Draw");
		// neither a lone click, a right-click with no stroke nor the one that ends a stroke adds a point
		click(600, 500, 1);
		click(600, 500, 3);
		drag(100, 100, 200, 180);
		click(300, 180, 3);
		drag(300, 100, 400, 180);
		click(400, 180, 3);
		assertEquals(2, shapes());
		// Every point of the first shape must lie left of canvas x 230, so the right-click at 300,
		// 180 that ended it added no point.
		for (Object p : ((ChShape) canvas.shapeVector.firstElement()).pointVector)
			assertTrue(((shapePoint) p).x[1] < world(230, 0)[0]);

		Ui.tool("Poly");
		// a right-button drag before the first point moves no handle
		Ui.mouse(canvas, MouseEvent.MOUSE_DRAGGED, 150, 350, 3);
		// Three left-clicks place three corners, and the right-click on the last corner ends the
		// poly without adding one.
		click(100, 300, 1);
		click(100, 400, 1);
		click(200, 400, 1);
		click(200, 400, 3);
		assertEquals(3, shapes());
		// Four entries: index 0 plus the three clicked corners.
		assertEquals(4, ((ChShape) canvas.shapeVector.lastElement()).pointVector.size());
	}

	@Test
	public void deleteKeyRemovesTheSelectedShapeAndKeepsTheClipboard() throws Exception {
		oval(100);
		oval(300);
		Ui.select(canvas, 0);
		// C without Ctrl copies the first oval; Delete then removes the second, and Ctrl+V must
		// still paste the copy.
		Ui.key(canvas, KeyEvent.VK_C, 0);
		Ui.select(canvas, 1);
		Ui.key(canvas, KeyEvent.VK_DELETE, 0);
		assertEquals(1, shapes());
		Ui.key(canvas, KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
		assertEquals(2, shapes());
		// Exact equality: the pasted shape has the copied oval's coordinates, not the deleted
		// one's.
		assertEquals(point(0, 0, 1).x[1], point(0, 1, 1).x[1], 0);
	}

	@Test
	public void putUnderPutsTheSelectedShapeJustUnderTheClickedOneFromBelowAndAbove() throws Exception {
		oval(100);
		oval(300);
		oval(500);
		Ui.select(canvas, 0);
		// Put under goes straight to the canvas's actionPerformed, and the next click picks the
		// shape to go under. Shapes are named s00 to s02 in drawing order and listed bottom first,
		// so s00 put under s02 moves up one place, giving s01 s00 s02.
		EventQueue.invokeAndWait(() -> canvas.actionPerformed(new ActionEvent(canvas, ActionEvent.ACTION_PERFORMED, "Put under")));
		click(550, 150, 1);
		assertEquals("s01 s00 s02 ", names());
		// from above: s02 under s01
		Ui.select(canvas, 2);
		EventQueue.invokeAndWait(() -> canvas.actionPerformed(new ActionEvent(canvas, ActionEvent.ACTION_PERFORMED, "Put under")));
		click(350, 150, 1);
		assertEquals("s02 s01 s00 ", names());
	}

	static int pixel(int x, int y) throws Exception {
		// Waits up to 100 times 20 ms for updateOffScreen to clear; masking with 0xffffff drops
		// alpha, so the value compares with BG_COLOR.
		for (int i = 0; i < 100 && canvas.updateOffScreen; i++)
			Thread.sleep(20);
		int[] rgb = new int[1];
		EventQueue.invokeAndWait(() -> rgb[0] = ((BufferedImage) canvas.offscreen.image).getRGB(x, y) & 0xffffff);
		return rgb[0];
	}

	/** Poly: a right triangle with its right angle at 200, 300, its legs 100 long. */
	static void triangle() throws Exception {
		Ui.tool("Poly");
		click(200, 200, 1);
		click(200, 300, 1);
		click(300, 300, 1);
		// The right-click on the last corner ends the poly.
		click(300, 300, 3);
	}

	@Test
	public void vMirrorShowsTheMirroredShapeAtOnce() throws Exception {
		// a right triangle with its right angle bottom left, mirrored about the middle of its base
		triangle();
		// At y 280 the triangle spans x 200 to 280, as the hypotenuse runs from 200, 200 to 300,
		// 300; so 210 is inside and 290 outside. Mirrored about x 250, the span becomes 220 to 300
		// and the two swap.
		assertNotEquals(keyFrame.BG_COLOR, pixel(210, 280));
		assertEquals(keyFrame.BG_COLOR, pixel(290, 280));

		// No paint call follows vMirror; pixel only waits for updateOffScreen to clear before
		// reading.
		EventQueue.invokeAndWait(() -> canvas.actionPerformed(new ActionEvent(canvas, ActionEvent.ACTION_PERFORMED, "vMirror")));
		assertEquals(keyFrame.BG_COLOR, pixel(210, 280));
		assertNotEquals(keyFrame.BG_COLOR, pixel(290, 280));
	}

	@Test
	public void anOpenLinearShapesBorderShowsInTheDetailsView() throws Exception {
		triangle();
		shapeHeader h = header(0);
		// Open, linear and border only, in colour 20, 200, 120, which is 0x14c878 as a masked RGB
		// value.
		h.setLinear(true);
		h.setClosed(false);
		h.filled = false;
		h.bordered = true;
		h.borderColor = new Color(20, 200, 120);
		details();
		viewCanvas view = GUI.cameradialog.viewcanvas;
		// The Details view draws into its own off-screen image OS, and the test counts pixels of
		// the border colour anywhere in it.
		paint(view);
		int found = 0;
		BufferedImage image = (BufferedImage) view.OS.image;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xffffff) == 0x14c878) found++;
		assertTrue(found > 0);
	}

	@Test
	public void pasteAfterAnInsertedKeyGivesTheShapeToEveryKey() throws Exception {
		oval(100);
		// The oval is copied before Insert F adds a second key; the paste must then reach both
		// keys, giving two headers and two shapes in each key.
		Ui.key(canvas, KeyEvent.VK_C, 0);
		timeLine("Insert F");
		Ui.key(canvas, KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);

		assertEquals(2, shapes());
		assertEquals(2, Tchiba.film.kadrVec.size());
		for (Object k : Tchiba.film.kadrVec)
			assertEquals(2, ((Kadr) k).shapeVector.size());
	}

	@Test
	public void editPointKeepsPaintingWhenItsKeyIsDeleted() throws Exception {
		oval(100);
		timeLine("Insert F");
		Ui.tool("EditPoint");
		// EditPoint is active on the inserted key when that key is deleted; two paints on the
		// event thread must then run without throwing.
		timeLine("Delete F");

		EventQueue.invokeAndWait(() -> canvas.paint(canvas.getGraphics()));
		EventQueue.invokeAndWait(() -> canvas.paint(canvas.getGraphics()));
		assertEquals(1, Tchiba.film.kadrVec.size());
	}

	@Test
	public void enterInTheNameFieldRenamesTheSelectedShape() throws Exception {
		oval(100);
		namePanel name = GUI.headerdialog.shapeNameField;
		EventQueue.invokeAndWait(() -> {
			// setText on an AWT TextField fires no ActionEvent, so one is dispatched, as Enter
			// would send it.
			name.tf.setText("wheel");
			name.tf.dispatchEvent(new ActionEvent(name.tf, ActionEvent.ACTION_PERFORMED, "wheel"));
		});
		assertEquals("wheel", ((shapeHeader) Tchiba.film.headerVec.elementAt(0)).name);
		// The renamed shape must also stay selected.
		assertTrue(Tchiba.film.selectedHeaderVec.contains(Tchiba.film.headerVec.elementAt(0)));
	}

	static void paint(Component c) throws Exception {
		// Paints c once on the event thread with its own Graphics.
		EventQueue.invokeAndWait(() -> c.paint(c.getGraphics()));
	}

	@Test
	public void theFilmFrameFitInWindowAndNewCamKeepTheFilmsOwnSize() throws Exception {
		// The first paint sets the zoom that fits the whole film frame, 0 to maxW by 0 to maxH,
		// inside the canvas; Ctrl+0 must give back exactly that zoom.
		paint(canvas);
		double start = Camera.actualZoom;
		assertTrue(Camera.xToScreen(0) >= 0 && Camera.xToScreen(Camera.maxW) <= canvas.getWidth());
		assertTrue(Camera.yToScreen(0) >= 0 && Camera.yToScreen(Camera.maxH) <= canvas.getHeight());
		Ui.key(canvas, KeyEvent.VK_0, InputEvent.CTRL_DOWN_MASK);
		paint(canvas);
		assertEquals(start, Camera.actualZoom, 1e-9);

		timeLine("New Cam");
		Camera key = (Camera) ((camTime) Tchiba.film.camVec.lastElement()).camVec.firstElement();
		// The new camera's first key is checked against fixed values, not against
		// Camera.actualZoom, so the window's fit must not reach the new camera.
		assertEquals(376, key.cameraX0, 1e-9);
		assertEquals(288, key.cameraY0, 1e-9);
		assertEquals(1 / 752.0, key.cameraZoom, 1e-12);
	}

	@Test
	public void aPolyClickAfterTheDetailsViewPaintedLandsUnderTheMouse() throws Exception {
		details();
		// The Details view paints first; the poly's first corner must still land at world(200,
		// 200), which converts with the canvas's camera.
		paint(GUI.cameradialog.viewcanvas);
		Ui.tool("Poly");
		click(200, 200, 1);
		click(200, 300, 1);
		click(300, 300, 3);
		assertEquals(world(200, 200)[0], point(0, 0, 1).x[1], 1e-9);
		assertEquals(world(200, 200)[1], point(0, 0, 1).y[1], 1e-9);
	}

	@Test
	public void zoomSelectEndsTheCurrentToolAndTabHidesAndShowsTheToolWindows() throws Exception {
		Ui.tool("Oval");
		// Ctrl+1 starts zoom select while Oval is the tool, so the drag makes no shape and leaves
		// no figuremaker.
		Ui.key(canvas, KeyEvent.VK_1, InputEvent.CTRL_DOWN_MASK);
		drag(100, 100, 300, 250);
		assertEquals(0, shapes());
		assertEquals(null, canvas.figuremaker);

		// Tab hides the tools window and the header, camera and colour dialogs; a second Tab shows
		// all four again.
		Ui.key(canvas, KeyEvent.VK_TAB, 0);
		assertFalse(Tchiba.gui.toolswindow.isVisible() || GUI.headerdialog.isVisible() || GUI.cameradialog.isVisible() || GUI.colorpicker.isVisible());
		Ui.key(canvas, KeyEvent.VK_TAB, 0);
		assertTrue(Tchiba.gui.toolswindow.isVisible() && GUI.headerdialog.isVisible() && GUI.cameradialog.isVisible() && GUI.colorpicker.isVisible());
	}

	@Test
	public void pasteFGivesEachShapeDrawnOrDeletedSinceCopyFItsOwnHeader() throws Exception {
		oval(100);
		oval(300);
		// Copy F takes the key while it has two ovals; a third is drawn and the second deleted
		// before Paste F adds a second key.
		timeLine("Copy F");
		oval(500);
		Ui.select(canvas, 1);
		Ui.key(canvas, KeyEvent.VK_DELETE, 0);
		timeLine("Paste F");

		assertEquals(2, Tchiba.film.kadrVec.size());
		// The two shapes still in the first key sit at the same x in both keys.
		for (int shape = 0; shape < 2; shape++)
			assertEquals(point(0, shape, 1).x[1], point(1, shape, 1).x[1], 0);
		// Saved and loaded into a separate Film, the pasted key must still hold two shapes.
		Film back = new Film();
		Tchiba.fS.load(Films.save(Tchiba.film, File.createTempFile("pasted", ".chiv")).getPath(), back, false, false);
		Tchiba.fS.waitLoaded();
		assertEquals(2, back.kadrVec.size());
		assertEquals(2, ((Kadr) back.kadrVec.lastElement()).shapeVector.size());
	}

	@Test
	public void selectByClickShiftClickBoxAndName() throws Exception {
		oval(100);
		oval(300);
		oval(500);
		// Selects shapes 0 and 2 together.
		Ui.select(canvas, 0, 2);
		assertEquals(Arrays.asList(header(0), header(2)), Tchiba.film.selectedHeaderVec);
		// The box from 280, 80 to 420, 220 encloses only the middle oval, 300 to 400 by 100 to
		// 200, and replaces the earlier selection.
		drag(280, 80, 420, 220);
		assertEquals(Arrays.asList(header(1)), Tchiba.film.selectedHeaderVec);

		// H opens the list of names, sorted; None, then a click on a row selects its shape
		EventQueue.invokeLater(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_H, KeyEvent.CHAR_UNDEFINED)));
		// The key was queued with invokeLater, so the test thread reaches Ui.showing while the
		// list opens.
		choiceShape byName = (choiceShape) Ui.showing(choiceShape.class);
		Ui.press(byName, "None");
		EventQueue.invokeAndWait(() -> {
			// List.select fires no ItemEvent in AWT, so one is dispatched; in the sorted names
			// s00, s01, s02, row 2 is s02, which is header 2.
			byName.shapeList.select(2);
			byName.shapeList.dispatchEvent(new ItemEvent(byName.shapeList, ItemEvent.ITEM_STATE_CHANGED, 2, ItemEvent.SELECTED));
		});
		Ui.press(byName, "OK");
		assertEquals(Arrays.asList(header(2)), Tchiba.film.selectedHeaderVec);
	}

	@Test
	public void transformMovesTheShapeAndEditPointMovesOnePoint() throws Exception {
		oval(100);
		Ui.tool("Transform");
		editShape transform = (editShape) canvas.figuremaker;
		// Waits up to 2 s for the Transform tool to build its border before dragging.
		for (int i = 0; i < 100 && transform.border == null; i++)
			Thread.sleep(20);
		// dx is the world length of the 20 px drag, and points 1 and 2 must both move by it.
		double x1 = point(0, 0, 1).x[1], x2 = point(0, 0, 2).x[1], dx = world(135, 0)[0] - world(115, 0)[0];
		drag(115, 115, 135, 115);
		assertEquals(x1 + dx, point(0, 0, 1).x[1], 1e-6);
		assertEquals(x2 + dx, point(0, 0, 2).x[1], 1e-6);

		Ui.tool("EditPoint");
		int[] at = new int[2];
		// Screen position of point 1 with the canvas camera, so the click lands on it.
		EventQueue.invokeAndWait(() -> {
			canvas.setCamera();
			at[0] = Camera.xToScreen(point(0, 0, 1).x[1]);
			at[1] = Camera.yToScreen(point(0, 0, 1).y[1]);
		});
		// a click picks the point, a drag moves it
		click(at[0], at[1], 1);
		drag(at[0], at[1], at[0] + 20, at[1]);
		assertEquals(world(at[0] + 20, 0)[0], point(0, 0, 1).x[1], 1e-6);
		// Only point 1 follows the drag; point 2 stays where Transform left it.
		assertEquals(x2 + dx, point(0, 0, 2).x[1], 1e-6);
	}

	@Test
	public void aCtrlDragOutFromAnEdgeHandleAddsItsLengthAcrossThatEdgeOnly() throws Exception {
		oval(100);
		Ui.tool("Transform");
		editShape transform = (editShape) canvas.figuremaker;
		for (int i = 0; i < 100 && transform.border == null; i++)
			Thread.sleep(20);
		// the handle's centre, dragged 20 px straight away from the opposite edge with Ctrl down
		Polygon handle = transform.corner[1], opposite = transform.corner[5];
		// The handle's centre is the midpoint of its polygon points 0 and 2.
		int x = (handle.xpoints[0] + handle.xpoints[2]) / 2, y = (handle.ypoints[0] + handle.ypoints[2]) / 2;
		int outX = x - opposite.xpoints[0], outY = y - opposite.ypoints[0];
		// The outward direction is cut down to one axis and a sign: a handle 60 px right of the
		// opposite one and 2 px lower gives axis 0, ux 1 and uy 0.
		int axis = Math.abs(outX) > Math.abs(outY) ? 0 : 1;
		int ux = axis == 0 ? Integer.signum(outX) : 0, uy = axis == 1 ? Integer.signum(outY) : 0;
		double[] size = extent();
		// A press and ten 2 px drags are built by hand so they carry CTRL_DOWN_MASK with
		// BUTTON1_DOWN_MASK; the release at 20 px ends the drag.
		for (int i = 0; i <= 10; i++) {
			MouseEvent e = new MouseEvent(canvas, i == 0 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_DRAGGED, 0,
					InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, x + 2 * i * ux, y + 2 * i * uy, 1, false, i == 0 ? 1 : 0);
			EventQueue.invokeAndWait(() -> canvas.dispatchEvent(e));
		}
		Ui.mouse(canvas, MouseEvent.MOUSE_RELEASED, x + 20 * ux, y + 20 * uy, 1);
		// grown is 20 px in world units; the chosen axis must grow by it within a fifth of it, and
		// the other axis not at all.
		double grown = world(20, 0)[0] - world(0, 0)[0];
		assertEquals(size[axis] + grown, extent()[axis], grown / 5);
		assertEquals(size[1 - axis], extent()[1 - axis], 1e-6);
	}

	@Test
	public void getColorFillsTheSelectionWithTheClickedPixelAndAttachLinksChildToParent() throws Exception {
		oval(100);
		oval(300);
		Ui.tool("GetColor");
		// pixel is called only for its wait on updateOffScreen, so the click reads a finished
		// image.
		pixel(0, 0);
		// 700, 500 lies outside both ovals, so the background colour is picked, and the last oval
		// drawn, header 1, takes it.
		click(700, 500, 1);
		assertEquals(new Color(keyFrame.BG_COLOR), header(1).fillColor);
		assertNotEquals(new Color(keyFrame.BG_COLOR), header(0).fillColor);

		Ui.tool("Attach");
		// The first click picks the child and the second the parent, so the first header's mammy
		// becomes the second.
		click(150, 150, 1);
		click(350, 150, 1);
		assertSame(header(1), header(0).mammy);
	}

	@Test
	public void colorSetGivesTheSelectionTheChosenFill() throws Exception {
		oval(100);
		colorPicker colors = GUI.colorpicker;
		int[] rgb = { 200, 30, 40 };
		EventQueue.invokeAndWait(() -> {
			// Card 0 of pCard holds the RGB fields as red, green, blue; Scrollbar.setValue fires
			// no AdjustmentEvent, so each slider gets one dispatched.
			Container page = (Container) colors.pCard.getComponent(0);
			for (int i = 0; i < 3; i++) {
				Scrollbar slider = ((RGBField) page.getComponent(i)).slider;
				slider.setValue(rgb[i]);
				slider.dispatchEvent(new AdjustmentEvent(slider, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, rgb[i]));
			}
		});
		Ui.press(colors, "Set");
		assertEquals(new Color(200, 30, 40), header(0).fillColor);
	}
}
