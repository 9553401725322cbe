/*
 * Floating tool palette owned by the GUI frame, holding a tool button, Tree and Rub. checkboxes
 * that start from the Camera flags, and an animation-range Choice. It moves itself when dragged by
 * its top strip and reports a fixed size. Item events are routed by label in itemStateChanged: the
 * checkboxes set Camera.treeMode and Camera.rubberMode, the Choice sets film.animationRange, and
 * any other label is a tool name passed to setState, which swaps the keyFrame's active figuremaker
 * or drawing mode.
 */
import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

public class toolsWindow extends Window implements ItemListener {
    keyFrame keyframe;
    Film film;
    Dimension dim=new Dimension(64,220);
    GUI gui;
    ChButton bSel;
    int xw,yw;
    /**
     * True only between a press in the top 12 pixels and the next release.
     */
    boolean move=false;

    public toolsWindow(GUI wind, Film film, keyFrame keFr) {
	super(wind);
	gui = wind;
	keyframe = keFr;
	this.film = film;
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	setLayout(gridbag);
	
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.gridheight = 10;
	
	bSel = new ChButton();
	addButton( bSel, gridbag, c );
	
	addBox( "Tree", gridbag, c, Camera.treeMode);
	addBox( "Rub.", gridbag, c, Camera.rubberMode);
	
	addChoice( "Animation", gridbag, c);

	// Enabling these events lets the process methods below see presses and drags without
	// listeners.
	enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	setLocation(10,45);
	setSize(dim);
	setBackground(Color.lightGray);
	setVisible(true);
    }
    
    public   void processMouseEvent(MouseEvent Ev) {
        if( Ev.getID() == MouseEvent.MOUSE_PRESSED) {
	    xw= Ev.getX();
	    yw= Ev.getY();
	    // The top 12 pixels hold the dark blue strip that paint draws; only a press there starts a
	    // drag.
	    if (yw < 12) {
		move = true;
	    }
	}
	if( Ev.getID() == MouseEvent.MOUSE_RELEASED) {
	    move = false;
	}
	super.processMouseEvent(Ev);
    }
    
    public   void processMouseMotionEvent(MouseEvent Ev) {
        if( Ev.getID() == MouseEvent.MOUSE_DRAGGED && move) {
	    int x=Ev.getX(),
	    y=  Ev.getY();
	    Point wpos=getLocation();
	    // Positions are relative to the window, which moves with the pointer, so adding the offset
	    // from the press point kept in xw and yw holds that point under the pointer without
	    // updating it.
	    wpos.x+=(x-xw);
	    wpos.y+=(y-yw);
	    setLocation(wpos); 
	    repaint();	
	}
	super.processMouseMotionEvent(Ev);
    }
    
    //********************************************************************************
    //  Fixed window size
    //********************************************************************************
    
    public Dimension getMinimumSize() {
        // Each size method returns a new copy so a caller cannot alter dim, keeping the palette at
        // 64 by 220.
        return(new Dimension(dim));
    }
    
    public Dimension getPreferredSize() {
        return(new Dimension(dim));
    }
    
    public Dimension getMaximumSize() {
        return(new Dimension(dim));
    }
    
    public Dimension getSize() {
        return(new Dimension(dim));
    }
    
    public boolean getResizible() {
	return( false);
    }
    
    protected void addButton(ChButton button, GridBagLayout gridbag,
			  GridBagConstraints c){
	gridbag.setConstraints(button, c);
	add(button);
	// This window receives every item event from its controls and sorts them by label in
	// itemStateChanged.
	button.addItemListener(this);
    }
    
    protected void addBox(String label, GridBagLayout gridbag,
		       GridBagConstraints c, boolean flag){
	Checkbox button = new Checkbox(label, flag);
	gridbag.setConstraints(button, c);
	add(button);
	button.addItemListener(this);
    }

    public void paint(Graphics G) {
	Dimension dim = getSize();
	G.setColor( Color.lightGray );
	G.draw3DRect(1,1,dim.width-2,dim.height-2,true);
	G.setColor( Color.black );
	G.drawLine(dim.width-1,0,dim.width-1,dim.height-1);
	G.setColor( new Color( 0, 0, 128));
	G.fill3DRect(4, 4, dim.width-8,10, false);
    } 

    //*******************************************************************************
    //   Animation control, Tree & Rubber modes
    //*******************************************************************************

    protected void addChoice(String label, GridBagLayout gridbag,
		       GridBagConstraints c) {
	Choice button = new Choice();
	button.addItem(  "Frm" );
	button.addItem( "Seg." );
	button.addItem( "All" );
	gridbag.setConstraints(button, c);
	add(button);
	button.addItemListener(this);
    }

       
    public void itemStateChanged(ItemEvent ev) {
	// The item is the changed control's label or choice text; the animation entries map to
	// animationRange 0, 1 and 2 in list order.
	String arg= (String)ev.getItem();
	if ( arg == "Tree" ) {
	    if ( ev.getStateChange() == ItemEvent.SELECTED ) {
		Camera.treeMode = true;
	    } else {
		Camera.treeMode= false;
	    }
	    return;
	}
	if ( arg == "Rub." ) {
	    if ( ev.getStateChange() == ItemEvent.SELECTED ) {
		Camera.rubberMode = true;
	    } else {
		Camera.rubberMode= false;
	    }
	    return;
	}
	if ( arg == "Frm" ) {
	    film.animationRange = 0;
	    return;
	}
	if ( arg == "Seg." ) {
	    film.animationRange = 1;
	    return;
	}
	if ( arg == "All" ) {
	    film.animationRange = 2;
	    return;
	}
	setState( arg);
    }
    public void setState(String arg){
	// The current maker is finished before it is dropped, so its work ends before the next tool
	// starts.
	if (keyframe.figuremaker != null){
            keyframe.figuremaker.finish();
        }
        keyframe.figuremaker = null;
	bSel.setState( arg);
        if ( arg.equals("Select")){
            keyframe.figuremaker = new selectShape(keyframe );
        }else if(arg.equals("Draw")){
            keyframe.figuremaker = new makeFree(keyframe );
        }else if(arg.equals("Oval")){
            keyframe.figuremaker = new makeRound(keyframe);
        }else if(arg.equals("Poly")){
            keyframe.figuremaker = new makePoly(keyframe);
        }else if(arg.equals("Zoom")){
            // Zoom, Attach and GetColor install no maker and only set the static keyFrame.whatDo;
            // an unknown name leaves figuremaker null.
            keyFrame.whatDo = keyFrame.A_ZOOM_Q1;
        }else if(arg.equals("Transform")){
            keyframe.figuremaker = new editShape(keyframe);
        }else if(arg.equals("Attach")){
            keyframe.setCursor(new Cursor(Cursor.HAND_CURSOR));
            keyFrame.whatDo = keyFrame.A_CHILD;
	    keyframe.selectMammy = false;
	    keyframe.repaint();
        }else if(arg.equals("GetColor")){
            keyframe.setCursor(new Cursor(Cursor.HAND_CURSOR));
            keyFrame.whatDo = keyFrame.A_GET_COLOR;
	    keyframe.repaint();
        }else if(arg.equals("EditPoint")){
            keyframe.figuremaker = new editPoint(keyframe);
        }else if(arg.equals("SelectByName")){
            // Selecting by name uses a selection maker too, but sets whatDo to A_SHOW and
            // activates the GUI's shape chooser.
            keyframe.figuremaker = new selectShape(keyframe );
	    keyFrame.whatDo = keyFrame.A_SHOW;
	    gui.choiceshape.activate();
        }
    }
}
