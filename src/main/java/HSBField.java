/*
 * Shows one HSB component of a ColorSetting as a labeled horizontal slider and keeps the two in
 * step both ways. Moving the slider writes value/1000 back through setHSB, and each notification
 * from the ColorSetting moves the slider to the stored value times 1000.
 */
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Observable;
import java.util.Observer;

class HSBField extends Panel implements Observer, AdjustmentListener{
    String name;
    ColorSetting colorSetting;
    Scrollbar slider;
    // slider scale for HSB values in 0..1
    final int KOEF = 1000;

    HSBField(ColorSetting colorSetting, String name){
        super();
        this.name = name;
        this.colorSetting = colorSetting;
        setLayout(new GridLayout(2,1));
        add(new Label(this.name + ":"));
        // With a visible amount of 0, AWT uses 1, so maximum KOEF+1 lets the slider run 0..1000; a
        // stored 0.5 starts it at 500.
        add(slider=new Scrollbar(Scrollbar.HORIZONTAL, (int)(colorSetting.getHSB(name) * KOEF), 0, 0, KOEF+1));
        slider.addAdjustmentListener(this);
        colorSetting.addObserver(this);
    }

    public void update(Observable o, Object shift){
        // The notification argument, not o, is cast and read, so the notifier must pass the
        // ColorSetting itself.
        ColorSetting cs = (ColorSetting) shift;
        int tmpValue = (int)(cs.getHSB(name)*KOEF);
        if(tmpValue!=slider.getValue()) slider.setValue(tmpValue);
    }

    public void adjustmentValueChanged(AdjustmentEvent e){
        float value = (float)e.getValue()/KOEF;
        colorSetting.setHSB(name, value);
    }


}
