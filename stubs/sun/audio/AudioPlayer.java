/*
 * Stand-in for the old JDK class sun.audio.AudioPlayer, which current JDKs no longer ship.
 * Only what ChSound and viewScreen call: the shared player, start and stop. The sound is played
 * through javax.sound.sampled on a sound line, on a thread of its own so start does not block.
 * Without a sound line it says so on stderr and returns.
 */
package sun.audio;

import java.io.IOException;
import java.io.InputStream;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class AudioPlayer {

	public static final AudioPlayer player = new AudioPlayer();

	private final Map<InputStream, SourceDataLine> playing = new IdentityHashMap<>();

	private AudioPlayer() {
	}

	public synchronized void start(InputStream in) {
		if (in == null) return;
		AudioInputStream audio;
		try {
			audio = in instanceof AudioStream ? ((AudioStream) in).audio
					: new AudioStream(in).audio;
		} catch (IOException e) {
			System.err.println("AudioPlayer: " + e.getMessage());
			return;
		}
		AudioFormat format = audio.getFormat();
		if (format.getEncoding() != AudioFormat.Encoding.PCM_SIGNED
				&& format.getEncoding() != AudioFormat.Encoding.PCM_UNSIGNED) {
			// e.g. the mu-law of .au files: decoded to 16-bit PCM on the way to the line
			format = new AudioFormat(format.getSampleRate(), 16, format.getChannels(), true, false);
			audio = AudioSystem.getAudioInputStream(format, audio);
		}
		SourceDataLine line;
		try {
			line = AudioSystem.getSourceDataLine(format);
			line.open(format);
		} catch (LineUnavailableException | IllegalArgumentException | SecurityException e) {
			System.err.println("AudioPlayer: no sound line: " + e.getMessage());
			return;
		}
		playing.put(in, line);
		line.start();
		AudioInputStream source = audio;
		Thread t = new Thread(() -> play(in, source, line), "AudioPlayer");
		t.setDaemon(true);
		t.start();
	}

	public synchronized void stop(InputStream in) {
		SourceDataLine line = playing.remove(in);
		if (line != null) {
			line.stop();
			line.flush();
			line.close();
		}
	}

	private void play(InputStream in, AudioInputStream audio, SourceDataLine line) {
		byte[] buf = new byte[4096 - 4096 % Math.max(1, audio.getFormat().getFrameSize())];
		try {
			int n;
			while (line.isOpen() && (n = audio.read(buf, 0, buf.length)) > 0)
				line.write(buf, 0, n);
			if (line.isOpen()) line.drain();
		} catch (IOException e) {
			System.err.println("AudioPlayer: " + e.getMessage());
		}
		synchronized (this) {
			if (playing.get(in) == line) stop(in);
		}
	}
}
