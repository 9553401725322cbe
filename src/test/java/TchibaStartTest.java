/*
 * Starts the editor through Tchiba.main, as a user would, and checks the windows it opens. The
 * menus must be in order, and the main window, tools window, header dialog and camera dialog must
 * all be showing. All of them must share the one film held by Tchiba, which starts with one key
 * and no shape headers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.MenuBar;

import org.junit.Test;

/** The editor starts as Tchiba.main starts it. */
public class TchibaStartTest {

	@Test
	public void mainOpensTheEditorWindowsOnOneFilm() throws Exception {
		Tchiba.main(new String[0]);
		// The empty task returns only after the events that main queued ahead of it have run.
		EventQueue.invokeAndWait(() -> { });

		MenuBar bar = Tchiba.gui.getMenuBar();
		String labels = "";
		for (int i = 0; i < bar.getMenuCount(); i++)
			labels += bar.getMenu(i).getLabel() + " ";
		// Each label is added with a space after it, so the expected string ends in a space.
		assertEquals("File Edit Object View Rendering Window Help ", labels);
		assertTrue(Tchiba.gui.isShowing());
		assertTrue(Tchiba.gui.toolswindow.isShowing());
		assertTrue(GUI.headerdialog.isShowing());
		assertTrue(GUI.cameradialog.isShowing());

		assertSame(Tchiba.showFrame, Tchiba.gui.toolswindow.keyframe);
		assertSame(Tchiba.film, Tchiba.showFrame.film);
		assertSame(Tchiba.film, Tchiba.gui.toolswindow.film);
		assertSame(Tchiba.film, GUI.headerdialog.film);
		assertSame(Tchiba.film, GUI.cameradialog.film);
		assertEquals(1, Tchiba.film.kadrVec.size());
		assertEquals(0, Tchiba.film.headerVec.size());
	}
}
