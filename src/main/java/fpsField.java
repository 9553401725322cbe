/*
 * Text field for film.fps, which holds frames per second times 100: set shows it as a decimal and
 * check parses the entry back.
 */
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//..............................................................................
class fpsField extends TextField implements ActionListener {
  Film film;
  fpsField(Film film_) {
    super(4);
    film = film_;
    set();
    addActionListener(this);
  }
  void set(){
    setText(Float.toString((float)(film.fps/100) + (float)(film.fps%100)/100));
  }
  public void actionPerformed(ActionEvent evt) {
    check();
  }
  void check() {
		int res = film.fps;
    try {
			// Entries are truncated to hundredths, so 12.5 becomes 1250 and shows as 12.5; zero or
			// less becomes 100, over 10000 becomes 2500, and unparsable text keeps the old value.
			res = (int)(Float.valueOf(getText()).floatValue()*100);
			if (res <= 0)	res = 100;
			if (res > 10000)	res = 2500;
    }
    catch (NumberFormatException ex) {	}
		film.fps = res;
    set();
  }
}
