/*
 * Holds the drawing attributes shared by shapes: fill and border colors, border width and type,
 * fill and border flags, and the order bit field. Setters for mammy, colors, filled and bordered
 * notify observers through tell; the bit-field setters do not. getPosition and the copy
 * constructor copy every attribute except pixels. updateBitmap loads a 64-by-64 pixel block when
 * name ends in .jpg or .gif, and clears pixels otherwise.
 */
import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;
import java.io.Serializable;
import java.util.Observable;

class shapeHeader extends Observable implements Serializable{
	public static final int SMOOTH=0;
	public static final int GRADIENT_FILL_OUTLINE=1;
	public static final int GRADIENT_OUTLINE_FILL=2;
	public static final int STRIPES=3;
	public static final int REAR_STRIPES=4;
	public static final int BODY=5;
	/**
	 * CLOSED, BRUSH, CORNER_MASK and LINE are disjoint bits of order, so each setter changes only
	 * its own field.
	 */
	public static final int CLOSED=0x1;
	public static final int BRUSH=0x2;
	private static final int CORNER_MASK=0xc;
	public static final int MITERED=0;
	public static final int ROUNDED=1;
	public static final int BEVELED=2;
	public static final int LINE=0x10;
	int type;
	Color fillColor;
	Color borderColor;
	int bType;
	int bWidth;
	public int order;
	// order: 1 linear(y/n), 2-3 corner(3), 4 brush(y/n), 5 closed (y/n) 
	boolean filled;
	boolean bordered;
	shapeHeader mammy;
	String name;
	int[] pixels;
	
	shapeHeader(shapeHeader orig){
		type=orig.type;
		fillColor=orig.fillColor;
		borderColor=orig.borderColor;
		bType=orig.bType;
		bWidth=orig.bWidth;
		order=orig.order;
		filled=orig.filled;
		bordered=orig.bordered;
		mammy=orig.mammy;
		name=orig.name;
	}
	// default header
	shapeHeader(){
		borderColor=new Color(10, 10, 10);
		fillColor=new Color(255, 204, 204);
		bordered=true;
		filled=true;
		// order starts at 0, so a new header is closed with brush and linear off and mitered
		// corners.
		order|=CLOSED;
		mammy=null;
		name="s00";
		bWidth=3;
	}
	void getPosition(shapeHeader orient){
		type=orient.type;
		fillColor=orient.fillColor;
		borderColor=orient.borderColor;
		bType=orient.bType;
		bWidth=orient.bWidth;
		order=orient.order;
		filled=orient.filled;
		bordered=orient.bordered;
		mammy=orient.mammy;
		name=orient.name;
	}
	
	/**
	 * Corner style sits in bits 2-3. For example, order 0x19 gives (0x19&0xC)>>>2 = 8>>>2 = 2,
	 * which is BEVELED.
	 */
	int getCorner() {return (order&CORNER_MASK)>>>2;}
	
	void setCorner(int c){
		// Old corner bits are cleared first. c is shifted in unmasked, so it is expected in 0 to
		// 3.
		order&=~CORNER_MASK;
		order|=(c<<2);
	}
	
	void setLinear(boolean val){
		if (val) order|=LINE;
		else order&=~LINE;
	}
	
	boolean getLinear(){
		if ((order&LINE)!=LINE) return false;
		return true;
	}
	
	void setClosed(boolean val){
		if (val) order|=CLOSED;
		else order&=~CLOSED;
	}
	
	boolean getClosed(){
		if ((order&CLOSED)!=CLOSED) return false;
		return true;
	}
	
	boolean getBrush(){
		if ((order&BRUSH)!=BRUSH) return false;
		return true;
	}
	
	void setBrush(boolean val){
		if (val) order|=BRUSH;
		else order&=~BRUSH;
	}
		
	
	void connect(shapeHeader sh){
		mammy=sh;
		tell();
	}
	void disconnect(){
		mammy=null;
		tell();
	}
	void setFillColor(Color c){
		fillColor=c;
		tell();
	}
	void setBorderColor(Color c){
		borderColor=c;
		tell();
	}
	
	void setFilled(boolean val){
		filled=val;
		tell();
	}
	boolean getFilled(){
		return filled;
	}
	boolean getBordered(){
		return bordered;
	}
	void setBordered(boolean val) {
		bordered=val;
		tell();
	}
		
	/**
	 * setChanged must come first, because Observable notifies observers only while its changed
	 * flag is set.
	 */
	void tell(){
 		setChanged();
 		notifyObservers(this);
	}
	
 	public void updateBitmap(){
 		if (!name.endsWith(".jpg")&&!name.endsWith(".gif")){
 			pixels=null;
			return;
 		}
 		// The image is looked up by file name, so name must be a path readable by the toolkit.
 		Image myImage=Toolkit.getDefaultToolkit().getImage(name);
 		if (myImage!=null){
 			pixels=new int[65*65];
 			// Grabs the top-left 64-by-64 block row by row with scan width 64; the 65*65 buffer
 			// has room to spare.
 			PixelGrabber grabber=new PixelGrabber(myImage, 0, 0, 64, 64, pixels, 0, 64);
 			try{
	 			grabber.grabPixels();
	 		}
	 		catch (InterruptedException ie){
	 			System.err.println("interrupted waiting for pixels!");
	 		}
 		}
 		myImage.flush();
 	}
}
