/*
 * Starts the program once with a film of two 10-frame keys, then checks the preview slider and
 * frame label and the sound set through File > Sound...: its waveform on the Time Line, its scale,
 * and its restart on each preview cycle. Every wait polls a flag, label or field with short sleeps
 * and a bounded count, then the assertion decides.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;

/** Preview of a 20-frame film, and the sound that File > Sound... sets. */
public class PreviewTest {

	static File work;

	@BeforeClass
	public static void start() throws Exception {
		work = Files.createTempDirectory("preview").toFile();
		Tchiba.main(new String[0]);
		File film = Films.save(Films.squares(2, 10), new File(work, "twenty.chiv"));
		EventQueue.invokeAndWait(() -> Tchiba.fS.load(film.getPath(), Tchiba.film, false, false));
		Tchiba.fS.waitLoaded();
	}

	/** Preview, then waits until its frames are built. */
	static viewScreen preview() throws Exception {
		EventQueue.invokeAndWait(() -> Tchiba.gui.previewRun());
		viewScreen vc = Tchiba.gui.preview.vc;
		// newMovie stays set while the frames are built; the wait gives up after 10 s.
		for (int i = 0; i < 200 && vc.newMovie; i++)
			Thread.sleep(50);
		return vc;
	}

	/** File > Sound... picking a half-second .au file whose mu-law samples reach peak. */
	static void setSound(int peak) throws Exception {
		File au = new File(work, "tone" + peak + ".au");
		byte[] data = new byte[4000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i % 2 == 0 ? 256 - peak : 127 - peak);
		AudioFormat format = new AudioFormat(AudioFormat.Encoding.ULAW, 8000, 8, 1, 1, 8000, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, data.length), AudioFileFormat.Type.AU, au);
		EventQueue.invokeLater(() -> Tchiba.gui.actionPerformed(new ActionEvent(Tchiba.gui, ActionEvent.ACTION_PERFORMED, "Sound...")));
		Ui.answerFile(au);
		EventQueue.invokeAndWait(() -> { });
	}

	@Test
	public void sliderReachesTheLastFrameOfTheFilm() throws Exception {
		preView pv = preview().upFrame;
		Ui.press(pv, "Stop");
		EventQueue.invokeAndWait(() -> {
			pv.slider.setValue(Tchiba.film.stopKadrN);
			pv.adjustmentValueChanged(null);
		});
		// The slider stops at 19 while the label shows 20, so the label counts frames from 1.
		assertEquals(19, pv.slider.getValue());
		for (int i = 0; i < 40 && !pv.nFrameLabel.getText().equals("20"); i++)
			Thread.sleep(50);
		assertEquals("20", pv.nFrameLabel.getText());
	}

	@Test
	public void soundWaveformShowsInTheTimeLineRightAfterSound() throws Exception {
		setSound(20);
		ChSound sound = GUI.chsound;
		assertTrue(sound.soundOn);
		// the Time Line clears newSound once it has drawn the waveform
		for (int i = 0; i < 40 && sound.newSound; i++)
			Thread.sleep(50);
		assertFalse(sound.newSound);
		// a quieter sound after a louder one is drawn to its own scale
		setSound(100);
		setSound(20);
		// yMax follows the last sound, 20, not the louder 100 set before it.
		assertEquals(20, sound.yMax);
	}

	@Test
	public void soundStartsAgainOnEachCycleAndStopsWithThePreview() throws Exception {
		setSound(60);
		viewScreen vc = preview();
		for (int i = 0; i < 200 && !vc.upFrame.playB.isEnabled(); i++)
			Thread.sleep(50);
		// An identity set counts the distinct objects vc.as refers to; three of them mean the
		// sound started again on two cycles.
		Set<Object> streams = Collections.newSetFromMap(new IdentityHashMap<>());
		Ui.press(vc.upFrame, "Cycle");
		for (int i = 0; i < 200 && streams.size() < 3; i++) {
			streams.add(vc.as);
			Thread.sleep(20);
		}
		// The worker is taken before Stop and must end within 2 s.
		Thread worker = vc.workThread;
		Ui.press(vc.upFrame, "Stop");
		worker.join(2000);

		assertEquals(3, streams.size());
		assertFalse(worker.isAlive());
	}
}
