import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 12, 14, 16 and 20: drawing and editing on the canvas, and the shape's name. */
public class CanvasTest {

	static keyFrame canvas;

	@BeforeClass
	public static void start() throws Exception {
		Tchiba.main(new String[0]);
		canvas = Tchiba.showFrame;
	}

	@Before
	public void newFilm() throws Exception {
		EventQueue.invokeAndWait(() -> Tchiba.gui.app.newFile());
	}

	static void click(int x, int y, int button) throws Exception {
		Ui.click(canvas, x, y, button, 0);
	}

	static void drag(int x0, int y0, int x1, int y1) throws Exception {
		Ui.drag(canvas, x0, y0, x1, y1);
	}

	static void oval() throws Exception {
		Ui.tool("Oval");
		drag(100, 100, 180, 160);
	}

	/** Presses a key-frame button of the Time Line, opening its Details>> part first. */
	static void timeLine(String label) throws Exception {
		if (Ui.find(GUI.cameradialog, "Details>>") != null) Ui.press(GUI.cameradialog, "Details>>");
		Ui.press(GUI.cameradialog, label);
	}

	static int shapes() {
		return Tchiba.film.headerVec.size();
	}

	@Test
	public void rightClickEndsEachDrawStrokeAndThePoly() throws Exception {
		Ui.tool("Draw");
		drag(100, 100, 200, 180);
		click(200, 180, 3);
		drag(300, 100, 400, 180);
		click(400, 180, 3);
		assertEquals(2, shapes());

		Ui.tool("Poly");
		click(100, 300, 1);
		click(100, 400, 1);
		click(200, 400, 1);
		click(200, 400, 3);
		assertEquals(3, shapes());
		assertEquals(4, ((ChShape) canvas.shapeVector.lastElement()).pointVector.size());
	}

	@Test
	public void deleteKeyRemovesTheSelectedShape() throws Exception {
		oval();
		oval();
		Ui.key(canvas, KeyEvent.VK_DELETE, 0);
		assertEquals(1, shapes());
	}

	static int pixel(int x, int y) throws Exception {
		for (int i = 0; i < 100 && canvas.updateOffScreen; i++)
			Thread.sleep(20);
		int[] rgb = new int[1];
		EventQueue.invokeAndWait(() -> rgb[0] = ((BufferedImage) canvas.offscreen.image).getRGB(x, y) & 0xffffff);
		return rgb[0];
	}

	@Test
	public void vMirrorShowsTheMirroredShapeAtOnce() throws Exception {
		// a right triangle with its right angle bottom left, mirrored about the middle of its base
		Ui.tool("Poly");
		// the canvas paints last, so the static Camera values that its clicks read are its own and
		// not those of the Time Line's Details view
		new Robot().waitForIdle();
		EventQueue.invokeAndWait(() -> canvas.paint(canvas.getGraphics()));
		click(200, 200, 1);
		click(200, 300, 1);
		click(300, 300, 1);
		click(300, 300, 3);
		assertNotEquals(keyFrame.BG_COLOR, pixel(210, 280));
		assertEquals(keyFrame.BG_COLOR, pixel(290, 280));

		EventQueue.invokeAndWait(() -> canvas.actionPerformed(new ActionEvent(canvas, ActionEvent.ACTION_PERFORMED, "vMirror")));
		assertEquals(keyFrame.BG_COLOR, pixel(210, 280));
		assertNotEquals(keyFrame.BG_COLOR, pixel(290, 280));
	}

	@Test
	public void pasteAfterAnInsertedKeyGivesTheShapeToEveryKey() throws Exception {
		oval();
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
		oval();
		timeLine("Insert F");
		Ui.tool("EditPoint");
		timeLine("Delete F");

		EventQueue.invokeAndWait(() -> canvas.paint(canvas.getGraphics()));
		EventQueue.invokeAndWait(() -> canvas.paint(canvas.getGraphics()));
		assertEquals(1, Tchiba.film.kadrVec.size());
	}

	@Test
	public void enterInTheNameFieldRenamesTheSelectedShape() throws Exception {
		oval();
		namePanel name = GUI.headerdialog.shapeNameField;
		EventQueue.invokeAndWait(() -> {
			name.tf.setText("wheel");
			name.tf.dispatchEvent(new ActionEvent(name.tf, ActionEvent.ACTION_PERFORMED, "wheel"));
		});
		assertEquals("wheel", ((shapeHeader) Tchiba.film.headerVec.elementAt(0)).name);
		assertTrue(Tchiba.film.selectedHeaderVec.contains(Tchiba.film.headerVec.elementAt(0)));
	}
}
