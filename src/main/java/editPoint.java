/*
 * Lets the user select, drag, insert and delete the vertices and handles of closed cubic Bézier
 * shapes in the current key frame, through mouse events and a popup menu. Each shapePoint holds
 * three coordinates per axis: index 1 is the vertex, and 0 and 2 are its handles. Segments run
 * from point 1 up to the last point and then back to point 1. A press either grabs a handle of an
 * already selected point or starts a rubber-band rectangle; drags move the points or resize the
 * rectangle, and release applies the rectangle. Insert and delete walk the frames and apply the
 * edit at the same shape index, so shapes must line up by index across frames, and both first push
 * the affected shapes onto the film's undo stack.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class editPoint extends figureMaker implements ActionListener  {
	Film film;
	int x1,y1;
	double x2,y2,
		 xold,yold;
	int iPoint=1,//выбранная точка вершины: 0, 1 или 2
		 xt,yt;
	/**
	 * True from a press that did not grab a selected point until release or click; while it is
	 * set, drags resize the rectangle from (x1,y1) to (xt,yt) instead of moving points.
	 */
	boolean quadSelection=false;
	shapePoint selectedPoint;
	/**
	 * REFINE and DELETE last for one click only, after which mouseClicked returns to EDIT.
	 */
	final static int	EDIT=0,	REFINE=1,DELETE=2;
	private Vector selectedPointVec,//выбранные точки
						markedShapeVec;//помеченные фигуры
	private ChShape lastPointedShape;//фигура, на которой находится мышь и на которой выбрана точка
	private int selectedShapeN=-1,//номер фигуры, точка которой выбрана мышью или ближайшей к мыши
				selectedSegmentN=-1,//требуется найти точку сегмента кривой, находящаяся ближе всего к точке мыши
				selectedIntervalN=-1,
				selectedPointN=-1,//в фигуре, которая выбрана мышью
				whatDo=EDIT;
	/**
	 * Set on each press and cleared by the first drag, so each drag pushes one undo snapshot
	 * rather than one per mouse move.
	 */
	private boolean beginDragging=false;
	/**
	 * The frame that selectedPointVec refers to; paint compares it with film.selectedKadrN to
	 * carry the selection over to a newly chosen frame.
	 */
	private int kadrN;

	/*редактирование вершин кубических сплайнов Безье*/
	public editPoint(keyFrame kf) {
		super(kf);
		film =kf.film;
		selectedPointVec=new Vector();
		markedShapeVec=new Vector();
		kadrN= film.selectedKadrN ;
		makePopup();
		kf.repaint();
	}

	public void paint(Graphics g) {
		Camera.mode=Camera.SKETCH;
		g.setColor(Color.yellow);
		if(update){
			// A deleted key frame leaves kadrN past the last one.
			if(kadrN>=film.kadrVec.size()) kadrN=film.kadrVec.size()-1;
			Kadr oldKadr=(Kadr)film.kadrVec.elementAt(kadrN);
			Kadr  newKadr=(Kadr)film.kadrVec.elementAt(film.selectedKadrN );
			kadrN=film.selectedKadrN ;
			shapePoint shp,nshp;
			// Iterates over a copy because each point is removed, and its counterpart appended if
			// found; a point found in no shape of the old frame drops out of the selection.
			Vector vec=(Vector)selectedPointVec.clone();
			for(int i=0; i<vec.size();++i){
				shp=(shapePoint)vec.elementAt(i);
				selectedPointVec.removeElement(shp);
				kadrLoop:
				for(int k=0; k<oldKadr.shapeVector.size();++k){
					int n;
					if( (n=((ChShape)oldKadr.shapeVector.elementAt(k)).pointVector.indexOf(shp))>-1){
						// Assumes shape k, point n of the old frame matches shape k, point n of
						// the new frame.
						nshp=(shapePoint)((ChShape)newKadr.shapeVector.elementAt(k)).pointVector.elementAt(n);
						selectedPointVec.addElement(nshp);
						break kadrLoop;
					}
				}
			}
		}//end If
		markedShapeVec.removeAllElements();
		Kadr kadr= (Kadr)film.kadrVec.elementAt(film.selectedKadrN) ;
		// A shape is removed from this copy once it is marked, so each shape is drawn and added to
		// markedShapeVec at most once, even when several of its points are selected.
		Vector v=(Vector)kadr.shapeVector.clone();
		for(int i=0;i<selectedPointVec.size();++i){
			Object vt=selectedPointVec.elementAt(i);
			for(int j=0;j<v.size();++j){
				ChShape cs=(ChShape)v.elementAt(j);
				if(cs.pointVector.contains(vt)){
					markedShapeVec.addElement(cs);
					v.removeElement(cs);
					cs.plot(g);
					cs.plotPoints(g);
					break;
				}
			}
		}//end for i
		 if(lastPointedShape !=null){
			lastPointedShape.plot(g);
			lastPointedShape.plotPoints(g);
		}
		for(int i=0;i<selectedPointVec.size();++i){
			((shapePoint)selectedPointVec.elementAt(i)).plot(g);
		}
		if(quadSelection){
			g.setColor(Color.magenta);
			g.drawRect(Math.min(x1,xt) ,Math.min(y1,yt),Math.abs(xt-x1) ,Math.abs(yt-y1));
		}
	}//end paint

	public void mouseClicked(MouseEvent e){
		if(whatDo==REFINE ){
			findNearest(e);
			insertPoint();
			whatDo=EDIT ;
			kF.setCursor(new Cursor(Cursor.DEFAULT_CURSOR ));
		}
		else if(whatDo==DELETE  ){
			selectPoint(e);
			deletePoints();
			whatDo=EDIT  ;
			kF.setCursor(new Cursor(Cursor.DEFAULT_CURSOR ));
		}
		else if(	whatDo==EDIT && selectedPoint !=null) {
			// A click in EDIT mode toggles the point found at press time in or out of the
			// selection.
			if(selectedPointVec.contains(selectedPoint))
				selectedPointVec.removeElement(selectedPoint);
			else selectedPointVec.addElement(selectedPoint);
		}
		quadSelection=false;
		kF.updateOffScreen=true;
		kF.repaint();
	}

	public void mouseDragged(MouseEvent e){
		xt=e.getX() ;
		yt=e.getY() ;
		if(!quadSelection){
			// Screen to world coordinates; for example, with screenX0 0, actualX0 10, zoom 2 and
			// xt 40, x is 10+40/2=30.
			double x=Camera.actualX0+(xt-Camera.screenX0)/Camera.actualZoom ;
			double y=Camera.actualY0+(yt-Camera.screenY0)/Camera.actualZoom ;
			film.changed=true;
			if(selectedPoint !=null){
				if(beginDragging){
					beginDragging=false;
					film.undostack.pushPointVec(selectedPointVec );
				}
				// iPoint, set by getFromSelected, says whether the vertex or one of its handles
				// moves.
				selectedPoint.moveVertex(e,iPoint,x,y,selectedPointVec);
			}
		}
		else {
			// Recomputed on each drag event so the selection follows the rectangle as it shrinks;
			// with Shift held, points the rectangle has passed over stay selected.
			if(!e.isShiftDown() ) clearSelection() ;
			selectByQuad();
		}
		kF.repaint();
	}//end mouseDragged

	void clearSelection(){
		selectedPointVec.removeAllElements() ;
	}

	public void mouseReleased(MouseEvent e){
		if(whatDo !=EDIT) return;
		if(quadSelection){
			quadSelection=false;
			if(!e.isShiftDown() ) clearSelection() ;
			selectByQuad();
		}
		else {
			kF.updateOffScreen=true;
		}
		kF.repaint();
	}//end mouseReleased

	public void mousePressed(MouseEvent e){
		e.consume() ;
		if(whatDo !=EDIT) return;
		x1=xt=e.getX() ;
		y1=yt=e.getY() ;
		// A vertex or handle of an already selected point wins. Only otherwise does the press look
		// for a shape border and start a rectangle, so a vertex found on another shape is toggled
		// by mouseClicked, not dragged.
		selectedPoint=getFromSelected(e);
		if(selectedPoint==null) {
			lastPointedShape=selectByPoint(e);
			if(lastPointedShape !=null) {
				selectedPoint=lastPointedShape.selectVertex(e);
			}
			if(!e.isShiftDown() )selectedPointVec.removeAllElements();
			quadSelection=true;
		}
		beginDragging = true ;
		kF.repaint();
		
	}//end mousePressed

	ChShape selectByPoint(MouseEvent e){
		int min=Integer.MAX_VALUE,mintmp;
		ChShape cs=null;
		selectedShapeN=-1;
		Kadr kadr=(Kadr)film.kadrVec.elementAt(film.selectedKadrN );
		for(int i=0;i<kadr.shapeVector.size();++i){
			ChShape chs=(ChShape)kadr.shapeVector.elementAt(i);
			// The distance is a squared pixel distance, so 144 accepts borders within 12 pixels;
			// the nearest shape wins, and ties keep the earlier shape.
			if((mintmp=distanseToBorder(chs,e))<144 ){
				if(mintmp<min){
					min=mintmp;
					cs=chs;
					selectedShapeN=i;
					cs.selectedPointN=0;
				}
			}
		}//end for i
		return cs;
	}//end selectByPoint

	void selectPoint(MouseEvent e){
		int min=Integer.MAX_VALUE,mintmp;
		ChShape cs=null;
		selectedShapeN=-1;
		Kadr kadr=(Kadr)film.kadrVec.elementAt(film.selectedKadrN );
		for(int i=0;i<kadr.shapeVector.size();++i){
			ChShape chs=(ChShape)kadr.shapeVector.elementAt(i);
			if((mintmp=chs.distanse(e))<200 ){
				if(mintmp<min){
					min=mintmp;
					cs=chs;
					selectedShapeN=i;
					// Copies the index the shape holds after distanse ran on it; deletePoints uses
					// it together with selectedShapeN.
					selectedPointN=cs.selectedPointN;
				}
			}
		}//end for i
	}//end selectPoint

	/**
	 * Returns the smallest squared screen distance from the mouse to point 0's vertex or to any of
	 * 64 samples per segment. As a side effect it resets selectedSegmentN to -1 and selectedPointN
	 * to 1.
	 */
	int distanseToBorder(ChShape chs,MouseEvent e){
		int x=e.getX() ;
		int y=e.getY() ;
		shapePoint p1,p2;
		p1=(shapePoint)chs.pointVector.elementAt(0);
		int dist=(int)(Camera.screenX0+(p1.x[1]-Camera.actualX0)*Camera.actualZoom )-x;
		dist*=dist;
		int d=(int)(Camera.screenY0+(p1.y[1]-Camera.actualY0)*Camera.actualZoom )-y;
		int sqd=dist+d*d;
		int mind=sqd;
		p1=(shapePoint)chs.pointVector.elementAt(1);
		int size=chs.pointVector.size();
		selectedSegmentN=-1;
		selectedPointN=1;
		// i runs up to size so that the last pass uses n=1 and samples the closing segment from
		// the last point back to point 1.
		for(int i=2;i<=size;++i){
			int n=i;
			if(i==size) n=1;
			p2=(shapePoint)chs.pointVector.elementAt(n);
			for(int j=0;j<64;++j){
				double xj=Besye.point(j,p1.x[1],p1.x[2],p2.x[0],p2.x[1]);
				dist=(int)(Camera.screenX0+(xj-Camera.actualX0)*Camera.actualZoom )-x;
				dist*=dist;
				d=(int)(Camera.screenY0+(Besye.point(j,p1.y[1],p1.y[2],p2.y[0],p2.y[1])-Camera.actualY0)*Camera.actualZoom )-y;
				sqd=dist+d*d;
				if(sqd<mind ) mind=sqd;
			}
			// A zero distance cannot get smaller, so the remaining segments are skipped.
			if(mind==0) return mind;
			p1=p2;
		}
		return mind;
	}//end distanseToBorder


	/*находим ближайшие точки сегмента кривой к точке мыши у всех фигур*/
	void findNearest(MouseEvent e){
		int x=e.getX() ;
		int y=e.getY() ;
		shapePoint p1,p2;
		// Starting at 144 records only samples within 12 pixels; when nothing is that close, every
		// index stays -1 and insertPoint does nothing.
		int min=144,dist;
		selectedShapeN=selectedPointN=selectedSegmentN=selectedIntervalN=-1;
		Vector v=((Kadr)film.kadrVec .elementAt(film.selectedKadrN )).shapeVector ;
		for(int k=0;k<v.size();++k){
			ChShape chs=(ChShape)v.elementAt(k);
			p1=(shapePoint)chs.pointVector.elementAt(1);
			int size=chs.pointVector.size();
			for(int i=2;i<=size;++i){
				int n=i;
				if(i==size) n=1;
				p2=(shapePoint)chs.pointVector.elementAt(n);
				for(int j=0;j<64;++j){
					double xj=Besye.point(j,p1.x[1],p1.x[2],p2.x[0],p2.x[1]);
					dist=(int)(Camera.screenX0+(xj-Camera.actualX0)*Camera.actualZoom )-x;
					dist*=dist;
					double yj=Besye.point(j,p1.y[1],p1.y[2],p2.y[0],p2.y[1]);
					int d=(int)(Camera.screenY0+(yj-Camera.actualY0)*Camera.actualZoom )-y;
					dist+=d*d;
					if(dist<min) {
						min=dist;
						selectedShapeN=k;
						// Stores the segment's start point: i=3 covers point 2 to 3 and gives 2,
						// while the closing pass i==size gives size-1. j later becomes the
						// parameter j/64.
						selectedSegmentN=i-1;
						selectedIntervalN=j;
					}
				}
				// With the strict comparison a zero distance cannot be beaten, so the rest of this
				// shape is skipped.
				if(min==0) break;
				p1=p2;
			}
		}
	}//end findNearest

	void selectByQuad(){
		// Normalised so the rectangle is valid whichever way the mouse moved from the press point.
		Rectangle qdr=new Rectangle(Math.min(x1,xt), Math.min(y1,yt),Math.abs(xt-x1), Math.abs(yt-y1));
		shapePoint p1;
		Kadr kadr=(Kadr) film.kadrVec .elementAt(film.selectedKadrN );
		for(int i=0;i< kadr.shapeVector.size();++i){
			ChShape chs=(ChShape)kadr.shapeVector.elementAt(i);
			int size=chs.pointVector.size();
			for(int j=0;j<size;++j){
				p1=(shapePoint)chs.pointVector.elementAt(j);
				int x=(int)(Camera.screenX0+(p1.x[1]-Camera.actualX0)*Camera.actualZoom );
				int y=(int)(Camera.screenY0+(p1.y[1]-Camera.actualY0)*Camera.actualZoom );
				if(qdr.contains (x,y)) {
					// The index check keeps a point from being added twice when Shift accumulates
					// selections.
					if(selectedPointVec.indexOf(p1) <0 )selectedPointVec.addElement(p1);
				}
			}
		}
	}

	public shapePoint getFromSelected(MouseEvent e) {
		shapePoint selectedPoint=null,p1;
		// A squared distance below 100 means within 10 pixels of a vertex or handle.
		int min=100,dist;
		int size=selectedPointVec.size() ;
		if(size==0) return null;
		for(int k=0;k<size;++k){
			p1=(shapePoint)selectedPointVec.elementAt(k);
		/*рассматриваем точки x[1], x[2] и x[0]*/
			for(int i=1;i<4;++i) {
				int j=i;
				if(i==3) j=0;
				dist=(int)(Camera.screenX0+(p1.x[j]-Camera.actualX0)*Camera.actualZoom )-e.getX();
				int d=(int)(Camera.screenY0+(p1.y[j]-Camera.actualY0)*Camera.actualZoom )-e.getY();
				dist*=dist;
				d*=d;
				dist+=d;
				if(dist<min) {
					iPoint=j;
					min=dist;
					selectedPoint=p1;
				}
			}//end for i
		}//end for k
		return selectedPoint;
	}//end getFromSelected

	void makePopup() {
		popup=new PopupMenu("Edit Points");

		MenuItem mi=new MenuItem("Edit Points");
		mi.addActionListener (this);
		popup.add(mi);
		mi=new MenuItem("Refine Segment");
		mi.addActionListener(this);
		popup.add(mi);
		popup.addSeparator() ;
		mi=new MenuItem("Delete point");
		mi.addActionListener(this);
		popup.add(mi);
		// Registered as kF.dutyPopup so the frame window shows this menu while the tool is active.
		kF.dutyPopup =popup;
		kF.add(popup);
	}//end makePopup

	public void actionPerformed(ActionEvent e){
		String cmdStr=e.getActionCommand() ;
		// Refine and Delete clear the selection and show a crosshair until their single click is
		// handled.
		if(cmdStr=="Edit Points") {
			whatDo=EDIT;
			kF.setCursor(new Cursor(Cursor.DEFAULT_CURSOR ));
		}
		else if(cmdStr=="Refine Segment") {
			clearSelection() ;
			kF.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR  ));
			whatDo=REFINE  ;
		}
		else if(cmdStr=="Delete point") {
			clearSelection() ;
			whatDo=DELETE  ;
			kF.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR  ));
		}

	}

	void insertPoint(){
		if(selectedShapeN < 0) return;
		int n=selectedSegmentN ,n1;
		Vector v0=new Vector();
		ChShape cs;
		for(int k=0;k< film.kadrVec.size();++k){
			// Snapshots this shape in every frame before anything changes, so one undo restores
			// all frames.
			cs=(ChShape)((Kadr)film.kadrVec .elementAt(k)).shapeVector.elementAt(selectedShapeN);
			v0.addElement(cs);
		}
		film.undostack.pushShapeVec (v0);
		shapePoint left,insertPoint,right;
		// For example, j=16 gives tr 0.25 and tl 0.75; the same parameter is used in every frame.
		double tr=(double)selectedIntervalN /64,tl=1-tr;
		for(int k=0;k< film.kadrVec.size();++k){
			cs=(ChShape)((Kadr)film.kadrVec .elementAt(k)).shapeVector.elementAt(selectedShapeN);
			left=(shapePoint)cs.pointVector.elementAt(n);
			n1=n+1;
			if(n1 >= cs.pointVector.size()) n1=1;
			right=(shapePoint)cs.pointVector.elementAt(n1);
			insertPoint= new shapePoint();
			insertPoint.x[1]=Besye.value(tr,left.x[1],left.x[2],right.x[0],right.x[1]);
			insertPoint.y[1]=Besye.value(tr,left.y[1],left.y[2],right.y[0],right.y[1]);
			System.out.println("tr= "+tr);
			/**вычисление зависимого плеча - касательной*/
			double tangent_x=-Math.pow((1-tr),2)*left.x[1]+(1-4*tr+3*tr*tr)*left.x[2]
									+tr*(2-3*tr)*right.x[0]+tr*tr*right.x[1];
			double tangent_y=-(Math.pow((1-tr),2)*left.y[1])+(1-4*tr+3*tr*tr)*left.y[2]
									+tr*(2-3*tr)*right.y[0]+tr*tr*right.y[1];
			// tangent_x and tangent_y are one third of the cubic's derivative at tr, since
			// (1-tr)(1-3tr) equals 1-4tr+3tr². Scaling this by tr and tl gives the inner handles
			// of the two halves, as in a de Casteljau split.
			insertPoint.x[0]=insertPoint.x[1]-tangent_x*tr;
			insertPoint.y[0]=insertPoint.y[1]-tangent_y*tr;
			insertPoint.x[2]=insertPoint.x[1]+tangent_x*tl;
			insertPoint.y[2]=insertPoint.y[1]+tangent_y*tl;
			// The outer handles move toward their vertices; for example, with tr 0.25, vertex 0
			// and handle 8, left.x[2] becomes 2.
			left.x[2]=left.x[2]*tr+left.x[1]*tl;
			left.y[2]=left.y[2]*tr+left.y[1]*tl;
			right.x[0]=right.x[1]*tr+right.x[0]*tl;
			right.y[0]=right.y[1]*tr+right.y[0]*tl;
			// The new point goes right after the segment's start. For the closing segment it lands
			// at the end, which in ring order comes before point 1.
			cs.pointVector.insertElementAt(insertPoint,n+1);
			cs.selectedPointN =n+1;
		}//end for k
	}//end insertPoint

	void deletePoints(){
		if(selectedShapeN < 0) return;
		// n comes from selectPoint, which must run first in the same click.
		int n=selectedPointN,n1,
		    n2,n3;
		ChShape cs;
		Vector v0=new Vector();
		for(int k=0;k< film.kadrVec.size();++k){
			cs=(ChShape)((Kadr)film.kadrVec .elementAt(k)).shapeVector.elementAt(selectedShapeN);
			v0.addElement(cs);
		}
		film.undostack.pushShapeVec (v0);
		shapePoint left,right;
		for(int k=0;k< film.kadrVec.size();++k){
			cs=(ChShape)((Kadr)film.kadrVec .elementAt(k)).shapeVector.elementAt(selectedShapeN);
			int pointSize= cs.pointVector.size();
			if(pointSize<3) return;
			else if(n>1) n1=n-1;
			else n1 = pointSize-1;
			n2=n+1;
			if(n2 >= pointSize) n2=1;
			left=(shapePoint)cs.pointVector.elementAt(n1);
			// The handle of each neighbour that faces the removed vertex is doubled in length, for
			// example vertex 10 with handle 14 becomes 18. This undoes the halving that an
			// insertion at tr 0.5 applies.
			left.x[2]=left.x[1]+2*(left.x[2]-left.x[1]);
			left.y[2]=left.y[1]+2*(left.y[2]-left.y[1]);
			right=(shapePoint)cs.pointVector.elementAt(n2);
			right.x[0]=right.x[1]+2*(right.x[0]-right.x[1]);
			right.y[0]=right.y[1]+2*(right.y[0]-right.y[1]);
			cs.pointVector.removeElementAt(n);
			n3=n-1;
			// Selects the previous vertex; for example, with five points and n=1, n3 wraps to 3,
			// the last index once the vector holds four.
			if(n3<1) n3=pointSize-2;
			cs.selectedPointN=n3;
		}//end for k
	}//end deletePoints
}//end class
