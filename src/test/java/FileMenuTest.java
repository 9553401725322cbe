import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 5, 4, 7 and 8: Save, Open, Join and Background of the File menu. */
public class FileMenuTest {

	static File work;

	@BeforeClass
	public static void start() throws Exception {
		work = Files.createTempDirectory("files").toFile();
		System.setProperty("user.dir", work.getPath());
		Tchiba.main(new String[0]);
	}

	static void open(File file) throws Exception {
		EventQueue.invokeAndWait(() -> Tchiba.fS.load(file.getPath(), Tchiba.film, false, false));
		Tchiba.fS.waitLoaded();
	}

	@Test
	public void saveOfANewFilmWritesUnnamedChivInTheWorkingFolder() throws Exception {
		open(Films.save(Films.squares(2, 5), new File(work, "in/two.chiv")));
		EventQueue.invokeAndWait(() -> Tchiba.gui.app.saveasFile(false));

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
		Tchiba.bgFileDir = pictures.getPath() + File.separator;
		Tchiba app = Tchiba.gui.app;
		Toolkit toolkit = Toolkit.getDefaultToolkit();

		int[] frames = { 0, 1, 2 };
		String[] shown = { "a.jpg", "b.jpg", "b.jpg" };
		for (int i = 0; i < frames.length; i++) {
			Tchiba.film.selectedKadrN = frames[i];
			app.updateBackground();
			assertSame(shown[i], toolkit.getImage(Tchiba.bgFileDir + shown[i]), app.backgroundImage);
		}
	}
}
