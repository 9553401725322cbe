/*
 * Exercises Edit > Undo and Redo through their Ctrl+Z and Ctrl+Shift+Z keys on the main canvas.
 * Before each test a new film is made, and three ovals are drawn with the Oval tool. Helpers
 * select shapes by clicking their centres and move them with Transform. They also read back either
 * one point's x or a text snapshot of every header, parent and point. The tests compare these
 * values before a step, after it, after its undo and after its redo.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Edit > Undo (Ctrl+Z) and Redo (Ctrl+Shift+Z). */
public class UndoTest {

	static keyFrame canvas;

	@BeforeClass
	public static void start() throws Exception {
		Tchiba.main(new String[0]);
		// Every shape click, drag and key in these tests goes to this keyFrame.
		canvas = Tchiba.showFrame;
	}

	/** A new film with the ovals A, B and C, centred at x 150, 350 and 550, y 150. */
	@Before
	public void threeOvals() throws Exception {
		// newFile gives each test an empty film, so the shape indexes 0, 1 and 2 are always A, B
		// and C.
		EventQueue.invokeAndWait(() -> Tchiba.gui.app.newFile());
		// Drags over the boxes 100..200, 300..400 and 500..600 in x and 100..200 in y, giving
		// centres at x 150, 350 and 550, y 150.
		for (int x = 100; x <= 500; x += 200) {
			Ui.tool("Oval");
			Ui.drag(canvas, x, 100, x + 100, 200);
		}
	}

	/** Transform: drags the selection 20 to the right by a point inside its box. */
	static void move(int... shapes) throws Exception {
		Ui.select(canvas, shapes);
		Ui.tool("Transform");
		editShape transform = (editShape) canvas.figuremaker;
		// Waits up to 100 times 20 ms for the Transform tool to build its border around the
		// selection, since a drag sent before that has nothing to grab.
		for (int i = 0; i < 100 && transform.border == null; i++)
			Thread.sleep(20);
		// x 115 + 200 * s, y 115 is 15 pixels inside the top left of the first shape's box, and
		// the drag shifts it 20 to the right.
		int x = 115 + 200 * shapes[0];
		Ui.drag(canvas, x, 115, x + 20, 115);
	}

	static void undo() throws Exception {
		Ui.key(canvas, KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
	}

	static void redo() throws Exception {
		Ui.key(canvas, KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
	}

	static double x(int shape) {
		Kadr kadr = (Kadr) Tchiba.film.kadrVec.elementAt(0);
		// Reads x[1] of the second point of a shape in the first key; the tests only compare this
		// value, so any point that moves with the shape serves.
		return ((shapePoint) ((ChShape) kadr.shapeVector.elementAt(shape)).pointVector.elementAt(1)).x[1];
	}

	/** Names in order with their parents ("!" for a parent not in the film), then every point. */
	static String film() {
		String s = "";
		for (Object o : Tchiba.film.headerVec) {
			shapeHeader h = (shapeHeader) o;
			// A shape with no parent shows "-", and one whose parent was dropped from headerVec
			// shows "!" after the parent's name.
			s += h.name + "<" + (h.mammy == null ? "-" : h.mammy.name + (Tchiba.film.headerVec.contains(h.mammy) ? "" : "!")) + " ";
		}
		for (Object k : Tchiba.film.kadrVec)
			for (Object shape : ((Kadr) k).shapeVector)
				for (Object p : ((ChShape) shape).pointVector)
					s += ((shapePoint) p).x[1] + "," + ((shapePoint) p).y[1] + " ";
		return s;
	}

	/**
	 * Move A, move B, undo B, move C, undo C, undo A: the edit of C must drop only B's undone
	 * entry, so A's move can still be undone here and redone below.
	 */
	@Test
	public void editAfterAnUndoDropsOnlyTheUndoneEntry() throws Exception {
		double a = x(0), b = x(1), c = x(2);
		move(0);
		double moved = x(0);
		move(1);
		undo();
		move(2);
		undo();
		undo();
		assertEquals(a, x(0), 1e-9);
		assertEquals(b, x(1), 1e-9);
		assertEquals(c, x(2), 1e-9);
		redo();
		// Makes sure the move of A really changed x, so the redo check below tells something.
		assertNotEquals(a, moved, 1e-9);
		assertEquals(moved, x(0), 1e-9);
	}

	@Test
	public void undoOfATransformOfTwoShapesRestoresBoth() throws Exception {
		String before = film();
		move(0, 1);
		String moved = film();
		assertNotEquals(before, moved);
		undo();
		assertEquals(before, film());
		redo();
		assertEquals(moved, film());
	}

	@Test
	public void cutDeletePasteArrangeAndPutUnderAreUndoneAndRedoneWithTheirGroups() throws Exception {
		// A joins the group of B
		Ui.tool("Attach");
		Ui.click(canvas, 150, 150, 1, 0);
		Ui.click(canvas, 350, 150, 1, 0);
		String[] steps = { "Cut", "Del", "Delete", "Paste", "Bring To Front", "Send To Back", "Put under" };
		for (String step : steps) {
			String before = film();
			// The shape selected for each step: C (2) for Send To Back and Put under, A (0) for
			// Paste and Bring To Front, and B (1) for the rest.
			Ui.select(canvas, step.equals("Send To Back") || step.equals("Put under") ? 2 : step.equals("Paste") || step.startsWith("Bring") ? 0 : 1);
			switch (step) {
			case "Cut":
				Ui.key(canvas, KeyEvent.VK_X, 0);
				break;
			case "Del":
				Ui.key(canvas, KeyEvent.VK_DELETE, 0);
				break;
			case "Paste":
				// The shape is copied and then pasted with Ctrl+V, so the paste adds a shape to
				// the film.
				Ui.key(canvas, KeyEvent.VK_C, 0);
				Ui.key(canvas, KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
				break;
			case "Bring To Front":
				Ui.key(canvas, KeyEvent.VK_CLOSE_BRACKET, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
				break;
			case "Send To Back":
				// Sent to the main window as its menu command, with the label and shortcut text
				// the command carries.
				EventQueue.invokeAndWait(() -> Tchiba.gui.actionPerformed(new ActionEvent(Tchiba.gui, ActionEvent.ACTION_PERFORMED, "Send To Back     Ctrl+Shift+[")));
				break;
			default:
				EventQueue.invokeAndWait(() -> canvas.actionPerformed(new ActionEvent(canvas, ActionEvent.ACTION_PERFORMED, step)));
				// After Put under, a click on A at x 150 picks the shape that C goes under.
				if (step.equals("Put under")) Ui.click(canvas, 150, 150, 1, 0);
			}
			String after = film();
			// The step name is the failure message, so a failing assertion names the step.
			assertNotEquals(step, before, after);
			undo();
			assertEquals(step, before, film());
			redo();
			assertEquals(step, after, film());
			// The last undo returns the film to before, so each step starts from the same film
			// with A linked to B.
			undo();
		}
	}

	@Test
	public void newStartsAFreshUndoHistory() throws Exception {
		// Queued with invokeLater because New opens the save dialog; the test thread then answers
		// No.
		EventQueue.invokeLater(() -> new Command(Command.M_NEW, Tchiba.gui.app).actionPerformed(null));
		Ui.press(Ui.showing(saveDialog.class), "No");
		// An undo right after New must not bring back the ovals: the film keeps no headers and a
		// single key.
		undo();
		assertEquals(0, Tchiba.film.headerVec.size());
		assertEquals(1, Tchiba.film.kadrVec.size());
	}

	@Test
	public void undoWalksBackThroughHiddenAnArrangeAndTheTransformBeforeThem() throws Exception {
		String before = film();
		move(1);
		// Ctrl+[ is the arrange step, and the ItemEvent below ticks Hidden in the header dialog
		// for B.
		Ui.key(canvas, KeyEvent.VK_OPEN_BRACKET, InputEvent.CTRL_DOWN_MASK);
		shapeBox hidden = GUI.headerdialog.hiddenBox;
		EventQueue.invokeAndWait(() -> hidden.dispatchEvent(new ItemEvent(hidden, ItemEvent.ITEM_STATE_CHANGED, "Hidden", ItemEvent.SELECTED)));
		ChShape b = (ChShape) Tchiba.film.selectedShapeVec.firstElement();
		String after = film();
		assertTrue(b.hidden);

		// Three undos take back the Hidden tick, the arrange and the transform, in that order;
		// three redos must bring all three back.
		undo();
		assertFalse(b.hidden);
		undo();
		undo();
		assertEquals(before, film());
		redo();
		redo();
		redo();
		assertEquals(after, film());
		assertTrue(b.hidden);
	}
}
