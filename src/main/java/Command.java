/*
 * Each instance listens for one menu or toolbar action, set by the id given at construction, and
 * forwards it to the matching Tchiba or showFrame method. Some ids do nothing when triggered. An
 * id without a case prints a message instead of failing.
 */
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Command implements ActionListener {
    static final int M_NEW = 0, M_OPEN = 1, M_SAVE = 2, M_SAVEAS = 3;
    static final int K_INSERTKEY = 5, K_FIRST = 6, K_BACK = 7, K_FORWARD = 8, K_LAST = 9, K_RENDER = 10, K_VIEW = 11, K_DELETE = 12, K_COPYFRAME = 13, K_PASTEFRAME = 14;
    static final int M_MERGE_OVER = 15, M_MERGE_UNDER = 16, M_JOIN = 17;
    static final int K_RENDER_FIN = 18;
    static final int K_ZOOMIN = 30, K_ZOOMOUT = 31, K_ZOOMRESET = 32, K_ZOOMQUAD = 33;
    int id;
    Tchiba app;
    public Command(int n, Tchiba app){
        id = n;
        this.app = app;
    }
    public void actionPerformed(ActionEvent ev){
        switch(id){
        // The new and open commands differ only in the saveDialog mode passed.
        case M_NEW: new saveDialog(Tchiba.gui, Tchiba.fileName, app, saveDialog.OPEN_NEW);
            break;
        case M_OPEN: new saveDialog(Tchiba.gui, Tchiba.fileName, app, saveDialog.OPEN);
            break;
        // Save and save-as call the same method; only the flag differs.
        case M_SAVE: app.saveasFile(false);
            break;
        case M_SAVEAS: app.saveasFile(true);
            break;
        // Accepted ids with no action, listed so they skip the default message.
        case K_INSERTKEY:
            break;
        // Merge over and under share mergeFile and differ only in its flag.
        case M_MERGE_OVER: app.mergeFile(false);
            break;
        case M_MERGE_UNDER: app.mergeFile(true);
            break;
        case K_FIRST: app.changeKey(K_FIRST);
            break;
        case K_BACK: app.changeKey(K_BACK);
            break;
        case K_FORWARD: app.changeKey(K_FORWARD);
            break;
        case K_LAST: app.changeKey(K_LAST);
            break;
        // Render and final render differ only in the flag passed to render.
        case K_RENDER: app.render(true);
            break;
        case K_RENDER_FIN: app.render(false);
            break;
        case K_DELETE:
            break;
        case K_COPYFRAME:
            break;
        case K_PASTEFRAME:
            break;
        case M_JOIN: app.joinFile();
            break;
        case K_ZOOMIN: app.showFrame.zoom(true);
            break;
        case K_ZOOMOUT: app.showFrame.zoom(false);
            break;
        case K_ZOOMRESET:
            app.showFrame.zoomReset();
            break;
        case K_ZOOMQUAD:
            // The Zoom tool, which ends the current one; the crosshair signals that the next drag
            // picks a zoom rectangle.
            Tchiba.gui.toolswindow.setState("Zoom");
            app.showFrame.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            break;
        case K_VIEW: app.preView();
            break;
        default:
            System.out.println("Tchiba: don\'t know how to perform id" + id);
        }
    }
}
