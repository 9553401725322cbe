import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A preset button labelled "WxH". A click writes both values into the width and height panels.
 */
class SizeButton extends Button implements ActionListener {

  public int w, h;
  renderIntPar wp, hp;

  SizeButton(int ai, int al, renderIntPar pw, renderIntPar ph) {
    super(new StringBuffer(String.valueOf(ai)).append("X").append(al).toString());
    w = ai;
    h = al;
    wp = pw;
    hp = ph;
    super.addActionListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    wp.setValue(w);
    hp.setValue(h);
  }
}
