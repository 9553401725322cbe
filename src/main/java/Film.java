/*
 * Holds an animation project: an ordered list of shape headers, a list of keys (Kadr) that each
 * hold one shape per header at the same index, and a list of camera timelines. Selection is kept
 * as headers in selectedHeaderVec and resolved into the shapes of one key in selectedShapeVec by
 * updateShapeSelection, so the header selection has to be set before the shape lists are read.
 * Playback maps a frame number plus a fractional tick to a key, and lagShape interpolates each
 * shape's points from four neighbouring keys; paint draws the result for each header. Editing
 * methods insert, paste, delete and reorder keys and shapes while keeping headers and key shapes
 * index-aligned, and most end with tell, which notifies observers with this Film.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Observable;
import java.util.Vector;

public class Film extends Observable implements Cloneable {
    
    boolean changed = true;
    int fps; //frames per sec
    /**
     * Compared with framePosition results, so these are frame positions rather than key indices;
     * they bound the keys used when animationRange is 1.
     */
    int startKadrN, stopKadrN;
    int activeCameraN; // selected tab
    int selectedKadrN; // curent frame in temporary camera mode / only frame in shape-mode
    int nFrame; // virtual frame number
    int renderWidth, renderHeight;
    boolean lowerFieldFirst, renderFields;
    boolean loop;
    /**
     * 0 means only the current key's selected shapes, 1 limits the keys to those within
     * startKadrN..stopKadrN, and any other value uses every key.
     */
    public int animationRange;
    int[] selectedArray;
    /**
     * Shape i in every key's shapeVector belongs to header i here; selection, range lookup,
     * interpolation and arrangeShape all rely on this pairing.
     */
    Vector headerVec = new Vector();
    Vector kadrVec = new Vector();
    /**
     * Holds camTime timelines, each with its own camVec of Camera entries ordered by timePosition;
     * activeCameraN indexes this list.
     */
    Vector camVec = new Vector();
    Vector selectedShapeVec = new Vector();
    Vector selectedHeaderVec = new Vector();
    /**
     * Scratch results filled by selectChildren and read straight after it by addRemoveSelection.
     */
    Vector childHeaderVec = new Vector();
    Vector childShapeVec = new Vector();
    Vector modifyShapeVec = new Vector();
    Camera selectedCamera;
    undoStack undostack;

    /**
     * Starts with one camera timeline and an empty kadrVec, so methods that fetch a key need at
     * least one key to be added first.
     */
    Film() {
        camVec.addElement(new camTime());
        activeCameraN = 0;
        selectedKadrN = 0;
        undostack = new undoStack();
        tell();
    }

    public void clearSelection(){
        selectedShapeVec.removeAllElements();
        selectedHeaderVec.removeAllElements();
    }

    public void updateShapeSelection(){
        updateShapeSelection(selectedKadrN);
    }

    /**
     * Entry i of the rebuilt list is the shape in key frameNum at the index of the i-th selected
     * header, so it follows selection order; frameNum must name an existing key even when nothing
     * is selected, because the key is fetched first.
     */
    public void updateShapeSelection(int frameNum){
        int selectedN = 0;
        selectedShapeVec.removeAllElements();
        Kadr kadr = (Kadr)kadrVec.elementAt(frameNum);
        if ((selectedN = selectedHeaderVec.size()) == 0) return;
        for (int jj = 0; jj < selectedN; jj++){
           shapeHeader header = (shapeHeader)selectedHeaderVec.elementAt(jj);
           int j = headerVec.indexOf(header);
           ChShape shape = (ChShape)kadr.shapeVector.elementAt(j);
           selectedShapeVec.addElement(shape);
           
        }
    }

    /**
     * Toggles header iHeader; in tree mode all of its descendants follow the same toggle, and a
     * descendant that is already selected is not added twice. It does not call tell.
     */
    public void addRemoveSelection(int iHeader){

        shapeHeader header = (shapeHeader)headerVec.elementAt(iHeader);
        if (selectedHeaderVec.indexOf(header)<0){
            selectedHeaderVec.addElement(header);
            if (Camera.treeMode){
                selectChildren(iHeader);
                int nChildren = childHeaderVec.size();
                if (nChildren > 0) {
                 for (int j = 0; j< nChildren; j++){ 
                   shapeHeader childHeader = (shapeHeader)childHeaderVec.elementAt(j);
                   if (selectedHeaderVec.indexOf(childHeader)<0){
                    selectedHeaderVec.addElement(childHeader);
                    }
                 }
                } 
             }   
         }else{
          selectedHeaderVec.removeElement(header);
          if (Camera.treeMode){
              selectChildren(iHeader);
              int nChildren = childHeaderVec.size();
              if (nChildren > 0) {
               for (int j = 0; j< nChildren; j++){ 
                shapeHeader childHeader = (shapeHeader)childHeaderVec.elementAt(j);
                selectedHeaderVec.removeElement(childHeader);
                }  
              }   
            } 
          }
       updateShapeSelection();
     }
    
    
    /**
     * Draws only the shapes resolved by the last updateShapeSelection, all in one colour.
     */
    public void paintSelected(Graphics g, Color color, boolean plotPoints){
        int nShape = selectedShapeVec.size();
        if (nShape == 0) return;
        for (int ii = 0; ii < nShape; ii++){
            ChShape shape = (ChShape)selectedShapeVec.elementAt(ii);
            g.setColor(color);
            shape.plot(g);
            if (plotPoints) shape.plotPoints(g);
            }
        }
        
    public void paintAll(Graphics g, Color color, boolean plotPoints){
        Kadr kadr = (Kadr)kadrVec.elementAt(selectedKadrN);
        int nShape = kadr.shapeVector.size();
        if (nShape == 0) return;
        for (int jj = 0; jj < nShape; jj++){
          ChShape shape = (ChShape)kadr.shapeVector.elementAt(jj);
          g.setColor(color);
          shape.plot(g);
          if (plotPoints) shape.plotPoints(g);
        }
      }
        
    
     /**
      * A key's frameNum is its length in frames, so the total is their sum; keys of 10, 20 and 10
      * give 40, and no keys give 0.
      */
     public int duration(){
         int msecFrame = 0;
         if (kadrVec.isEmpty()) return msecFrame;
         for (int j = 0; j < kadrVec.size(); j++){
             Kadr kadr = (Kadr)kadrVec.elementAt(j);
             msecFrame += kadr.frameNum;
         }
         return msecFrame;
        }
     
    /**
     * x is a fraction of the whole duration. The selected key is the first one whose midpoint is
     * at or past the frame, or else the last key. For example, with key lengths 10, 20, 10 and
     * x 0.5: the frame is 20, key 0's midpoint is 5, key 1's midpoint is 20, so key 1 is selected.
     */
    public void setSelectedKeyFrame(double x){
       
         // With a duration of 40 and x of 0.25 the frame is 10; the cast truncates toward zero.
         int frame = (int)((double)duration()*x);
         nFrame = frame;
         int ii = 0;
         int duration = 0;
         int position = 0;
         int midPoint = 0;
         // With no keys the loop does not run and key 0 is selected.
         for (ii = 0; ii < kadrVec.size() - 1; ii++){
          Kadr kadr = (Kadr)kadrVec.elementAt(ii);
          duration = kadr.frameNum;
          midPoint = position+duration/2;
          if(frame <= midPoint) break;
          position += duration;
         }
         selectedKadrN = ii;
         tell();       
       }
     
    //returns frameno of scene
    public int framePosition(int sceneNum){
       int position = 0;
       if (sceneNum == 0) return position;
       int startNum = 0;
       while ((startNum < sceneNum) && (startNum < kadrVec.size())){
           Kadr kadr = (Kadr)kadrVec.elementAt(startNum);
           position = position + kadr.frameNum;
           startNum++;
       }
       return position;  
    }
    
    /**
     * Groups the result by selected header, then by key order. For animationRange 0 it returns the
     * live selectedShapeVec rather than a new list.
     */
    public Vector getSelectedShapesInRange(){
      if (animationRange == 0) return selectedShapeVec;
      int startKadr = 0;
      int stopKadr = kadrVec.size();   
      Vector returnVec = new Vector();
      
      // startKadr counts keys starting before startKadrN and stopKadr drops keys starting after
      // stopKadrN; for keys 10, 20, 10 (starts 0, 10, 30) with a range of 5..20, startKadr is 1
      // and stopKadr is 2, so only key 1 is used.
      if (animationRange == 1){
          for (int j = 0; j< kadrVec.size(); j++){
              int j1 = framePosition(j);
              if (j1 < startKadrN) startKadr++;
              if (j1 > stopKadrN) stopKadr--;
           }
       }
        int selectedN = 0;
        if ((selectedN = selectedHeaderVec.size()) == 0) return returnVec;
        for (int jj = 0; jj < selectedN; jj++){
           shapeHeader header = (shapeHeader)selectedHeaderVec.elementAt(jj);
           int j = headerVec.indexOf(header);
           for (int ii = startKadr; ii < stopKadr; ii++){
            Kadr kadr = (Kadr)kadrVec.elementAt(ii);
            ChShape shape = (ChShape)kadr.shapeVector.elementAt(j);
            returnVec.addElement(shape);
          }
        }
       return returnVec;
      }
    
    /**
     * Returns the earliest selected header, the same one arrangeShape measures its move from, or
     * null.
     */
    public shapeHeader getSelectedHeader(){
      if (selectedHeaderVec.isEmpty()) return null;
      return (shapeHeader)selectedHeaderVec.elementAt(0);
    }

    public ChShape getSelectedShape(){
      if (selectedShapeVec.isEmpty()) return null;
      return (ChShape)selectedShapeVec.elementAt(0);
    }
    

  public void addCamera(){
     camVec.addElement(new camTime());
     activeCameraN = camVec.size()-1;
     tell();  
     }
  /**
   * At least one timeline is kept; the active one is removed and the one before it becomes active,
   * or index 0 stays active.
   */
  public void deleteCamera(){
      if (camVec.size() > 1){ camVec.removeElementAt(activeCameraN);
      if (activeCameraN >0) activeCameraN--;
      }
      if (camVec.isEmpty()) activeCameraN = -1;
      tell();  
     }

  /**
   * relFrame is the time as a fraction of the whole duration: frame 10, tick 0.5 of 40 frames
   * gives 0.2625.
   */
  public Camera tmpCamera(int frameNum, double tick){
    double relFrame = (frameNum+tick)/(double)duration();
    camTime curCam = (camTime)camVec.elementAt(activeCameraN);   
     // Frame 0 returns the first camera itself instead of building a new one.
     if(frameNum == 0){
      return (Camera)curCam.camVec.elementAt(0);
     }
     Camera cam0, cam1;
     int lastCam = curCam.camVec.size()-1;
     cam1 = (Camera)curCam.camVec.elementAt(lastCam);
     cam0 = cam1;
     // Scanning backward, cam0 ends as the highest-index camera whose timePosition is below
     // relFrame and cam1 as the one after it; if cam0 is the last camera, cam1 is the same camera,
     // and if no camera is earlier, both are the first.
     for (int j = lastCam; j >=0; j--){
         cam0 = (Camera)curCam.camVec.elementAt(j);
         if (cam0.timePosition < relFrame)  break;
         cam1 = cam0;
         }
      return new Camera(relFrame, cam0, cam1);
     }

    /**
     * Returns the shape of header iShape interpolated at frameNum plus tick, or null when there
     * are no headers or keys.
     */
    ChShape lagShape(int iShape, int frameNum, double tick){
      
      if (headerVec.isEmpty()) return null;
      if (kadrVec.isEmpty()) return null;
      
      int kadrN = 0;
      int frame = frameNum;  
      int nPoint = 0;
      int nKadr = kadrVec.size();
      
      // find the key containing the frame; frame becomes the offset inside it
      for (int kk = 0; kk < nKadr; kk++){
        Kadr kadr =(Kadr)kadrVec.elementAt(kk);
        kadrN = kk;
        if (frame < kadr.frameNum) break;
          // If the frame lies past the last key, kadrN ends at 0 with loop set and at the last key
          // otherwise, and frame holds what remains after subtracting every key length.
          if (loop) kadrN = 0;
          frame -= kadr.frameNum; 
      }
  
      double relPosition = (double)frame +tick;
      double[] kadrTimeVector = new double[4];
      Vector shapeVec = new Vector();
      
         // Takes the previous, current, next and following keys, wrapping to 0 or the end with
         // loop and clamping without it; with 3 keys and kadrN 2 this gives 1, 2, 2, 2 without
         // loop and 1, 2, 0, 0 with loop.
         for (int jj = 0; jj < 4; jj++){
           int kadrN1 = kadrN+jj-1;
           if (kadrN1 < 0) if (loop) kadrN1 = nKadr-1; else kadrN1 = 0;
           if (kadrN1 >= nKadr) if (loop) kadrN1 = 0; else kadrN1 = nKadr-1;
             Kadr kadr = (Kadr)kadrVec.elementAt(kadrN1);
             kadrTimeVector[jj] = (double)kadr.frameNum;
             ChShape shape = (ChShape)kadr.shapeVector.elementAt(iShape);
             shapeVec.addElement(shape);
             // nPoint ends as the point count of the fourth shape, and each point index below is
             // read from all four shapes.
             nPoint = shape.pointVector.size();
        }   
           ChShape returnShape = new ChShape();
           // hidden state taken from the current key
           returnShape.hidden = ((ChShape)shapeVec.elementAt(1)).hidden;

       for (int pp = 0; pp < nPoint; pp++){
         Vector shapePVec = new Vector();
         for (int jj = 0; jj < 4; jj++){
             ChShape shape = (ChShape)shapeVec.elementAt(jj);
             shapePoint point = (shapePoint)shape.pointVector.elementAt(pp);
             shapePVec.addElement(point);
         }   
           // Built from the offset inside the current key plus tick, the four key lengths and the
           // four matching points.
           shapePoint tmpPoint = new shapePoint(relPosition, kadrTimeVector, shapePVec);
           returnShape.pointVector.addElement(tmpPoint);
       } 
      return returnShape;
    }
    
   /**
    * Headers are drawn in list order, so later headers paint over earlier ones.
    */
   synchronized void paint(Graphics g, int nFrame, double increment){
      int iShape = headerVec.size();
      for (int ii = 0; ii < iShape; ii++){
       shapeHeader header = (shapeHeader)headerVec.elementAt(ii);
       lagShape(ii, nFrame, increment).plot(g, header);
       }
    } 
   
   //////////////////////////////kadr operations/////////////
   public void insertKey(){
       // At the last key the next key wraps to 0 with loop, otherwise the current key is used for
       // both sides; the new key becomes selected. Unlike pasteKey, stopKadrN is left unchanged
       // and nothing is pushed to the undo stack.
       int nextN = selectedKadrN + 1;
       if(nextN >= kadrVec.size()) 
        if (loop ) nextN = 0; else nextN = selectedKadrN;
       Kadr kadr = new Kadr(0.5, (Kadr)kadrVec.elementAt(selectedKadrN), (Kadr)kadrVec.elementAt(nextN));
       selectedKadrN++;
       kadrVec.insertElementAt(kadr, selectedKadrN);
       tell();
    }
  

  /////////////copying kadr////
  public Kadr copyKey(){
      // Builds a new Kadr from the current key and its length without inserting it.
      int scin = ((Kadr)kadrVec.elementAt(selectedKadrN)).frameNum;
      return new Kadr(scin, (Kadr)kadrVec.elementAt(selectedKadrN));
  }


  /////pasting kadr////////
  public void pasteKey(Kadr kadr0, Vector headers){
      // kadr0 holds a shape for each of the headers it was copied with; it gets one for each
      // header now, a shape drawn since the copy taken from the current key.
      Kadr kadr = new Kadr(kadr0.frameNum);
      Kadr current = (Kadr)kadrVec.elementAt(selectedKadrN);
      for (int i = 0; i < headerVec.size(); i++){
          int j = headers.indexOf(headerVec.elementAt(i));
          kadr.shapeVector.addElement(new ChShape((ChShape)(j < 0 ? current.shapeVector.elementAt(i) : kadr0.shapeVector.elementAt(j))));
      }
      selectedKadrN++;
      kadrVec.insertElementAt(kadr, selectedKadrN);
      // The range end grows by the pasted key's length.
      stopKadrN += kadr.frameNum;
      tell();
  }

  ///////delete kadr////////
 public void deleteKey(){
     // The only remaining key is never removed, and the undo state is pushed before anything
     // changes.
     if (kadrVec.size()<=1) return;
     undostack.pushKadr(this);
     // The range end shrinks by the deleted key's length only when it reaches past that key's
     // start.
     if (stopKadrN > framePosition(selectedKadrN)) {
           Kadr kadr = (Kadr)kadrVec.elementAt(selectedKadrN);
           stopKadrN -= kadr.frameNum;
        }        
        // Keeps the start before the end; with start 10 and end 10 the start becomes 9, and a
        // negative start resets the range to 0..1.
        if (stopKadrN <= startKadrN) startKadrN = stopKadrN-1;
        if (startKadrN < 0){
           startKadrN = 0;
           stopKadrN = 1;
        }
     kadrVec.removeElementAt(selectedKadrN);
     if (selectedKadrN > 0) selectedKadrN--;
     tell();
  }
   
  /////////arrangement of shapes//////
  public void arrangeShape(int operation){
      // Every selected header moves by the delta measured from the first selected one; operation
      // is one of the negative codes or a target index. With 5 headers and the first selected at
      // 1, TO_TOP and a target of 4 both give a delta of 3.
      Vector tmpShapes = (Vector)selectedHeaderVec.clone();
      if (tmpShapes.isEmpty()) return;
      undostack.pushHeadersAndKadrs(this);
      int oldpos = headerVec.indexOf(tmpShapes.elementAt(0));
      int newpos;
      int endpos = headerVec.size()-1;
      int delta;
      switch(operation){
        case TO_TOP:
            newpos = endpos-oldpos;
            delta = newpos;
            break;
         case TO_BOTTOM:
            newpos = -oldpos;
            delta = newpos;
            break;
          case ONE_DOWN:
             newpos = oldpos-1;
             delta = -1;
             break;
          case ONE_UP:
             newpos = oldpos+1;
             delta = 1;
             break;
          default :
             newpos = operation-oldpos;
             delta = newpos;
             
         }
                  
      // Selected headers are moved in selection order, and j0 is looked up again after earlier
      // moves; each key's shape moves from j0 to j1 as well, so shapes stay paired with headers.
      // Targets are clamped to the list bounds.
      while (!tmpShapes.isEmpty()){
              
          shapeHeader tmpHeader = (shapeHeader)tmpShapes.elementAt(0);
          tmpShapes.removeElementAt(0);
          int j0 = headerVec.indexOf(tmpHeader);
          int j1 = j0+delta;
          if (j1<0) j1 = 0;
          if (j1 >= headerVec.size()) j1 = headerVec.size()-1;
          headerVec.removeElement(tmpHeader);
          headerVec.insertElementAt(tmpHeader, j1);
                     
          for (int kk = 0; kk < kadrVec.size(); kk++) {
                Kadr kadr = (Kadr)kadrVec.elementAt(kk);
                ChShape tmpShape = (ChShape)kadr.shapeVector.elementAt(j0);
                kadr.shapeVector.removeElementAt(j0);
                kadr.shapeVector.insertElementAt(tmpShape, j1);
                             
          }
      }    
   tell();   
  }


 /**
  * The codes are negative so that any value of 0 or more can be used as a target index.
  */
 public static final int ONE_DOWN = -1;
 public static final int ONE_UP = -2;
 public static final int TO_BOTTOM = -3;
 public static final int TO_TOP = -4;
   


  /////////////////

  String subname(String s0){
    String returnString = "";
    int jj = s0.length();
    if (jj > 0){
      jj--;
      while (jj >= 0 && Character.isDigit(s0.charAt(jj))) jj--;
      jj++;
      returnString = s0.substring(0, jj);
      }
    return returnString;
  }

  /**
   * Parses the trailing digits: "box12" gives 12 and "box" gives 0; a digit run too large for an
   * int makes Integer.parseInt throw NumberFormatException.
   */
  int nameindex(String s0){
    int returnNumber = 0;
    int jj = s0.length();
    if (jj > 0){
      jj--;
      while (jj >= 0 && Character.isDigit(s0.charAt(jj))) jj--;
      jj++;
      String s1 = s0.substring(jj);
      if(s1.length()>0)
       returnNumber = Integer.parseInt(s1);
      }
    return returnNumber;
  }

  /**
   * Numbers the header one past the highest suffix among headers with the same base, padded to two
   * digits: "box" with an existing "box03" becomes "box04".
   */
  public void updateName(shapeHeader header){
    String header_fullname = header.name;
    String name0 = subname(header_fullname);
    int indx0 = nameindex(header_fullname);
    
    for (int ii = 0; ii < headerVec.size(); ii++){
     shapeHeader tmpHeader = (shapeHeader)headerVec.elementAt(ii);
     String hname1 = subname(tmpHeader.name);
     if(name0.equals(hname1)){
        int index1 = nameindex(tmpHeader.name);
        if (indx0 < index1) indx0 = index1;
        }
     }
     indx0++;   
   String s = Integer.toString(indx0);
   if(s.length()<2) s = "0"+s;
   header.name = name0+s;
  }
  ////////////////////
private void selectChildren(int iHeader){

   if (selectedKadrN >= kadrVec.size()) return;
   childHeaderVec.removeAllElements();
   childShapeVec.removeAllElements();
   
   shapeHeader header = (shapeHeader)headerVec.elementAt(iHeader);       
   Kadr kadr = (Kadr)kadrVec.elementAt(selectedKadrN);
   Vector shapes = (Vector)kadr.shapeVector.clone();
   shapes.removeElementAt(iHeader);
   Vector headers = (Vector)headerVec.clone();
   headers.removeElementAt(iHeader);
   selectChild(header, shapes, headers);
 }

  public Vector copyAllKadrs(){
      Vector returnVector = new Vector();
      for (int j = 0; j < kadrVec.size();j++){
          Kadr kadr = (Kadr)kadrVec.elementAt(j);
          returnVector.addElement(new Kadr(kadr.frameNum, kadr));
      }
      return returnVector;
  }

  /**
   * Searches depth-first for headers whose mammy is header0, recording each one with its shape and
   * searching on into lists that no longer hold the entries already found; the headerVec parameter
   * hides the field of that name.
   */
  void selectChild(shapeHeader header0, Vector shapeVec, Vector headerVec){
      Vector shapeVector1 = (Vector)shapeVec.clone();
      Vector headerVector1 = (Vector)headerVec.clone();
       
      
      for (int jj = 0; jj < shapeVec.size(); jj++){
         ChShape tmpShape = (ChShape)shapeVec.elementAt(jj);
         shapeHeader tmpHeader = (shapeHeader)headerVec.elementAt(jj);
         if (tmpHeader.mammy == header0){
             shapeVector1.removeElement(tmpShape);
             headerVector1.removeElement(tmpHeader);
             this.childHeaderVec.addElement(tmpHeader);
             this.childShapeVec.addElement(tmpShape);
             selectChild(tmpHeader, shapeVector1, headerVector1);
          }    
        }
     }
  
  /**
   * Toggles the parent of the first selected header, so the selection must not be empty.
   */
  void upToMam(){
       shapeHeader header = (shapeHeader)selectedHeaderVec.elementAt(0);
          if (header.mammy != null){
            addRemoveSelection(headerVec.indexOf(header.mammy));
            updateShapeSelection();
            tell();   
          }
      }
  
  /**
   * Copies the settings, then takes the other film's header, key and camera vectors as they are,
   * so both films share those vectors; the selection is cleared because it may refer to old
   * headers.
   */
  public void update(Film projekt0){

      this.loop = projekt0.loop; 
      this.fps = projekt0.fps;
      this.renderWidth =  projekt0.renderWidth;
      this.renderHeight =  projekt0.renderHeight;
      this.renderFields =  projekt0.renderFields;
      this.lowerFieldFirst = projekt0.lowerFieldFirst;
      this.startKadrN = projekt0.startKadrN;
      this.stopKadrN = projekt0.stopKadrN;
      this.selectedKadrN = projekt0.selectedKadrN;
      this.activeCameraN = projekt0.activeCameraN;
      selectedCamera = null;
      headerVec = projekt0.headerVec; 
      kadrVec = projekt0.kadrVec;
      camVec = projekt0.camVec;
      clearSelection();
      tell();
  }
  
  
  ///************merge to end/begin*******
  public void merge(Film projekt0, boolean under){
      for (int jj = 0; jj < projekt0.headerVec.size(); jj++){
          shapeHeader tmpHeader = (shapeHeader)projekt0.headerVec.elementAt(jj);
          if (under)this.headerVec.insertElementAt(tmpHeader, jj);
          else this.headerVec.addElement(tmpHeader);
      }
      
      int nKadr1 = projekt0.kadrVec.size();
      int nKadr0 = this.kadrVec.size();
      int nKadrMax = nKadr0;
      if (nKadr1 > nKadrMax) nKadrMax = nKadr1;
      Vector kadrVec1 = new Vector();
      for (int jj = 0; jj < nKadr0; jj++){
          Kadr kadr = (Kadr)this.kadrVec.elementAt(jj);
          kadrVec1.addElement(new Kadr(kadr.frameNum, kadr));
      }
      
      for (int jj = 0; jj < nKadrMax; jj++){
          int j0;
          int j1;
          if (jj < nKadr1) j1 = jj; else j1 = nKadr1-1;
          if (jj < nKadr0) j0 = jj; else j0 = nKadr0-1;
          Kadr kadr0;
          if (jj < nKadr0) 
               kadr0 = (Kadr)this.kadrVec.elementAt(j0);
          else {
              Kadr tmpKadr = (Kadr)kadrVec1.elementAt(j0);
              kadr0 = new Kadr(tmpKadr.frameNum, tmpKadr);
          }
          Kadr kadr1 = new Kadr(5, (Kadr)projekt0.kadrVec.elementAt(j1));
          for (int kk = 0; kk < kadr1.shapeVector.size(); kk++){
              ChShape tmpShape = (ChShape)kadr1.shapeVector.elementAt(kk);
              if (under)kadr0.shapeVector.insertElementAt(tmpShape, kk);
              else kadr0.shapeVector.addElement(tmpShape);
          }
          if (jj >= nKadr0) this.kadrVec.addElement(kadr0);
      }  
      tell();
   }
  
   
  /**
   * Observable only notifies observers after setChanged, so both calls are needed.
   */
  void tell(){
    setChanged();
    notifyObservers(this);
  }
}
