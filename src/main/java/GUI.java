/*
 * Builds the application's main window: it sizes the frame to the screen, loads the window icon
 * from the first class path entry (read as a jar, or from a Resources folder next to it when that
 * fails), fills the menu bar and creates the drawing canvas plus the tool, attribute, color and
 * timeline windows. Menu items either get their own Command bound to app or come back to
 * actionPerformed, which picks the action by the item's label text. Key presses in this frame and
 * in the tool, header and camera windows reach keyPressed, which switches tools, moves between
 * frames, zooms, undoes, prints and arranges shapes on Tchiba.film. Most actions end by calling
 * Tchiba.film.tell() after changing shared state such as Camera fields or the selected frame.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class GUI extends Frame implements ActionListener, KeyListener, ItemListener, ComponentListener
{
	 /**
	  * Set in the constructor to the first class path entry; when that entry can't be opened as a
	  * file, it becomes that path plus a Resources folder, ending in the file separator.
	  */
	 static String tchibapath = "";
    /**
     * These windows are static, so they are shared by every GUI instance; Tab in keyPressed shows
     * or hides them together.
     */
    static headerDialog headerdialog;
	static cameraDialog cameradialog;
	static colorPicker colorpicker;
	static ChSound chsound;
	preView preview;
	Label frameNumLabel;
    Label totalNumLabel;
	Tchiba app;
	public IntPanel frameDur;
	/**
	 * Tracks the Ctrl key through keyPressed and keyReleased; Ctrl+O, Ctrl+S, Ctrl+Y and
	 * Ctrl+plus/minus test this flag, while other shortcuts ask the event itself through
	 * isControlDown.
	 */
	boolean ctrlPressed = false;
	CheckboxMenuItem onionMenuItem;
	CheckboxMenuItem draftMenuItem;
	toolsWindow toolswindow;
	choiceShape choiceshape;
	Image TchibaIcon;
	/**
	 * Starts as Tchiba.fileDir and is replaced by the value importAi or exportAi returns, then
	 * passed back in on the next Ai import or export.
	 */
	String aiDir = "";
	/**
	 * Whether Tab last showed or hid the four tool windows.
	 */
	boolean vis = true;
	/**
	 * The canvas cursor saved when Space starts moving the view, put back when Space is released.
	 */
	Cursor tmpCamCursor;

	public GUI(Tchiba maintchiba)
	{
		super(Tchiba.appName);
		aiDir = Tchiba.fileDir;
		
		setBackground(Color.gray);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Camera.setDeviceScreen(dim.width-8, dim.height-50);
		// Width and height are rounded down to multiples of 8; for a 1366 by 768 screen, 1362 - 2
		// gives 1360 and 736 - 0 gives 736.
		setSize((dim.width-4)-(dim.width-4)%8,(dim.height-32)-(dim.height-32)%8);
		setLocation(2,2);		
		chsound = new ChSound(this);			

		//MENU BAR
		MenuBar MenuBar1 = new MenuBar();
		setMenuBar(MenuBar1);

		app = maintchiba;

		new ChAppWin(this);
        // получить путь к tchiba.jar
	
		Properties pr = System.getProperties();
          
		// The first class path entry is taken as the application jar; with ':' as separator,
		// "app.jar:lib/x.jar" gives "app.jar", and a single entry is used as it is.
		String s = pr.getProperty("java.class.path");

		// отделим путь к jar файлу от других jar
		int x = s.indexOf(pr.getProperty("path.separator"));

		if(x >-1)
		{
			tchibapath = s.substring(0,x);
		}
		else
		{
			tchibapath = s;
		}

		// надо бы, чтобы путь был вида Resources/tchibaLogo.jpg - возможно и так.
		String dlm = pr.getProperty("file.separator");

		System.out.println("tchibapath="+tchibapath);

		try
		{
		 // When the entry is a folder rather than a jar file, opening it throws
		 // FileNotFoundException and the icon is loaded from the Resources folder instead.
		 FileInputStream fin = new FileInputStream(tchibapath);	
		 // tchibaIcon грузим из jar
		 BufferedInputStream bfin = new BufferedInputStream(fin);	
		 ZipInputStream zin = new ZipInputStream(bfin);	

		 ZipEntry ze = null;
			 
		 // Walks the archive entries in order; folder entries are only logged, and the loop ends
		 // at the end of the archive or when the logo entry has an unknown size.
		 while((ze=zin.getNextEntry())!=null)
		 {
			 if(ze.isDirectory())
	         System.out.println("ze.getName()="+ze.getName() +"," + "getSize()="+ze.getSize());
			 else
			 {				  
				 if(ze.getName().equals("Resources/tchibaLogo.jpg"))
				 {
					 // getSize() is -1 when the entry header gives no size; no buffer can be sized
					 // then, so the search stops and no icon is set.
					 int size = (int)ze.getSize();
					 if(size!=-1)
					 {
						 byte[] b = new byte[size];
						 int rb = 0;
						 int chunk = 0;

						 // read may return fewer bytes than asked, so it repeats until the buffer
						 // is full or the entry ends; for a 5000-byte logo read as 4096 and then
						 // 904 bytes, rb goes 0, 4096, 5000.
						 while((size-rb)>0)
						 {
                          chunk=zin.read(b,rb,size-rb);
						  if(chunk == -1)break;
						  rb=rb+chunk;
						 }
		         
						 TchibaIcon = Toolkit.getDefaultToolkit().createImage(b);
						 this.setIconImage(TchibaIcon);
					 }
					 else break;
				 }   
			 }
		 }
		 zin.close();

		}catch (NullPointerException e)
		{
		 System.out.println("Null pointer");
        }catch (FileNotFoundException e)
		 {
		   // not started from a jar: load the icon from the Resources folder
		   tchibapath =  tchibapath+dlm+"Resources"+dlm;
		   TchibaIcon = Toolkit.getDefaultToolkit().getImage(tchibapath+"tchibaLogo.jpg");
		   this.setIconImage(TchibaIcon);
		  }catch (IOException e)
		   {
           e.printStackTrace();
		  }

		setLayout(new BorderLayout());
		addComponentListener(this);
		
		

		Menu FileMenu, SubMenu1, SubMenu2, SubMenu3, SubMenu4;
		MenuItem m;

		// Items given a Command act on app directly; items given this are dispatched by label in
		// actionPerformed, so their text must keep matching the checks there.
		FileMenu = new Menu("File");

		FileMenu.add(m = new MenuItem("New"));
		m.addActionListener(new Command(Command.M_NEW,app));

		FileMenu.add(m = new MenuItem("Open...", new MenuShortcut(KeyEvent.VK_O)));
		m.addActionListener(new Command(Command.M_OPEN,app));

		FileMenu.add(m = new MenuItem("Save", new MenuShortcut(KeyEvent.VK_S)));
		m.addActionListener(new Command(Command.M_SAVE,app));

		FileMenu.add(m = new MenuItem("Save as..."));
		m.addActionListener(new Command(Command.M_SAVEAS,app));

		FileMenu.add(m = new MenuItem("Merge OVER..."));
		m.addActionListener(new Command(Command.M_MERGE_OVER,app));

		FileMenu.add(m = new MenuItem("Merge UNDER..."));
		m.addActionListener(new Command(Command.M_MERGE_UNDER,app));

		FileMenu.add(m = new MenuItem("Join..."));
		m.addActionListener(new Command(Command.M_JOIN,app));
			
		FileMenu.addSeparator();

		FileMenu.add(m = new MenuItem ("Background..."));    
		m.addActionListener(this);
			
		FileMenu.add(m = new MenuItem ("Sound..."));    
		m.addActionListener(this);

		FileMenu.addSeparator();

		FileMenu.add(m = new MenuItem ("Import Ai"));
		m.addActionListener(this);
			
		FileMenu.add(m = new MenuItem ("Export Ai"));
		m.addActionListener(this);		

		FileMenu.addSeparator();

		FileMenu.add(m = new MenuItem ("Quit        Alt+F4"));
		m.addActionListener(this);

		MenuBar1.add(FileMenu);
		//------------------------------------------------------
		//Edit
		MenuBar1.add(SubMenu1 = new Menu ("Edit"));
		SubMenu1.add(m = new MenuItem ("Undo  Ctrl+Z"));
		m.addActionListener(this);

		SubMenu1.add(m = new MenuItem ("Redo  Ctrl+Shift+Z"));
		m.addActionListener(this);
								
		SubMenu1.addSeparator();				
			
		//------------------------------------------------------
		//Object Menu
		MenuBar1.add(SubMenu2 = new Menu ("Object"));
		SubMenu2.add(m = new MenuItem ("Select by name  Ctrl+H"));
		m.addActionListener(this);
			
		SubMenu2.addSeparator();

		SubMenu2.add(SubMenu3 = new Menu("Arrange..."));
		SubMenu3.add(m = new MenuItem ("Bring To Front   Ctrl+Shift+]"));
		m.addActionListener(this);

		SubMenu3.add(m = new MenuItem ("Bring Forward          Ctrl+]"));
		m.addActionListener(this);

		SubMenu3.add(m = new MenuItem ("Send Backward          Ctrl+["));
		m.addActionListener(this);

		SubMenu3.add(m = new MenuItem ("Send To Back     Ctrl+Shift+["));
		m.addActionListener(this);
		//------------------------------------------------------
        // View Menu
		MenuBar1.add(SubMenu2 = new Menu ("View"));		
		
		// itemStateChanged recognizes these two items by their exact label strings, so a label
		// change must be made in both places.
		SubMenu2.add(onionMenuItem = new CheckboxMenuItem ("Onion", true));
		onionMenuItem.addItemListener(this);
        SubMenu2.addSeparator();

	    SubMenu2.add(draftMenuItem = new CheckboxMenuItem ("Draft      Ctrl+Y", true));
		draftMenuItem.addItemListener(this);
				
		SubMenu2.addSeparator();
				
		SubMenu2.add(m = new MenuItem ("Zoom In        Ctrl++"));
		m.addActionListener(new Command(Command.K_ZOOMIN,app));
				
		SubMenu2.add(m = new MenuItem ("Zoom Out       Ctrl+-"));
        m.addActionListener(new Command(Command.K_ZOOMOUT,app));
				
		SubMenu2.add(m = new MenuItem ("Fit In Window  Ctrl+0"));
		m.addActionListener(new Command(Command.K_ZOOMRESET,app));

		SubMenu2.add(m = new MenuItem ("Zoom Select    Ctrl+1"));
		m.addActionListener(new Command(Command.K_ZOOMQUAD,app));
		//------------------------------------------------------				
		//Render Menu
			
        MenuBar1.add(SubMenu3 = new Menu ("Rendering"));  

		SubMenu3.add(m = new MenuItem ("Render..."));
		m.addActionListener(new Command(Command.K_RENDER,app));
    
		SubMenu3.addSeparator();

		SubMenu3.add(m = new MenuItem ("Preview   [Enter]"));
		m.addActionListener(this);
		//------------------------------------------------------
				
		//Windows
		MenuBar1.add(SubMenu4 = new Menu ("Window"));

		SubMenu4.add(m = new MenuItem ("Tools Window"));
		m.addActionListener(this);

		SubMenu4.add(m = new MenuItem ("Attributes Window"));
		m.addActionListener(this);

		SubMenu4.add(m = new MenuItem ("Color"));
		m.addActionListener(this);

		SubMenu4.add(m = new MenuItem ("Time Line"));
		m.addActionListener(this);
		//------------------------------------------------------

		//Help				
		Menu HelpMenu;
		MenuBar1.add(HelpMenu = new Menu ("Help"));
		
		HelpMenu.add(m = new MenuItem ("About..."));
		m.addActionListener(this);
		MenuBar1.setHelpMenu(HelpMenu);
        //------------------------------------------------------

        addKeyListener(this);
							
		// The canvas is created before the dialogs because toolsWindow receives it, and the key
		// and print handlers reach it through Tchiba.showFrame.
		Tchiba.showFrame = new keyFrame(this,Tchiba.film);
		add("Center", Tchiba.showFrame);
		Tchiba.showFrame.setVisible(true);

		validate();
		setVisible(true); 

        // colorpicker must exist before headerdialog, which takes it as an argument.
        colorpicker = new colorPicker(this,Tchiba.film);
		headerdialog = new headerDialog(this,Tchiba.film,colorpicker);
		headerdialog.addKeyListener(this);
		headerdialog.setVisible(true);
		// Registers headerdialog as an observer of the film.
		Tchiba.film.addObserver(headerdialog);

		choiceshape = new choiceShape(this,Tchiba.film);

		cameradialog = new cameraDialog(this,Tchiba.film,chsound);
		toolswindow = new toolsWindow(this,Tchiba.film,Tchiba.showFrame);
		
		// The tool, header and camera windows forward their key presses here, so shortcuts also
		// work while one of them has focus.
		toolswindow.addKeyListener(this);		
        cameradialog.addKeyListener(this);

		// Called once every window exists, so all of them start from the film's current state.
		Tchiba.film.tell();
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) 
	{

		// The command is the item's label, since no item here sets its own action command; prefix
		// checks let labels carry shortcut text such as "Undo  Ctrl+Z", while exact checks need
		// the full label including its spaces.
		String command = e.getActionCommand();
		if(command.startsWith("Attributes"))
		{
			headerdialog.setVisible(true);
			return;
		}

		if(command.startsWith("Color"))
		{
			colorpicker.setVisible(true);
			return;
		}

		if(command.equals("Tools Window"))
		{
			toolswindow.setVisible(true);
			return;
		}

		if(command.equals("Time Line"))
		{
			cameradialog.setVisible(true);
			return;
		}

		if(command.equals("Sound..."))
		{
			chsound.setFile();
			Tchiba.film.tell();
			return;
		}

		if(command.equals("Import Ai"))
		{
			AiFormat aif = new AiFormat(this);	
			aiDir = aif.importAi(aiDir,Tchiba.film);
			return;
		}

		if(command.equals("Export Ai"))
		{
			AiFormat aif = new AiFormat(this);
			aiDir = aif.exportAi(aiDir,Tchiba.film);
			return;
		}
		
		if(command.equals("Background..."))
		{
			app.setBackground();
			return;
		}
		
		if(command.equals("Preview   [Enter]"))
		{
			previewRun();
			return;
		}


		if(command.startsWith("Quit"))
		{
			askQuit();
			return;
		}

		// The bracket keys in keyPressed use the same arrange codes.
		if(command.startsWith("Bring To Front"))
		{
			Tchiba.film.arrangeShape(Film.TO_TOP);
			return;
		}

		if(command.startsWith("Bring Forward"))
		{
			Tchiba.film.arrangeShape(Film.ONE_UP);
			return;
		}

		if(command.startsWith("Send Backward"))
		{
			Tchiba.film.arrangeShape(Film.ONE_DOWN);
			return;
		}

		if(command.startsWith("Send To Back"))
		{
			Tchiba.film.arrangeShape(Film.TO_BOTTOM);
			return;
		}

		if(command.startsWith("Select by name"))
		{
			choiceshape.activate();
			return;
		}

		
		if(command.startsWith("About"))
		{
			showAbout();
			return;
		}

		// Undo passes true and Redo passes false to the same undo method, as Ctrl+Z and
		// Ctrl+Shift+Z do in keyPressed.
		if(command.startsWith("Undo"))
		{
			Tchiba.film.undostack.undo(true,Tchiba.film);
			Tchiba.film.tell();
			return;
		}
		
		if(command.startsWith("Redo"))
		{
			Tchiba.film.undostack.undo(false,Tchiba.film);
			Tchiba.film.tell();
			return;
		}
		
	}

	/**
	 * Draft checked means cameraMode SKETCH and unchecked means PAINT; changeQuality keeps the
	 * same mapping.
	 */
	public void itemStateChanged(ItemEvent ie)
	{
		
		if(ie.getItem()== "Onion")
		{
			if(ie.getStateChange()==ItemEvent.SELECTED)
			{
				Camera.onionMode = true;				
			}
			else
			{
				Camera.onionMode = false;				
			}
		}
		else if(ie.getItem()== "Draft      Ctrl+Y")
		{
			if(ie.getStateChange()==ItemEvent.SELECTED)
			{
				Tchiba.showFrame.cameraMode = Camera.SKETCH;
			}
			else
			{
				Tchiba.showFrame.cameraMode = Camera.PAINT;
			}
		}

        Tchiba.film.tell();
	}

	/**
	 * Toggles between PAINT and SKETCH for Ctrl+Y and ticks the Draft item by hand; setState on a
	 * CheckboxMenuItem fires no item event, so itemStateChanged does not run and cameraMode is set
	 * here directly.
	 */
	void changeQuality()
	{
		if(Tchiba.showFrame.cameraMode == Camera.PAINT)
		{
			Tchiba.showFrame.cameraMode = Camera.SKETCH;
			draftMenuItem.setState(true);
		}	
		else
		{
			Tchiba.showFrame.cameraMode = Camera.PAINT;
			draftMenuItem.setState(false);
		}	
		Tchiba.film.tell();
	}

	/**
	 * The preview window is created on first use and kept, so later previews reuse it with the
	 * same chsound.
	 */
	void previewRun()
	{
		if(preview==null)
			preview = new preView(this,Tchiba.film,chsound);

		preview.play();
	}


	/**
	 * Adds a menu entry and a button on the given panel that share one Command, so both run
	 * controlId on app.
	 */
	void addControl(Menu menu, Panel panel, String entry, String labelText,
					int controlId) 
	{
		MenuItem mi;
		menu.add(mi = new MenuItem(entry));
		Button b;
		panel.add(b = new Button(labelText));
		Command cmd = new Command(controlId,app);
		mi.addActionListener(cmd);
		b.addActionListener(cmd);
	}

	public void keyTyped(KeyEvent keye){}

	public void keyPressed(KeyEvent keye) 
	{
		int code = keye.getKeyCode();

		// Alt+F4 is handled before the switch and goes through the same save prompt as the Quit
		// menu item.
		if (code == KeyEvent.VK_F4 && keye.isAltDown()) 
		{
			askQuit();
			keye.consume();
			return;
		}

		// Every case that breaks out reaches the consume at the end, even those that change
		// nothing, such as T; keys with no case return unconsumed.
		switch (code) 
		{
			case KeyEvent.VK_O:
			if(ctrlPressed)
			{
				new saveDialog(Tchiba.gui,Tchiba.fileName,
					app,saveDialog.OPEN);
				keye.consume();
			}
			break;

			case KeyEvent.VK_S:
			if(ctrlPressed) app.saveasFile(false);
			break;

			case KeyEvent.VK_T:
			break;

			// C and X act without checking Ctrl and differ only in the first argument passed to
			// deleteShape.
			case KeyEvent.VK_C:
			Tchiba.showFrame.deleteShape(false,true);
			break;

			case KeyEvent.VK_X:
			Tchiba.showFrame.deleteShape(true,true);
			break;

			case KeyEvent.VK_DELETE:		
			Tchiba.showFrame.deleteCommand();
			break;

			case KeyEvent.VK_ENTER:
			// preview
			previewRun();
			break;

			case KeyEvent.VK_F1:
			// show about
			showAbout();
			break;

			case KeyEvent.VK_CONTROL:
            		ctrlPressed=true;
			break;

			case KeyEvent.VK_RIGHT:
			// selectedKadrN stays within 0 .. kadrVec.size()-1; with 5 keys, Right stops at 4 and
			// Left stops at 0.
			if(Tchiba.film.selectedKadrN<Tchiba.film.kadrVec.size()-1)
			{
				Tchiba.film.selectedKadrN++;
				Tchiba.film.tell();
		
			}
			break;

			case KeyEvent.VK_LEFT:
			if(Tchiba.film.selectedKadrN>0)
			{
				Tchiba.film.selectedKadrN--;
				Tchiba.film.tell();			
			}
			break;

			case KeyEvent.VK_UP:
			//move up to the parent
			Tchiba.film.upToMam();
			break;
				
			case KeyEvent.VK_E:
			//transform
			toolswindow.setState("Transform");
			break;

			case KeyEvent.VK_H:
			//choice shape
			toolswindow.setState("SelectByName");
			break;

			case KeyEvent.VK_P:
			//poly
			if(keye.isControlDown())
			{
				//print
				PrintJob pj =  getToolkit().getPrintJob(this, "Print1", null);
				if( pj!=null )
				{
					Graphics pg = pj.getGraphics();
					Dimension pageDim = pj.getPageDimension();
					// Camera.mode and the screen fields are static, so these writes change what
					// the canvas uses until it sets them again.
					Camera.mode = Camera.PAINT;
					// The selected key's frame through its camera, the film frame fitted to the
					// page, as Export Ai sets it; the canvas sets its own camera back as it paints.
					Camera.screenWidth = pageDim.width;
					Camera.screenX0 = pageDim.width/2d;
					Camera.screenY0 = pageDim.height/2d;
					// The selected key index is turned into a film frame number, which then picks
					// both the camera and the frame to paint.
					int frame = Tchiba.film.framePosition(Tchiba.film.selectedKadrN);
					Tchiba.film.tmpCamera(frame,0).set();
					Tchiba.film.paint(pg,frame,0.0);
					// Disposing the page graphics sends the page to the printer, and end()
					// finishes the job.
					pg.dispose();
					pj.end();
					Tchiba.film.tell();
				}
				keye.consume();
			}
			else
			{
				toolswindow.setState("Poly");
			}
			break;

			case KeyEvent.VK_N:
			//draw
			toolswindow.setState("Draw");
			break;

			case KeyEvent.VK_1:
			//zoom select cursor
			if(keye.isControlDown())
			{
				//cursor
				toolswindow.setState("Zoom");
				// Ctrl+1 picks the Zoom tool and shows a crosshair on the canvas; 1 alone does
				// nothing but is still consumed.
				Tchiba.showFrame.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			}
			break;


			case KeyEvent.VK_I:
			//get color
			toolswindow.setState("GetColor");
			break;

			case KeyEvent.VK_J:
			//Attache
			toolswindow.setState("Attach");
			break;

			case KeyEvent.VK_L:
			//Oval
			toolswindow.setState("Oval");
			break;

			case KeyEvent.VK_A:
			toolswindow.setState("EditPoint");
			break;
			
			case KeyEvent.VK_Z:
			if (keye.isControlDown())
			{
				if(keye.isShiftDown())
				 Tchiba.film.undostack.undo(false,Tchiba.film);
				else Tchiba.film.undostack.undo(true,Tchiba.film);
				Tchiba.film.tell();
			}
			else toolswindow.setState("Zoom");
			break;

			case KeyEvent.VK_0:
		
			// Ctrl+0 resets the zoom; 0 alone only calls tell().
			if (keye.isControlDown())
			{
				Tchiba.showFrame.zoomReset();
				Tchiba.film.tell();
			}
			else Tchiba.film.tell();
			break;


			// Only the numeric keypad plus and minus keys have these codes, and Ctrl is read from
			// ctrlPressed here.
			case KeyEvent.VK_ADD:
			//plus
			if(ctrlPressed) Tchiba.showFrame.zoom(true);
			break;

			case KeyEvent.VK_SUBTRACT:
			//minus
			if(ctrlPressed) Tchiba.showFrame.zoom(false);
			break;

			// Ctrl+[ and Ctrl+] run the same arrange codes as the Arrange menu; without Ctrl the
			// key is consumed and nothing happens.
			case KeyEvent.VK_OPEN_BRACKET:
			 //send backward or to back
			if(keye.isControlDown())
			{
				if(keye.isShiftDown())
				{
					Tchiba.film.arrangeShape(Film.TO_BOTTOM);
				}
				else Tchiba.film.arrangeShape(Film.ONE_DOWN);
			}
			break;

			case KeyEvent.VK_CLOSE_BRACKET:
			 //bring forward or to front
			if(keye.isControlDown())
			{
				if(keye.isShiftDown())
				{
					Tchiba.film.arrangeShape(Film.TO_TOP);
				}
				else Tchiba.film.arrangeShape(Film.ONE_UP);
			}
			break;
	
			case KeyEvent.VK_V:
			if(keye.isControlDown())
				Tchiba.showFrame.pasteShape(); else
			//selector
				toolswindow.setState("Select");
			break;

			case KeyEvent.VK_Y:
			if (ctrlPressed) changeQuality();
			break;

                        // Tab flips vis and applies it to all four windows, then shows this frame
                        // again so it stays on screen.
                        case KeyEvent.VK_TAB:
	                 vis = !vis;
			 toolswindow.setVisible(vis);
			 headerdialog.setVisible(vis);
			 cameradialog.setVisible(vis);
			 colorpicker.setVisible(vis);
			 this.setVisible(true);
			break;

			case KeyEvent.VK_HOME :
			//first kadr
			Tchiba.film.selectedKadrN=0;
			Tchiba.film.tell();
			break;

			case KeyEvent.VK_END:
			//last kadr
			Tchiba.film.selectedKadrN=Tchiba.film.kadrVec.size()-1;
			Tchiba.film.tell();
			break;

		case KeyEvent.VK_SPACE:
		//move window
			if(!Tchiba.showFrame.spaceDown)
			{
		        tmpCamCursor = Tchiba.showFrame.getCursor(); 
			Tchiba.showFrame.spaceDown = true;
			Tchiba.showFrame.setCursor(new Cursor(Cursor.MOVE_CURSOR));
		 	}
			break;

		default:
			return;
		}

		keye.consume();
	}

    public void keyReleased(KeyEvent keye) 
	{
	 int code = keye.getKeyCode();
	
	 // Releasing Ctrl clears the flag, so later O, S, Y, plus and minus presses act as plain keys.
	 if(code == KeyEvent.VK_CONTROL) 
	 {
		 ctrlPressed=false; 
	     keye.consume();
	 }

	 if(code == KeyEvent.VK_SPACE)
	 {
		// Puts back the cursor saved when Space went down and ends the view move.
		Tchiba.showFrame.setCursor(tmpCamCursor);
		Tchiba.showFrame.spaceDown = false;
	     keye.consume();
	 }

	}


	/**
	 * The message parts are joined with '|' before being handed to errMessage for display.
	 */
	void showAbout()
	{
		String msg = Tchiba.appName+"|"+app.appVersion+"|Welcome to http://animator.example|author: Jan Example, e-mail: author@mail.example";
		new errMessage(this,msg);
	}

	/**
	 * Both the Quit item and Alt+F4 go through saveDialog in QUIT mode.
	 */
	void askQuit()
	{
		new saveDialog(this,Tchiba.fileName,app,saveDialog.QUIT);
	}
	
	public void componentResized(ComponentEvent e)
	{
		 // Рисуем кадр заного-возможно появились области картинки не стёртые!
		// так что вызовем repaint() экрана.

		Tchiba.showFrame.updateOffScreen = true;
		Tchiba.showFrame.dontWipe = false;
		Tchiba.showFrame.repaint();
      
	}

	/**
	 * Only resizing needs a redraw; moves and show/hide events are ignored.
	 */
	public void componentMoved(ComponentEvent e){}
	public void componentShown(ComponentEvent e){}
    public void componentHidden(ComponentEvent e){}

}
