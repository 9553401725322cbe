/*
 * Drives the Time Line, which is the camera dialog and its canvas of rows. The film it works on is
 * saved to a temp file with four keys of two frames each and loaded once for the class. click
 * places the mouse by frame, from the canvas's dtime0 and ppf. The tests cover inserting a camera
 * key by interpolation, selecting a key past the end, key presses being handled once, and dragging
 * in the details view. All tests share the loaded film and the static state of Tchiba, so what one
 * test changes stays for the tests run after it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Time Line window, on a film of 4 keys of 2 frames. */
public class TimeLineTest {

	static cameraDialog timeLine;
	static camCanvas rows;

	@BeforeClass
	public static void start() throws Exception {
		Tchiba.main(new String[0]);
		File film = Films.save(Films.squares(4, 2), new File(Files.createTempDirectory("timeline").toFile(), "four.chiv"));
		// The load runs on the event thread, and waitLoaded holds the test until it has finished,
		// so the dialogs below already show the loaded film.
		EventQueue.invokeAndWait(() -> Tchiba.fS.load(film.getPath(), Tchiba.film, false, false));
		Tchiba.fS.waitLoaded();
		timeLine = GUI.cameradialog;
		rows = timeLine.camcanvas;
	}

	/** A click on the Time Line rows at the given frame: y 10 is the Frame # row, 30 Key, 50 Camera. */
	static void click(int frame, int y) throws Exception {
		// The x of a frame is dtime0 plus the frame times ppf; pressing and releasing at the same
		// point makes a click without a drag.
		Ui.mouse(rows, MouseEvent.MOUSE_PRESSED, rows.dtime0 + frame * rows.ppf, y, 1);
		Ui.mouse(rows, MouseEvent.MOUSE_RELEASED, rows.dtime0 + frame * rows.ppf, y, 1);
	}

	@Test
	public void insertedCameraKeyLiesBetweenTheKeysBeforeAndAfterItsTime() throws Exception {
		camTime track = (camTime) Tchiba.film.camVec.elementAt(Tchiba.film.activeCameraN);
		// Emptying the track first means the interpolation below sees only the four keys set here.
		track.camVec.removeAllElements();
		double[] times = { 0, .25, .5, 1 }, x0 = { 0, 100, 200, 400 };
		for (int i = 0; i < times.length; i++) {
			Camera key = new Camera(times[i]);
			key.cameraX0 = x0[i];
			track.camVec.addElement(key);
		}

		// With 8 frames a time is frame / 8, so frame 3 is .375, between the keys at .25 (x 100)
		// and .5 (x 200): 100 + (.375 - .25) / .25 * 100 = 150.
		click(3, 10);
		Ui.press(timeLine, "Ins Key");
		assertEquals(.375, Tchiba.film.selectedCamera.timePosition, 1e-9);
		assertEquals(150, Tchiba.film.selectedCamera.cameraX0, 1e-9);
		// Frame 6 is .75, between .5 (x 200) and 1 (x 400): 200 + .5 * 200 = 300; the key inserted
		// at .375 lies before both and plays no part.
		click(6, 10);
		Ui.press(timeLine, "Ins Key");
		assertEquals(300, Tchiba.film.selectedCamera.cameraX0, 1e-9);
	}

	@Test
	public void clickOnTheKeyRowPastTheLastKeySelectsTheLastKey() throws Exception {
		// Frame 8 is past the last of the four keys, so the selection goes to the key at index 3,
		// which the label shows as key 4.
		click(8, 30);
		assertEquals(3, Tchiba.film.selectedKadrN);
		assertEquals(" 4 key 7 frame", timeLine.keyNumLabel.getText());
	}

	@Test
	public void aKeyPressedInTheTimeLineActsOnce() throws Exception {
		Tchiba.film.selectedKadrN = 0;
		// The same key goes to the canvas and then to its dialog, and each must move the selection
		// by exactly one; a key handled by both would move it by two.
		for (Component c : new Component[] { rows, timeLine }) {
			int before = Tchiba.film.selectedKadrN;
			Ui.key(c, KeyEvent.VK_RIGHT, 0);
			assertEquals(before + 1, Tchiba.film.selectedKadrN);
		}
	}

	@Test
	public void detailsDragMovesNothingWithoutACameraKeyAndTheSelectedKeyAfter() throws Exception {
		if (Ui.find(timeLine, "Details>>") != null) Ui.press(timeLine, "Details>>");
		viewCanvas view = timeLine.viewcanvas;
		int x = view.getWidth() / 2, y = view.getHeight() / 2;
		// Polls up to 100 times at 50 ms, until the view has its OS and xS is x minus half of
		// viewCanvas.width, before sending drags to it.
		for (int i = 0; i < 100 && (view.OS == null || view.xS != x - viewCanvas.width / 2); i++)
			Thread.sleep(50);

		// A click on the Key row leaves no camera key selected, so the drag after it must work
		// without a selectedCamera.
		click(4, 30);
		assertNull(Tchiba.film.selectedCamera);
		Ui.mouse(view, MouseEvent.MOUSE_MOVED, x, y, 1);
		Ui.mouse(view, MouseEvent.MOUSE_DRAGGED, x + 10, y, 1);
		Ui.mouse(view, MouseEvent.MOUSE_MOVED, x + 10, y, 1);

		// A click on the Camera row at frame 0 selects a camera key, whose centre and zoom are
		// taken before the drag.
		click(0, 50);
		Camera key = Tchiba.film.selectedCamera;
		double before = key.cameraX0, zoom = key.cameraZoom;
		// A move without a button must not shift the key; only the drag below may.
		Ui.mouse(view, MouseEvent.MOUSE_MOVED, x, y, 1);
		assertEquals(before, key.cameraX0, 1e-9);
		Ui.mouse(view, MouseEvent.MOUSE_DRAGGED, x + 24, y, 1);
		Ui.mouse(view, MouseEvent.MOUSE_MOVED, x + 24, y, 1);
		// the key's centre moves by the 24 pixels at the key's zoom in the view
		assertEquals(before + 24 / (zoom * viewCanvas.width), key.cameraX0, 1e-6);
	}
}
