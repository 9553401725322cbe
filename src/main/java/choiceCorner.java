/*
 * A drop-down for the corner style of the selected shape header. Both the header and the list
 * follow each other: picking an item stores its index and notifies the Film, and any Film change
 * reselects the header's stored corner.
 */
import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

/* Select type of corner for curved lines
   *  Miter    - straigh miter
   *  Rounded  - rounded joints
   *  Beveled  - bevel
   */
  
  class choiceCorner extends Choice
    implements ItemListener, Observer
    { Film film;
      choiceCorner(Film film)
          { this.film=film;
            // The list positions 0, 1, 2 are the values passed to setCorner, so the order of these
            // calls fixes the codes.
            add("Mitered");
            add("Roubded");
            add("Beveled");
            addItemListener(this);
            film.addObserver(this);
            shapeHeader h=film.getSelectedHeader();
            if(h!=null)
                select(h.getCorner());
          }

        // Observer interface
	public void update(Observable ob,Object arg)
            { if(ob instanceof Film)
                {  film=(Film)(ob);
                   shapeHeader h=film.getSelectedHeader();
                   if(h!=null)
                     select(h.getCorner());
                }
            }

        /**
         * With no selected header, the choice changes in the list but nothing is stored.
         */
        public void itemStateChanged(ItemEvent ie)
           { int n=getSelectedIndex();
             shapeHeader h=film.getSelectedHeader();
             if(h!=null)
                 { h.setCorner(n);
                   film.tell();
                 }
            }
   }
