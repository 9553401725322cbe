import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.Window;
import java.io.File;

/** Answers the program's dialogs for the tests, as a user would. */
class Dialogs {

	/** A file dialog on which the user at once picks the given file. */
	static FileDialog picking(File file) {
		return new FileDialog(Tchiba.gui) {
			public void show() {
			}

			public String getFile() {
				return file.getName();
			}

			public String getDirectory() {
				return file.getParent() + File.separator;
			}
		};
	}

	/** Waits for the program's message box, closes it and returns its lines joined by '|'. */
	static String closeMessage() throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof errMessage && w.isShowing()) {
					String text = labels(w);
					java.awt.EventQueue.invokeAndWait(() -> w.setVisible(false));
					return text;
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no message shown");
	}

	private static String labels(Container c) {
		String text = "";
		for (Component k : c.getComponents()) {
			if (k instanceof Label) text += ((Label) k).getText() + "|";
			if (k instanceof Container) text += labels((Container) k);
		}
		return text;
	}
}
