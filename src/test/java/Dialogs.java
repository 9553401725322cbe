import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Answers the program's dialogs for the tests, as a user would. The tests run with the plain AWT
 * file dialog (pom: sun.awt.disableGtkFileDialogs), whose name field and buttons are AWT parts.
 */
class Dialogs {

	/** Waits for the file dialog, then picks the file in it, or cancels it when file is null. */
	static void answerFile(File file) throws Exception {
		Window d = showing(FileDialog.class);
		EventQueue.invokeAndWait(() -> {
			Component[] parts = parts(d, new java.util.ArrayList<Component>()).toArray(new Component[0]);
			for (Component c : parts)
				if (c instanceof TextField && file != null) ((TextField) c).setText(file.getAbsolutePath());
			for (Component c : parts)
				if (c instanceof Button && ((Button) c).getLabel().equals(file == null ? "Cancel" : "OK"))
					c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ((Button) c).getLabel()));
		});
	}

	/** Waits for the program's message box, closes it and returns its lines joined by '|'. */
	static String closeMessage() throws Exception {
		Window w = showing(errMessage.class);
		String text = "";
		for (Component k : parts(w, new java.util.ArrayList<Component>()))
			if (k instanceof Label) text += ((Label) k).getText() + "|";
		EventQueue.invokeAndWait(() -> w.setVisible(false));
		return text;
	}

	static Window showing(Class<?> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return w;
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName() + " shown");
	}

	private static java.util.List<Component> parts(Container c, java.util.List<Component> out) {
		for (Component k : c.getComponents()) {
			out.add(k);
			if (k instanceof Container) parts((Container) k, out);
		}
		return out;
	}
}
