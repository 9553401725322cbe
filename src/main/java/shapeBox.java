/*
 * A checkbox that shows and edits one flag, chosen by id, for the selected shapes. set copies that
 * flag from the given header into the box. For HIDDEN it reads the film's selected shape instead
 * and disables the box when none is selected. itemStateChanged pushes an undo record, writes the
 * new state to every selected header (or every selected shape for HIDDEN), then notifies the film.
 */
import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class shapeBox extends Checkbox implements ItemListener {
	Film film;
	shapeHeader shh;
	int id;
	static final int FILL=0;
	static final int BORDER=1;
	static final int CLOSE=2;
	static final int BRUSH=3;
	static final int HIDDEN=4;
	static final int LINEAR=5;
	
	shapeBox(Film film, String lbl, int id){
		super(lbl);
		this.film=film;
		this.id=id;
		super.addItemListener(this);
	}
	
	void set(shapeHeader shh){
		this.shh=shh;	
		if (id==FILL)
		this.setState(shh.getFilled());
		if(id==BORDER)
		this.setState(shh.getBordered());
		if(id==CLOSE)
		this.setState(shh.getClosed());
		if(id==BRUSH)
		this.setState(shh.getBrush());
		if(id==LINEAR)
		this.setState(shh.getLinear());
		if (id==HIDDEN){
			ChShape sh=film.getSelectedShape();
			if (sh!=null){
				this.setEnabled(true);
				this.setState(sh.hidden);
			}
			else this.setEnabled(false);
		}
	}

	public void itemStateChanged(ItemEvent ev) {
		// Nothing happens until set has given the box a header, or while no headers are selected.
		if (shh==null) return;
		int n=film.selectedHeaderVec.size();
		if (n==0) return;
		// Hidden is held by the selected shapes of this key, the other flags by the headers.
		if (id==HIDDEN) film.undostack.pushShapeVec(film.selectedShapeVec);
		else film.undostack.pushHeader(film.selectedHeaderVec);
		for (int i=0; i<n; i++){
			shh=(shapeHeader)film.selectedHeaderVec.elementAt(i);
			if (id==FILL){
				if (ev.getStateChange()==ItemEvent.SELECTED) shh.setFilled(true);
				else shh.setFilled(false);
			}
			if(id==BORDER){
				if (ev.getStateChange()==ItemEvent.SELECTED) shh.setBordered(true);
				else shh.setBordered(false);
			}
			if(id==CLOSE){
				if (ev.getStateChange()==ItemEvent.SELECTED) shh.setClosed(true);
				else shh.setClosed(false);
			}
			if(id==BRUSH){
				if (ev.getStateChange()==ItemEvent.SELECTED) shh.setBrush(true);
				else shh.setBrush(false);
			}
			if(id==HIDDEN) {
				// Indexes selectedShapeVec with the header count, so it must hold at least as many
				// entries as selectedHeaderVec.
				ChShape sh=(ChShape)film.selectedShapeVec.elementAt(i);
				sh.hidden=(ev.getStateChange()==ItemEvent.SELECTED);
			}
			if(id==LINEAR){
				if (ev.getStateChange()==ItemEvent.SELECTED) shh.setLinear(true);
				else shh.setLinear(false);
			}
			// shh doubles as the loop cursor, so it is reset to the first selected header, keeping
			// it non-null for later events.
			shh=(shapeHeader)film.selectedHeaderVec.elementAt(0);
		}
		film.tell();
	}
}
