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
	 * Ids are Render's R_ action codes.
	 */
	public void actionPerformed(ActionEvent e) {
		r.action = id;
		if(id == Render.R_RENDER) r.start();
		if(id == Render.R_STOP) r.stop();
		if(id == Render.R_CLOSE) {
			r.setVisible(false);
			// Offline, closing the render window ends the program.
			if(r.offLine) System.exit(0);
			r.stop();
		}
		if(id == Render.R_Files) {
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
