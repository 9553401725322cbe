import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Hides the dialog when its window is closed.
class dialogService extends WindowAdapter {

   Dialog d;

   public dialogService(Dialog dd){
      super();
      d = dd;
      d.addWindowListener(this);
   }

   public void windowActivated(WindowEvent e){
      // do nothing;
   }

   /**
    * Hides rather than disposes, so the dialog can be shown again with its state kept.
    */
   public void windowClosing(WindowEvent e){
      d.setVisible(false);
   }
}
