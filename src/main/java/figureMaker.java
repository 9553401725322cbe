/*
 * Base drawing tool: constructing one attaches it as mouse and motion listener to the keyFrame,
 * sets keyFrame.whatDo to A_SHOW and starts a fresh ChShape, and finish detaches it again. Its
 * handlers only consume events, except that a right-button release calls complete. paint and
 * complete are empty here, and editShape overrides paint and the mouse handlers.
 */
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.PopupMenu;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

//------------------------------------
public class figureMaker extends Component implements MouseListener, MouseMotionListener
{
	keyFrame kF;
	ChShape newShape;
	boolean update;
	PopupMenu popup;

	public figureMaker(keyFrame _kF)
	{
		kF = _kF;
		kF.addMouseListener(this);
		kF.addMouseMotionListener(this);
		keyFrame.whatDo = keyFrame.A_SHOW;
		newShape = new ChShape();
		kF.repaint();
	}

	// //////////////////////////////////////////////////////////////////////
	public void paint(Graphics g){
	}

	// ////////////////////////////////////////////////////////
	// MouseListener and MouseMotionListener methods
	// ////////////////////////////////////////////////////////
	public void mouseDragged(MouseEvent evt){
	  evt.consume();
	}
	public void mouseClicked(MouseEvent evt){
	  evt.consume();
	}
	public void mouseMoved(MouseEvent evt){
	  evt.consume();
	}

	// ////////////////////////////////////////////////////////
	// MouseListener methods
	// ////////////////////////////////////////////////////////
	public void mousePressed(MouseEvent evt){
	  evt.consume();
	}
	public void mouseReleased(MouseEvent evt){
		evt.consume();
		// A right-button release (BUTTON3_MASK in its modifiers) ends the current figure.
		if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0)	complete();
	}
	public void mouseEntered(MouseEvent evt){
	}
	public void mouseExited(MouseEvent evt){
	}
	// ////////////////////////////////////////////////////////
	public void finish(){
		// complete runs while the listeners are still attached; after that the tool receives no
		// events, its popup is removed if one was set, dutyPopup goes back to kF.popup and the
		// cursor to default.
		complete();
		kF.removeMouseListener(this);
		kF.removeMouseMotionListener(this);
		if (popup != null)
		  kF.remove(popup);
		kF.dutyPopup = kF.popup;
		kF.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	public void complete(){
	}
}
