/*
 * A choice of fill patterns whose index is a header's type. set shows a header's type. A selection
 * pushes an undo entry, writes the index into every selected header and then calls film.tell; with
 * nothing selected it does nothing.
 */
import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class patternChoise extends Choice implements ItemListener {

	shapeHeader	sh;
	Film	film;

	patternChoise(Film film) {
		this.film = film;
		add("Smooth");
		add("Grad FILL OUTLINE");
		add("Grad OUTLINE FILL");
		add("Stripes");
		add("Rear Stripes");
		add("Body");
		addItemListener(this);
	}

		public void set(shapeHeader shh) {
			sh = shh;
			select(sh.type);
		}

		public void itemStateChanged(ItemEvent e) {
			int ch = getSelectedIndex();
			int n = film.selectedHeaderVec.size();
			if(n == 0)return;
			film.undostack.pushHeader(film.selectedHeaderVec);
			for(int i = 0; i < n; i++){
				shapeHeader shh =  (shapeHeader)film.selectedHeaderVec.elementAt(i);
				shh.type = ch;
			}
			film.tell();
		}
}
