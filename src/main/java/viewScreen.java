/*
 * Plays a film as an animation on an AWT canvas. The first run renders each frame from startKadrN
 * up to stopKadrN once into a cached image, one frame per repaint, and later runs replay that
 * cache at the film's frame rate. A worker thread drives both phases by calling repaint, stepping
 * nFrame and sleeping, while paint does the rendering and the drawing. init resets the cache,
 * start launches the worker and stop ends it. Optional sound, taken from the preView's sound
 * settings, is started and restarted together with the frames.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

class viewScreen extends Canvas implements Runnable {
    /**
     * Cached frame images in frame order: element i holds frame startKadrN + i. paint fills it
     * while newMovie is true, and init empties it.
     */
    Vector imageVec = new Vector();
    long startTime;
    static public int width = 320, height = 240;
    Camera viewCamera;
    preView upFrame;
    volatile Thread workThread;
    /**
     * Milliseconds the worker sleeps per step: 5 while rendering, then derived from film.fps once
     * the cache is complete.
     */
    long sleeptime = 1;
    OffScreen offscreen;
    Film film;

    /**
     * nFrame is the frame to show; it runs from startKadrN up to stopKadrN - 1 and then ends or
     * wraps back.
     */
    int nFrame, nFrameMax;
    /**
     * newMovie marks the rendering phase, in which frames wrap instead of ending playback; cycle
     * makes playback wrap as well.
     */
    boolean newMovie = true, cycle = false;
    /**
     * Next frame to render into the cache during the rendering phase.
     */
    int nFrame1;

    InputStream in;
    AudioStream as;

    public viewScreen(Film film, preView upFrame) {
        setBackground(Color.gray);
        this.upFrame = upFrame;
        this.film = film;

        viewCamera = new Camera(width, height);

    }

    /**
     * Starts over: stops playback, marks the cache for rebuilding and resets the slider to the
     * film's frame range, with the current frame and a visible amount of 1.
     */
    public void init() {
        newMovie = true;
        stop();
        upFrame.pauseB.setEnabled(false);
        imageVec.removeAllElements();
        upFrame.slider.setValues(nFrame, 1,
                film.startKadrN, film.stopKadrN);
    }

    public void stop() {

        upFrame.playB.setEnabled(true);
        upFrame.cycleB.setEnabled(true);
        upFrame.slider.setEnabled(true);

        // Only acts when a worker is running, so a second stop, or a stop before start, leaves the
        // audio alone.
        if (workThread != null) {
            if (upFrame.chsound.soundOn) AudioPlayer.player.stop(as);
            // run() goes on only while workThread is its own thread.
            workThread = null;
        }

    }

    public void start() {
        startTime = System.currentTimeMillis();

        nFrame = nFrame1 = film.startKadrN;
        // A short sleep while rendering, so paint is asked for the next frame quickly; the frame
        // rate only applies once the cache is built.
        if (newMovie) sleeptime = 5;
        upFrame.playB.setEnabled(false);
        upFrame.cycleB.setEnabled(false);

        // A missing or unreadable sound file only prints a message, and the frames still play
        // without sound.
        if (upFrame.chsound.soundOn) {
            try {
                in = new FileInputStream(upFrame.chsound.soundFileName);
                try {
                    as = new AudioStream(in);
                    AudioPlayer.player.start(as);
                } catch (IOException ioe1) {
                    System.out.println("IOException");
                }
            } catch (FileNotFoundException e) {
                System.out.println("FileNotFoundException");
            }
        }

        workThread = new Thread(this);
        workThread.start();

    }

    public void run() {
        while (workThread == Thread.currentThread()) {
            repaint();


            nFrame++;
            // At the end of the range normal playback stops. While rendering, or with cycle set,
            // the frame wraps to startKadrN and the sound is reopened from its file so it begins
            // again with the first frame.
            if (nFrame >= film.stopKadrN) {
                if (!newMovie && !cycle) {
                    stop();
                    return;
                }
                nFrame = film.startKadrN;
                if (upFrame.chsound.soundOn) {
                    AudioPlayer.player.stop(as);
                    try {
                        as = new AudioStream(in = new FileInputStream(upFrame.chsound.soundFileName));
                        AudioPlayer.player.start(as);
                    } catch (IOException ioe2) {
                        System.out.println("IOException");
                    }
                }
            }

            try {
                Thread.sleep(sleeptime);
            } catch (InterruptedException e) {
            }
        }
    }

    public void quit() {
        upFrame.setVisible(false);
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {

        Dimension dim = getSize();

        int x0 = (dim.width - width) / 2;
        int y0 = (dim.height - height) / 2;

        Image image;
        if (newMovie) {

            // while building the movie, render one new frame per repaint and show progress
            if (nFrame1 < film.stopKadrN) {

                image = createImage(width, height);
                imageVec.addElement(image);

                // The Camera settings are static, so the screen size, centre and sketch mode are
                // set again before each frame is rendered.
                Camera.screenWidth = width;
                Camera.screenX0 = width / 2.0;
                Camera.screenY0 = height / 2.0;
                Camera currCamera = film.tmpCamera(nFrame1, 0);

                Camera.mode = Camera.SKETCH;
                currCamera.set();

                film.paint(image.getGraphics(), nFrame1, 0);

                // Progress bar across the bottom 5 pixels: with startKadrN 0, stopKadrN 99,
                // nFrame1 50 and a 400-pixel-wide canvas, its width is 400 * 50 / 100 = 200.
                g.setColor(Color.red);
                g.fillRect(0, dim.height - 5,
                        (dim.width * (nFrame1 - film.startKadrN)
                                / (film.stopKadrN - film.startKadrN + 1)),
                        5);
                nFrame1++;
            } else {

                newMovie = false;
                upFrame.pauseB.setEnabled(true);
                g.setColor(Color.darkGray);
                g.fillRect(0, dim.height - 5,
                        dim.width,
                        5);

                // Sets the shown frame to the last one, so the worker's next step reaches
                // stopKadrN and, without cycle, ends the run on the last frame.
                nFrame = film.stopKadrN - 1;

                // film.fps is in hundredths: 25 fps is 2500, which gives 100000/2500 = 40 ms. Zero
                // or negative fps falls back to 40 ms.
                sleeptime = film.fps > 0 ? (100000 / film.fps) : 40;

                // Time is measured from start, so it covers the whole rendering phase.
                long l = System.currentTimeMillis() - startTime;
                System.out.println("View full render Time = " + l + "  ms");
            }

        }

        if (imageVec.size() == 0) return;
        // Index into the cache. While rendering, or if nFrame runs past the frames cached so far,
        // the newest cached image is shown instead. The label counts from 1, so index 0 of a film
        // starting at frame 0 reads 1.
        int nFrame0 = nFrame - film.startKadrN;
        if (newMovie || nFrame0 >= imageVec.size()) nFrame0 = imageVec.size() - 1;
        g.drawImage((Image) imageVec.elementAt(nFrame0), x0, y0, this);
        upFrame.nFrameLabel.setText(Integer.toString(film.startKadrN + nFrame0 + 1));
    }

    /**
     * Renders frame nFrame (the parameter, not the field) into the given off-screen buffer on a
     * white background, using the same static camera setup as paint. Being synchronized on this
     * canvas, concurrent calls run one at a time.
     */
    synchronized void makeImage(OffScreen offscreen, int nFrame) {

        Camera.screenWidth = width;
        Camera.screenX0 = width / 2.0;
        Camera.screenY0 = height / 2.0;

        Camera currCamera = film.tmpCamera(nFrame, 0);

        Camera.mode = Camera.SKETCH;
        currCamera.set();

        offscreen.GC.setColor(Color.white);
        offscreen.GC.fillRect(0, 0, offscreen.size.width, offscreen.size.height);
        film.paint(offscreen.GC, nFrame, 0);
    }

    /**
     * Creates an off-screen buffer of the given size, backed by an image made by this canvas.
     */
    OffScreen makeDoubleBuffer(int width, int height) {
        return new OffScreen(new Dimension(width, height), createImage(width, height));
    }

 
}
