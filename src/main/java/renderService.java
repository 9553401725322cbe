/**
 * Reacts to its Render window closing by hiding the window and calling its stop method; it
 * registers itself as that window's listener when constructed.
 */
class renderService extends java.awt.event.WindowAdapter {
	Render r;
	
	public renderService(Render r) {
		super();
		this.r = r;
		r.addWindowListener(this);
	}
	
	public void windowClosing(java.awt.event.WindowEvent event) {
		System.out.println("RWind closed"); 
		r.setVisible(false); 
		r.stop();
	}

	public void windowOpened(java.awt.event.WindowEvent event) {
	}
}
