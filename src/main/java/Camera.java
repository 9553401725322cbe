/*
 * Maps between world coordinates, in a 752 by 576 frame, and screen pixels, and keeps the camera
 * keyframes that drive that mapping. The live view is static and shared by every instance: the
 * centre actualX0/actualY0, the scale actualZoom and the screen size. Each Camera instance holds
 * one keyframe: a centre, cameraZoom divided by screen width, and a timePosition. get() copies the
 * live view into the instance and set() writes it back; every zoom method changes the live view
 * first and then calls get(). The three-argument constructor blends two keyframes, and tell()
 * notifies observers.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Observable;

class Camera extends Observable {
    static double actualZoom = 1.0;
    static double actualX0 = 376, actualY0 = 288;
    
    /**
     * Drawing modes; mode is static, so one setting applies to every camera.
     */
    static final int PAINT = 0, SKETCH = 1, WIRE = 2;
    static int mode = PAINT;
    
    static int
    maxW = 752,
    maxH = 576;
    
    static double
    devScreenWidth = maxW,
    devScreenHeight = maxH,
    devScreenX0 = maxW/2,
    devScreenY0 = maxH/2;
    
    static double
    screenWidth = devScreenWidth,
    screenX0 = devScreenX0,
    screenY0 = devScreenY0;
    
    static boolean rubberMode = false;
    static boolean treeMode = true;
    static boolean onionMode = true;
    
    /**
     * Per-keyframe state; cameraZoom is stored per pixel of screen width so set() can rescale it
     * to the current screen.
     */
    double
    timePosition,
    cameraZoom = actualZoom/screenWidth,
    cameraX0,
    cameraY0;
    
    /**
     * Fits the 752:576 frame inside w by h. For w=1000, h=600 the full-width height of 765 is too
     * tall, so the height becomes 600 and the width 783.3; the centre stays at the middle of the
     * whole w by h area.
     */
    static void setDeviceScreen(int w, int h){
        devScreenWidth = w;
        devScreenHeight = h;
        if((int) (devScreenWidth*maxH/maxW) > h){
            devScreenHeight = h;
            devScreenWidth = (double)h*maxW/maxH;
        } else {
            devScreenHeight = devScreenWidth*maxH/maxW;
        }
        devScreenX0 = (double)w/2;
        devScreenY0 = (double)h/2;
    }
    static void setScreenSize(int w, int h){
        screenWidth = w;
        screenX0 = (double)w/2.;
        screenY0 = (double)h/2.;
    }
    static int getScreenWidth(){
        return (int)(2*screenX0);
    }
    static int getScreenHeight(){
        return (int)(2*screenY0);
    }
    Camera(){
        cameraZoom = actualZoom/screenWidth;
        cameraX0 = actualX0;
        cameraY0 = actualY0;
        timePosition = 0.5;
    }
    void setToDeviceScreen(){
        screenWidth = devScreenWidth;
        screenX0 = devScreenX0;
        screenY0 = devScreenY0;
        actualZoom = cameraZoom*screenWidth;
    }
    /**
     * Overwrites the shared view, so every existing camera now maps through a w-wide screen at
     * scale w/752.
     */
    Camera(int w, int h){
        screenWidth = w;
        screenX0 = w/2;
        screenY0 = h/2;
        actualX0 = w/2;
        actualY0 = h/2;
        actualZoom = w/(double)maxW;
        cameraZoom = actualZoom/screenWidth;
        cameraX0 = actualX0;
        cameraY0 = actualY0;
    }
    /**
     * Resets the shared view to a 1:1 mapping of the 752 by 576 frame.
     */
    Camera(double time){
        screenWidth = maxW;
        screenX0 = (double)maxW/2;
        screenY0 = (double)maxH/2;
        actualX0 = (double)maxW/2;
        actualY0 = (double)maxH/2;
        actualZoom = 1;
        cameraZoom = actualZoom/screenWidth;
        cameraX0 = actualX0 ;
        cameraY0 = actualY0 ;
        timePosition = time;
    }
    /**
     * Interpolated keyframe at time. When both keys are the same object the time span would be
     * zero, so the values are copied instead of divided.
     */
    Camera(double time, Camera key0, Camera key1){
        timePosition = time;
        if(key0 == key1){
            cameraX0 = key0.cameraX0;
            cameraY0 = key0.cameraY0;
            cameraZoom = key0.cameraZoom;
            return;
        }
        // Fraction of the way from key0 to key1; time 0.25 between keys at 0 and 1 gives q=0.25.
        double q = (time-key0.timePosition)/(key1.timePosition-key0.timePosition);
        // Each endpoint is passed twice as the four values to Besye.value.
        cameraX0 = Besye.value(q, key0.cameraX0, key0.cameraX0, key1.cameraX0, key1.cameraX0);
        cameraY0 = Besye.value(q, key0.cameraY0, key0.cameraY0, key1.cameraY0, key1.cameraY0);
        cameraZoom = Besye.value(q, key0.cameraZoom, key0.cameraZoom, key1.cameraZoom, key1.cameraZoom);
    }
    /**
     * Outlines the world frame (0,0)-(maxW,maxH) in screen pixels, plus a rounded rectangle inset
     * by r/2 with corner size h/5.
     */
    public void paint(Graphics g){
        g.setColor(new Color(10, 40, 10));
        int
        x0 = (int) (screenX0 + (0-actualX0)*actualZoom),
        y0 = (int) (screenY0 + (0-actualY0)*actualZoom),
        w = (int) (maxW*actualZoom)-1,
        h = (int) (maxH*actualZoom)-1,
        r = h/5;
        g.drawRect(x0, y0, w, h);
        g.drawRoundRect(x0+r/2, y0+r/2, w-r, h-r, r, r);
    }
    /**
     * Draws the keyframe's rectangle centred on the Graphics origin, half-size cameraX0*cameraZoom
     * by cameraY0*cameraZoom.
     */
    public void paintWork(Graphics g){
        g.setColor(new Color(60, 140, 60));
        int
        x0 = (int) (-cameraX0*cameraZoom),
        y0 = (int) (-cameraY0*cameraZoom),
        w = (int) (2*cameraX0*cameraZoom),
        h = (int) (2*cameraY0*cameraZoom),
        r = h/5;
        g.drawRect(x0, y0, w, h);
        g.drawRoundRect(x0+r/2, y0+r/2, w-r, h-r, r, r);
    }
    public void zoom(boolean zoomIn){
        if(zoomIn) actualZoom *=2;
        else actualZoom /=2;
        get();
    }
    /**
     * Moves the centre to the middle of the dragged rectangle, then scales so its width fills the
     * screen: a 188-pixel-wide box on a 752-wide screen zooms by 4.
     */
    public void zoom(int x0, int y0, int w0, int h0){
        actualX0 += (x0+(w0/2)-screenX0)/actualZoom;
        actualY0 += (y0+(h0/2)-screenY0)/actualZoom;
        actualZoom *= screenWidth/w0;
        get();
    }
    /**
     * Recentres on the clicked pixel, then scales around it.
     */
    public void zoom(int x0, int y0, double scale){
        actualX0 += (x0-screenX0)/actualZoom;
        actualY0 += (y0-screenY0)/actualZoom;
        actualZoom *= scale;
        get();
    }
    /**
     * The scale is applied first, so x0 and y0 are read as pixel offsets at the new zoom.
     */
    public void selectZoom(int x0, int y0, double scale){
        actualZoom *= scale;
        actualX0 += x0/actualZoom;
        actualY0 += y0/actualZoom;
        get();
    }
    public void zoomReset(){
        screenWidth = devScreenWidth;
        screenX0 = devScreenX0;
        screenY0 = devScreenY0;
        actualX0 = maxW/2;
        actualY0 = maxH/2;
        actualZoom = devScreenWidth/(double)maxW;
        cameraZoom = actualZoom/screenWidth;
        cameraX0 = actualX0 ;
        cameraY0 = actualY0 ;
        get();
    }
    /**
     * Needs get() or a constructor to have filled the keyframe first; the zoom is recomputed
     * against the current screenWidth.
     */
    public void set(){
        actualX0 = cameraX0;
        actualY0 = cameraY0;
        actualZoom = cameraZoom * screenWidth;
    }
    public void get(){
        cameraX0 = actualX0;
        cameraY0 = actualY0;
        cameraZoom = actualZoom / screenWidth;
    }
    
    /**
     * Inverse of xToWorld; with centre 376, screen centre 376 and zoom 1, world x=0 lands at pixel
     * 0.
     */
    public static int xToScreen(double x){
        return (int)(screenX0 + (x-actualX0)*actualZoom);
    }
    public static int yToScreen(double y){
        return (int)(screenY0 + (y-actualY0)*actualZoom);
    }
    public static double xToWorld(int x){
        return actualX0+(x-screenX0)/actualZoom;
    }
    public static double yToWorld(int y){
        return actualY0+(y-screenY0)/actualZoom;
    }
    public static void setMode(int newMode){
        mode = newMode;
    }
    public static int getMode(){
        return mode;
    }
    /**
     * setChanged must come first, or notifyObservers sends nothing.
     */
    void tell(){
        setChanged();
        notifyObservers(this);
    }
}
