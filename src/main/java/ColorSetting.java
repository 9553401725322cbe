/*
 * Observable holder of one Color whose RGB or HSB parts are set by single-letter codes; every set
 * through setColor, setRGB or setHSB notifies observers. Color objects are immutable, so each
 * change builds a new one.
 */
import java.awt.Color;
import java.util.Observable;

class ColorSetting extends Observable {
    private Color col;
    ColorSetting(){
        col = new Color(0, 0, 0);
    }
    ColorSetting(Color col){
        this.col = col;
    }
    /**
     * setRed, setGreen and setBlue do not notify; setRGB does it once after them.
     */
    public void setRed(int c){
        col = new Color(c, col.getGreen(), col.getBlue());
    }
    public void setGreen(int c){
        col = new Color(col.getRed(), c, col.getBlue());
    }
    public void setBlue(int c){
        col = new Color(col.getRed(), col.getGreen(), c);
    }
    public void setColor(Color col){
        this.col = col;
        tell();
    }
    /**
     * Here "B" means blue, but in getHSB and setHSB it means brightness; an unknown code returns
     * 0.
     */
    public int getRGB(String type){
        if(type.equals("R")) return col.getRed();
        if(type.equals("G")) return col.getGreen();
        if(type.equals("B")) return col.getBlue();
        return 0;
    }
    public void setRGB(String type, int c){
        if(type.equals("R")) setRed(c);
        if(type.equals("G")) setGreen(c);
        if(type.equals("B")) setBlue(c);
        tell();
    }
    public float getHSB(String type){
        if(type.equals("H")) return Color.RGBtoHSB(col.getRed(), col.getGreen(), col.getBlue(), null)[0];
        if(type.equals("S")) return Color.RGBtoHSB(col.getRed(), col.getGreen(), col.getBlue(), null)[1];
        if(type.equals("B")) return Color.RGBtoHSB(col.getRed(), col.getGreen(), col.getBlue(), null)[2];
        return 0;
    }
    public void setHSB(String type, float par){
        // The colour is converted to HSB, one part is replaced, and the colour is rebuilt from
        // RGB.
        float[] hsb = Color.RGBtoHSB(col.getRed(), col.getGreen(), col.getBlue(), null);
        if(type.equals("H")) col = Color.getHSBColor(par, hsb[1], hsb[2]);
        if(type.equals("S")) col = Color.getHSBColor(hsb[0], par, hsb[2]);
        if(type.equals("B")) col = Color.getHSBColor(hsb[0], hsb[1], par);
        tell();
    }
    void tell(){
        setChanged();
        notifyObservers(this);
    }
    public Color getColor(){
        return col;
    }
}
