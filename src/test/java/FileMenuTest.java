/*
 * Runs the editor's File menu items, including Save As, Join, Merge over and under, New, Quit,
 * Background, and Ai export and import, along with the loading of broken files, against films
 * built by Films and written into a temporary working folder. user.dir is pointed at that folder
 * before the program starts, so a save with no folder chosen lands there. Menu items are queued
 * with invokeLater; the test then answers the file chooser or dialog through Ui, and an empty
 * invokeAndWait drains the event queue before the film is checked. Every load is followed by
 * waitLoaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/** The File menu, with its error messages. */
public class FileMenuTest {

	/**
	 * Temporary working folder shared by all tests; several tests rewrite the same files under
	 * in/.
	 */
	static File work;

	@BeforeClass
	public static void start() throws Exception {
		work = Files.createTempDirectory("files").toFile();
		// Set before main, so the program takes this folder as its working folder.
		System.setProperty("user.dir", work.getPath());
		Tchiba.main(new String[0]);
	}

	static void open(File file) throws Exception {
		// The load starts on the event thread; waitLoaded then blocks the test until the keys are
		// in Tchiba.film.
		EventQueue.invokeAndWait(() -> Tchiba.fS.load(file.getPath(), Tchiba.film, false, false));
		Tchiba.fS.waitLoaded();
	}

	@Test
	public void saveOfANewFilmWritesUnnamedChivInTheWorkingFolder() throws Exception {
		open(Films.save(Films.squares(2, 5), new File(work, "in/two.chiv")));
		EventQueue.invokeAndWait(() -> Tchiba.gui.app.saveasFile(false));

		// The saved file is loaded into a separate Film and must hold the 2 keys and 1 header of
		// two.chiv.
		File saved = new File(work, "unnamed.chiv");
		assertTrue(saved.isFile());
		Film back = new Film();
		Tchiba.fS.load(saved.getPath(), back, false, false);
		Tchiba.fS.waitLoaded();
		assertEquals(2, back.kadrVec.size());
		assertEquals(1, back.headerVec.size());
	}

	@Test
	public void joinAppendsCopiesOfEveryKeyOfTheOtherFile() throws Exception {
		open(Films.save(Films.squares(2, 5), new File(work, "in/two.chiv")));
		File three = Films.save(Films.squares(3, 4), new File(work, "in/three.chiv"));
		// Join is queued, answerFile picks three.chiv, and the empty invokeAndWait waits for the
		// join to end. 2 plus 3 keys make 5, and the last key's square is at x 300, where squares
		// puts key 2.
		EventQueue.invokeLater(() -> Tchiba.gui.app.joinFile());
		Ui.answerFile(three);
		EventQueue.invokeAndWait(() -> { });

		assertEquals(5, Tchiba.film.kadrVec.size());
		Kadr last = (Kadr) Tchiba.film.kadrVec.lastElement();
		assertEquals(4, last.frameNum);
		assertEquals(300.0, ((shapePoint) ((ChShape) last.shapeVector.elementAt(0)).pointVector.elementAt(1)).x[1], 0);
	}

	@Test
	public void openOfAMissingFileShowsTheErrorMessageOnly() throws Exception {
		// Merge over a missing file: the error message is read and closed, and the load window
		// must not stay up.
		EventQueue.invokeLater(() -> Tchiba.gui.app.mergeFile(false));
		Ui.answerFile(new File(work, "gone.chiv"));

		assertTrue(Ui.closeMessage().contains("ERROR02 File NOT Found"));
		EventQueue.invokeAndWait(() -> { });
		assertFalse(Tchiba.fS.isShowing());
	}

	@Test
	public void backgroundFolderGivesItsJpgFilesInNameOrderByFramePosition() throws Exception {
		open(Films.save(Films.squares(3, 1), new File(work, "in/three1.chiv")));
		File pictures = new File(work, "pictures");
		pictures.mkdirs();
		for (String name : new String[] { "b.jpg", "a.jpg" })
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, name));
		Files.write(new File(pictures, "notes.txt").toPath(), "not a picture".getBytes());
		// bgFileDir ends with a separator, so file names are appended to it directly.
		Tchiba.bgFileDir = pictures.getPath() + File.separator;
		Tchiba app = Tchiba.gui.app;
		Toolkit toolkit = Toolkit.getDefaultToolkit();

		// Only the two .jpg files count, in name order; frame 0 gets a.jpg, and frames 1 and 2
		// both get b.jpg. assertSame holds because Toolkit.getImage returns its cached Image for a
		// file name it has seen.
		int[] frames = { 0, 1, 2 };
		String[] shown = { "a.jpg", "b.jpg", "b.jpg" };
		for (int i = 0; i < frames.length; i++) {
			Tchiba.film.selectedKadrN = frames[i];
			app.updateBackground();
			assertSame(shown[i], toolkit.getImage(Tchiba.bgFileDir + shown[i]), app.backgroundImage);
		}
	}

	/** An oval drawn on the canvas, which marks the film changed. */
	static void change() throws Exception {
		Ui.tool("Oval");
		Ui.drag(Tchiba.showFrame, 100, 100, 200, 200);
	}

	/** A File menu item that GUI handles itself. */
	static void menu(String command) {
		EventQueue.invokeLater(() -> Tchiba.gui.actionPerformed(new ActionEvent(Tchiba.gui, ActionEvent.ACTION_PERFORMED, command)));
	}

	/** A File menu item that a Command handles. */
	static void command(int id) {
		EventQueue.invokeLater(() -> new Command(id, Tchiba.gui.app).actionPerformed(null));
	}

	@Test
	public void newAsksToSaveAChangedFilmCancelKeepsItAndNoDropsIt() throws Exception {
		open(Films.save(Films.squares(2, 5), new File(work, "in/two.chiv")));
		// The drawn oval marks the film changed, so New asks to save. Cancel keeps both headers,
		// and No leaves an empty film of one key.
		change();
		command(Command.M_NEW);
		Ui.press(Ui.showing(saveDialog.class), "Cancel");
		EventQueue.invokeAndWait(() -> { });
		assertEquals(2, Tchiba.film.headerVec.size());

		command(Command.M_NEW);
		Ui.press(Ui.showing(saveDialog.class), "No");
		EventQueue.invokeAndWait(() -> { });
		assertEquals(0, Tchiba.film.headerVec.size());
		assertEquals(1, Tchiba.film.kadrVec.size());
	}

	@Test
	public void quitAsksToSaveAChangedFilmAndCancelKeepsTheEditor() throws Exception {
		open(Films.save(Films.squares(2, 5), new File(work, "in/two.chiv")));
		change();
		// Quit is sent by its full label, shortcut text and spaces included, which GUI matches
		// against.
		menu("Quit        Alt+F4");
		Ui.press(Ui.showing(saveDialog.class), "Cancel");
		EventQueue.invokeAndWait(() -> { });
		assertTrue(Tchiba.gui.isShowing());
		assertEquals(2, Tchiba.film.headerVec.size());
	}

	@Test
	public void mergeOverAndUnderPutTheOtherFilesShapesAboveAndBelow() throws Exception {
		// The other file's only shape is renamed and moved to 500, 250. Merge over must place it
		// at header 1 above the film's own square, and merge under at header 0.
		Film other = Films.squares(1, 5);
		((shapeHeader) other.headerVec.firstElement()).name = "other";
		((Kadr) other.kadrVec.firstElement()).shapeVector.setElementAt(Films.square(500, 250, 60), 0);
		File otherFile = Films.save(other, new File(work, "other.chiv"));
		for (int under = 0; under < 2; under++) {
			open(Films.save(Films.squares(2, 5), new File(work, "in/two.chiv")));
			command(under == 0 ? Command.M_MERGE_OVER : Command.M_MERGE_UNDER);
			Ui.answerFile(otherFile);
			EventQueue.invokeAndWait(() -> { });
			Tchiba.fS.waitLoaded();

			int at = under == 0 ? 1 : 0;
			assertEquals("other", ((shapeHeader) Tchiba.film.headerVec.elementAt(at)).name);
			for (Object key : Tchiba.film.kadrVec)
				assertEquals(500, ((shapePoint) ((ChShape) ((Kadr) key).shapeVector.elementAt(at)).pointVector.elementAt(1)).x[1], 0);
		}
	}

	@Test
	public void exportAiWritesTheFramesPathAndColourAndImportAiBringsThemBack() throws Exception {
		open(Films.save(Films.squares(1, 5), new File(work, "in/one.chiv")));
		shapeHeader square = (shapeHeader) Tchiba.film.headerVec.firstElement();
		// Red fill and no border: the file must hold the CMYK fill 0 1 1 0 k, a moveto, curvetos
		// ending in C, and a fill.
		square.fillColor = new Color(255, 0, 0);
		square.bordered = false;
		File ai = new File(work, "square.ai");
		menu("Export Ai");
		Ui.answerFile(ai);
		EventQueue.invokeAndWait(() -> { });
		String text = new String(Files.readAllBytes(ai.toPath()));
		assertTrue(text, text.contains("\n0.0 1.0 1.0 0.0 k\n") && text.contains(" m\n") && text.contains(" C\nf\n"));

		// a text line holds more operands than any path operator
		Files.write(ai.toPath(), text.replace("%%EndSetup\n", "%%EndSetup\n(" + "word ".repeat(20) + ") Tx\n").getBytes());
		menu("Import Ai");
		Ui.answerFile(ai);
		EventQueue.invokeAndWait(() -> { });
		// Import adds a second header with the red fill.
		assertEquals(2, Tchiba.film.headerVec.size());
		assertEquals(new Color(255, 0, 0), ((shapeHeader) Tchiba.film.headerVec.lastElement()).fillColor);
		// the placeholder, the move to the first corner and a curve to each corner, the first again
		assertEquals(6, ((ChShape) ((Kadr) Tchiba.film.kadrVec.firstElement()).shapeVector.lastElement()).pointVector.size());
	}

	@Test(timeout = 60000)
	public void aFileThatIsNoFilmShowsItsMessageAndLeavesTheFilmAsItWas() throws Exception {
		open(Films.save(Films.squares(2, 5), new File(work, "in/two.chiv")));
		// Opens the Details view so that it can paint while the error message is up.
		if (Ui.find(GUI.cameradialog, "Details>>") != null) Ui.press(GUI.cameradialog, "Details>>");
		viewCanvas view = GUI.cameradialog.viewcanvas;
		// picked in the working folder, which Merge makes the folder of Save
		File text = new File(work, "notes.chiv");
		Files.write(text.toPath(), "not a film".getBytes());
		File cut = Films.save(Films.squares(3, 5), new File(work, "cut.chiv"));
		byte[] whole = Files.readAllBytes(cut.toPath());
		// cut.chiv keeps two thirds of its bytes, so reading it breaks part way.
		Files.write(cut.toPath(), Arrays.copyOf(whole, whole.length * 2 / 3));

		for (File file : new File[] { text, cut }) {
			command(Command.M_MERGE_OVER);
			Ui.answerFile(file);
			// the Details view paints the film while the message is up
			Ui.showing(errMessage.class);
			EventQueue.invokeLater(() -> view.paint(view.getGraphics()));
			// For each file the message must start with ERROR, and the film must keep its 1 header
			// and 2 keys.
			assertTrue(Ui.closeMessage().startsWith("ERROR"));
			EventQueue.invokeAndWait(() -> { });
			Tchiba.fS.waitLoaded();
			assertFalse(Tchiba.fS.isShowing());
			assertEquals(1, Tchiba.film.headerVec.size());
			assertEquals(2, Tchiba.film.kadrVec.size());
		}
	}

	@Test
	public void cancelWhileTheKeysLoadLeavesTheFilmAsItWas() throws Exception {
		open(Films.save(Films.squares(2, 5), new File(work, "in/two.chiv")));
		File many = Films.save(Films.squares(300, 1), new File(work, "in/many.chiv"));
		EventQueue.invokeAndWait(() -> Tchiba.fS.load(many.getPath(), Tchiba.film, false, false));
		// The loader thread is taken before Cancel, so the test can join it and know the load has
		// ended.
		Thread loader = Tchiba.fS.loadThread;
		Ui.press(Tchiba.fS, "Cancel");
		loader.join();
		EventQueue.invokeAndWait(() -> { });
		assertFalse(Tchiba.fS.isShowing());
		assertEquals(2, Tchiba.film.kadrVec.size());
		// A cancel must leave no error message showing.
		for (Window w : Window.getWindows())
			assertFalse(w instanceof errMessage && w.isShowing());
	}

	@Test
	public void backgroundWithANameThatIsNotThereKeepsTheCanvasPainting() throws Exception {
		File empty = new File(work, "nopictures");
		empty.mkdirs();
		// A missing picture is chosen as background. The canvas then paints once with
		// updateOffScreen set and must not throw, and backgroundImage is cleared so later tests
		// paint without it.
		EventQueue.invokeLater(() -> Tchiba.gui.app.setBackground());
		Ui.answerFile(new File(empty, "gone.jpg"));
		keyFrame canvas = Tchiba.showFrame;
		EventQueue.invokeAndWait(() -> {
			canvas.updateOffScreen = true;
			canvas.paint(canvas.getGraphics());
			Tchiba.gui.app.backgroundImage = null;
		});
	}
}
