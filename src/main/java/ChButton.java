/*
 * Tool palette drawn as a two-column grid of 10 cells, each cell standing for one tool name. The
 * constructor reads tools.gif and toolsSel.gif from the Resources folder of the archive at
 * GUI.tchibapath; if that archive is missing, it loads the two images as plain files named path
 * plus image name. A mouse press turns a cell into a tool index and passes that tool's name to the
 * single ItemListener. setState selects a cell by name. paint draws the base image and then copies
 * the selected cell from the highlight image.
 */
import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class ChButton extends Canvas implements ItemSelectable, ActionListener, ImageObserver {
        static int DW = 25, DH = 22;
        /**
         * 51 by 110 pixels: two columns of 25 and five rows of 22, one cell per eventName entry.
         */
        static Dimension dim = new Dimension(2*DW+1, 5*DH);
        
        /**
         * -1 means no tool is selected, and paint then draws no highlight.
         */
        int nSel = -1, nSelOld;
        ItemListener itemlistener;
        Toolkit tk = Toolkit.getDefaultToolkit();
        
        String eventName[] = {"Select", "EditPoint", "SelectByName", "Transform", "Poly", "Draw", "Oval", "GetColor", "Zoom", "Attach"};
            
        String toolsImageName = "tools.gif";
    	String toolsSelectedName = "toolsSel.gif";
	Image toolsImage, selectedToolsImage;
		

        public ChButton(){
        try {
			FileInputStream      tchibaStream = new FileInputStream(GUI.tchibapath);
	        BufferedInputStream  buffered = new BufferedInputStream(tchibaStream);
			ZipInputStream       zis = new ZipInputStream(buffered);
			ZipEntry             ze=null;
    	    byte[] data=null;
			Toolkit tk=Toolkit.getDefaultToolkit();
			while ((ze = zis.getNextEntry()) != null)	{
				if (ze.isDirectory())  continue;
				
				String name = ze.getName();
				if (name.equals("Resources/"+toolsImageName)) {
					int size=(int)ze.getSize();
					// A size of -1 means the entry length is unknown; this stops the scan of the
					// whole archive.
					if(size==-1) break;
					data=new byte[size];
					// read may return fewer bytes than asked, so the loop repeats until the buffer
					// is full or the stream ends.
					for (int pos = 0;(size - pos) > 0;){
						int len = zis.read(data, pos, size - pos);
						if (len == -1) break;
						pos += len;
					}
					toolsImage=tk.createImage(data);
				}
				if (name.equals("Resources/"+toolsSelectedName)) {
					int size=(int)ze.getSize();
					if(size==-1) break;
					data=new byte[size];
					for (int pos = 0;(size - pos) > 0;){
						int len = zis.read(data, pos, size - pos);
						if (len == -1) break;
						pos += len;
					}
					selectedToolsImage=tk.createImage(data);
				}
			}
			zis.close();
		} catch (NullPointerException e) {
			System.out.println("Null pointer");
		} catch (FileNotFoundException e) {
		 	// Reached only when the archive cannot be opened; the images are then loaded by file
		 	// path instead.
		 	toolsImage = Toolkit.getDefaultToolkit().getImage(GUI.tchibapath + toolsImageName);
		 	selectedToolsImage = Toolkit.getDefaultToolkit().getImage(GUI.tchibapath + toolsSelectedName);		
		} catch (IOException e) {
			e.printStackTrace();
		}
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        setSize(dim);
        repaint();
    }
        
    public Dimension getMinimumSize(){
        return new Dimension(dim);
    }
    public Dimension getPreferredSize(){
        return new Dimension(dim);
    }
    public Dimension getMaximumSize(){
        return new Dimension(dim);
    }
    public Dimension getSize(){
        return new Dimension(dim);
    }
    public boolean isResizible(){
        return false;
    }
    
    public void paint(Graphics g){
    	if(toolsImage!=null){
			g.drawImage(toolsImage, 0 , 0, this); 
		}
		int x, y;
        if(nSel < 0) return;
			x=1;
			// Odd indices are in the right column; nSel=5 gives x=26 and y=1+21*2=43.
			if (nSel%2!=0) x=26;
			y=1+21*(nSel/2);
	 	g.drawImage(selectedToolsImage, x, y, x+DW-2, y+DH-2, x, y, x+DW-2, y+DH-2, this);
    }
        
    public void addItemListener(ItemListener li){
        // Only one listener is kept; a new one replaces the previous one.
        itemlistener = li;
    }
    public void removeItemListener(ItemListener li){
    }
    public Object[] getSelectedObjects(){
        return null;
    }
    public void actionPerformed(ActionEvent e){
        System.out.println("Event "+e);
    }
        
    public void setState(String arg){
        for(int i=0; i<eventName.length; i++) {
            if(arg.equals(eventName[i])) {
                nSel = i;
                repaint();
                return;
            }
        }
    }
        
    public void processMouseEvent(MouseEvent ev){
        if(ev.getID() == MouseEvent.MOUSE_PRESSED){
            int x = ev.getX();
            // Row from y and column from x: a press at x=30, y=50 gives row 2, so index 4, then 5
            // (Draw).
            nSel = 2*(ev.getY()/DH);
            if(x > DW) ++nSel;
            if(itemlistener != null) itemlistener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, eventName[nSel], ItemEvent.SELECTED));
        }
        super.processMouseEvent(ev);
    }
              
    /**
     * Repaints once the image is fully loaded; returning false stops further updates for it.
     */
    public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h){
        if((flags & ALLBITS) != 0){
            repaint();
            return false;
        } else return true;
    }
}
