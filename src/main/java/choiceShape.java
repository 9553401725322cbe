/*
 * Shows a modal list of the film's shape headers as an indented tree, with headers sorted by name
 * within each level, and lets the user choose which headers the film has selected. activate clears
 * the rows, and makeList rebuilds them. makeList sorts the headers, makeTree links parents to
 * children, and recursPut adds the rows. getSelection then highlights the rows the film already
 * selects. Row index i in shapeList and element i of listVec name the same item, so every change
 * to the film's selection goes through that mapping.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * listVec maps row numbers to items, treeVec holds the root items, and tmpVec holds the items not
 * yet placed in the tree.
 */
class choiceShape extends Dialog implements ItemListener, ActionListener {
   Frame frame;
   Film film;
   List shapeList;
   Vector listVec, treeVec;
   Button okButton, allButton, noneButton;
   Checkbox subTreeBox;
   Vector tmpVec;

   choiceShape(Frame f, Film fi){
      // Passing true makes the dialog modal, and the dialogService hides it when its window is
      // closed.
      super (f, "Select shape", true);
      film = fi;
      new dialogService(this);

      Container p = new Panel();
      add("South", p);

      p.add(subTreeBox = new Checkbox("Subtree", true));
      p.add(allButton = new Button("All"));
      allButton.addActionListener(this);
      p.add(noneButton = new Button("None"));
      noneButton.addActionListener(this);
      p.add(okButton = new Button("OK"));
      okButton.addActionListener(this);

      shapeList = new List(10, true);
      add("Center", shapeList);
      shapeList.addItemListener(this);

      setSize(220,340);
      Toolkit tk = Toolkit.getDefaultToolkit();
      // The x position is a quarter of the space left beside the dialog; on a 1280-pixel screen
      // that gives (1280-220)/4 = 265.
      int x = (tk.getScreenSize().width - 220)/4;
      int y = 120;
      setLocation(x, y);
   }

   public void activate(){
      // make sure the dialog is close to date
      shapeList.removeAll();
      makeList();
      setVisible(true);
      film.tell();
   }

   public void makeList(){
      // With no headers, a single placeholder row is shown and listVec is not rebuilt; the
      // disabled list and buttons keep that row from being used as an index.
      if (film.headerVec.size() == 0){
         shapeList.add("Nothing to select");
         shapeList.setEnabled(false);
         allButton.setEnabled(false);
         noneButton.setEnabled(false);
         return;
      } else {
         shapeList.setEnabled(true);
         allButton.setEnabled(true);
         noneButton.setEnabled(true);
      }

      shapeHeader sh, min_sh;
      // first put everything into a list, sorted by name
      listVec = new Vector();
      Vector vec = (Vector)film.headerVec.clone();
      int min;

      // This is a selection sort. Each pass moves the header with the smallest name into listVec.
      // With names c, a, b the passes pick a, then b, then c. Because the test is a strict
      // greater-than, the earlier of two equal names wins.
      while (!vec.isEmpty()){
         sh = (shapeHeader)vec.elementAt(0);
         min_sh = sh;
         // min holds the number of headers still unsorted, not a name.
         min = vec.size();
         if (min > 1)
            for (int i = 1; i < min; i++){
               sh = (shapeHeader)vec.elementAt(i);
               if (min_sh.name.compareTo(sh.name) > 0)
                  min_sh = sh;
            }
         listVec.addElement(new shapeListItem(min_sh));
         vec.removeElement(min_sh);
      }
      makeTree();
      getSelection();
   }

   void getSelection(){
      // select the listed items that are selected in the film
      Vector wildVec = (Vector)film.selectedHeaderVec.clone();
      shapeListItem sli;

      for (int i=0; i<listVec.size(); i++){
         shapeList.deselect(i);
         sli = (shapeListItem)listVec.elementAt(i);

         for (int j=0; j<wildVec.size(); j++){
            shapeHeader id = (shapeHeader)wildVec.elementAt(j);
            // Matching is by object identity, not by equal names.
            if (sli.sh == id ){
               shapeList.select(i);
               wildVec.removeElement(id);
               break;
            }
         }
      }
   }

   void makeTree(){
      treeVec = new Vector();
      tmpVec = (Vector)listVec.clone();

      int i = 0;
      shapeListItem sli;

      // Only root headers, those with no mammy, leave tmpVec here; the index advances only when
      // nothing was removed, so no element is skipped.
      while (i < tmpVec.size()){
         sli = (shapeListItem)tmpVec.elementAt(i);
         if (sli.sh.mammy == null){
            treeVec.addElement(sli);
            tmpVec.removeElement(sli);
         } else {
            i++;
         }
      }
      // listVec is rebuilt in tree display order, replacing the name-sorted order used above.
      listVec = new Vector();
      for (i=0; i<treeVec.size(); i++){
         sli = (shapeListItem)treeVec.elementAt(i);
         recursPick(sli);
         recursPut(sli, 0);
      }
   }

   void recursPut(shapeListItem sli, int l){
      listVec.addElement(sli);
      String s = "";
      int j = 0;
      while (j++ < l) s += "      ";
      s += sli.name;
      shapeList.add(s);
      for (int i=0; i<sli.childVec.size(); i++)
         recursPut((shapeListItem)sli.childVec.elementAt(i), l+1);
   }

   void recursPick(shapeListItem sli){
      int i = 0;
      shapeListItem sl;
      shapeHeader gh = sli.sh;
      while (i < tmpVec.size()){
         sl = (shapeListItem)tmpVec.elementAt(i);
         // Children are taken in tmpVec's name order, so siblings stay sorted.
         if (sl.sh.mammy == gh){
            sli.childVec.addElement(sl);
            tmpVec.removeElement(sl);
         } else {
            i++;
         }
      }
      for (i=0; i<sli.childVec.size(); i++){
         sl = (shapeListItem)sli.childVec.elementAt(i);
         recursPick(sl);
      }
   }

   public void itemStateChanged(ItemEvent e){
      updateSelection();
   }

   /**
    * Adds every descendant of sli to the film's selection, skipping headers already there.
    */
   void treeSelection(shapeListItem sli){
      shapeListItem sl;
      shapeHeader sh;

      for (int i=0; i<sli.childVec.size(); i++){
         sl = (shapeListItem)sli.childVec.elementAt(i);
         sh = sl.sh;
         if (film.selectedHeaderVec.indexOf(sh) < 0)
            film.selectedHeaderVec.addElement(sh);
         treeSelection(sl);
      }
   }

   void updateSelection(){
      int[] selected = shapeList.getSelectedIndexes();
      shapeHeader sh;
      shapeListItem sli;

      // The film's selection is rebuilt from scratch using the highlighted rows.
      film.clearSelection();
      for (int i=0; i<selected.length; i++){
         sli = (shapeListItem)listVec.elementAt(selected[i]);
         sh = sli.sh;
         if (film.selectedHeaderVec.indexOf(sh) < 0)
            film.selectedHeaderVec.addElement(sh);
         if (subTreeBox.getState())
            treeSelection(sli);
      }
      // This re-highlights the rows so that descendants added by the subtree option show as
      // selected.
      getSelection();
      film.updateShapeSelection();
      film.tell();
   }

   public void actionPerformed(ActionEvent e){
      String cmd = e.getActionCommand();
      if (cmd.equals("All")){
         for (int i=0; i<listVec.size(); i++)
            shapeList.select(i);
         updateSelection();
      } else if (cmd.equals("None")){
         for (int i=0; i<listVec.size(); i++)
            shapeList.deselect(i);
         updateSelection();
      } else if (cmd.equals("OK")){
         setVisible(false);
      }
   }
}
