/*
 * Shows the film's frame film.nFrame through a camera, rendered into a fixed-size offscreen image
 * and drawn centred on a gray canvas. With a camera key selected, a red frame shows its view.
 * Dragging inside the image moves that frame and dragging outside scales it. The first mouse move
 * after a drag passes the offset and scale to the camera through selectZoom and resets them. The
 * canvas repaints whenever the film notifies its observers.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Observable;
import java.util.Observer;

//окно отображения вид из камеры
class viewCanvas extends Canvas implements Observer, MouseMotionListener {

  /**
   * Image size in pixels, 240 by 180; makeImage and mouseMoved give the same size to Camera.
   */
  public static int width = 2*120; //размеры
  public static int height = 2*90;

  OffScreen OS; //буфер в памяти для мультибуферизации

  Film film; //экземпляр класса пленка

  int N;

  /**
   * Top-left corner of the image on the canvas, set in each paint and used by the mouse tests.
   */
  int xS, yS;

  /**
   * x0,y0 is the last position from mouseMoved and so the start of a drag; x1,y1 is the current
   * drag position.
   */
  int x0, x1, y0, y1;
  /**
   * Pending offset and scale of the red frame; they stay until the next mouse move applies them,
   * then return to 0 and 1.
   */
  int xc, yc;
  double kSize = 1;
  int w_camera, h_camera;
  int X_camera, Y_camera;

  boolean adjust = false;
  boolean adjustCenter = false;

  public viewCanvas(Film f) {
    setBackground(Color.gray);

    film = f; //ссылка на пленку

    f.addObserver(this); //dependent-реакция на изменение состояния пленки

	addMouseMotionListener(this);
  }

  void paintRamka(Graphics g) {
    Dimension size = getSize();

    // Example: on a 400x300 canvas with kSize 1 and no offset, the frame is 240x180 at (80, 60);
    // dx is 36, so the rounded outline is inset by 18 px on each side.
    w_camera = (int)(width * kSize);
    h_camera = (int)(height * kSize);

    X_camera = (size.width - w_camera) / 2;
	Y_camera = (size.height - h_camera) / 2;
	
	X_camera += xc;
	Y_camera += yc;
	
    g.setColor(Color.red);

    g.drawRect(X_camera, Y_camera, w_camera, h_camera);

    int dx = h_camera / 5;
    int dy = h_camera / 5;

    g.drawRoundRect(X_camera + dx/2, Y_camera + dy/2, w_camera - dx, h_camera - dy, dx, dy); //овал

    int x0 = X_camera + w_camera/2;
    int y0 = Y_camera + h_camera/2;

    g.drawLine(x0 - 4, y0, x0 + 4, y0);
    g.drawLine(x0, y0 - 4, x0, y0 + 4);
  }

  public void mouseDragged(MouseEvent e) {
	// With no camera key selected there is nothing to move.
	if (film.selectedCamera == null) return;
	adjust = true;
    x1 = e.getX(); y1 = e.getY();

	if (adjustCenter) {
      xc = x1 - x0; yc = y1 - y0;
	} else {
      // масштаб по отношению расстояний от центра кадра
      int xCenter = xS + width/2;
      int yCenter = yS + height/2;

	  // Example: a drag that starts 150 px from the image centre and is now 300 px from it gives
	  // kSize 2. r0 cannot be 0 here, since a drag starting at the centre moves the frame instead.
	  double r0 = Math.sqrt((x0 - xCenter)*(x0 - xCenter) + (y0 - yCenter)*(y0 - yCenter));
  	  double r1 = Math.sqrt((x1 - xCenter)*(x1 - xCenter) + (y1 - yCenter)*(y1 - yCenter));

      kSize = r1/r0;
	}

    repaint();
  }

  public void mouseMoved(MouseEvent e) {
	x0 = e.getX(); y0 = e.getY();

	// The first move after a drag commits it: Camera's static screen values are set as in
	// makeImage, then set() and selectZoom receive the offset and the inverse scale.
	if (adjust) {
      int w = viewCanvas.width;
      int h = viewCanvas.height;

      Camera.screenWidth = w;
      Camera.screenX0 = w/2d;
      Camera.screenY0 = h/2d;

      Camera curCamera = film.selectedCamera;

      curCamera.set();
      curCamera.selectZoom(xc, yc, 1.0/kSize);

      xc=0; yc=0;
      kSize=1;

	  repaint();

      adjust = false;
	  return;
	}
	
	int dx = x0 - xS;
	int dy = y0 - yS;
	
	adjustCenter = (dx > 0 && dx < width && dy > 0 && dy < height);
  }

//переопределенный update- перерисовать сцену
  public void update(Observable t, Object o) {
    repaint();
  }

  /**
   * Skips the default background clear, since paint fills the background itself.
   */
  public void update(Graphics g) {
    paint(g); //update + repaint
  }

  public void paint(Graphics g) {
    Dimension size = getSize();

    xS = (size.width - width) / 2;
    yS = (size.height - height) / 2;

	Camera.mode = Camera.SKETCH;

    // During an unapplied drag, the last image is reused and only the frame is redrawn.
    if (!adjust) {
      OS = makeDoubleBuffer(width, height); //двухбуферизация в памяти

      makeImage(OS, film.nFrame);
    }

	g.setColor(Color.gray);
	g.fillRect(0, 0, size.width-1, size.height-1);
	g.drawImage(OS.image, xS, yS, this);

    if (film.selectedCamera != null) paintRamka(g);
  }

  synchronized void makeImage(OffScreen os, int n) {
    int w = viewCanvas.width;
    int h = viewCanvas.height;

    // These Camera values are static and shared, so they are set before every set() call.
    Camera.screenWidth = w;
    Camera.screenX0 = w/2d;
    Camera.screenY0 = h/2d;

	double compen = 0d;

    Camera curCamera = film.selectedCamera;
    if (curCamera == null) curCamera = film.tmpCamera(n, compen);

	curCamera.set();

	os.GC.setColor(Color.white);
	os.GC.fillRect(0, 0, os.size.width, os.size.height);
	  
	film.paint(os.GC, n, 0);
  }

  OffScreen makeDoubleBuffer(int W, int H)
  { 
    return new OffScreen(new Dimension(W, H), createImage(W, H));
  }
}
