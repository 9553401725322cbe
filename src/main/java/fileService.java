/*
 * Loads and saves an animation film in a binary layout: a signature and film settings, one record
 * per shape header, a block of camera keys, then every frame's shapes and points, where unchanged
 * data is written as a single marker byte and rebuilt from the previous frame on load. load shows
 * a progress dialog and tries the DataInputStream layout first; when loadHeaderData fails it
 * rewinds the buffered stream and reads the older ObjectInputStream layout. Data-layout frames are
 * read on a separate thread by run, old-layout frames synchronously by run1, and both end in stop,
 * which hands the film to the target and closes the stream. The header readers set hdrVec,
 * kadrVec, hdrSize, kadrSize, webFormat, oneFloat and sLen, which the frame readers depend on, so
 * headers must be read first.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;

public class fileService extends Dialog
	implements Runnable, ActionListener{
    /**
     * The frame-loader thread; Cancel and stop set it to null, and run compares it with the
     * current thread before each frame, so volatile makes that change visible across threads.
     */
    volatile Thread loadThread;
	/**
	 * Owning window for error dialogs; null when built with the no-argument constructor, in which
	 * case load prints missing-file errors to the console instead.
	 */
	GUI frame;
    DataOutputStream pout;
    /**
     * Buffered so load can mark the start and rewind it for the fallback format.
     */
    BufferedInputStream instream;
    ObjectInputStream pin;
    DataInputStream pinData;
    /**
     * Aliases of the headerVec and kadrVec of film, the film being saved or the fresh film being
     * loaded.
     */
    Vector hdrVec;
    Vector kadrVec;
    Film film;
    /**
     * The editor's film that stop updates or merges into once loading succeeds.
     */
    Film filmTo;
    
    double rd;
	Button cancel;
	/**
	 * Becomes true only after every frame is read; stop uses it to choose between handing the film
	 * over and leaving the target unchanged.
	 */
	boolean loadOk=false;
	/**
	 * Path of the loaded file; save1bak writes its copy beside it with ".bak" appended.
	 */
	String fileName;
	/**
	 * Read from the header: hdrSize is the number of shapes in every frame and kadrSize the number
	 * of frames to read.
	 */
	int hdrSize,kadrSize;
	/**
	 * True only with a GUI owner; it gates progress updates and the backup write.
	 */
	boolean fr=false;
	statusBar whatDo;
	/**
	 * Old layout only, taken from bit 0 of the signature; it chooses float or double reads and
	 * whether cameras come before or after the frames.
	 */
	boolean oneFloat=false;
	/**
	 * Compact point coding, set by save's compress flag or by bit 1 of the signature in
	 * loadHeaderData.
	 */
	boolean webFormat=false;
	/**
	 * Point count of each shape for the compact layout, whose frames do not store counts.
	 */
	int sLen[];
    
	/**
	 * Marker bytes in the stream; load also reuses them as loadLevel values, equalFrames meaning
	 * the data layout and newFrame the object layout.
	 */
	static final byte equalFrames=0;
	static final byte newFrame=1;
    int status;
    public int getStatus(){
        return status;
    }
	static final int init	 	=0;
 	static final int loading	=1;
 	static final int error		=2;
	  	   
    /**
     * In stop, add chooses merge over update, and under is passed on to merge.
     */
    boolean add,under;
    /**
     * Builds the progress dialog and centres it on screen; on a 1920x1080 screen it sits at
     * x=(1920-380)/2=770, y=(1080-110)/2-20=465.
     */
    fileService(GUI frame){
        super(frame,"File...");
		fr=true;
		this.frame=frame;
		setLayout(new BorderLayout());
		whatDo=new statusBar();
		add("North",new Label("Load project",Label.CENTER));
		add("Center",whatDo);
		Container buttonPanel=new Panel();
		buttonPanel.add(cancel=new Button("Cancel"));
		cancel.addActionListener(this);        
		add("South",buttonPanel);

        Dimension dim1 = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((dim1.width-380)/2,(dim1.height-110)/2-20);
		setSize(380,110);
        
		}
	/**
	 * Without a GUI there is no progress bar, no status bar and no backup, since fr stays false.
	 */
	fileService(){
        super(new Frame(),"");
        fr=false;
		frame  = null;
        }
	/**
	 * With no loader thread running, stop is called at once, which closes the dialog and applies
	 * the film only if loadOk is set.
	 */
	public void actionPerformed(ActionEvent ae){
		if( ae.getActionCommand().equals("Cancel")){
			// A running loader is only told; it stops itself before its next frame.
			if(loadThread!=null)
				loadThread=null;
			else
				stop();
			}
		}
	/**
	 * Writes through save1 to a stream the caller opened and keeps; compress selects the compact
	 * point coding.
	 */
	public void save(DataOutputStream p1,Film f1,boolean compress){
		pout =p1;
		film=f1;
		hdrVec=f1.headerVec;
		kadrVec=f1.kadrVec;
		webFormat=compress;
		save1();
		}
	/**
	 * Writes the just-loaded film to fileName plus ".bak" using the format flags its header set,
	 * showing the stream in an error message if opening or writing fails.
	 */
	void save1bak(){
		FileOutputStream osBak=null;
		try{
			osBak=new FileOutputStream(fileName + ".bak");
			pout=new DataOutputStream(osBak);
			whatDo.set("Save *.bak file",0);
			save1();
			saveCameras();
			pout.flush();
			osBak.close();
			}
		catch(IOException e){
			new errMessage(frame,"ERROR01 open ostream|" + osBak);
			}
		
		}
	/**
	 * Returns true once loading is under way: for the data layout before its frames are read on
	 * another thread (waitLoaded waits for them), for the old layout after all frames are read.
	 * Returns false when the file is missing or a header cannot be read.
	 */
	public boolean load(String name,Film f2,boolean add,boolean under){
		fileName=name;
        this.add=add;
		this.under=under;
		filmTo=f2;
		status=loading;
		try{
				instream=
					new BufferedInputStream(
						new FileInputStream(name),2048);
				}
		catch(FileNotFoundException e){
			if(frame!=null){
				new errMessage(
						frame,
						"\"" + name + "\"" + 
						"|ERROR02 File NOT Found");
				}
			    else System.out.println("ERROR03: File Not Found "+name);
				return false;
				}
		setVisible(true);
		try{
			// Marks the start so reset can rewind; if the first header reader consumed more than
			// the 32000-byte limit, reset throws and the IOException path below reports the error.
			instream.mark(32000);
			pinData=new DataInputStream(instream);
			loadOk=false;
			// A fresh film receives the data, so filmTo stays unchanged until stop hands over a
			// complete load.
			film =new Film();
			film.headerVec = new Vector();
			film.kadrVec   = new Vector();
			hdrVec=film.headerVec;
			kadrVec=film.kadrVec;
			if(frame!=null)
				whatDo.set("Load header",1.0);
			int loadLevel=equalFrames;
			// fall back to the old object-stream format
			if(!loadHeaderData()){
				loadLevel=newFrame;
				// ObjectInputStream reads its own stream header when built, so a file that fits
				// neither layout throws here and ends in the IOException handler.
				instream.reset();
				pin=
					new ObjectInputStream(instream);	
				if( !loadHeader() ){
					instream.close();
					setVisible(false);
					return false;
					}
			}

			// Every header's bitmap is prepared once all headers exist, before any frame is read.
			for(int i=0;i< hdrVec.size();i++){
				shapeHeader sh=(shapeHeader)hdrVec.elementAt(i);
				sh.updateBitmap();
				}
//========================================================			
            if(loadLevel==equalFrames){
				start();
				return true;
				}
			run1();
			return true;
			}
		catch(IOException e){
			setVisible(false);
			if(frame!=null){
				new errMessage(
						frame,
						"ERROR04 open instream|"
							+ instream);
				}
				else System.out.println("ERROR05	open file "+name);
				return false;
				}
		}
	public void init(){
		};

	// Returns once the loader thread that load() started has read every frame.
	void waitLoaded(){
		// The volatile field is read once into a local, because stop or Cancel may clear it
		// between the test and the join.
		Thread t=loadThread;
		if(t!=null)
			try{
				t.join();
				}
			catch(InterruptedException e){
				}
		}
		
	/**
	 * Runs at the end of every load, successful or not, from the loader thread, run1 or Cancel; on
	 * success update replaces the target film's content and merge adds to it, passing under.
	 */
	public void stop(){
		film.selectedCamera=null;
		// A stop frame of 0 is replaced by film.duration().
		if(film.stopKadrN==0)
			film.stopKadrN=film.duration();
		// a film that did not load whole is no backup
		if(fr && loadOk){
			save1bak();
			}
		try{
			Thread.sleep(300);
			}
		catch(InterruptedException e){
			}
		setVisible(false);
		if(loadOk){
			if( !add)
				filmTo.update(film);
			else
				filmTo.merge(film, under);
			
            status=init;
			}
			else status=1<<6;
		try{
			instream.close();
			}
		catch(IOException e){
			new errMessage(
				frame,
				"ERROR06 closing instream|"
					+ instream);
			}
		// A loader thread that called this returns after it.
		loadThread=null;
		}
	/**
	 * Cameras are read before the thread starts because in this layout their block sits between
	 * the headers and the frames.
	 */
	public void start(){
		loadCamerasData();
		loadThread=new Thread(this);
		loadThread.start();
		}
	/**
	 * Old-layout frame reader: with oneFloat the camera block precedes the frames, otherwise it
	 * follows them; progress is the fraction done, such as 30 of 120 frames giving 0.25.
	 */
	public void run1(){
		    if(oneFloat)
				loadCameras();
			while(kadrVec.size()< kadrSize){
				if(fr)
					whatDo.set(
						(double)kadrVec.size()
							/kadrSize);
				if( !loadFrame()){
					System.out.println("ERROR07 loading FILE");
					stop();
					return;
					}
				}
			if(!oneFloat)
				loadCameras();
			film.selectedCamera=null;
			if(film.stopKadrN==0)
				film.stopKadrN=film.duration();
			loadOk=true;
			stop();
		}
	/**
	 * Writes signature, header, shape records, cameras and frames in the order the data-layout
	 * readers expect, and returns false after showing an error at the first failed write.
	 */
	boolean save1(){
		ChShape cs=null;
		Kadr kadr;
		try{
		// "ChIV" signature followed by the format version
		long sign=0x4368495630313031L;
		// Adding 2 sets bit 1, which loadHeaderData reads back as webFormat.
		if(webFormat)
			sign+=2;
		pout.writeLong(sign);
		pout.writeInt(hdrVec.size());
		pout.writeInt(kadrVec.size());
		pout.writeBoolean(film.loop);
		pout.writeInt(film.startKadrN);
		pout.writeInt(film.stopKadrN);
		// These values go out as shorts and are read back as unsigned shorts, so only 0 to 65535
		// survive the round trip.
		pout.writeShort(film.fps);
		// renderFields sets bit 0 and lowerFieldFirst bit 1, so both together store 3.
		short ren=0;
		if (film.renderFields) ren = 1;
		if (film.lowerFieldFirst) ren += 2;
		pout.writeShort(ren);
		pout.writeShort(film.renderWidth);
		pout.writeShort(film.renderHeight);
		pout.writeShort(film.selectedKadrN);
		pout.writeShort(film.activeCameraN);
		}
		catch(IOException e){
			new errMessage(
				frame,
				"ERROR08 writing object");
			return false;
			}
		for(int hi=0;hi < hdrVec.size();hi++){
			shapeHeader sH=
				(shapeHeader)hdrVec.elementAt(hi);
			// Index of the parent header found by identity, or -1 when there is none or it is not
			// in the list; a header whose mammy is header 0 stores 0.
			int mi=-1;
			for(int ti=0;ti<hdrVec.size();ti++)
				if(sH.mammy==hdrVec.elementAt(ti)){
					mi=ti;
					break;
					}
			try{
				pout.writeInt(sH.type );
				// Colours go out as packed ints, which loadHeaderData rebuilds with new
				// Color(int), so alpha is not kept.
				pout.writeInt(sH.fillColor.getRGB());
				pout.writeInt(sH.borderColor.getRGB());
				pout.writeInt(sH.bType);
				pout.writeInt(sH.bWidth );
				pout.writeInt(sH.order );
				pout.writeBoolean(sH.filled );
				pout.writeBoolean(sH.bordered );
				pout.writeInt(mi);
				// Name length in chars, then two bytes per char; the loader reads back exactly
				// that many chars.
				pout.writeInt(sH.name.length());
				pout.writeChars(sH.name);
				}
			catch(IOException e){
				System.out.println("ERROR09 write object");
				new errMessage(
					frame,
					"ERROR10 writing object");
				return false;
				}
			// Compact frames carry no point counts, so each shape's count is taken from frame 0
			// here; frame 0 must exist and every later frame must keep the same counts.
			if(webFormat )
				try{
					cs=(ChShape)
						((Kadr)
							kadrVec.elementAt(0)
							).shapeVector.elementAt(hi);
					int less=cs.pointVector.size();
					pout.writeInt(less);
					}
				catch(IOException e){
					System.out.println("ERROR09A write object");
					new errMessage(
						frame,
						"ERROR10A writing object");
	   				return false;
					}
			}
		// Cameras sit between the shape records and the frames, matching the data-layout order in
		// load.
		saveCameras();	
		for(int ki=0;ki < kadrVec.size();ki++){
			kadr=(Kadr)kadrVec.elementAt(ki);
			Kadr prev_kadr;
			// The first frame is compared with itself; the ki > 0 checks below still force it to
			// be written in full.
			int idx = ki;
			idx--;
			if ( idx < 0) idx = 0;
			prev_kadr = (Kadr) kadrVec.elementAt(idx);
			try{
				// Stored as a float; readers truncate it back to an int.
				pout.writeFloat((float) kadr.frameNum);
				}
			catch(IOException e){
				System.out.println("ERROR11 write object");
				new errMessage(
					frame,
					"ERROR12 writing object");
				return false;
				}
			for(int si=0;si<kadr.shapeVector.size();si++){
            	// For a linear shape only control index 1 of each point is stored, and the reader
            	// copies it into indices 0 and 2.
            	boolean linear = ((shapeHeader)
						film.headerVec.elementAt(si)).getLinear();
               	ChShape shape=
					(ChShape)kadr.shapeVector.elementAt(si);
				ChShape prev_shape = (ChShape)
						prev_kadr.shapeVector.elementAt(si);
				try{
					pout.writeBoolean(shape.hidden);
					if( !webFormat)
						pout.writeInt(shape.pointVector.size());
					}
				catch(IOException e){
					new errMessage(
						frame,
						"ERROR14 writing shape");
	    			return false;
                    }
				if( webFormat){
					// points are stored as bytes scaled to the shape's bounding box
					boolean same = true;
					double minx,maxx,miny,maxy;
					double centerx,centery;
					shapePoint s0 = (shapePoint) shape.pointVector.elementAt(0);
					centerx = 0;
					centery = 0;
					minx = maxx = s0.x[1];
					miny = maxy = s0.y[1];
					for (int i = 0; i < shape.pointVector.size(); i++){
						double x,y;
						shapePoint v0,v1;
						v1 = (shapePoint)(shape.pointVector.elementAt(i));
						v0 = (shapePoint)(prev_shape.pointVector.elementAt(i));
						for (int c = 0; c < 3; c++) {
							x = v1.x[c];
							y = v1.y[c];
							if ( !linear || (c == 1) ) {
								minx = Math.min (minx,x);
								maxx = Math.max (maxx,x);
								miny = Math.min (miny,y);
								maxy = Math.max (maxy,y);
								if ( ( x != v0.x[c] ) || (y != v0.y[c]) ) 
										same = false;
								}
							};
						};	
					// An unchanged shape costs one marker byte in compact form.
					if (ki > 0 && same) {
						try{
							pout.writeByte(equalFrames);
							}
						catch(IOException e){
							new errMessage(
								frame,
								"ERROR15A writing| shape point");
							return false;
							}
						}
					else {
						// Half-extents and centre: x from 10 to 30 gives centre 20 and sx 10, so
						// x=25 stores (byte)(127*5/10)=63 and reads back as about 24.96.
						double sx,sy;
						sx = (maxx-minx)/2;
						sy = (maxy-miny)/2;
						
						centerx = (minx+maxx)/2;
						centery = (miny+maxy)/2;
						try {
							pout.writeByte(newFrame);
							pout.writeFloat((float) centerx);
							pout.writeFloat((float) centery);
							pout.writeFloat((float) sx);
							pout.writeFloat((float) sy);
							}
						catch (IOException e ) {
							new errMessage(
								frame,
								"ERROR15A writing| shape point");
							return false;
							}
						for (int i = 0; i < shape.pointVector.size(); i++){
							shapePoint v0 = (shapePoint)(shape.pointVector.elementAt(i));
							for (int c = 0; c < 3; c++) {
								if ( !linear || (c == 1) ){
									try{
										// Values land in -127..127; when all x are equal sx is 0,
										// each 0/0 is NaN, and the cast turns it into 0, so the
										// reader gets back the centre exactly.
										byte bx = (byte) (127*(v0.x[c]-centerx)/sx);
										byte by = (byte) (127*(v0.y[c]-centery)/sy);
										pout.writeByte(bx);
										pout.writeByte(by);
										}
									catch(IOException e){
										new errMessage(
											frame,
											"ERROR15A writing| shape point");
										return false;
										}
									}
								}
							}
						}
					} 
				else {
					// Full form: one marker per point, followed on change by x0, y0, x1, y1, x2,
					// y2 as floats.
					for(int pi=0;pi<shape.pointVector.size();pi++){
						shapePoint cp=
							(shapePoint)shape.pointVector.elementAt(pi);
						shapePoint cp0=
								(shapePoint)prev_shape.pointVector.elementAt(pi);
						try{
							if (ki > 0 && cp.equalTo(cp0))
								pout.writeByte(equalFrames);
							else {
				    			pout.writeByte(newFrame);
								pout.writeFloat((float)cp.x[0]);
								pout.writeFloat((float)cp.y[0]);
								pout.writeFloat((float)cp.x[1]);
								pout.writeFloat((float)cp.y[1]);
								pout.writeFloat((float)cp.x[2]);
								pout.writeFloat((float)cp.y[2]);
								}
							}
	 					catch(IOException e){
							new errMessage(
								frame,
								"ERROR15 writing| shape point");
							return false;
							}	
						}
					}	
				} // shape
			} // kadr
		return true;
		}

	/**
	 * Old-layout header reader; the upper 32 bits of the signature must match, and parent links
	 * are resolved only after all headers are read, because a parent may come after its child.
	 */
	boolean loadHeader(){
		long sign=0;
		try{
			sign=pin.readLong();
			if( (sign & 0xffffffff00000000L)
                !=0x4368495600000000L){
				new errMessage(
					frame,"ERROR16| This is not ChIV file.");
				return false;	  
				}
			if((sign & 1L)==1)
				oneFloat=true;
            else oneFloat=false;    
			// Negative counts, parent indices outside -1..hdrSize-1 and negative name lengths are
			// turned into IOExceptions, reported as header read errors.
			hdrSize=pin.readInt();
			if(hdrSize<0)
				throw new IOException("header count "+hdrSize);
			kadrSize=pin.readInt();
			film.loop		=pin.readBoolean();
			film.startKadrN	=pin.readInt();
			film.stopKadrN	=pin.readInt();
			// One int is read and dropped so the fields after it stay aligned.
			pin.readInt();
			film.selectedKadrN=pin.readInt();
			film.activeCameraN=pin.readInt();
			}
		catch(IOException e){
			new errMessage(
				frame,
				"ERROR17 reading file header");
			return false;
			}
        synchronized(hdrVec){
			Vector mammyIn = new Vector();
			for(int hi=0;hi<hdrSize;hi++){
				shapeHeader sH=new shapeHeader();
				try{
					sH.type=pin.readInt();
					int rr=pin.readInt();
					int g=pin.readInt();
					int b=pin.readInt();
					// This layout stores colours as three separate red, green and blue ints.
					sH.fillColor=new Color(rr,g,b);
					rr=pin.readInt();
					g =pin.readInt();
					b =pin.readInt();
					sH.borderColor=new Color(rr,g,b);
					sH.bType    =pin.readInt();
					sH.bWidth=pin.readInt();
					sH.order	=pin.readInt();
					sH.filled	=pin.readBoolean();
					sH.bordered	=pin.readBoolean();
					int mI=pin.readInt();
					if(mI<-1 || mI>=hdrSize)
						throw new IOException("parent index "+mI);
					mammyIn.addElement(Integer.valueOf(mI));
					int cL=pin.readInt();
					if(cL<0)
						throw new IOException("name length "+cL);
					StringBuffer ca=new StringBuffer();
					for(int ci=0;ci<cL;ci++)
						ca.append(pin.readChar());
					sH.name=ca.toString();
					}
				catch(IOException e){
					new errMessage(
						frame,"ERROR18 reading header");
					return false;
					}
				hdrVec.addElement(sH);
				}
			for(int mi=0;mi<hdrSize;mi++){
				int m=((Integer)mammyIn.elementAt(mi)).intValue();
				if(m!=-1)
					((shapeHeader)
						hdrVec.elementAt(mi)).mammy=
							(shapeHeader)hdrVec.elementAt(m);
				}
			}
		return true;
		}
	/**
	 * Reads one old-layout frame: the frame number as float or double by oneFloat, then for each
	 * shape its hidden flag, point count and points; any marker other than newFrame takes the same
	 * point from the previous frame.
	 */
	boolean loadFrame(){
		Kadr kadr=new Kadr(5);
		try{
			if(oneFloat)
				kadr.frameNum=(int)pin.readFloat();
			else kadr.frameNum=(int)pin.readDouble();
			}
		catch(IOException e){
			new errMessage(
				frame,"ERROR19 reading object");
			return false;
			}
		for(int si=0;si<hdrSize;si++){
			ChShape shape=new ChShape();
			int pointCount;
			try{
				shape.hidden=pin.readBoolean();
				pointCount=pin.readInt();
				}
			catch(IOException e){
    			new errMessage(
					frame,"ERROR20 reading object");
				return false;
				}
			for(int pi=0;pi<pointCount;pi++){
				shapePoint cp;
				try{
					if(pin.readByte()==newFrame){
						cp=
							new shapePoint(
								0,0,0,0,0,0);	
						if(oneFloat){
							cp.x[0]= pin.readFloat();
							cp.y[0]= pin.readFloat();
							cp.x[1]= pin.readFloat();
							cp.y[1]= pin.readFloat();
							cp.x[2]= pin.readFloat();
							cp.y[2]= pin.readFloat();
							}
							else{
    							cp.x[0]=pin.readDouble();
    							cp.y[0]=pin.readDouble();
    							cp.x[1]=pin.readDouble();
    							cp.y[1]=pin.readDouble();
    							cp.x[2]=pin.readDouble();
    							cp.y[2]=pin.readDouble();
								}
						}
					else{
						cp=new shapePoint(previousPoint(si,pi));
						}
					}
				catch(IOException e){
					new errMessage(
						frame,
						"ERROR21 reading object");
					return false;
					}
				shape.pointVector.addElement(cp);
				}	
			kadr.shapeVector.addElement(shape);
			}
		kadrVec.addElement(kadr);
		return true;
		}
	/**
	 * Replaces film.camVec with the stored cameras, each a list of keys holding x, y, zoom and
	 * time, read as floats or doubles by oneFloat.
	 */
	boolean loadCameras(){
		int camN = 0;
		try{
			camN = pin.readInt();
			}
		catch(IOException e){
			new errMessage(
				frame,"ERROR22 reading camNum");
			return false;
			}
		film.camVec=new Vector();
		for (int c = 0; c < camN; c++){
			camTime cT = new camTime();
			cT.camVec=new Vector();
			int camKeyN = 0;
			try{		
				camKeyN = pin.readInt();
				}
			catch(IOException e){
				new errMessage(
					frame,"ERROR23 reading camKeyN");
				return false;
				}
			for (int k = 0; k < camKeyN; k++){
				Camera cam = new Camera();
					try{
						if(oneFloat) {
							cam.cameraX0  = pin.readFloat();
							cam.cameraY0 = pin.readFloat();
							cam.cameraZoom = pin.readFloat();
							cam.timePosition = pin.readFloat();
							}
						else {
							cam.cameraX0  = pin.readDouble();
							cam.cameraY0 = pin.readDouble();
							cam.cameraZoom = pin.readDouble();
							cam.timePosition = pin.readDouble();
							}
						}
					catch(IOException e){
						new errMessage(
							frame,"ERROR24 reading Camera Parameters");
						return false;
						}
					cT.camVec.addElement(cam);
					}
				film.camVec.addElement(cT);
				}
			return true;
			}		
	/**
	 * Always writes floats, matching loadCamerasData and the oneFloat variant of loadCameras.
	 */
	boolean saveCameras(){
		int camN = film.camVec.size();
		try{
			pout.writeInt(camN);
			}
		catch(IOException e){
			new errMessage(
				frame,"ERROR25 writing Cameras");
			return false;
			}
		for (int c = 0; c < camN; c++){
			camTime cT = (camTime)film.camVec.elementAt(c);
			int camKeyN = cT.camVec.size();
			try{		
				pout.writeInt(camKeyN);
				}
			catch(IOException e){
				new errMessage(
					frame,"ERROR26 writing Cameras");
				return false;
				}
			for (int k = 0; k < camKeyN; k++){
				Camera cam = 
					(Camera)(cT.camVec.elementAt(k));
					try{
						pout.writeFloat((float)cam.cameraX0);
						pout.writeFloat((float)cam.cameraY0);
						pout.writeFloat((float)cam.cameraZoom);
						pout.writeFloat((float)cam.timePosition);
						}
					catch(IOException e){
						new errMessage(
							frame,"ERROR27 writing Cameras");
						return false;
						}
					}
				}
		return true;
		}
	public void run(){
			// The frames load into a film of their own; the editor's film is locked only while it
			// takes them, so the canvases that paint it go on while a message is shown.
			while(kadrVec.size()< kadrSize){
			// Cancel takes the thread away, and the film stays as it was.
			if(loadThread!=Thread.currentThread()){
				stop();
				return;
				}
			// A failed frame ends the load with loadOk false, so the target film is left as it
			// was.
			if( !loadFrameData()){
				System.out.println("ERROR28 loading FILE");
				stop();
				return;
				}
			// Each frame waits 10 ms when a GUI is shown, so 500 frames take at least 5 seconds.
			if(fr){
				try{
					Thread.sleep(10);
					whatDo.set(
						(double)kadrVec.size()/kadrSize);
					}
				catch(InterruptedException e){}
				}
			}
		synchronized( filmTo ){
		// Set inside the lock, so stop's update or merge of filmTo runs while the lock is held.
		loadOk=true;
		stop();
    	}
	}
//===========================================================
	boolean loadCamerasData(){
		int camN = 0;
		try{
			camN = pinData.readInt();
			}
		catch(IOException e){
			new errMessage(
				frame,"ERROR29 reading camNum");
			return false;
			}
		film.camVec=new Vector();
		for (int c = 0; c < camN; c++){
			camTime cT = new camTime();
			cT.camVec=new Vector();
			int camKeyN = 0;
			try{		
				camKeyN = pinData.readInt();
				}
			catch(IOException e){
				new errMessage(
					frame,"ERROR30 reading camKeyN");
				return false;
				}
			for (int k = 0; k < camKeyN; k++){
				Camera cam = new Camera();
					try{
						cam.cameraX0  = pinData.readFloat();
						cam.cameraY0 = pinData.readFloat();
						cam.cameraZoom = pinData.readFloat();
						cam.timePosition = pinData.readFloat();
						}
					catch(IOException e){
						new errMessage(
							frame,"ERROR31 reading Camera Parameters");
						return false;
						}
					cT.camVec.addElement(cam);
					}
				film.camVec.addElement(cT);
				}
			return true;
		}
	/**
	 * Reads one data-layout frame, for each shape its hidden flag and points; compact shapes use
	 * the count from sLen and one marker for the whole shape, while full shapes store a count and
	 * one marker per point.
	 */
	boolean loadFrameData(){
		Kadr kadr=new Kadr(5);
		try{
			kadr.frameNum=(int)pinData.readFloat();
			}
		catch(IOException e){
			new errMessage(
				frame,"ERROR32 reading object");
			return false;
			}
		for(int si=0;si<hdrSize;si++){
			boolean linear = ((shapeHeader)
								film.headerVec.elementAt(si)).getLinear();
			ChShape shape=new ChShape();
			int pointCount;
			if( webFormat) 
					pointCount = sLen[si];
				else
					pointCount =1;
			try{
				shape.hidden=pinData.readBoolean();
				if( !webFormat)
					pointCount=pinData.readInt();
				}
			catch(IOException e){
    			new errMessage(
					frame,"ERROR33 reading object");
				return false;
				}
			if( webFormat ){
				try {
					if(pinData.readByte()==newFrame){
						float cx,cy,sx,sy;
						cx = pinData.readFloat();
						cy = pinData.readFloat();
						sx = pinData.readFloat();
						sy = pinData.readFloat();
						for (int pi=0;pi<pointCount;pi++){
							shapePoint cp =
								new shapePoint(
									0,0,0,0,0,0);
							for (int c = 0; c < 3; c++) {
								// Because && binds tighter than ||, a linear shape reads only c ==
								// 1, matching what save1 stored.
								if ( !linear || ( c != 0) && (c != 2)) {
									byte bx,by;
									bx = pinData.readByte();
									by = pinData.readByte();
									// Decoding reverses save1: centre 20, half-extent 10 and byte
									// 63 give 20 + 63*10/127, about 24.96.
									cp.x[c] = cx + bx * sx/127.0;
									cp.y[c] = cy + by * sy/127.0;
									}
							}
							if (linear) {
								cp.x[0] = cp.x[1];
								cp.y[0] = cp.y[1];
								cp.x[2] = cp.x[1];
								cp.y[2] = cp.y[1];
								}

							shape.pointVector.addElement(cp);
						}
					}
					else {
						for (int pi=0; pi<pointCount; pi++){
							shapePoint cp=
								new shapePoint(previousPoint(si,pi));
							shape.pointVector.addElement(cp);
						}
					}
				}
				catch(IOException e){
					new errMessage(
						frame,
						"ERROR15A writing| shape point");
					return false;
					}
				}
			else{		
				for(int pi=0;pi<pointCount;pi++){
					shapePoint cp;
					try{
						if(pinData.readByte()==newFrame){
							cp=
								new shapePoint(
									0,0,0,0,0,0);	
							cp.x[0]=pinData.readFloat();
							cp.y[0]=pinData.readFloat();
							cp.x[1]=pinData.readFloat();
							cp.y[1]=pinData.readFloat();
							cp.x[2]=pinData.readFloat();
							cp.y[2]=pinData.readFloat();
							}
							else{
								cp=new shapePoint(previousPoint(si,pi));
								}
							}
					catch(IOException e){
						new errMessage(
							frame,
							"ERROR34 reading data");
							return false;
						}
					shape.pointVector.addElement(cp);
					}
				}
			kadr.shapeVector.addElement(shape);
			}
		kadrVec.addElement(kadr);
		return true;
	}
	/**
	 * Returns point pi of shape si from the last frame read, and throws an IOException when there
	 * is no earlier frame or the point index exceeds that shape's points, so a bad marker is
	 * reported as a read error.
	 */
	private shapePoint previousPoint(int si,int pi) throws IOException{
		if(kadrVec.size()==0)
			throw new IOException("no previous frame");
		ChShape cs=(ChShape)((Kadr)kadrVec.elementAt(kadrVec.size()-1)).shapeVector.elementAt(si);
		if(pi<0 || pi>=cs.pointVector.size())
			throw new IOException("no previous point "+pi);
		return (shapePoint)cs.pointVector.elementAt(pi);
		}
	/**
	 * Data-layout header reader; a signature mismatch returns false with no message so load can
	 * try the old layout, while a read error shows a message and also returns false.
	 */
	boolean loadHeaderData(){
		long sign=0;
		try{
			sign=pinData.readLong();
			if( (sign & 0xffffffff00000000L) !=0x4368495600000000L)
				return false;
			// Bit 1 of the signature selects the compact point coding.
			if ((sign & 0x00000002) == 2 ) 
				webFormat = true;
			else 
				webFormat = false;
			hdrSize=pinData.readInt();
			if(hdrSize<0)
				throw new IOException("header count "+hdrSize);
			kadrSize=pinData.readInt();
			film.loop		=pinData.readBoolean();
			film.startKadrN	=pinData.readInt();
			film.stopKadrN	=pinData.readInt();
			film.fps = pinData.readUnsignedShort();
			// A stored fps of 0 is read as 2500.
			if( film.fps == 0) 
				film.fps = 2500;
			short ren = (short) pinData.readUnsignedShort();
			film.renderFields= ((ren&1)!=0);
			film.lowerFieldFirst = ((ren&2)!=0);
			film.renderWidth = pinData.readUnsignedShort();
			film.renderHeight = pinData.readUnsignedShort();
			System.out.println("Read film.renderFields="+film.renderFields+
					"  lowerFieldFirst="+film.lowerFieldFirst);
			film.selectedKadrN=pinData.readUnsignedShort();
			film.activeCameraN=pinData.readUnsignedShort();
			}
		catch(IOException e){
			new errMessage(
				frame,
				"ERROR36 reading file header");
			return false;
			}
        synchronized(hdrVec){
			Vector mammyIn = new Vector();
			Vector lens = new Vector();
			for(int hi=0;hi<hdrSize;hi++){
				shapeHeader sH=new shapeHeader();
				try{
					sH.type=pinData.readInt();
					int rr=pinData.readInt();
					sH.fillColor=new Color(rr);
					rr=pinData.readInt();
					sH.borderColor=new Color(rr);
					sH.bType    =pinData.readInt();
					sH.bWidth=pinData.readInt();
					sH.order	=pinData.readInt();
					sH.filled	=pinData.readBoolean();
					sH.bordered	=pinData.readBoolean();
					int mI=pinData.readInt();
					if(mI<-1 || mI>=hdrSize)
						throw new IOException("parent index "+mI);
					mammyIn.addElement(Integer.valueOf(mI));
					int cL=pinData.readInt();
					if(cL<0)
						throw new IOException("name length "+cL);
					StringBuffer ca=new StringBuffer();
					for(int ci=0;ci<cL;ci++)
						ca.append(pinData.readChar());
					sH.name=ca.toString();
					}
				catch(IOException e){
					new errMessage(
						frame,"ERROR37 reading header");
					return false;
					}
				if (webFormat) {
					try {
						int len = pinData.readInt();
						lens.addElement(Integer.valueOf(len));
						}
					catch(IOException e){
						new errMessage(
							frame,"ERROR37 reading header");
						return false;
						}
					}
				hdrVec.addElement(sH);
				}
			// lens holds an entry per header only in the compact layout; otherwise sLen stays all
			// zero and goes unused.
			sLen = new int[hdrSize];
			for(int li=0;li<lens.size();li++)
				sLen[li]=((Integer)lens.elementAt(li)).intValue();
			for(int mi=0;mi<hdrSize;mi++){
				int m=((Integer)mammyIn.elementAt(mi)).intValue();
				if(m!=-1)
					((shapeHeader)hdrVec.elementAt(mi)).mammy=
							(shapeHeader)hdrVec.elementAt(m);
				}
			}
		return true;
		}
	}
