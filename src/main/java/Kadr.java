/*
 * Stores one keyframe: a frame count and an ordered Vector of ChShape objects. Besides the empty
 * constructor, it can copy another keyframe shape by shape or blend two keyframes into a new one.
 * Vector order is the shape order, which shapeUpDown rearranges.
 */
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

class Kadr implements Serializable {
  Vector shapeVector = new Vector();
  int frameNum;

  /**
   * Starts with no shapes.
   */
  Kadr(int aFrameNum) {
    // Creates empty Keyframe for frameNum
    frameNum = aFrameNum;
  }

  Kadr(Kadr oldKadr) {
    this(oldKadr.frameNum, oldKadr);
  }

  /**
   * Builds a new ChShape from each shape of oldKadr, in the same order, so the copy does not share
   * the old Vector.
   */
  Kadr(int aFrameNum, Kadr oldKadr) {
    // Copies Kadr from oldKadr
    frameNum = aFrameNum;
    ChShape newShape;
    for (Enumeration en = oldKadr.shapeVector.elements(); en.hasMoreElements();) {
      newShape = new ChShape((ChShape)en.nextElement());
      shapeVector.addElement(newShape);
    }
  }

  /**
   * Also rewrites kadr1.frameNum, splitting its count at f: fn 10 and f 0.3 leave kadr1 with 3 and
   * this keyframe with 7. A share that comes out as 0 is raised to 1. Shapes are paired by index,
   * so kadr2 needs at least as many shapes as kadr1.
   */
  Kadr(double f, Kadr kadr1, Kadr kadr2) {
    // Creates Kadr as interpolation of kadr1,kadr2 ("f" from 0 to 1)
    int fn = kadr1.frameNum;
    kadr1.frameNum = (int) (f * fn);
    frameNum = fn - kadr1.frameNum;

    if (kadr1.frameNum == 0) kadr1.frameNum = 1;
    if (frameNum == 0) frameNum = 1;

    int size = kadr1.shapeVector.size();

    for (int i = 0; i < size; i++) {
      ChShape shape1, shape2;
      shape1 = (ChShape) (kadr1.shapeVector.elementAt(i));
      shape2 = (ChShape) (kadr2.shapeVector.elementAt(i));
      ChShape newShape = new ChShape(f, shape1, shape2);
      shapeVector.addElement(newShape);
    }
  }

  void shapeUpDown(int pos, int dir) {
    // Moves the shape at pos to index dir
    ChShape sh = (ChShape) shapeVector.elementAt(pos);
    shapeVector.removeElementAt(pos);
    // dir is an index into the Vector after the removal.
    shapeVector.insertElementAt(sh, dir);
  }
}
