import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's input for the tests, sent through the program's own components on the event thread.
 * The tests run with the plain AWT file dialog (pom: sun.awt.disableGtkFileDialogs), whose name
 * field and buttons are AWT parts.
 */
class Ui {

	/** Picks a tool of the palette, as its cell or key does. */
	static void tool(String name) throws Exception {
		EventQueue.invokeAndWait(() -> Tchiba.gui.toolswindow.setState(name));
	}

	/** Select: a click on the centre of the oval drawn at x 100 + 200 * s for each shape s, the ones after the first with Shift. */
	static void select(Component canvas, int... shapes) throws Exception {
		tool("Select");
		for (int i = 0; i < shapes.length; i++)
			click(canvas, 150 + 200 * shapes[i], 150, 1, i == 0 ? 0 : InputEvent.SHIFT_DOWN_MASK);
	}

	static void mouse(Component c, int id, int x, int y, int button) throws Exception {
		int mask = id == MouseEvent.MOUSE_MOVED ? 0
				: button == 3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, x, y,
				1, false, id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? 0 : button)));
	}

	/** Press, release and click, with the button down (1 left, 3 right) and the modifiers given. */
	static void click(Component c, int x, int y, int button, int modifiers) throws Exception {
		int mask = modifiers | (button == 3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK);
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
			EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, x, y, 1, false, button)));
	}

	/** A left-button drag along a curve from x0,y0 to x1,y1. */
	static void drag(Component c, int x0, int y0, int x1, int y1) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, x0, y0, 1);
		for (int i = 1; i <= 8; i++)
			mouse(c, MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * (i * i) / 64, 1);
		mouse(c, MouseEvent.MOUSE_RELEASED, x1, y1, 1);
	}

	static void key(Component c, int code, int modifiers) throws Exception {
		EventQueue.invokeAndWait(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				modifiers, code, KeyEvent.CHAR_UNDEFINED)));
	}

	/** Presses the button with this label in c, once c holds it. */
	static void press(Container c, String label) throws Exception {
		Button b = find(c, label);
		for (int i = 0; i < 200 && b == null; i++, b = find(c, label))
			Thread.sleep(50);
		Button pressed = b;
		EventQueue.invokeAndWait(() -> pressed.dispatchEvent(new ActionEvent(pressed, ActionEvent.ACTION_PERFORMED, label)));
	}

	static Button find(Container c, String label) {
		for (Component k : parts(c, new ArrayList<Component>()))
			if (k instanceof Button && ((Button) k).getLabel().equals(label)) return (Button) k;
		return null;
	}

	/** Waits for the file dialog, then picks the file in it (OK, or Save when saving), or cancels it when file is null. */
	static void answerFile(File file) throws Exception {
		Window d = showing(FileDialog.class);
		if (file != null)
			EventQueue.invokeAndWait(() -> {
				for (Component c : parts(d, new ArrayList<Component>()))
					if (c instanceof TextField) ((TextField) c).setText(file.getAbsolutePath());
			});
		press(d, file == null ? "Cancel" : ((FileDialog) d).getMode() == FileDialog.SAVE ? "Save" : "OK");
	}

	/** Waits for the program's message box, closes it and returns its lines joined by '|'. */
	static String closeMessage() throws Exception {
		Window w = showing(errMessage.class);
		String text = "";
		for (Component k : parts(w, new ArrayList<Component>()))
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

	private static List<Component> parts(Container c, List<Component> out) {
		for (Component k : c.getComponents()) {
			out.add(k);
			if (k instanceof Container) parts((Container) k, out);
		}
		return out;
	}
}
