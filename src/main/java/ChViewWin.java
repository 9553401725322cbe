/*
 * Brings the preview window to the front, and on close hides it and calls stop on its vc.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ChViewWin extends WindowAdapter {
    preView pv;
    ChViewWin(preView pv) {
        this.pv = pv;
        pv.toFront();
        pv.addWindowListener(this);
    }
    public void windowClosing(WindowEvent evt){
        pv.setVisible(false);
        pv.vc.stop();
    }
}
