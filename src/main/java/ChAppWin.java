/*
 * Registers itself on the GUI frame and passes every window-close request to the GUI's askQuit.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ChAppWin extends WindowAdapter {
    GUI gui;
    ChAppWin(GUI gui) {
        this.gui = gui;
        gui.addWindowListener(this);
    }
    public void windowClosing(WindowEvent evt){
        gui.askQuit();
    }
}
