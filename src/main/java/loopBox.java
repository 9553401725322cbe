/*
 * A Loop checkbox that starts from the film's loop flag and writes each toggle back to it.
 */
import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class loopBox extends Checkbox implements ItemListener {

	Film	film;

	loopBox (Film film) {
		super("Loop");
		this.film = film;
		addItemListener(this);
		setState(film.loop);
	}

	public void itemStateChanged(ItemEvent e) {
		film.loop = getState();
	}
}
