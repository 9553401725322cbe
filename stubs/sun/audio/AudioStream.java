/*
 * Stand-in for the old JDK class sun.audio.AudioStream, which current JDKs no longer ship.
 * Only what ChSound and viewScreen call: the constructor. It reads the sound through
 * javax.sound.sampled; data it cannot read as sound throws IOException.
 */
package sun.audio;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class AudioStream extends FilterInputStream {

	final AudioInputStream audio;

	public AudioStream(InputStream in) throws IOException {
		this(open(in));
	}

	private AudioStream(AudioInputStream audio) {
		super(audio);
		this.audio = audio;
	}

	private static AudioInputStream open(InputStream in) throws IOException {
		try {
			return AudioSystem.getAudioInputStream(new BufferedInputStream(in));
		} catch (UnsupportedAudioFileException e) {
			throw new IOException("not a sound stream: " + e.getMessage(), e);
		}
	}
}
