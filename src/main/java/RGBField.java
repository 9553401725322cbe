/*
 * Shows one named channel of a ColorSetting as a label and a slider, and keeps both in step.
 * Moving the slider writes the value into the setting. The setting's Observer notifications then
 * move the slider and rewrite the label.
 */
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Observable;
import java.util.Observer;

class RGBField extends Panel implements Observer, AdjustmentListener {

  ColorSetting colorSetting;
  String name;
  Scrollbar slider;
  Label v;

  RGBField(ColorSetting aColorSetting, String aname) {
    super();
    name = aname;
    colorSetting = aColorSetting;
    setLayout(new GridLayout(2, 1));
    int i = colorSetting.getRGB(name);
    v = new Label(name + ": " + i);
    add(v);
    slider = new Scrollbar(Scrollbar.HORIZONTAL, colorSetting.getRGB(name), 0, 0, 256);
    slider.addAdjustmentListener(this);
    add(slider);
    colorSetting.addObserver(this);
  }

  /**
   * The value is read from the notification argument, not from the observable, so the setting must
   * pass itself as that argument.
   */
  public void update(Observable observable, Object obj) {
    ColorSetting s = (ColorSetting) obj;
    int t = s.getRGB(name);
    slider.setValue(t);
    v.setText(name + ": " + t);
  }

  /**
   * The label changes only when the setting notifies, not here.
   */
  public void adjustmentValueChanged(AdjustmentEvent e) {
    int t = e.getValue();
    colorSetting.setRGB(name, t);
  }
}
