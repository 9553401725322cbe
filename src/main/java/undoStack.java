/*
 * Keeps a bounded undo/redo history for an animation film as a Vector of action entries, newest at
 * index 0. Each push method first discards the entries that were undone (indices below head),
 * resets head to 0, inserts a new snapshot at the front and calls cutTail to keep at most MAXSIZE
 * entries. undo(true) applies the entry at head and advances head. undo(false) steps head back and
 * applies that same entry again. Most cases exchange the stored state with the film's current
 * state, so one entry serves both directions without being pushed again.
 */
import java.util.Vector;

public class undoStack {
	/**
	 * Upper bound on stored entries, enforced by cutTail after each push; it is static and not
	 * final, so one value is shared by every stack.
	 */
	static int MAXSIZE = 16;
	/**
	 * Values of action.type; undo picks its switch case by them.
	 */
	public final static int SHAPE = 1; //параметры изменяемого shape в текущем кадре
	public final static int SHAPEVEC = 2; //Vector shape's
	public final static int HEADERVEC = 3; //header's
	public final static int KADR = 4; //параметры всех shape в изменен кадре
	public final static int ALLKADRS = 5; //все кадры
	public final static int NEWSHAPE = 6;
	public final static int DELETESHAPE = 7;
	public final static int PASTESHAPE = 8;
    public final static int HEADERS_AND_KADRS = 9;   //all headers of the frame + other frames
	public final static int POINT_VEC = 10;
    /**
     * Number of entries already undone: entries 0..head-1 can be redone and entries from head on
     * can be undone; the shown code keeps it between 0 and the list size.
     */
    int head = 0;  //переключаемое состояние

    /**
     * Holds action objects, newest first.
     */
    Vector actionVec = new Vector(); //стек

    public undoStack() {
    }

//очистить стек
    public void clear() {
        head = 0;
        actionVec.removeAllElements();
    }

	public void pushPointVec(Vector vec)
	{
		// Clamps head, then drops the undone entries 0..head-1 and restarts at 0. For example, with
		// size 5 and head 2, indices 1 and 0 go, and the new entry then lands at 0.
		if (head > actionVec.size()) head = actionVec.size();
		for (; head>0; ) actionVec.removeElementAt(--head);
		head = 0;

		action act = new action(POINT_VEC);
		// copyOfObj is a shallow Vector clone, so it holds the caller's live point objects, while
		// copyOfObj2 holds new points built from them now; undo pairs the two lists by index.
		act.copyOfObj = vec.clone();

		Vector vec2 = new Vector();
		for (int i=0; i<vec.size(); i++) {
			vec2.addElement(new shapePoint((shapePoint)vec.elementAt(i)));
        }
		act.copyOfObj2 = vec2;

		actionVec.insertElementAt(act, 0);
		// Trimming runs after the insert, so the oldest entry at the end is dropped once the list
		// passes MAXSIZE.
		cutTail();

	}

    public void pushHeadersAndKadrs(Film film)
    {
		if (head > actionVec.size()) head = actionVec.size();

		for (; head>0; ) actionVec.removeElementAt(--head);

		head = 0;

		// The lists keep the film's own header and shape objects, which the older entries point at.
		Vector kadrVec = new Vector();
		for (int i=0; i<film.kadrVec.size(); i++) {
			// Each frame is rebuilt with the same frameNum and a shallow clone of its shape list,
			// so later insertions or removals in the film's own lists leave the snapshot lists
			// unchanged.
			Kadr kadr = new Kadr(((Kadr)film.kadrVec.elementAt(i)).frameNum);
			kadr.shapeVector = (Vector)((Kadr)film.kadrVec.elementAt(i)).shapeVector.clone();
			kadrVec.addElement(kadr);
		}

		action act = new action(HEADERS_AND_KADRS);

		Vector headerVec = (Vector)film.headerVec.clone();

		act.copyOfObj = headerVec;
		act.copyOfObj2 = kadrVec;
		act.par1 = 0;
		// par2 holds the selected frame index, which each undo or redo exchanges with the film's.
		act.par2 = film.selectedKadrN;

		actionVec.insertElementAt(act, 0);

		cutTail();
    }

	public void pushPasteShape(int n, shapeHeader header, Vector kadrVec)
	{
		if (head > actionVec.size()) head = actionVec.size();

		for (; head>0; ) actionVec.removeElementAt(--head);

		head = 0;

		action act = new action(PASTESHAPE);

		act.par1 = n;
		act.copyOfObj = new shapeHeader(header);

		// kadrVec holds one ChShape per frame, in frame order; undo(false) appends these copies to
		// the frames by that order, so the list must be as long as the film's frame list at that
		// time.
		Vector v = new Vector();
		for (int i=0; i<kadrVec.size(); i++) {
			ChShape newShape = (ChShape)kadrVec.elementAt(i);
			v.addElement(new ChShape(newShape));
        }
		act.copyOfObj2 = v;

		actionVec.insertElementAt(act, 0);

		cutTail();
	}

	public void pushDeleteShape(int n, shapeHeader header, Vector kadrVec)
	{
		if (head > actionVec.size()) head = actionVec.size();

		for (; head>0; ) actionVec.removeElementAt(--head);

		head = 0;

		action act = new action(DELETESHAPE);

		act.par1 = n;
		act.copyOfObj = new shapeHeader(header);

		// As with pasting, one shape per frame is stored by frame order; undo(true) later appends
		// the header and these shapes at the end of the lists, not at index n.
		Vector v = new Vector();
		for (int i=0; i<kadrVec.size(); i++) {
			ChShape newShape = (ChShape)kadrVec.elementAt(i);
			v.addElement(new ChShape(newShape));
        }
		act.copyOfObj2 = v;

		actionVec.insertElementAt(act, 0);

		cutTail();
	}

//добавление нового шейпа
	public void pushNewshape(Film film)
    {
		if (head > actionVec.size()) head = actionVec.size();

		for (; head>0; ) actionVec.removeElementAt(--head);

		head = 0;

		// The entry carries no data yet; the first undo fills copyOfObj and copyOfObj2 with the
		// header and shapes it removes, and redo appends those back.
		action act = new action(NEWSHAPE);
		act.type = NEWSHAPE;
		act.par1 = 0;
		actionVec.insertElementAt(act, 0);

		cutTail();
    }

//запоминается позиция header'а и для этого кадра запоминается shape
	public void pushShape(Object shape, Film film)
	{
       if (head > actionVec.size()) head = actionVec.size();

   	   for (; head>0; ) actionVec.removeElementAt(--head);

       head = 0;

       ChShape chShape = new ChShape((ChShape)shape); //текущий shape Backup

       action act = new action(SHAPE);
       // The shape's own slot in the selected frame, which undo replaces.
       act.par1 = ((Kadr)film.kadrVec.elementAt(film.selectedKadrN)).shapeVector.indexOf(shape);
       // The shape must be in the selected frame's list: indexOf gives -1 otherwise, and undo
       // would then call removeElementAt(-1), which Vector rejects with an exception.
       act.par2 = film.selectedKadrN;
       act.copyOfObj = chShape;

       actionVec.insertElementAt(act, 0);

       cutTail();
	}

//вектор кадров shapes
	public void pushShapeVec(Vector shapeVec)
    {
        if (head > actionVec.size()) head = actionVec.size();

    	for (; head>0; ) actionVec.removeElementAt(--head);

        head = 0;

        action act = new action(SHAPEVEC);
        // As in pushPointVec, copyOfObj shares the live shapes and copyOfObj2 holds new shapes
        // built from them now.
        act.copyOfObj = shapeVec.clone();

		Vector vec = new Vector();
		for (int i=0; i<shapeVec.size(); i++) vec.addElement(new ChShape((ChShape)shapeVec.elementAt(i)));

		act.copyOfObj2 = vec;

        actionVec.insertElementAt(act, 0);

        cutTail();
    }

//всех shapes в кадре
	public void pushKadr(Film film)
	{
        if (head > actionVec.size()) head = actionVec.size();

    	for (; head>0; ) actionVec.removeElementAt(--head);

		head = 0;

		Kadr kadr = (Kadr)film.kadrVec.elementAt(film.selectedKadrN);
		// undo(true) inserts this stored frame object at par1, and undo(false) removes whatever
		// sits at par1, while the entry keeps the same object for the next undo.
		Kadr copyKadr = new Kadr(kadr.frameNum, kadr);

		action act = new action(KADR);
		act.par1 = film.selectedKadrN;  //номер текущего кадра
		act.par2 = film.stopKadrN; //номер текущего stopKadra
		act.copyOfObj = copyKadr;
		actionVec.insertElementAt(act, 0);

		cutTail();
    }

//все кадры со всеми shapes
	public void pushAllKadrs(Film film)
	{
        if (head > actionVec.size()) head = actionVec.size();

    	for (; head>0; ) actionVec.removeElementAt(--head);

		head = 0;

		// copyAllKadrs supplies the snapshot list; undo swaps it in as the film's whole frame
		// list.
		Vector copyVec = film.copyAllKadrs();

		action act = new action(ALLKADRS);
		act.copyOfObj = copyVec; //копии всех кадров
		act.par1 = 0;
		act.par2 = film.selectedKadrN; //номер текущего кадра

		actionVec.insertElementAt(act, 0);
		cutTail();
	}

//вектор новых header's
	public void pushHeader(Vector headerVec)
    {
       if (head > actionVec.size()) head = actionVec.size();

       for (; head>0; ) actionVec.removeElementAt(--head);

       head = 0;

       action act = new action(HEADERVEC);
       // copyOfObj shares the live headers; copyOfObj2 holds new headers built from them now.
       act.copyOfObj = headerVec.clone();

		Vector vec = new Vector();

		for (int i=0; i<headerVec.size(); i++) vec.addElement(new shapeHeader((shapeHeader)headerVec.elementAt(i)));

		act.copyOfObj2 = vec;

		actionVec.insertElementAt(act, 0);

		cutTail();
    }

//вырезать хвост
    void cutTail() {
        // Removes from the end, where the oldest entries are. With MAXSIZE 16 and 17 entries,
        // index 16 goes and 16 remain; at or below the limit nothing is removed.
        int n = actionVec.size();

       	for (; n > MAXSIZE; ) actionVec.removeElementAt(--n); //обрезать хвост
    }

    public void undo(boolean flag, Film film)
    {
        // With an empty history both directions do nothing.
        if (actionVec.isEmpty()) return;

        action act = null;

		if (flag) {
          // Undo direction: with 3 entries, three calls apply entries 0, 1 and 2 and leave head at
          // 3; a fourth call returns, since every entry is already undone.
          if (head < 0) head = 0;

          if (head >= actionVec.size()) return;

        	act = (action)actionVec.elementAt(head++);
        } else {
           // Redo direction: head 0 means nothing is undone. Otherwise head steps back first, so
           // the entry just undone is applied again, and its swap restores the state from before
           // that undo.
           if (head < 1) return;

           head--;

           if (head >= actionVec.size()) head = actionVec.size() - 1;

           act = (action)actionVec.elementAt(head);
        }

		switch (act.type) {
//shape
          case SHAPE: {
			// The stored shape replaces the one in slot par1 of frame par2, and the replaced
			// object goes into the entry, so the next call in either direction swaps them back;
			// that frame and slot must still exist.
			Kadr kadr = (Kadr)film.kadrVec.elementAt(act.par2);
			ChShape shapeFromStack = (ChShape)kadr.shapeVector.elementAt(act.par1);
			kadr.shapeVector.removeElementAt(act.par1);
			kadr.shapeVector.insertElementAt(act.copyOfObj, act.par1);
			act.copyOfObj = shapeFromStack;
          } break;
//кадр
          case KADR: {
            if (flag) { //вперед
              // Undo reinserts the saved frame at its old index, selects it and exchanges
              // stopKadrN with par2, so par2 then holds the value to return to.
              film.kadrVec.insertElementAt(act.copyOfObj, act.par1);

              film.selectedKadrN = act.par1;

              int n = film.stopKadrN; //переключить stopKadrN

              film.stopKadrN = act.par2;

              act.par2 = n;
            } else { //назад
              // Redo removes the frame at par1 again, moves the selection back one unless it is
              // already 0, and swaps stopKadrN back.
              film.kadrVec.removeElementAt(act.par1); //удалить

              if (film.selectedKadrN > 0) film.selectedKadrN--; //установить номер текущего кадра

              int n = act.par2; //переключить stopKadrN

              act.par2 = film.stopKadrN;

              film.stopKadrN = n;
            }
          } break;
//все кадры
          case ALLKADRS: {
              // The film's list and the stored one trade places, as do selectedKadrN and par2, so
              // a repeated call reverses the exchange.
              Vector splitKadrVec = film.kadrVec;

              film.kadrVec = (Vector)act.copyOfObj;

              act.copyOfObj = splitKadrVec;

              int n = act.par2; //переключить selectedKadrN

              act.par1 = 0;
              act.par2 = film.selectedKadrN;

              film.selectedKadrN = n;
          } break;
		
//shape's
          case SHAPEVEC: {
            // copyOfObj holds the live shapes and copyOfObj2 the shapes built at push time,
            // whatever the local names suggest; both lists come from one push and have equal
            // length.
            Vector shapeVec1 = (Vector)act.copyOfObj;
            Vector shapeVec2 = (Vector)act.copyOfObj2;

            for (int n=0; n<shapeVec1.size(); n++) {
				ChShape shapeFromStack = (ChShape)shapeVec1.elementAt(n);
				ChShape shapeFromFilm = (ChShape)shapeVec2.elementAt(n);
				// The live shape is copied before getPosition is called on it, so the second
				// getPosition call receives its values from before the first call.
				ChShape copyOfShapeFromStack = new ChShape(shapeFromStack);
				shapeFromStack.getPosition(shapeFromFilm);
				shapeFromFilm.getPosition(copyOfShapeFromStack);
			}
          } break;

		
//headera
          case HEADERVEC: {
            // Same exchange as SHAPEVEC, applied to headers.
            Vector headerVec1 = (Vector)act.copyOfObj;
            Vector headerVec2 = (Vector)act.copyOfObj2;

            for (int n=0; n<headerVec1.size(); n++) {
			  shapeHeader headerFromStack = (shapeHeader)headerVec1.elementAt(n);
			  shapeHeader headerFromFilm = (shapeHeader)headerVec2.elementAt(n);
			  shapeHeader copyOfHeaderFromStack = new shapeHeader(headerFromStack);
			  headerFromStack.getPosition(headerFromFilm);
			  headerFromFilm.getPosition(copyOfHeaderFromStack);
			}

		  } break;

//новый shape
		  case NEWSHAPE: {
            // Undo removes the last header and, in every frame, the shape at that same index,
            // relying on each frame's shape list being ordered like headerVec; with no headers the
            // index is -1 and elementAt throws.
            if (flag) { //вперед
              film.clearSelection();

              int headerN = film.headerVec.size()-1;

              shapeHeader header = (shapeHeader)film.headerVec.elementAt(headerN);
              film.headerVec.removeElementAt(headerN);

              Vector vecKadrs = new Vector();
              for (int i=0; i<film.kadrVec.size(); i++) {
				Kadr kadr = (Kadr)film.kadrVec.elementAt(i);
				ChShape shape = (ChShape)kadr.shapeVector.elementAt(headerN);
				kadr.shapeVector.removeElementAt(headerN);
				vecKadrs.addElement(shape);
              }

              act.copyOfObj = header;
              act.copyOfObj2 = vecKadrs;
            } else { //назад
              // Redo appends the kept header and one shape per frame by frame index, then selects
              // the header again; the film must have as many frames as when they were removed.
              film.headerVec.addElement(act.copyOfObj);
              Vector vecKadrs = (Vector)act.copyOfObj2;
              for (int i=0; i<film.kadrVec.size(); i++) {
				Kadr kadr = (Kadr)film.kadrVec.elementAt(i);
				ChShape shape = (ChShape) vecKadrs.elementAt(i);
				kadr.shapeVector.addElement(shape);
              }

              film.selectedHeaderVec.addElement(act.copyOfObj);
            }
          } break;

		  case POINT_VEC: {
            // Same exchange as SHAPEVEC, applied to points.
            Vector pointVec1 = (Vector)act.copyOfObj;
            Vector pointVec2 = (Vector)act.copyOfObj2;

            for (int n=0; n<pointVec1.size(); n++) {
			  shapePoint pointFromStack = (shapePoint)pointVec1.elementAt(n);
			  shapePoint pointFromFilm = (shapePoint)pointVec2.elementAt(n);
			  shapePoint copyOfPointFromStack = new shapePoint(pointFromStack);
			  pointFromStack.getPosition(pointFromFilm);  //save stack value
			  pointFromFilm.getPosition(copyOfPointFromStack); //save new value
			}

		  } break;

		  case HEADERS_AND_KADRS: {
            // Headers, frames and selectedKadrN are exchanged together, so each call reverses the
            // previous one. The selected headers are not in the list swapped in.
            film.clearSelection();
            Vector headerVec = film.headerVec;
            Vector kadrVec = film.kadrVec;

            film.headerVec = (Vector)act.copyOfObj;
            act.copyOfObj = headerVec;

            film.kadrVec = (Vector)act.copyOfObj2;
            act.copyOfObj2 = kadrVec;

			int n = act.par2; //переключить selectedKadrN
			act.par2 = film.selectedKadrN;
			film.selectedKadrN = n;

		  } break;

		  case DELETESHAPE: {
			if (flag) { //вперед
              // Undo appends the stored header and one shape per frame, by frame index, at the end
              // of each list rather than at index par1.
              film.headerVec.addElement((shapeHeader) act.copyOfObj);

              Vector vecKadrs = (Vector)act.copyOfObj2;

              for (int i=0; i<film.kadrVec.size(); i++) {
				Kadr kadr = (Kadr)film.kadrVec.elementAt(i);
				ChShape shape = (ChShape) vecKadrs.elementAt(i);
				kadr.shapeVector.addElement(shape);
              }

            } else { //назад
              // Redo removes the header that undo put back at the end.
              int headerN = film.headerVec.size()-1;

				film.headerVec.removeElementAt(headerN);
				for (int i=0; i<film.kadrVec.size(); i++) {
					Kadr kadr = (Kadr)film.kadrVec.elementAt(i);
					kadr.shapeVector.removeElementAt(headerN);
				}

              act.par1 = 0;

            }
          } break;

		  case PASTESHAPE: {
            if (flag) { //вперед

              // Undo removes the last header and the shape at that index in every frame, the
              // position where the redo below appends them; the entry keeps its stored objects.
              int headerN = film.headerVec.size()-1;

				film.headerVec.removeElementAt(headerN);
				for (int i=0; i<film.kadrVec.size(); i++) {
					((Kadr)film.kadrVec.elementAt(i)).shapeVector.removeElementAt(headerN);
				}

            } else { //назад
              // Redo appends the same stored objects each time, not new copies.
              film.headerVec.addElement((shapeHeader) act.copyOfObj);
              Vector vecKadrs = (Vector)act.copyOfObj2;
              for (int i=0; i<film.kadrVec.size(); i++) {
				Kadr kadr = (Kadr)film.kadrVec.elementAt(i);
				ChShape shape = (ChShape) vecKadrs.elementAt(i);
				kadr.shapeVector.addElement(shape);
              }
            }
          } break;
		  
        }
    }
}
