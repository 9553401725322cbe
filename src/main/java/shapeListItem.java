/*
 * Pairs a shape header with its name and an empty vector for child items.
 */
import java.util.Vector;

class shapeListItem {
	String name;
	shapeHeader sh;
	Vector childVec;
	
	public shapeListItem(shapeHeader sh){
		this.sh=sh;
		this.name=sh.name;
		childVec=new Vector();
	}
}
