/*
 * Closes a Targa window: registers itself as its listener and, on close, flushes any canvas image,
 * then disposes and hides the frame.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class targaService extends WindowAdapter {
    Targa f;
    public targaService(Targa ff) {
	f=ff;
	f.addWindowListener(this);
    }
    
    public void windowClosing(WindowEvent e){
	if (f.targaCanvas.image != null)
	    f.targaCanvas.image.flush();
	f.dispose();
	f.setVisible(false);
     }
    
    public void windowActivated(WindowEvent e) {
    }
}
