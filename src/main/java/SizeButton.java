/*
 * Button labelled with a preset size such as 720X576; clicking it writes that width and height
 * into the two given renderIntPar fields.
 */
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SizeButton extends Button implements ActionListener {

  public int w, h;
  renderIntPar wp, hp;

  SizeButton(int w, int h, renderIntPar pw, renderIntPar ph) {
    super(w + "X" + h);
    this.w = w;
    this.h = h;
    wp = pw;
    hp = ph;
    super.addActionListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    wp.setValue(w);
    hp.setValue(h);
  }
}
