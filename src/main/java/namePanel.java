/*
 * Edits the name of the one selected shape header. The panel observes the film and shows that
 * header's name when exactly one header is selected. Otherwise it disables the field and shows a
 * status text. Pressing Enter or leaving the field writes the text back and refreshes the header's
 * bitmap.
 */
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Observable;
import java.util.Observer;

class namePanel extends Panel
		implements  ActionListener, FocusListener, Observer {

	Film	film;
	TextField tf;
	shapeHeader	shh;
	
	namePanel(Film film) {
		this.film = film;
		film.addObserver(this);
		setLayout(new FlowLayout());
		add(tf = new TextField(28));
		tf.addFocusListener(this);
		tf.addActionListener(this);
		// Syncs the field with the current selection before any notification arrives.
		update(null, null);
	}
		
	public void focusLost(FocusEvent e) {
		shh.name = tf.getText();
		shh.updateBitmap();
	}

	public void focusGained(FocusEvent e) {
		tf.selectAll();
	}

	public void actionPerformed(ActionEvent e) {
		shh.name = tf.getText();
		shh.updateBitmap();
	}

	public void update(Observable obs, Object x) {
		int n = film.selectedHeaderVec.size();
		if(n == 1) {
			shh =  (shapeHeader)film.selectedHeaderVec.elementAt(0);
			tf.setEnabled(true);
			tf.setText(shh.name);
			return;
		}
		tf.setEnabled(false);
		if(n == 0)tf.setText("Nothing selected"); else tf.setText("Multiple selection");
	}
}
