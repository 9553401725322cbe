/*
 * Checks two things about Rendering > Render. Rendering one image into a Targa file must give the
 * same pixels whichever field comes first. Cancelling the Render dialog's file chooser must leave
 * the output directory as it was. grab writes one frame through Targa under a base path in a temp
 * directory and reads back the first numbered file as an int array. The dialog test drives the
 * running editor through Ui on the event thread.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Rendering > Render... into a Targa sequence. */
public class RenderTest {

	/**
	 * Size of both the drawn image and the Targa output; W is also the row stride for reading
	 * pixels back, at index y * W + x.
	 */
	static final int W = 40, H = 30;

	static int[] grab(File dir, boolean lowerFieldFirst, BufferedImage field) throws Exception {
		// The two field orders get different base names, so both grabs can share one temp
		// directory without overwriting each other's output.
		String base = new File(dir, lowerFieldFirst ? "lower" : "upper").getPath();
		Targa tga = new Targa(W, H, true, lowerFieldFirst, base, 0, true, true);
		// The same image goes in as both fields, so any difference between the two orders can only
		// come from how Targa orders them.
		tga.grab(W, H, field, field);
		tga.dispose();
		return Films.readTga(new File(base + "0000.tga"));
	}

	@Test
	public void lowerFieldFirstSmoothsAndMasksTheRowsItKeepsLikeUpperFieldFirst() throws Exception {
		File dir = Files.createTempDirectory("fields").toFile();
		BufferedImage field = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics g = field.getGraphics();
		g.setColor(Color.white);
		g.fillRect(10, 10, 20, 10);

		int[] lower = grab(dir, true, field);
		assertArrayEquals(grab(dir, false, field), lower);
		// black background is transparent and the square's edge smoothed, on rows of both fields
		for (int y = 1; y <= 2; y++)
			assertEquals(0, lower[y * W + 1] >>> 24);
		// Rows 12 and 13 at column 10 lie on the left edge of the square, which fillRect draws
		// over x 10 to 29 and y 10 to 19; a low byte below the 0xff of full white shows the edge
		// was smoothed.
		for (int y = 12; y <= 13; y++)
			assertEquals(0xbf, lower[y * W + 10] & 0xff);
	}

	@Test
	public void cancelledFilesDialogKeepsTheOutputDir() throws Exception {
		Tchiba.main(new String[0]);
		// Queued with invokeLater, so that the test thread can go on to wait for the Render window
		// through Ui.showing.
		EventQueue.invokeLater(() -> Tchiba.gui.app.render(true));
		Render render = (Render) Ui.showing(Render.class);
		String dir = render.dirNameField.getText();

		// An AWT FileDialog is modal, so the press made through invokeAndWait does not return
		// while the dialog is open; it runs on its own thread while this thread answers the
		// dialog.
		new Thread(() -> {
			try {
				Ui.press(render, "Files...");
			} catch (Exception e) {
			}
		}).start();
		Ui.answerFile(null);
		// The empty task runs after the events already queued, so the field is read only after the
		// cancelled dialog has been handled.
		EventQueue.invokeAndWait(() -> { });

		assertEquals(dir, render.dirNameField.getText());
	}
}
