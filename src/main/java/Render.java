/*
 * Renders a range of film frames to a Targa image sequence, either from a settings dialog or,
 * through the first constructor, at once with fixed settings. start() or OffLineStart() reads the
 * settings, builds the Targa writer and launches a worker thread running run(). For each frame the
 * worker paints the film into off-screen images on the AWT event thread, waits for that to finish,
 * then hands the images to Targa.grab and updates the timing labels and progress bar. renderThread
 * doubles as the stop flag. The static Camera fields are shared with the film's painting code.
 */
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.io.File;

public class Render extends Dialog implements Runnable {

  /**
   * Action codes handed to each renderButton together with this dialog.
   */
  public static final int R_STOP = 0;
  public static final int R_RENDER = 1;
  public static final int R_CLOSE = 2;
  public static final int R_Files = 3;

  Panel parPanel = new Panel();
  Panel parPanel1 = new Panel();
  /**
   * Written by stop() on another thread and read by the worker loop on each pass; volatile makes
   * the cleared value visible to the worker.
   */
  volatile Thread renderThread;
  renderButton rButton, stopButton;
  GUI gui;
  int action = 0;
  Label frameNumLabel, waitLabel, lastLabel;
  Checkbox fieldBox, aaBox, loopBox, alfaBox;
  fieldChoice fieldchoice;
  TextField dirNameField, baseNameField;
  renderIntPar widthPanel, heightPanel;
  renderIntPar startPanel, stopPanel;

  boolean offLine = false;
  boolean withFields = true;
  boolean antialising = true;
  boolean alfa = true;
  String renderName;

  int startN;
  int stopN;
  int tgaWidth = 752;
  int tgaHeight = 576;

  Targa tga;
  statusBar tgaReady;
  long lastTime;
  String fileName;

  int frameCount;

  Film film;

  int cnt;
  int cntMax;
  int nFrame;
  int keyDur;

  /**
   * Command-line path: shows a small status window and starts rendering from inside the
   * constructor with OffLineStart's fixed settings.
   */
  public Render(Frame parent, Film filmTmp, String fileNameTmp) {
    super(parent, fileNameTmp + " - targa sequence rendering ", false);
    film = filmTmp;
    fileName = fileNameTmp;
    // Makes stop() leave the controls alone and makes run() exit the JVM when the range is done.
    offLine = true;
    renderName = makeRenderName(fileName);
    Container parPanel = new Panel();
    parPanel.setLayout(new GridLayout(2, 4));

    parPanel.add(new Label("Render # ", Label.RIGHT));
    parPanel.add(frameNumLabel = new Label("   ", Label.LEFT));
    frameNumLabel.setFont(new Font("Helvetica", Font.BOLD, 18));

    parPanel.add(new Label("Last ", Label.RIGHT));
    parPanel.add(lastLabel = new Label("__m __s  ", Label.LEFT));
    lastLabel.setFont(new Font("Helvetica", Font.BOLD, 14));

    parPanel.add(new Label("Wait ", Label.RIGHT));
    parPanel.add(waitLabel = new Label("__m __s  ", Label.LEFT));
    waitLabel.setFont(new Font("Helvetica", Font.BOLD, 14));

    parPanel.add(new renderButton("Close", this, R_CLOSE));

    add("Center", parPanel);

    setLocation(200, 10);
    setSize(401, 80);
    show();

    OffLineStart();
  }

  /**
   * Brings the controls back in line with the film each time the dialog is reopened. The output
   * names are reset only when the file name differs, so names edited for the same file are kept.
   */
  public void open(String fileNameTmp) {
    System.out.print("Render=" + fileNameTmp + "   ");
    System.out.println(film.renderWidth + " X " + film.renderHeight);
    if (!fileNameTmp.equals(fileName)) {
      fileName = fileNameTmp;
      String n0 = makeRenderName(fileName);
      dirNameField.setText(n0);
      baseNameField.setText(n0);
    }
    // Start may be 0 to duration-1 and stop 1 to duration, so at least one frame is always in
    // range.
    startPanel.setValue(film.startKadrN, 0, film.duration() - 1);
    stopPanel.setValue(film.stopKadrN, 1, film.duration());
    widthPanel.setValue(film.renderWidth);
    heightPanel.setValue(film.renderHeight);
    fieldchoice.set();
    if (tgaReady != null) tgaReady.set(0);
    this.setVisible(true);
  }

  /**
   * Modal settings dialog. preview lowers the defaults, but start() later takes the size and field
   * setting from the film, so in this path preview changes only the checkbox defaults and the
   * suggested output directory.
   */
  public Render(GUI parent, Film filmTmp, String fileNameTmp, boolean
          preview, boolean
          offLine) {
    super(parent, "Tchiba: targa sequence rendering", true);
    gui = parent;
    film = filmTmp;
    // offLine picks the command-line path in start(), which writes under renderName.
    this.offLine = offLine;
    renderName = makeRenderName(fileNameTmp);

    new renderService(this);
    setBackground(Color.lightGray);
    setLayout(new GridLayout(10, 1));

    Panel parPanelA = new Panel();
    parPanelA.add(waitLabel = new Label("Time output: ", Label.CENTER));
    parPanelA.add(startPanel = new renderIntPar(filmTmp, "Range:", filmTmp.
            startKadrN, 0, filmTmp.duration() - 1));
    parPanelA.add(stopPanel = new renderIntPar(filmTmp, "To", filmTmp.stopKadrN, 1,
            filmTmp.duration()));
    add(parPanelA);
    if (preview) {
      withFields = false;
      antialising = false;
      tgaWidth = 160;
      tgaHeight = 120;
    }
    Panel parPanelB = new Panel();
    parPanelB.setLayout(new GridLayout(1, 3));
    widthPanel = new renderIntPar(filmTmp, "Width", filmTmp.renderWidth, 120, 2400);
    heightPanel = new renderIntPar(filmTmp, "Height", filmTmp.renderHeight, 90,
            1800);
    parPanelB.add(widthPanel);
    // Preset buttons write a full width and height pair into both size fields at once.
    parPanelB.add(new SizeButton(360, 288, widthPanel, heightPanel));
    parPanelB.add(new SizeButton(384, 288, widthPanel, heightPanel));
    add(parPanelB);

    Panel parPanelC = new Panel();
    parPanelC.setLayout(new GridLayout(1, 3));
    parPanelC.add(heightPanel);
    parPanelC.add(new SizeButton(720, 576, widthPanel, heightPanel));
    parPanelC.add(new SizeButton(752, 576, widthPanel, heightPanel));

    add(parPanelC);

    // Replaces the panel made by the field initializer; start() and stop() disable and re-enable
    // this panel and parPanel1 around a render.
    parPanel = new Panel();
    parPanel.add(new Panel());
    parPanel.setLayout(new GridLayout(1, 3));
    parPanel.add(new Label("Field Render: ", Label.RIGHT));
    parPanel.add(fieldchoice = new fieldChoice(filmTmp));
    add(parPanel);

    parPanel1 = new Panel();
    parPanel1.add(new Panel());
    parPanel1.setLayout(new GridLayout(1, 3));

    parPanel1.add(aaBox = new Checkbox("antialising", antialising));
    parPanel1.add(alfaBox = new Checkbox("Render alpha", alfa));
    add(parPanel1);

    Panel parPanel3 = new Panel();
    parPanel3.add(new Label("Output dir:", Label.RIGHT));
    fd = new FileDialog(parent,"Output dir");
    fd.setMode(FileDialog.SAVE);
    String n0=makeRenderName(fileNameTmp);
    if(preview)
    parPanel3.add(dirNameField = new TextField(n0,24));
    else
    parPanel3.add(dirNameField = new TextField("Final",24));
    add(parPanel3);

    Panel parPanel2 = new Panel();
    parPanel2.add(new Label("Base name:", Label.RIGHT));
    parPanel2.add(baseNameField = new TextField(n0,8));
    parPanel2.add(new renderButton("Files...", this, R_Files));

    add(parPanel2);

    Panel parPanelC1 = new Panel();
    parPanelC1.setLayout(new GridLayout(1, 7));
    parPanelC1.add(new Label("Render", Label.CENTER));
    parPanelC1.add(frameNumLabel = new Label("   ", Label.CENTER));
    frameNumLabel.setFont(new Font("Helvetica", Font.BOLD, 12));
    parPanelC1.add(new Label(" spent ", Label.CENTER));
    parPanelC1.add(lastLabel = new Label("           ", Label.CENTER));
    lastLabel.setFont(new Font("Helvetica", Font.BOLD, 12));
    parPanelC1.add(new Label("Wait about", Label.CENTER));
    parPanelC1.add(waitLabel = new Label("           ", Label.CENTER));
    waitLabel.setFont(new Font("Helvetica", Font.BOLD, 12));
    add(parPanelC1);

    add(tgaReady = new statusBar());

    Panel parPanel4 = new Panel();
    parPanel4.setLayout(new FlowLayout(FlowLayout.RIGHT));

    parPanel4.add(rButton = new renderButton("Render", this, R_RENDER));
    parPanel4.add(stopButton = new renderButton("Stop", this, R_STOP));
    stopButton.setEnabled(false);
    parPanel4.add(new renderButton("Close", this, R_CLOSE));

    add(parPanel4);
    this.setLocation(200, 80);
    this.setSize(405, 405);
  }

  /**
   * Returns the text before the first dot: "scene.tch" gives "scene" and "a.b.c" gives "a". With
   * no dot, indexOf returns -1, substring throws, and "aaaa" is used.
   */
  String makeRenderName(String fileNameTmp) {
    int space = fileNameTmp.indexOf('.');
    String renderNameTmp;
    try {
      renderNameTmp = fileNameTmp.substring(0, space);
    } catch (StringIndexOutOfBoundsException e) {
      renderNameTmp = "aaaa";
    }
    return renderNameTmp;
  }

  FileDialog fd;

  /**
   * Settings are read only here, so edits made during a render apply to the next one.
   */
  public void start() {
    startTime = System.currentTimeMillis();
    if(tgaReady!=null) tgaReady.set(0);
    // Clears the running worker's flag so two workers never write to the same sequence.
    if (renderThread != null) stop();
    if (offLine) {
      OffLineStart();
    } else {
      withFields = film.renderFields;
      antialising = aaBox.getState();
      alfa = alfaBox.getState();
      String dir = dirNameField.getText();
      File directory = new File(dir);
      // mkdir's result is not checked; an existing directory is simply reused.
      directory.mkdir();
      tgaWidth = film.renderWidth;
      tgaHeight = film.renderHeight;
      startN = startPanel.intValue();
      stopN = stopPanel.intValue();

      int vStartKadrN;
      // Frame 0 is grabbed twice in run(), so a range starting after 0 starts one sequence number
      // higher: startN 0 gives 0, startN 5 gives 6.
      if (startN > 0) vStartKadrN = startN + 1;
      else vStartKadrN = startN;

      // Releases the previous writer before a new one takes over.
      if (tga != null) tga.dispose();
      tga = new Targa(tgaWidth, tgaHeight, withFields, film.lowerFieldFirst,
              dirNameField.getText() + File.separator + baseNameField.getText(),
              vStartKadrN, antialising, alfa);

      Camera.mode = Camera.PAINT;
      parPanel.setEnabled(false);
      parPanel1.setEnabled(false);
      rButton.setEnabled(false);
      stopButton.setEnabled(true);
      // frameCount is the next frame the worker paints; run() advances it.
      frameCount = startN;

      renderThread = new Thread(this);
      renderThread.start();
    }
  }

  /**
   * Fixed command-line settings: frames film.startKadrN to film.stopKadrN, output to "Final"
   * under renderName.
   */
  void OffLineStart() {
    withFields = true;
    antialising = true;
    alfa = true;
    File directory = new File("Final");
    directory.mkdir();
    tgaWidth = 752;
    tgaHeight = 576;

    int vStartKadrN;
    // Same numbering offset as in start().
    if (film.startKadrN > 0) vStartKadrN = film.startKadrN + 1;
    else vStartKadrN = film.startKadrN;
    tga = new Targa(tgaWidth, tgaHeight, withFields, film.lowerFieldFirst,
            "Final" + File.separator + renderName, vStartKadrN, antialising, alfa);

    Camera.mode = Camera.PAINT;
    frameCount = film.startKadrN;
    startN = film.startKadrN;
    stopN = film.stopKadrN;
    renderThread = new Thread(this);
    renderThread.start();
  }

  /**
   * Controls exist only in interactive mode. The loop in run() goes on only while renderThread is
   * its own thread, so it ends after the frame it is on.
   */
  public void stop() {
    if (!offLine) {
      parPanel.setEnabled(true);
      parPanel1.setEnabled(true);
      rButton.setEnabled(true);
      stopButton.setEnabled(false);
    }
    renderThread = null;
  }

  /**
   * Reset at the start of each frame, so it times single frames, not the whole render.
   */
  long startTime;

  public void run() {

    // The buffers come from this dialog's createImage, which AWT serves only while the dialog is
    // displayable.
    OffScreen off = makeDoubleBuffer(tgaWidth, tgaHeight);
    OffScreen off1 = null;
    // The second field is painted half a frame later than the first.
    double fieldOffset = 0.5;
    if (withFields) {
      off1 = makeDoubleBuffer(tgaWidth, tgaHeight);
    }

    while (renderThread == Thread.currentThread()) {
      off.clear();
      lastTime = startTime = System.currentTimeMillis();

      // Shown one-based: frame 0 appears as 1.
      frameNumLabel.setText(Integer.toString(frameCount + 1));
      // Final copies so the event-thread Runnable can reach the buffers.
      final OffScreen o = off, o1 = off1;
      // The canvases set the same static Camera fields when they paint on the event thread, so
      // the frame is drawn there too.
      try {
        // invokeAndWait blocks the worker until painting is done, so the grabs below read finished
        // images. If it throws, the trace is printed and the loop still grabs whatever the buffers
        // hold.
        EventQueue.invokeAndWait(new Runnable() {
          public void run() {
            Camera.screenWidth = tgaWidth;
            // Centres the projection on the output image.
            Camera.screenX0 = tgaWidth / 2.;
            Camera.screenY0 = tgaHeight / 2.;
            //-------------------------------------------------Frame rendering
            film.tmpCamera(frameCount, 0).set();
            Camera.mode = Camera.PAINT;
            film.paint(o.GC, frameCount, 0);

            if (withFields) {
              o1.clear();
              film.tmpCamera(frameCount, fieldOffset).set();
              film.paint(o1.GC, frameCount, fieldOffset);
            }
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
      //------------------------------------------------Frame store in Targa
      if (frameCount == 0) {
        // Frame 0 is written once extra, as a single image, ahead of its normal grab below.
        tga.grab(tgaWidth, tgaHeight, off.image);
        lastTime = startTime;
      }
      if (withFields) {
        tga.grab(tgaWidth, tgaHeight, off.image, off1.image);
        // Marks the first half of the frame as done: startN 0, stopN 10, frame 3 gives 0.35.
        if(tgaReady!=null) tgaReady.set((frameCount - startN + 0.5) / (stopN - startN));
      } else tga.grab(tgaWidth, tgaHeight, off.image);
     
      // The film's last frame is written once more, using its later field when fields are on.
      if (frameCount == film.duration() - 1) { //repeat last frame
        if (withFields) tga.grab(tgaWidth, tgaHeight, off1.image);
        else tga.grab(tgaWidth, tgaHeight, off.image);
      }
      frameCount++;
      long curTime = System.currentTimeMillis();
      double delta_t = (double) (curTime - lastTime) / 1000;
      lastTime = curTime;
      // Remaining time assumes every frame takes as long as this one: 12.5 s, stopN 100,
      // frameCount now 40 gives 750 s, shown as 12m 30s.
      double dtime = delta_t * (stopN - frameCount);
      // The cast applies to dtime before the division, so minutes and seconds come from whole
      // seconds.
      int dmin = (int) dtime / 60;
      int dsec = (int) dtime % 60;
      lastLabel.setText((int) delta_t + "s");
      waitLabel.setText(dmin + "m " + dsec + "s");

      if(tgaReady!=null) tgaReady.set(((double) (frameCount - startN)) / (stopN - startN));
      // Stops at stopN or at the film's end, whichever comes first.
      if (frameCount >= film.duration() || frameCount >= stopN) {
        if(tgaReady!=null) tgaReady.set("Rendering complete", 1);
        off.image.flush();
        off = null;
        if (off1 != null) {
          off1.image.flush();
          off1 = null;
        }
        Toolkit.getDefaultToolkit().beep();

        // The command-line path has nothing left to show, so it ends the JVM here.
        if (offLine) {
          System.out.println(fileName + " - Rendering complete.");
          System.exit(0);
        }
        // Clears renderThread, so the loop condition fails and the worker ends.
        stop();
      }
      if (renderThread != null) {
        Thread.yield();
      }
    }
  }

  OffScreen makeDoubleBuffer(int w, int h) {
    return new OffScreen(new Dimension(w, h), createImage(w, h));
  }

}
