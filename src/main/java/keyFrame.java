/*
 * Draws the shapes of the film's selected frame on an AWT canvas and turns mouse input and
 * popup-menu commands into changes to that film. The canvas observes the film, so each
 * notification re-reads the headers and the current frame's shapes, marks the offscreen buffer
 * stale and repaints. paint rebuilds the offscreen buffer only when that flag is set or the size
 * changes, then draws zoom rectangles, grouping lines, a flashed shape and the active figureMaker
 * on top. The static whatDo state chooses how clicks, drags and releases are handled, and add,
 * delete and paste keep film.headerVec parallel, index for index, with every frame's shapeVector.
 */
import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.PixelGrabber;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * The keyframe class is the main  Canvas class.
 * This class has mainly a Canvas-paint() and mouseEvents management. The real editing is done in 
 * the specialized editClasses.
 */
public class keyFrame extends Canvas
	implements
		MouseListener,
		MouseMotionListener,
		ActionListener,
		Observer
{
	/**
	 * RGB value passed to new Color for the canvas background and for the offscreen fill when no
	 * background image is loaded.
	 */
	static final int BG_COLOR = 0x787880;

	// ---------- different states
	public static final int A_EDIT = 1; // edit handles
	public static final int A_SHOW = 2; // just show
	public static final int A_SELECT = 3; // select shapes for grouping
	public static final int A_CHILD = 4; // select mammy shape for grouping

	public static final int A_DELETESHAPE = 7;
	public static final int A_COPYSHAPE = 8;
	public static final int A_PASTESHAPE = 9;
	public static final int A_PUT_UNDER = 10;
	public static final int A_EDIT_UPDATE = 11;

	public static final int A_ZOOM_Q1 = 20; // draw zoom rectangle
	public static final int A_ZOOM_Q2 = 21; // draw zoom rectangle

	public static final int A_PICK = 30; // pick color
	public static final int A_CONTINUE_PICK = 31; // continue pick color
	public static final int A_GET_COLOR = 32; // get color for fill

	// ---------- parameters
	public static int whatDo = A_SHOW; // what to do
	/**
	 * Set by anything that changes the shapes or the view; paint redraws the whole offscreen
	 * buffer only while this is true, then clears it.
	 */
	boolean updateOffScreen = true; // offscreen needs update
	boolean selectMammy = false; // is selecting mammy
	/**
	 * Plotted once in white by the next paint, which then clears it, so a shape flashes for one
	 * repaint only.
	 */
	ChShape flashShape; // shape to be flashed in mammy mode	
	int xMouse;
	int yMouse;

	PopupMenu popup;
	PopupMenu dutyPopup;
	boolean popupOn = true; // is popup allowed ?
	/**
	 * Set when the popup is shown and cleared when a menu action arrives.
	 */
	boolean lockSelection = false; // lock selection while in popup

	// ---------- necessary linkage
	Vector shapeVector; // shapes
	Film film; // film object
	Film undoFilm; // film object for undo
	Vector headerVec; // contains all shape headers
	/**
	 * When true, paint does not copy the offscreen buffer to the screen, so whatever is already
	 * there stays; update and a full offscreen redraw reset it.
	 */
	boolean dontWipe = false; // to avoid flicker
	GUI gui; // parent frame
	int editedKadrN;

	// ---------- selecting 
	shapeHeader childHeader; // child shape for adding to group		
	shapeHeader mammyHeader; // mammy shape for grouping
	/**
	 * One Vector per frame, each holding that frame's shapes in the same order as cuttedHeaderVec.
	 */
	Vector cuttedShapeVec; // shapes for cutting, copying, pasting
	/**
	 * Starts empty so that updatePopup can disable Paste before any cut or copy.
	 */
	Vector cuttedHeaderVec = new Vector(); // shapes for cutting, copying,
	// pasting
	public shapeHeader selectedHeader; // current selectedshape
	ChShape selectedShape; // current selectedshape

	shapeHeader newHeader;
	ChShape newShape;
	// ---------- doublebuffering for faster drawing
	OffScreen offscreen; // offscreen buffer
	OffScreen offscreen2; // offscreen2  buffer

	// ---------- others
	figureMaker figuremaker; // editFigure managing edit

	// ---------- camera
	Camera keyCamera; // central camera managing everything
	/**
	 * Drawing mode restored into the static Camera.mode after drags and select-mode painting have
	 * switched it.
	 */
	int cameraMode = Camera.SKETCH;
	int xChild, yChild; // to draw mammyline for grouping
	int xCam, yCam; // temp for moving view
	/**
	 * Running pan offset for the current drag; mousePressed resets it to zero.
	 */
	int xCamShow, yCamShow; // to show offset

	// ---------- space down (fly) 
	boolean spaceDown = false;

	// ---------- undo storage
	boolean storeUndo = true; // only store one undo per drag or creation

	// ---------- zoom
	int xzoom1, yzoom1, wzoom1, hzoom1;
	/**
	 * Size the offscreen buffers were built for; a different canvas size makes paint build new
	 * ones.
	 */
	int oldW, oldH;
	Cursor tmpCurs;
	private MenuItem mpCut;
	private MenuItem mpCopy;
	private MenuItem mpDelete;
	private MenuItem mpPaste;
	private MenuItem mpPutUnder;
	private MenuItem mpVMirror;

	// ---------- constructor
	public keyFrame(GUI gui, Film film)
	{// constructor
		// The film is stored here, but shapeVector and headerVec stay null until the first update
		// notification, and paint returns early while film is null.
		this.gui = gui;
		this.film = film;

		// The canvas and its Camera are built for the same 752 by 576 size, which is also the
		// aspect ratio that zoomDrawQuad gives the zoom rectangle.
		setSize(752, 576);
		keyCamera = new Camera(752, 576);

		// ---------- register listener
		film.addObserver(this);

		// The popup must exist before any update call, because updatePopup enables its items.
		makePopup();
		setBackground(new Color(BG_COLOR));
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(gui);
		// Tab goes to GUI.keyPressed, which hides and shows the tool windows.
		setFocusTraversalKeysEnabled(false);
		setVisible(true);
	}

	// ---------- zoom
	public void zoom(boolean zoomIn)
	{
		// The camera is first re-fitted to this canvas, because other views may have left the
		// shared camera state set for themselves.
		setCamera();
		keyCamera.zoom(zoomIn);
		updateOffScreen = true;
		repaint();
	}

	/**
	 * Flags the offscreen buffer so that the reset view is drawn fully on the next paint.
	 */
	public void zoomReset()
	{
		keyCamera.zoomReset();
		updateOffScreen = true;
		repaint();
	}

	/**
	 * On press, whatDo is A_ZOOM_Q1, so the first branch records the corner and switches to
	 * A_ZOOM_Q2. The second branch then runs in the same call, so the rectangle starts at width
	 * and height 0; each later drag only changes the width.
	 */
	void zoomDrawQuad(MouseEvent e)
	{
		if (whatDo == A_ZOOM_Q1) {
			xzoom1 = e.getX();
			yzoom1 = e.getY();
			wzoom1 = 1;
			hzoom1 = 1;
			whatDo = A_ZOOM_Q2;
		}
		if (whatDo == A_ZOOM_Q2) {
			wzoom1 = e.getX() - xzoom1;
			// The height follows the canvas aspect ratio; for example, a width of 100 gives
			// (int)(100 * 576 / 752) = 76.
			hzoom1 = (int) (wzoom1 * 576.0 / 752.0);
		}
	}

	/**
	 * A rectangle wider than 5 pixels in either direction zooms to that rectangle; a smaller one
	 * counts as a click and zooms by 4.0 around the pressed point.
	 */
	public void zoomQuad()
	{
		if (Math.abs(wzoom1) > 5)
			keyCamera.zoom(xzoom1, yzoom1, wzoom1, hzoom1);
		else
			keyCamera.zoom(xzoom1, yzoom1, 4.0);
	}

	void paintZoom(Graphics g)
	{
		g.setColor(Color.yellow);
		g.drawRect(xzoom1, yzoom1, wzoom1, hzoom1);
	}

	// ---------- update
	public void update(Observable observable, Object obj)
	{

		// get film
		if (observable instanceof Film) {
			film = (Film) observable;

			headerVec = film.headerVec;
			int selectedKadrN = film.selectedKadrN;

			// update shapeVector
			int kadrVecSize = film.kadrVec.size();
			// Clamps only the local index; for example, with 5 frames a stored index of 7 reads
			// frame 4. film.selectedKadrN itself is not changed, so editedKadrN below takes the
			// unclamped value.
			if (selectedKadrN >= kadrVecSize)
				selectedKadrN = kadrVecSize - 1;
			Kadr kadr =
				(Kadr) film.kadrVec.elementAt(selectedKadrN);
			shapeVector = kadr.shapeVector;

			film.updateShapeSelection();
			setBackground(new Color(BG_COLOR));
		}
		updatePopup();
		editedKadrN = film.selectedKadrN;
		updateOffScreen = true;
		dontWipe = false;
		repaint();
	}

	/**
	 * Overriding update to call paint directly skips AWT's default clear of the component, so the
	 * screen is never blanked between frames.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	// ---------- paintFon

	void paintFon(Graphics g)
	{

		Dimension dim = getSize();
		int w = dim.width;
		int h = dim.height;
		// Applies the canvas camera before the background is filled.
		keyCamera.set();

		g.setColor(getBackground());
		g.fillRect(0, 0, w, h);

	}

	// ---------- the canvas's own camera, which other views leave changed
	void setCamera()
	{
		Dimension dim = getSize();
		// The device screen is static on Camera, so it is set from this canvas's current size
		// before this canvas's camera is applied.
		Camera.setDeviceScreen(dim.width, dim.height);
		keyCamera.setToDeviceScreen();
		keyCamera.set();
	}

	// ---------- paint
	public void paint(Graphics gExt)
	{
		if (film == null)
			return;

		Dimension dim = getSize();
		int w = dim.width;
		int h = dim.height;

		// ---------- init offscreen
		setCamera();
		// --- create offscreen images
		if (offscreen == null || oldW != w || oldH != h) {
			// The old images are flushed before being replaced, which frees their pixel memory
			// without waiting for garbage collection.
			if (offscreen != null)
				offscreen.image.flush();
			if (offscreen2 != null)
				offscreen2.image.flush();
			offscreen = makeDoubleBuffer(w, h);
			offscreen2 = makeDoubleBuffer(w, h);
			oldW = w;
			oldH = h;
			keyCamera.paint(offscreen.GC);
			updateOffScreen = true;
		}
		// ---------- offscreen update (shapes)
		if (updateOffScreen) {
			// The flags are cleared before drawing, so a request made during this redraw marks the
			// buffer stale again.
			dontWipe = false;
			updateOffScreen = false;
			if (figuremaker != null)
				figuremaker.update = true;
			// Each full redraw starts from the user's chosen mode, because drags switch
			// Camera.mode to WIRE.
			Camera.mode = cameraMode;

			// In select mode, shapes are always drawn in sketch mode.
			if (whatDo == A_SELECT)
				Camera.mode = Camera.SKETCH;

			// ---------- plot background
			if (gui.app.backgroundImage != null) {
				// The device rectangle below is centred on devScreenX0/Y0: (2*x0 - w)/2 equals x0
				// - w/2.
				gui.app.updateBackground();
				Image img = gui.app.backgroundImage;
				// find rectangle to draw in device
				int xd1, yd1, xd2, yd2;
				xd1 =
					(int) ((2.0 * Camera.devScreenX0 - Camera.devScreenWidth) / 2.0);
				yd1 =
					(int) ((2.0 * Camera.devScreenY0 - Camera.devScreenHeight) / 2.0);
				xd2 =
					(int) ((2.0 * Camera.devScreenX0 + Camera.devScreenWidth) / 2.0);
				yd2 =
					(int) ((2.0 * Camera.devScreenY0 + Camera.devScreenHeight) / 2.0);
				// Each device corner is mapped back to image coordinates with the inverse of
				// screen = screenX0 + (world - actualX0) * actualZoom. For example, with screenX0
				// 376, actualX0 0 and zoom 2, device x 0 maps to image x -188.
				int xs1, ys1, xs2, ys2;
				// --- determin rect on source
				xs1 =
					(int) (Camera.actualX0
						+ (xd1 - Camera.screenX0) / Camera.actualZoom);
				ys1 =
					(int) (Camera.actualY0
						+ (yd1 - Camera.screenY0) / Camera.actualZoom);
				xs2 =
					(int) (Camera.actualX0
						+ (xd2 - Camera.screenX0) / Camera.actualZoom);
				ys2 =
					(int) (Camera.actualY0
						+ (yd2 - Camera.screenY0) / Camera.actualZoom);
				// The ten-argument drawImage scales the source rectangle into the device
				// rectangle, so the background image pans and zooms with the shapes.
				offscreen.GC.drawImage(
					img,
					xd1,
					yd1,
					xd2,
					yd2,
					xs1,
					ys1,
					xs2,
					ys2,
					gui.app);
			} else {
				offscreen.GC.setColor(new Color(BG_COLOR));
				offscreen.GC.fillRect(0, 0, w, h);
			}
			// ---------- draw on offscreen
			headerVec = film.headerVec;
			// Shapes are plotted in header order, so later headers are drawn over earlier ones;
			// this order is what A_PUT_UNDER rearranges.
			int n = headerVec.size();
			if (n > 0) {
				for (int i = 0; i < n; i++) {
					// Guards against headerVec briefly holding more entries than the frame's
					// shapeVector.
					if (i < shapeVector.size()) {
						ChShape shape = (ChShape) shapeVector.elementAt(i);
						shapeHeader header =
							(shapeHeader) headerVec.elementAt(i);
						shape.plot(offscreen.GC, header);
					}
				}
				// plot selected shapes from other frames
				if (film.selectedShapeVec.size() > 0
					&& Camera.onionMode) {
					// Onion skins are drawn as wireframes: the previous frame's selected shapes in
					// green and the next frame's in blue.
					Camera.mode = Camera.WIRE;

					int kadrN = film.selectedKadrN;

					// --- prev frame
					int kadrN2 = kadrN - 1;
					// With looping on, frame 0's previous frame is the last one; for example, with
					// 5 frames it is frame 4. Without looping the index stays -1 and nothing is
					// drawn.
					if (kadrN2 == -1 && film.loop)
						kadrN2 = film.kadrVec.size() - 1;
					if (kadrN2 > -1) {
						film.updateShapeSelection(kadrN2);
						film.paintSelected(
							offscreen.GC,
							new Color(51, 200, 51),
							false);
					}

					// --- next frame
					kadrN2 = kadrN + 1;
					// Likewise the last frame's next frame wraps to 0 when looping, and is skipped
					// otherwise.
					if (kadrN2 >= film.kadrVec.size() && film.loop)
						kadrN2 = 0;
					if (kadrN2 < film.kadrVec.size()) {
						film.updateShapeSelection(kadrN2);
						film.paintSelected(
							offscreen.GC,
							new Color(51, 51, 200),
							false);
					}
					// --- reset to current frame
					film.updateShapeSelection();
				}

				Camera.mode = cameraMode;
			}

			// The camera paints onto the buffer after the shapes, so its drawing lies on top of
			// them.
			keyCamera.paint(offscreen.GC);

		}

		// ---------- do drawing

		Graphics gb = offscreen2.GC;
		// For an editShape figure maker, the buffer and the figure are combined in offscreen2 and
		// copied in one step. Other figure makers paint straight over the screen image.
		boolean paintValid =
			(figuremaker instanceof editShape);

		// The buffer is skipped here in the editShape case, because it is copied into offscreen2
		// further down.
		if (!dontWipe && !paintValid) {
			gExt.drawImage(offscreen.image, 0, 0, this);
		}

		Graphics g = gExt;
		if (whatDo == A_ZOOM_Q2)
			paintZoom(g);

		if (whatDo == A_CHILD) {

			plotChildren(g);
			if (selectMammy) {
				g.setColor(Color.red);
				g.drawLine(xChild, yChild, xMouse, yMouse);
			}
		}
		// Drawn directly on the screen graphics and then cleared, so it disappears on the next
		// repaint.
		if (flashShape != null) {
			g.setColor(Color.white);
			flashShape.plot(g);
			flashShape = null;
		}
		if (whatDo == A_ZOOM_Q2)
			paintZoom(g);

		// ---------- paint figure maker
		if (figuremaker != null) {
			// Copying the clean buffer into offscreen2 first erases the previous figure outline
			// before the new one is drawn.
			if (paintValid) {
				gb.drawImage(offscreen.image, 0, 0, this);
				figuremaker.paint(gb);
				gExt.drawImage(offscreen2.image, 0, 0, this);
			} else {
				figuremaker.paint(gExt);
			}
		}
		// ---------- fly
		if (spaceDown) {
			// The loop bound comes from headerVec while the elements come from shapeVector,
			// relying on the two staying the same length.
			int n = headerVec.size();
			keyCamera.paint(g);
			for (int i = 0; i < n; i++) {

				ChShape shape =
					(ChShape) shapeVector.elementAt(i);
				shape.plot(g);
			}
		}

	}

	// ------------------------------------ mouse handling ----------------

	// ---------- mouseDragged
	public void mouseDragged(MouseEvent e)
	{
		// --- if already processed
		if (e.isConsumed())
			return;
		// Consuming marks the event handled, so a second listener that sees the same event returns
		// at the check above.
		e.consume();

		xMouse = e.getX();
		yMouse = e.getY();
		// Drag updates draw in wireframe; mouseReleased restores cameraMode.
		Camera.mode = Camera.WIRE;

		// --- CAMERA ---
		if (spaceDown) {
			// Pans by the mouse movement since the last event; for example, moving from x 100 to
			// 110 passes -10 to selectZoom and adds 10 to xCamShow.
			xCamShow -= xCam - xMouse;
			yCamShow -= yCam - yMouse;
			keyCamera.selectZoom(xCam - xMouse, yCam - yMouse, 1.0);
			xCam = xMouse;
			yCam = yMouse;
			repaint();
			return;
		}

		// --- others
		switch (whatDo) {
			// Only the zoom rectangle reacts to dragging here; other modes ignore it.
			case A_ZOOM_Q2 :
				zoomDrawQuad(e);
				repaint();
				break;
		}

	}

	// ---------- mouse clicked
	public void mouseClicked(MouseEvent e)
	{
		// This method takes no isConsumed check, so it runs even when another handler has consumed
		// the event.
		e.consume();
		shapeHeader sH;
		int hit;
		switch (whatDo) {

			// The colour is read from the offscreen buffer, so it is what was drawn there: the
			// background image, a shape or an onion skin, not the live screen overlay.
			case A_GET_COLOR :
				{
					Color myColor;
					// ----- get image data from offscreen
					int[] pixel = new int[1];
					// PixelGrab
					PixelGrabber pg =
						new PixelGrabber(
							offscreen.image,
							e.getX(),
							e.getY(),
							1,
							1,
							pixel,
							0,
							1);
					// grabPixels blocks until the single pixel at the click has been copied into
					// pixel[0].
					try {
						pg.grabPixels();
						// The mask drops the alpha byte, leaving a plain RGB colour.
						myColor = new Color(pixel[0] & 0x00FFFFFF);

						// --- selected shapes
						int nsel = film.selectedHeaderVec.size();
						if (nsel > 0) {
							// The selected headers are pushed once, before any change, so one undo
							// restores every fill colour.
							film.undostack.pushHeader(film.selectedHeaderVec);
							for (int i = 0; i < nsel; i++) {
								shapeHeader h2 =
									(shapeHeader) film.selectedHeaderVec
										.elementAt(
										i);
								h2.fillColor = myColor;
							} // next i

						}

					} catch (InterruptedException e2) {
						// On interruption, only the message is printed; film.tell still runs
						// afterwards.
						System.err.println("interrupted waiting for pixels!");
					}
					// Notifies observers, including this canvas, which then repaints with the new
					// fills.
					film.tell();
					break;
				}
			// Grouping takes two clicks: the first picks a child, the second picks its mammy.
			case A_CHILD :
				// --- flash selected shape
				hit = selectShape(e);
				// --- nothing hit
				if (hit < 0)
					break;
				// A click that hits no shape returns above without changing the selection state.
				flashShape = (ChShape) shapeVector.elementAt(hit);

				// --- if not selected a mammy
				if (!selectMammy) {
					// --- select a child
					sH = (shapeHeader) headerVec.elementAt(hit);
					childHeader = sH;
					// The child's anchor is the second coordinate pair of its first point,
					// converted to screen coordinates; paint draws the red line from there to the
					// mouse.
					shapePoint s = (shapePoint) ((ChShape) shapeVector
						.elementAt(
						hit))
						.pointVector
						.elementAt(
						0);
					xChild =
						(int) (Camera.screenX0
							+ (s.x[1] - Camera.actualX0)
								* Camera.actualZoom);
					yChild =
						(int) (Camera.screenY0
							+ (s.y[1] - Camera.actualY0)
								* Camera.actualZoom);
					// While this is true, mouseMoved repaints so that the red line follows the
					// pointer.
					selectMammy = true;
					setCursor(
						new Cursor(
							Cursor.DEFAULT_CURSOR));
				} else {
					// ---- select a mammy
					selectMammy = false;
					// The mammy link is stored only on the child header; plotChildren finds
					// children by comparing mammy with each header.
					mammyHeader = (shapeHeader) headerVec.elementAt(hit);
					// -------- myself selected?
					if (childHeader == mammyHeader) {
						// Picking the child itself as mammy removes it from its group. The child
						// and mammy fields keep their values in that case.
						childHeader.mammy = null;
					} else {
						// --------- reflect selection
						childHeader.mammy = mammyHeader;
						// After a link is made, both picks are cleared and the cursor goes back to
						// a hand for the next child.
						mammyHeader = null;
						childHeader = null;
						selectMammy = false;
						setCursor(
							new Cursor(Cursor.HAND_CURSOR)
					);
					}
					// Grouping lines come from the shapes, so the buffer is redrawn.
					updateOffScreen = true;
				}
				e.consume();
				repaint();
				break;
			// Works with a selection made before the mode was entered: the next click on a shape
			// moves the selected shape to that position in the drawing order.
			case A_PUT_UNDER :
				if (!film.headerVec.isEmpty()) {
					// For example, with the selected shape at index 1 and a click on index 4,
					// arrangeShape receives 3. With the selection at 5 and a click on 2, it
					// receives 2.
					hit = selectShape(e);
					// Taken from below, the selected shape leaves the clicked one a place lower.
					if (hit > -1 && !film.selectedHeaderVec.isEmpty())
						film.arrangeShape(hit > film.headerVec.indexOf(film.selectedHeaderVec.firstElement()) ? hit - 1 : hit);
					// The mode always ends after this click, whether or not a shape was hit.
					whatDo = A_SHOW;
					film.tell();
				}
		}
		e.consume();
	}

	// ---------------------------------------- cut-copy-paste
	// ---------- delete
	public boolean deleteCommand()
	{
		// The boolean tells the caller whether anything was selected to delete.
		if (film.selectedHeaderVec.isEmpty())
			return false;
		deleteShape(true, false);
		return true;
	}

	/**
	 * truncatePictures removes the selection from the film, and storeCut copies it to the
	 * clipboard. Cut passes both, Copy only storeCut, and Delete only truncatePictures.
	 */
	void deleteShape(boolean truncatePictures, boolean storeCut)
	{

		int found;

		int nselected = film.selectedHeaderVec.size();
		System.out.println("nsel=" + nselected);
		if (nselected == 0)
			return;
		// Undo is stored only when the film itself changes, so Copy pushes nothing.
		if (truncatePictures)
			film.undostack.pushHeadersAndKadrs(film);

		// A new clipboard replaces the old one, so only the latest cut or copy can be pasted.
		if (storeCut)
			cuttedShapeVec = new Vector();
		// Shapes are found by the header's index in headerVec, the same index in every frame's
		// shapeVector.
		for (int frame = 0; frame < film.kadrVec.size(); frame++) {
			// --- cut shape
			Vector forThisFrameVec = new Vector();
			Kadr f = (Kadr) film.kadrVec.elementAt(frame);
			for (int j = 0; j < nselected; j++) {

				shapeHeader h =
					(shapeHeader) film.selectedHeaderVec
						.elementAt(
						j);

				// ---------- find the right object
				found = film.headerVec.indexOf(h);

				// All selected shapes of a frame are collected before any is removed, because
				// removing one would shift the indices that later lookups use.
				ChShape s =
					(ChShape) f.shapeVector.elementAt(found);
				forThisFrameVec.addElement(s);

			}
			// remove from frame
			if (truncatePictures) {
				// Removal is by object, after the collection above, so the order of the selection
				// does not matter.
				for (int i = 0; i < nselected; i++) {
					ChShape s = (ChShape) forThisFrameVec.elementAt(i);
					f.shapeVector.removeElement(s);
				}
			}
			if (storeCut) {
				cuttedShapeVec.addElement(forThisFrameVec);
			}

		}
		// ---------- cut & store header
		if (storeCut)
			cuttedHeaderVec = new Vector();
		// Headers are removed only after every frame is done, because each frame's lookup needed
		// them still in headerVec.
		for (int i = 0; i < nselected; i++) {
			shapeHeader h =
				(shapeHeader) film.selectedHeaderVec.elementAt(i);
			if (truncatePictures) {
				film.headerVec.removeElement(h);
			}
			if (storeCut)
				cuttedHeaderVec.addElement(h);
		}

		// Observers are told only after the selection is cleared, so the popup is updated with
		// Cut, Copy and Delete disabled.
		film.clearSelection();
		film.tell();

	}

	// ---------- paste shapes
	void pasteShape()
	{
		// --- check if fits
		int nsel = cuttedHeaderVec.size();
		// cuttedShapeVec is indexed by frame; frames added since the last cut or copy take the
		// shapes of its last frame. Copies are made so the same clipboard can be pasted again.
		if (nsel == 0)
			return;
		// The whole header list and all frames are saved, because paste adds to every frame.
		film.undostack.pushHeadersAndKadrs(film);

		// The pasted shapes become the new selection, replacing the old one.
		film.clearSelection();

		// ---------- add headers
		for (int i = 0; i < nsel; i++) {
			shapeHeader h =
				(shapeHeader) this.cuttedHeaderVec.elementAt(i);
			// Copies are pasted and renamed through the film, so pasting the same clipboard twice
			// gives distinct headers.
			h = new shapeHeader(h);
			film.updateName(h);
			// New headers go to the end, matching the shapes appended to each frame below, so
			// indices stay parallel.
			film.headerVec.addElement(h);
			film.selectedHeaderVec.addElement(h);
			System.out.println(film.selectedShapeVec.size());
		}

		// ---------- add shapes

		// --- for every frame
		for (int frame = 0; frame < film.kadrVec.size(); frame++) {
			Kadr f = (Kadr) film.kadrVec.elementAt(frame);
			// Frames beyond the clipboard reuse its last frame; for example, a three-frame
			// clipboard pasted into five frames fills frames 3 and 4 from entry 2.
			Vector shapeVec =
				(Vector) cuttedShapeVec.elementAt(
					Math.min(frame, cuttedShapeVec.size() - 1));
			// --- for every shape
			for (int i = 0; i < nsel; i++) {
				ChShape s = (ChShape) shapeVec.elementAt(i);
				s = new ChShape(s);
				f.shapeVector.addElement(s);
			}
		}

		film.updateShapeSelection();
		whatDo = A_SHOW;

		film.tell();
	}

	// ---------------
	void plotChildren(Graphics g)
	{
		ChShape thisShape, childShape, shape2, conShape;
		shapePoint s0, s1;
		shapeHeader h0, h1;
		// One connector shape is reused for every parent-child pair; its point list is emptied
		// before each use.
		conShape = new ChShape();
		for (int i = 0; i < shapeVector.size(); i++) {
			thisShape = (ChShape) shapeVector.elementAt(i);
			h0 = (shapeHeader) headerVec.elementAt(i);
			// --- set connection header style
			h1 = new shapeHeader(h0);
			// Connectors use a copy of the parent's header, closed and filled with a darker fill
			// and a black border, so the parent's own style is not changed.
			h1.setClosed(true);
			h1.setFilled(true);
			h1.fillColor = h1.fillColor.darker();
			h1.borderColor = Color.black;
			// --- take one point

			s0 = (shapePoint) thisShape.pointVector.elementAt(0);
			// Each shape gets a large dot at its first point, and connectors run between these
			// dots.
			g.setColor(Color.darkGray);
			s0.plotBig(g);
			// --- check all other shapes
			for (int j = 0; j < shapeVector.size(); j++) {
				childShape = (ChShape) shapeVector.elementAt(j);
				// Children are found by reference: a header belongs to h0's group when its mammy
				// field is h0 itself.
				if (((shapeHeader) headerVec.elementAt(j)).mammy == h0) {
					g.setColor(Color.lightGray);
					s1 = (shapePoint) childShape.pointVector.elementAt(0);

					// --------- plot connection line
					double x0 = s0.x[1], y0 = s0.y[1];
					// dy is halved, so the middle point sits halfway up from the parent towards
					// the child.
					double x1 = s1.x[1], y1 = s1.y[1];
					double dx = x0 - x1;
					double dy = (y0 - y1) / 2;
					shape2 = conShape;
					// The loop points of the connector are offset by 5 screen pixels converted to
					// world units; at zoom 2 that is 2.5.
					shape2.pointVector.removeAllElements();

					shape2.pointVector.addElement(s1);
					double offset = 5.0 / Camera.actualZoom;
					double sgn1, sgn2;
					// The signs follow the direction towards the parent, so the small loop at the
					// child opens towards the parent.
					sgn1 = offset;
					if (dx < 0)
						sgn1 = -sgn1;
					sgn2 = offset;
					if (dy < 0)
						sgn2 = -sgn2;
					shape2.pointVector.addElement(new shapePoint(x1, y1));
					shape2.pointVector.addElement(
						new shapePoint(x1, y1 + sgn2));
					shape2.pointVector.addElement(
						new shapePoint(x1 + sgn1, y1 + sgn2));
					shape2.pointVector.addElement(
						new shapePoint(x1, y1 + 2 * sgn2));
					shape2.pointVector.addElement(
						new shapePoint(
							x0 - dx,
							y0 - dy,
							x0,
							y0,
							x0 - dx,
							y0 - dy));
					shape2.pointVector.addElement(
						new shapePoint(x1, y1 + 2 * sgn2));
					shape2.pointVector.addElement(
						new shapePoint(x1 - sgn1, y1 + sgn2));
					shape2.pointVector.addElement(
						new shapePoint(x1, y1 + sgn2));
					shape2.pointVector.addElement(new shapePoint(x1, y1));

					// Plotted with the styled copy h1, not with the child's header.
					shape2.plot(g, h1);
				}
			}

		}

	}

	// ---------- mouseMoved
	public void mouseMoved(MouseEvent e)
	{
		// --- if already processed
		if (e.isConsumed())
			return;

		// In continue-pick mode, moving the mouse repaints when both coordinates change.
		if (whatDo == A_CONTINUE_PICK) {
			if (xMouse != e.getX() && yMouse != e.getY())
				repaint();
		}

		xMouse = e.getX();
		yMouse = e.getY();

		// Keeps the red grouping line following the pointer while a mammy is being chosen.
		if (whatDo == A_CHILD && selectMammy)
			repaint();
	}

	// ---------- mousePressed
	public void mousePressed(MouseEvent e)
	{
		// --- if already processed
		if (e.isConsumed())
			return;
		// Any press marks the film as changed, even one that only pans or zooms.
		film.changed = true;
		// The press point starts a drag; mouseDragged measures pan steps from here.
		xCam = e.getX();
		yCam = e.getY();
		xCamShow = 0;
		yCamShow = 0;
		// A right press abandons the current mode.
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			whatDo = A_SHOW;
			return;
		}
		// The right-button check above returns first, so a popup-trigger press never starts a zoom
		// rectangle.
		switch (whatDo) {
			case A_ZOOM_Q1 :
				setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
				// Records the first corner; see zoomDrawQuad for how the mode moves on to
				// A_ZOOM_Q2.
				zoomDrawQuad(e);
				break;
		}
	}

	// ---------- add new shape
	public void addNewShape()
	{
		// Requires newShapeIni to have filled newHeader and newShape first.
		film.changed = true;
		// --- now store shapes in all kadrs
		headerVec.addElement(newHeader);
		// Each frame gets its own copy of the new shape, so frames can later be edited separately,
		// and every shapeVector grows with headerVec.
		for (int i = 0; i < film.kadrVec.size(); i++) {
			Kadr f = (Kadr) film.kadrVec.elementAt(i);
			ChShape s;
			s = new ChShape(this.newShape);
			f.shapeVector.addElement(s);
		}
		// The undo entry is pushed after the shape is added, unlike paste and delete, which push
		// before changing the film.
		film.undostack.pushNewshape(film);

		// The new shape becomes the only selection, so the next newShapeIni copies its style.
		film.clearSelection();
		film.selectedHeaderVec.addElement(newHeader);
		film.updateShapeSelection();
		whatDo = A_SHOW;
		film.tell();
	}

	// ---------- mouseReleased
	public void mouseReleased(MouseEvent e)
	{

		// --- if already processed
		if (e.isConsumed())
			return;

		// Restores the drawing mode that mouseDragged switched to WIRE.
		Camera.mode = cameraMode;
		// Re-arms undo, so the next drag or creation may store one undo entry.
		storeUndo = true;
		if (whatDo == A_ZOOM_Q2) {
			zoomQuad();
			// Going back to A_ZOOM_Q1 lets the next press start another zoom rectangle without
			// choosing the tool again.
			whatDo = A_ZOOM_Q1;
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			updateOffScreen = true;
			repaint();
		}

		// ---------- if flying
		if (spaceDown) {
			// During a pan only the screen was redrawn, so the release rebuilds the buffer at the
			// new view.
			updateOffScreen = true;
			repaint();
		}
	}

	// ---------- mouseEntered
	public void mouseEntered(MouseEvent e)
	{
	}

	// ---------- mouseExited
	public void mouseExited(MouseEvent e)
	{
	}

	// ---------- newShape_ini

	void newShapeIni()
	{
		// --- pick style from active shape
		if (!film.selectedHeaderVec.isEmpty()) { // shape
														// selected
			selectedHeader =
				(shapeHeader) film.selectedHeaderVec.elementAt(
					0);
			// Copying the first selected header keeps its style; the film gives the copy a new
			// name, and it starts with no mammy.
			newHeader = new shapeHeader(selectedHeader);
			film.updateName(newHeader);
			newHeader.mammy = null;
		} // no shape selected, take from tools
		else {
			// Without a selection, the fill comes from the colour picker and the name from the
			// shape count, padded to two digits: 7 shapes give "s07", 12 give "s12".
			newHeader = new shapeHeader();
			newHeader.fillColor = GUI.colorpicker.cSet.getColor();
			String str = Integer.toString(shapeVector.size());
			if (str.length() < 2)
				str = "0" + str;
			newHeader.name = "s" + str;
		}
		newShape = new ChShape();
	}

	/**
	 * Calls must come in pairs, true then false: true saves the current cursor in tmpCurs and
	 * false puts that cursor back.
	 */
	public void waitCursor(boolean wait)
	{
		if (wait) {
			tmpCurs = getCursor();
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
		} else
			setCursor(tmpCurs);
	}

	/**
	 * Items acting on the selection are enabled only while something is selected, and Paste only
	 * while the clipboard holds headers.
	 */
	void updatePopup()
	{
		boolean enabled = !film.selectedHeaderVec.isEmpty();
		mpCut.setEnabled(enabled);
		mpCopy.setEnabled(enabled);
		mpDelete.setEnabled(enabled);
		mpPutUnder.setEnabled(enabled);
		mpVMirror.setEnabled(enabled);

		mpPaste.setEnabled(!cuttedHeaderVec.isEmpty());
	}

	/**
	 * Each item's label is also its action command, which actionPerformed compares as a string, so
	 * renaming a label changes its dispatch.
	 */
	void makePopup()
	{

		// --- make menu
		popup = new PopupMenu("Edit");
		mpCut = new MenuItem("Cut");
		mpCut.addActionListener(this);
		popup.add(mpCut);

		mpCopy = new MenuItem("Copy");
		mpCopy.addActionListener(this);
		popup.add(mpCopy);

		mpDelete = new MenuItem("Delete");
		mpDelete.addActionListener(this);
		popup.add(mpDelete);

		mpPaste = new MenuItem("Paste");
		mpPaste.addActionListener(this);
		popup.add(mpPaste);

		popup.addSeparator();
		mpPutUnder = new MenuItem("Put under");
		mpPutUnder.addActionListener(this);
		popup.add(mpPutUnder);

		mpVMirror = new MenuItem("vMirror");
		mpVMirror.addActionListener(this);
		popup.add(mpVMirror);

		add(popup);
		// processMouseEvent shows dutyPopup, which here is the same menu as popup.
		dutyPopup = popup;

		// enabling mouse events
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	// ----------
	public void processMouseEvent(MouseEvent e)
	{
		// The camera is re-fitted to this canvas before each mouse event reaches the listeners, so
		// their screen-to-world conversions use this canvas's view.
		setCamera();
		// Which press or release is the popup trigger depends on the platform; the event still
		// goes on to the listeners afterwards.
		if (e.isPopupTrigger() && dutyPopup != null) {
			dutyPopup.show(e.getComponent(), e.getX(), e.getY());
			lockSelection = true;
		}
		super.processMouseEvent(e);
	}

	/**
	 * Motion events get the same camera reset before they reach mouseMoved and mouseDragged.
	 */
	public void processMouseMotionEvent(MouseEvent e)
	{
		setCamera();
		super.processMouseMotionEvent(e);
	}

	// ----------
	public void actionPerformed(ActionEvent e)
	{
		// Any menu action ends the popup's selection lock.
		lockSelection = false;
		String arg = e.getActionCommand();

		// Cut, Copy and Delete all go through deleteShape with different flags; see its comment.
		if (arg.equals("Cut")) {
			deleteShape(true, true);
		} else if (arg.equals("Copy")) {
			deleteShape(false, true);
		} else if (arg.equals("Delete")) {
			deleteShape(true, false);
		} else if (arg.equals("Paste")) {
			pasteShape();
		} else if (arg.equals("Put under")) {
			whatDo = A_PUT_UNDER;
		} else if (arg.equals("Edit")) {
			whatDo = A_EDIT;
		} else if (arg.equals("vMirror")) {
			// vMirror changes the selected shapes in place, without an undo entry or a film
			// notification; only this canvas is redrawn.
			for (int i = 0; i < film.selectedShapeVec.size(); i++) {
				ChShape s = (ChShape) film.selectedShapeVec.elementAt(i);
				s.vMirror();
			}
			updateOffScreen = true;
			repaint();
		}
	}

	// ----------
	int selectShape(MouseEvent e)
	{
		// Returns the index of the nearest shape whose border distance is under 100. For example,
		// distances 120, 40 and 40 give index 1, because a later tie does not replace an earlier
		// one; if nothing is that close, it returns -1.
		int testDist, minTest = Integer.MAX_VALUE;
		int minIndex = -1;
		for (int i = 0; i < shapeVector.size(); i++) {
			testDist =
					((ChShape) shapeVector.elementAt(i)).distanseToBorder(e);
			if (testDist < 100 && testDist < minTest) { // ok, we
																			// got something
				minIndex = i;
				minTest = testDist;
			}
		}
		return minIndex;
	}

	// ----------
	OffScreen makeDoubleBuffer(int w, int h)
	{

		// Both buffers are made from the canvas's own createImage at the current size, so this may
		// be called only while the canvas can create images.
		return new OffScreen(new Dimension(w, h), createImage(w, h));
	}

}
