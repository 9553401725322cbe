/*
 * Selects shapes of the current key frame in a keyFrame view, either by clicking or by dragging a
 * rectangle. A click picks the shape whose border is nearest the point. A drag selects every shape
 * that intersects the dragged box. Shift keeps the earlier selection on a click and Alt keeps it
 * on a drag. mousePressed stores the drag start and mouseDragged the end, while paint draws the
 * selection plus the rubber-band box during a drag.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class selectShape extends figureMaker {
	Film film;
	int x1, y1, x2, y2, xold, yold;
	boolean drag=false;
	
	public selectShape(keyFrame kadr){
		super(kadr);
		film=kadr.film;
		kadr.repaint();
	}
	
	public void mouseClicked(MouseEvent event)  {
		if (!kF.lockSelection){
			if (film.headerVec.isEmpty())return;
			if (!event.isShiftDown()) film.clearSelection();
			int indx;
			if ((indx=selectByPoint(event))>-1) {
				film.addRemoveSelection(indx);
			}
		}
		// A set lockSelection skips one click's selection change, and it is cleared here so the
		// next click selects again.
		kF.lockSelection=false;
		film.tell();
	}
	
	public void paint(Graphics g){
		Camera.mode=Camera.SKETCH;
		film.paintSelected(g, Color.white, true);
		if (drag){
			g.setColor(Color.blue.brighter().brighter());
			g.drawRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2-x1), 
			Math.abs(y2-y1));
		}	
	}
		
    public void mouseDragged(MouseEvent event){
		x2=event.getX();
		y2=event.getY();
		drag=true;
		kF.repaint();
	}
	
	public void mouseReleased(MouseEvent event){
		// A press and release without dragging leaves the selection to mouseClicked.
		if (!drag) return;
		drag=false;
 		Rectangle cR=new Rectangle(Math.min(x1, x2), Math.min(y1, y2),
 		Math.abs(x2-x1), Math.abs(y2-y1));
		if (!event.isAltDown()) film.clearSelection();
		// Shapes are tested by index in the frame at selectedKadrN, so addRemoveSelection receives
		// that frame's indices.
		Kadr current=(Kadr)film.kadrVec.elementAt(film.selectedKadrN);
		for (int i=0; i<current.shapeVector.size(); i++){
 			if(((ChShape)current.shapeVector.elementAt(i)).intersect(cR))
 				film.addRemoveSelection(i);
 		}
 		film.tell();
 		kF.repaint();
    }
    
    public void mousePressed(MouseEvent event)  { 
		event.consume();
		xold=x1=event.getX();
		yold=y1=event.getY();
	}
		
	int selectByPoint(MouseEvent m){
 		int indx=-1;
 		// Starting at 101 means only a shape whose border distance is under 101 can be picked; -1
 		// means none was close enough.
 		int dst=101, dval;
		Kadr current=(Kadr)film.kadrVec.elementAt(film.selectedKadrN);
 		for (int i=0; i<current.shapeVector.size(); i++){
 			dval=((ChShape)current.shapeVector.elementAt(i)).distanseToBorder(m);
			if (dval<dst){
				indx=i;
				dst=dval;
			}
		}
		return indx;
 	}
}
