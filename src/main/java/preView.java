/*
 * Non-modal preview dialog for the active camera. A viewScreen sits in the centre, a frame slider
 * and Stop, Play and Cycle buttons below it, and a frame-number label above. Moving the slider
 * sets the canvas frame and repaints it. play shows the dialog before calling vc.init and then
 * vc.start.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class preView extends Dialog  implements AdjustmentListener {

	viewScreen	vc;		// viewing canvas
	Label	nFrameLabel;
	Label	durLabel;
	viewButton	pauseB, cycleB, playB;
	ChSound	chsound;
	int		action;
	Scrollbar slider;
	Film	film;

	public void adjustmentValueChanged(AdjustmentEvent e) {
		int kt = slider.getValue();
		// Keeps the frame below stopKadrN: with stopKadrN 10, a value of 10 becomes 9.
		if(kt >= film.stopKadrN) kt = film.stopKadrN - 1;
		vc.nFrame = kt;
		vc.repaint();
	}


	public preView(Frame fr, Film film, ChSound chsound) {
	
		super(fr, "Camera", false);
		this.film = film;	// connects model <---> view
		this.chsound = chsound;
		this.setTitle("Camera " + film.activeCameraN + " preview");
		new ChViewWin(this);

		setBackground(Color.lightGray);
		setLayout(new BorderLayout());
		vc = new viewScreen(film, this);
		add("Center", vc);
		Panel panel0 = new Panel();
		panel0.setLayout(new GridLayout(2, 1));
		int stKadr = film.startKadrN;
		int len = film.stopKadrN - stKadr;
		// Value and minimum are startKadrN, the visible amount is 1, and the maximum is stopKadrN,
		// less the visible amount; start 0 and stop 10 give 0..9.
		slider = new Scrollbar(Scrollbar.HORIZONTAL, stKadr, 1, stKadr, stKadr+len);
		// The slider is created disabled, and this class never enables it.
		slider.setEnabled(false);
	   slider.addAdjustmentListener(this);
		panel0.add(slider);
		Panel panel = new Panel();
		panel.setLayout(new GridLayout(1, 3));
		panel.setSize(240, 8);
		pauseB = new viewButton("Stop", vc, viewButton.V_PAUSE);
		panel.add(pauseB);
		playB = new viewButton("Play", vc, viewButton.V_PLAY);
		panel.add(playB);
		cycleB = new viewButton("Cycle", vc, viewButton.V_CYCLE);
		panel.add(cycleB);
		
		panel0.add(panel);

		add("South", panel0);
		Panel panel2 = new Panel();
		panel2.setLayout(new FlowLayout());
		Label l = new Label("Frame #", Label.RIGHT);
		panel2.add(l);
		nFrameLabel = new Label("    ");
		panel2.add(nFrameLabel);
		nFrameLabel.setFont(new Font("Helvetica", Font.BOLD, 12));


		add("North", panel2);
		// The width is the view width plus 50, but at least 150; the height adds 120 for the
		// controls.
		int conW = viewScreen.width + 50;
		if(conW < 150) conW = 150;
		setLocation(100, 180);
		setSize(conW ,  viewScreen.height + 120);
		setVisible(false);
	}

	public void play() {
		show();
		vc.init();
		vc.start();
	}
}
