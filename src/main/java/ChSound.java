/*
 * Lets the user choose a sound file, plays it with the sun.audio player, and paints a waveform
 * envelope of it. setFile opens a load dialog, marks sound as on, and calls getData. getData skips
 * a 32-byte header, then keeps the highest and lowest sample of each 64-byte block. paintSound
 * draws one vertical gray line per block, scaled to the loudest block.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

class ChSound extends Component {
    Frame gui;
    String soundFileName;
    FileDialog fd;
    InputStream in;
    AudioStream as;
        
    boolean soundOn = false, newSound = false;
        
    static final int SPB = 64;
    int yUp[], yDn[], yMax, size;
        
    ChSound(Frame gui){
        this.gui = gui;
    }
        
    void getData(String name){
        try{
            File f = new File(name);
            // Each block covers SPB bytes after the 32-byte header; the remainder bytes are
            // ignored.
            int s = (int) f.length() - 32;
            size = s/SPB;
            yUp = new int[size];
            yDn = new int[size];
            // The scale is this sound's own.
            yMax = 0;
            InputStream in1 = new FileInputStream(name);
            int x;
            for(int i=0; i<32; ++i) {
                try{
                    in1.read();
                } catch (IOException e) {
                }
            }
            for(int i=0; i<size; ++i){
                // Start values lie outside the sample range, so the first sample of a block
                // replaces both.
                yUp[i] = -128;
                yDn[i] = 128;
                for(int j=0; j<SPB; ++j){
                    try{
                        x = in1.read();
                    } catch (IOException e) {
                        break;
                    }
                    if(x == -1) break;
                    // Bytes above 127 become 256-x (1 to 128); the others become x-127 (-127 to
                    // 0).
                    if(x > 127) x = 256-x;
                    else x = x-127;
                    if(yUp[i] < x) yUp[i] = x;
                    if(yDn[i] > x) yDn[i] = x;
                }
                if(yMax < yUp[i]) yMax = yUp[i];
                if(yMax < -yDn[i]) yMax = -yDn[i];
            }
            try{
                in1.close();
            } catch (IOException e) {
            }
            newSound = true;
        } catch (FileNotFoundException e) {
            System.out.println("FileNotFoundException");
        }
    }
            
    public void setFile(){
        FileDialog fd = new FileDialog(gui, "Set Sound");
        fd.setMode(FileDialog.LOAD);
        fd.setDirectory(Tchiba.fileDir);
        fd.setFile("*.au");
        fd.addNotify();
        fd.show();
        // A cancelled dialog returns here and leaves the current sound unchanged.
        if(fd.getFile() == null) return;
        soundFileName = fd.getDirectory() +fd.getFile();
        try{
            in = new FileInputStream(soundFileName);
            soundOn = true;
            
        } catch (FileNotFoundException e) {
            System.out.println("FileNotFoundException");
        }
        getData(soundFileName);
    }
    public void play(){
        if(!soundOn) return;
        try{
            in = new FileInputStream(soundFileName);
            try{
                as = new AudioStream(in);
                AudioPlayer.player.start(as);
            } catch (IOException e) {
                System.out.println("IOException");
            }
        } catch (FileNotFoundException e) {
            System.out.println("FileNotFoundException");
        }
    }
    public void paintSound(Graphics g, int y0){
        g.setColor(Color.gray);
        double scaleY=7.3890560989306495/yMax;  // exponential amplitude scale; the peak reaches y0 / 1.05
        // ay scales the curve so that a block reaching yMax is drawn at y0/1.05 from the baseline.
        double ay = y0 / (1.05 * Math.exp(yMax*scaleY));
        for(int i=1; i<size; ++i) {
            // Block i is drawn at x=i+60, above y0 from yUp and below it from yDn.
            g.drawLine(i+60, y0-(int)(ay*Math.exp(yUp[i]*scaleY)), i+60, y0+(int)(ay*Math.exp(-yDn[i]*scaleY)));
        }
    }
}
