/*
 * Drop-down for field rendering that writes the chosen mode into film.renderFields and
 * film.lowerFieldFirst; set reads those flags back into the matching item.
 */
import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

//------------------------------------------------------------------------------
class fieldChoice extends Choice implements ItemListener {
//------------------------------------------------------------------------------
  Film film;
  static final String    OFF = "Off", UPPER_FIRST = "Upper Field First", LOWER_FIRST = "Lower Field First";
//..............................................................................
fieldChoice(Film film_){
  this.film = film_;
  addItem(OFF);
  addItem(UPPER_FIRST);
  addItem(LOWER_FIRST);
  addItemListener(this);
}
//..............................................................................
public void itemStateChanged(ItemEvent evt) {
  // Indices follow the addItem order in the constructor; Off clears renderFields only, leaving
  // lowerFieldFirst as it was.
  switch (getSelectedIndex()) {
    case 0:
			film.renderFields = false;
			return;
    case 1:
      film.renderFields = true;
			film.lowerFieldFirst = false;
			return;
    case 2:
      film.renderFields = true;
			film.lowerFieldFirst = true;
			return;
  }
}
//..............................................................................
void set(){
	// lowerFieldFirst matters only while renderFields is set, so Off is selected whenever
	// rendering is off, whatever lowerFieldFirst holds.
	if (film.renderFields){
  	if (film.lowerFieldFirst){
			select(LOWER_FIRST);
			System.out.println("Set Ch: Lower Field First");
		}
		else {
			select(UPPER_FIRST);
			System.out.println("Set Ch: Upper Field First");
		}		
	}
	else {
		select(OFF);
		System.out.println("Set Ch: Off");
	}
}
//------------------------------------------------------------------------------
}
