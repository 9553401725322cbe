/*
 * A labelled four-column integer field tied to a film setting. Enter or losing focus parses the
 * text and clamps it to imin..imax. The value is then shown back and, chosen by the label, written
 * to startKadrN, stopKadrN, renderWidth or renderHeight. setValue sets the value from code.
 */
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class renderIntPar extends Panel
		implements  FocusListener, ActionListener {

	int	i, imax, imin;
	Film	film;
	TextField	tf;
	Integer	ivalue;
	String	name;
	
	renderIntPar(Film film, String s, int ini, int min, int max) {
		this.film = film;
		i = ini;
		imin = min;
		imax = max;
		name = s;
		setLayout(new FlowLayout());
		add(new Label(s, Label.RIGHT));
		int len = 4;
		add(tf = new TextField(Integer.toString(i), len));
		tf.addFocusListener(this);
		tf.addActionListener(this);
	}

		public void focusLost(FocusEvent e) {
			check();
		}

		public void focusGained(FocusEvent e) {
			tf.selectAll();
		}

		public void actionPerformed(ActionEvent evt) {
			check();
		}

		void check() {
			int kk = i;
			try {
				// Integer.decode also accepts hex and leading-zero octal, so "010" reads as 8;
				// text it cannot parse keeps the previous value.
				kk = Integer.decode(tf.getText()).intValue();
				if(kk < imin) kk = imin;
				if(kk > imax) kk = imax;
			} catch(NumberFormatException e) {
			}
			i = kk;
			tf.setText( Integer.toString(i));
			System.out.println("Input " + name + "  " + i);
			// Labels are compared by reference, so a match needs name to be the same interned
			// literal, as when a constant is passed to the constructor.
			if(name == "Range:") film.startKadrN = i;else
			if(name == "To") film.stopKadrN = i;else
			if(name == "Width") film.renderWidth = i;else
			if(name == "Height") film.renderHeight = i;
		}

	public int intValue() {
		return i;
	}

	/**
	 * Replaces the bounds before clamping; unlike the one-argument form, it does not write to the
	 * film.
	 */
	public void setValue(int kk, int pmin, int pmax) {
		imin = pmin;
		imax = pmax;
		if(kk < imin) kk = imin;
		if(kk > imax) kk = imax;
		i = kk;
		tf.setText( Integer.toString(i));
	}

	public void setValue(int kk) {
		if(kk < imin) kk = imin;
		if(kk > imax) kk = imax;
		i = kk;
		System.out.println("Input set: " + name + "  " + i);
		if(name == "Range:") film.startKadrN = i;else
		if(name == "To") film.stopKadrN = i;else
		if(name == "Width") film.renderWidth = i;else
		if(name == "Height") film.renderHeight = i;

		tf.setText( Integer.toString(i));
	}
}
