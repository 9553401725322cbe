/*
 * Provides a small panel with a text field and a label that edits the bWidth of every shape header
 * selected in the film, clamping input to the range imin to imax. Pressing Enter or leaving the
 * field applies the value, and set loads a header's width into the field.
 */
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class widthPanel extends Panel implements FocusListener, ActionListener {
    Film film;
    shapeHeader shh;
    int value;
    int imin, imax;
    TextField tf;

    widthPanel(String text, shapeHeader shh, int imin, int imax, Film film) {
        this.film = film;
        this.shh = shh;
        this.imin = imin;
        this.imax = imax;
        setLayout(new FlowLayout());
        add(tf = new TextField(Integer.toString(value), 2));
        add(new Label(text));
        tf.addFocusListener(this);
        tf.addActionListener(this);
    }

    public void focusLost(FocusEvent ev) {
        check();
    }

    public void focusGained(FocusEvent ev) {
        tf.selectAll();
    }

    public void actionPerformed(ActionEvent ev) {
        check();
    }

    /**
     * Integer.decode also accepts hex and octal, so "0x10" gives 16; text that doesn't parse falls
     * back to shh.bWidth. With imin 1 and imax 20, "50" becomes 20 and is written back to the
     * field.
     */
    void check() {
        int value = shh.bWidth;
        try {
            value = Integer.decode(tf.getText()).intValue();
        } catch (NumberFormatException nfe) {
        }
        if (value < imin) value = imin;
        if (value > imax) value = imax;

        tf.setText(Integer.toString(value));
        shapeHeader sh;
        int n = film.selectedHeaderVec.size();
        // With nothing selected only the field text is corrected. Otherwise the old headers go on
        // the undo stack before any width changes, and film.tell is called once after all are set.
        if (n == 0) return;
        film.undostack.pushHeader(film.selectedHeaderVec);

        for (int i = 0; i < n; i++) {
            sh = ((shapeHeader) film.selectedHeaderVec.elementAt(i));
            sh.bWidth = value;
        }
        film.tell();


    }

    void set(shapeHeader shh) {
        this.shh = shh;
        tf.setText(Integer.toString(shh.bWidth));
    }

}
