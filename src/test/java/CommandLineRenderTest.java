import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** A .chiv named on the command line is rendered into Final/ and the program exits. */
public class CommandLineRenderTest {

	@Test
	public void renderOfAFileNamedOnTheCommandLineWritesEveryFrameAndExits() throws Exception {
		File work = Files.createTempDirectory("render").toFile();
		Films.save(Films.squares(3, 4), new File(work, "some/dir/film.chiv"));
		String classes = new File(Tchiba.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		File log = new File(work, "out.txt");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes,
				"Tchiba", "some/dir/film.chiv").directory(work).redirectErrorStream(true).redirectOutput(log).start();

		assertTrue("still rendering", p.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("film.chiv - Rendering complete."));

		// 12 frames, plus the extra first and last image
		String[] names = new File(work, "Final").list();
		Arrays.sort(names);
		String[] expected = new String[14];
		for (int i = 0; i < 14; i++)
			expected[i] = String.format("film%04d.tga", i);
		assertArrayEquals(expected, names);

		// the first frame of key k (image 4k+1) shows the square where key k puts it, and only there
		for (int k = 0; k < 3; k++) {
			int[] pix = Films.readTga(new File(work, "Final/" + expected[4 * k + 1]));
			for (int other = 0; other < 3; other++) {
				int centre = pix[280 * 752 + 130 + 100 * other] & 0xffffff;
				if (other == k) assertEquals(0xffcccc, centre);
				else assertNotEquals(0xffcccc, centre);
			}
		}
	}
}
