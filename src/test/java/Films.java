import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Films for the tests, held as the program holds them and saved as Save writes them. */
class Films {

	/** keys key frames of frames frames each; one square shape that moves 100 right a key. */
	static Film squares(int keys, int frames) {
		Film film = new Film();
		film.headerVec.addElement(new shapeHeader());
		for (int k = 0; k < keys; k++) {
			Kadr kadr = new Kadr(frames);
			kadr.shapeVector.addElement(square(100 + 100 * k, 250, 60));
			film.kadrVec.addElement(kadr);
		}
		film.fps = 2500;
		film.stopKadrN = film.duration();
		return film;
	}

	/** A square as makeRound lays out its shapes: a reference point, then the four corners. */
	static ChShape square(double x, double y, double side) {
		ChShape s = new ChShape();
		s.pointVector.addElement(new shapePoint(x + 50, y, x, y, x, y + 50));
		s.pointVector.addElement(new shapePoint(x, y));
		s.pointVector.addElement(new shapePoint(x + side, y));
		s.pointVector.addElement(new shapePoint(x + side, y + side));
		s.pointVector.addElement(new shapePoint(x, y + side));
		return s;
	}

	static File save(Film film, File file) throws IOException {
		file.getParentFile().mkdirs();
		try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(file))) {
			new fileService().save(dos, film, true);
		}
		return file;
	}

	/** The pixels (ARGB, top row first) of a run-length encoded Targa file as Targa.save writes it. */
	static int[] readTga(File file) throws IOException {
		byte[] b = Files.readAllBytes(file.toPath());
		int w = (b[12] & 255) | (b[13] & 255) << 8, h = (b[14] & 255) | (b[15] & 255) << 8;
		int depth = b[16] / 8, p = 18, n = 0;
		int[] pix = new int[w * h];
		while (n < w * h) {
			int count = (b[p] & 127) + 1;
			boolean run = (b[p++] & 128) != 0;
			for (int i = 0; i < count; i++, n++) {
				int q = run ? p : p + i * depth;
				int argb = (b[q] & 255) | (b[q + 1] & 255) << 8 | (b[q + 2] & 255) << 16;
				if (depth == 4) argb |= (b[q + 3] & 255) << 24;
				pix[(h - 1 - n / w) * w + n % w] = argb;
			}
			p += run ? depth : count * depth;
		}
		return pix;
	}
}
