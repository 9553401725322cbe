import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class renderButton extends Button implements  ActionListener {

	Render	r;
	int	id;

	renderButton(String s, Render r, int id) {

		super(s);
		this.r = r;
		this.id = id;
		super.addActionListener(this);
	}

	/**
	 * Ids: 0 stops, 1 starts, 2 closes the window, 3 opens the file dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		r.action = id;
		if(id == 1) r.start();
		if(id == 0) r.stop();
		if(id == 2) {
			r.setVisible(false);
			// Offline, closing the render window ends the program.
			if(r.offLine) System.exit(0);
			r.stop();
		}
		if(id == 3) {
			r.fd.setFile(r.baseNameField.getText());
			r.fd.setDirectory(r.dirNameField.getText());
			// The file dialog blocks until closed; a cancel returns a null file and keeps the old
			// dir and name.
			r.fd.show();
			String s = r.fd.getFile();
			if(s != null) {
				r.dirNameField.setText(r.fd.getDirectory());
				r.baseNameField.setText(s);
			}
		}
	}

}
