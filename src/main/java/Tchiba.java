/*
 * Runs the animator. main builds a one-kadr Film, the GUI, the shared file dialog and the loader,
 * and optionally loads a file named on the command line. The instance methods are menu actions
 * that open, merge, join, save or reset the static film, step the selected kadr and load
 * background pictures; several of them finish with film.tell(). Background images load
 * asynchronously, and imageUpdate calls film.tell() once an image is complete.
 */
import java.awt.FileDialog;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

public class Tchiba implements ImageObserver {

    /**
     * These are statics, shared by main and every instance method.
     */
    static GUI gui;
    static keyFrame showFrame;
    static Film film;
    Kadr copiedKadr;

    static FileDialog fd;
    static fileService fS;
    /**
     * Set when the command-line load returns true; main then waits for the load to finish and
     * starts a Render.
     */
    boolean noWait;

    Image backgroundImage;

    static String appName = "Tchiba Animator ";
    String appVersion =
            "ver.1.2.04  09 April 1999";


    static String fileName;
    static String bgFileName;
    static String fileNameM = " ";
    static String fileDir;
    static String bgFileDir;
    Render rend;

    public static void main( String[] args ) {

        film = new Film();
        film.kadrVec.addElement(new Kadr(10));
        film.camVec.addElement(new camTime());
        film.fps = 2500;
        film.startKadrN = 0;
        film.stopKadrN = film.duration();
        film.selectedKadrN = 0;
        film.changed = false;

        Tchiba tchiba = new Tchiba();

        // -------- 
        gui = new GUI( tchiba );
        fd = new FileDialog( gui, "Tchiba file" );
        fd.setLocation( 200, 200 );

        fS = new fileService( gui );

        // ------- determine work dirs
        fileDir = System.getProperties().getProperty( "user.dir" ) + File.separator;
        bgFileDir = fileDir;


        // A file named on the command line is loaded at once and noWait is set when it opens.
        if( args.length > 0 ) {           // file given on the command line

            fileName = new File( args[ 0 ] ).getName();
            tchiba.noWait = fS.load( args[ 0 ], film, false, false );

        }
        else
            fileName = "unnamed.chiv";

        gui.setTitle( appName + "   file: " + fileName );

        // The whole film is read before the command-line render starts.
        if( tchiba.noWait ) {
            fS.waitLoaded();
            tchiba.rend = new Render( gui, film, fileName );
        }
    }


    static String getCodePath() {
        Properties p = System.getProperties();
        String s1 = p.getProperty( "java.class.path" );
        String s2 = p.getProperty( "path.separator" );
        // Returns the class path up to the first path separator, which is its first entry.
        return s1.substring( 0, s1.indexOf( s2 ) );
    }


    public void openFile( boolean renderPreview ) {

        // A new LOAD dialog replaces the shared fd, which mergeFile, joinFile and saveasFile then
        // reuse.
        fd = new FileDialog( gui, "Open file", FileDialog.LOAD );
        fd.setMode( FileDialog.LOAD );
        fd.setDirectory( fileDir );
        fd.setFile( "*.chiv" );
        fd.setVisible( true );
        // A cancelled dialog gives null and leaves the film untouched.
        if( fd.getFile() == null )
            return;
        fileName = fd.getFile();
        fileDir = fd.getDirectory();

        showFrame.waitCursor( true );

        fS.load( fileDir + fileName, film, false, false );
        film.clearSelection();

        // A freshly loaded film starts with an empty undo history.
        film.undostack = new undoStack();

        gui.setTitle( appName + "   file: " + fileName );
        showFrame.waitCursor( false );


		film.changed = false;
		film.tell();
	}

	public void setBackground() {
		FileDialog fdBg = new FileDialog( gui, "Load background picture", FileDialog.LOAD );
		fdBg.setFilenameFilter( new ChFileFilter( "jpg" ) );
		fdBg.setMode( FileDialog.LOAD );
		fdBg.setDirectory( bgFileDir );
		fdBg.setFile( "*.jpg" );
		fdBg.setVisible( true );


		// Cancelling removes the background rather than keeping the previous one.
		if( fdBg.getFile() == null ) {
			backgroundImage = null;
			film.tell();
			return;
		}

		bgFileName = fdBg.getFile();
		bgFileDir = fdBg.getDirectory();

		Toolkit toolkit = Toolkit.getDefaultToolkit();

		backgroundImage = toolkit.getImage( bgFileDir + bgFileName );

		// -1, -1 requests the unscaled image. Because this object is the observer, imageUpdate is
		// called as the data arrives.
		toolkit.prepareImage( backgroundImage, -1, -1, this );
	}


	/**
	 * Uses the .jpg file in bgFileDir whose place in name order equals the selected frame's
	 * position, clamped to the last one; a negative position, or a folder with no .jpg, leaves the
	 * background unchanged.
	 */
	public void updateBackground() {

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		int sf = film.framePosition( film.selectedKadrN );
		File f = new File( bgFileDir );
		String[] lst = f.list( new ChFileFilter( "jpg" ) );
		Arrays.sort( lst );
		// This is the last index. With 5 pictures and a position of 7, sf is clamped to 4; an
		// empty folder gives -1, so the return below fires.
		int nFiles = lst.length - 1;

		if( sf > nFiles ) sf = nFiles;
		if( sf < 0 ) return;

		backgroundImage =
		        toolkit.getImage( bgFileDir + lst[ sf ] );

		toolkit.prepareImage( backgroundImage, -1, -1, this );
	}


	public void mergeFile( boolean under ) {

		fd.setMode( FileDialog.LOAD );
		fd.setLocation( 200, 200 );
		fd.setDirectory( fileDir );
		fd.setFile( "*.chiv" );
		fd.show();
		if( fd.getFile() == null )
			return;

		fileNameM = fd.getFile();
		fileDir = fd.getDirectory();

		showFrame.waitCursor( true );

		// Unlike openFile, this passes true and under, and resets neither the undo history nor
		// film.changed.
		fS.load( fileDir + fileNameM, film, true, under );
		showFrame.waitCursor( false );

	}


	public void joinFile() {

		Film fm = new Film();

		fd.setMode( FileDialog.LOAD );
		fd.setLocation( 200, 200 );
		fd.setDirectory( fileDir );
		fd.setFile( "*.chiv" );
		fd.show();
		if( fd.getFile() == null )
			return;

		fileNameM = fd.getFile();
		fileDir = fd.getDirectory();

		showFrame.waitCursor( true );

		// Loads into a separate Film so the current one stays intact; on failure, only the cursor
		// is reset.
		if( !fS.load( fileDir + fileNameM, fm, false, false ) ) {
			showFrame.waitCursor( false );
		}
		else {
			fS.waitLoaded();
			int len = fm.kadrVec.size();

			for( int i = 0; i < len; i++ ) {
				Kadr k = ( Kadr ) fm.kadrVec.elementAt( i );
				// Each kadr is copied with its own frameNum and appended after the existing ones.
				Kadr k2 = new Kadr( k.frameNum, k );

				Tchiba.film.kadrVec.addElement( k2 );
			}
			Tchiba.film.tell();
			showFrame.waitCursor( false );
		}
	}


	public void saveasFile( boolean setFileName ) {
		FileOutputStream ostream = null;

		// With false, the current fileName and fileDir are reused, as in a plain save.
		if( setFileName ) {
			fd.setMode( FileDialog.SAVE );
			fd.setLocation( 200, 200 );
			fd.setDirectory( fileDir );
			fd.setFile( "*.chiv" );
			fd.show();
			if( fd.getFile() == null )
				return;

			fileName = fd.getFile();
			fileDir = fd.getDirectory();
		}

		showFrame.waitCursor( true );
		// This local fileService shadows the static fS for the duration of this save.
		fileService fS = new fileService( gui );

		try                                         // save to file
		{
			ostream =
			        new FileOutputStream( fileDir + fileName );

			DataOutputStream dos = new DataOutputStream( ostream );


			fS.save( dos, film, true );
			dos.flush();
			ostream.close();


		}
		catch( IOException ex ) {
			// On failure, film.changed is left as it was, so the film is still marked as changed.
			new errMessage( gui, "saveAsFile|ERROR open ostream" );

			showFrame.waitCursor( false );
			fS.setVisible( false );
			return;
		}

		fS.setVisible( false );
		gui.setTitle( appName + "   file: " + fileName );
		film.changed = false;
		showFrame.waitCursor( false );
	}

	// creating the new work kadr
	public void newFile() {
		film.clearSelection();

		// Headers and frames are dropped, leaving one work kadr, and the undo history starts afresh.
		film.headerVec.removeAllElements();
		film.undostack = new undoStack();

		film.kadrVec.removeAllElements();
		film.kadrVec.addElement(new Kadr(12  )); // work key frame
		film.startKadrN = 0;
		film.stopKadrN = film.duration();
		film.selectedKadrN = 0;
		film.changed = false;

		fileName = "unnamed.chiv";
		gui.setTitle( appName + "   file: " + fileName );
		film.tell();
	}


	// change selected frame
	// redraw window
	public void changeKey( int dir) {
		// Moves stop at the ends, and any other code only redraws.
		switch( dir) {
		case Command.K_FIRST:
			film.selectedKadrN = 0; 
			break;

		case Command.K_BACK:
			// The bounds checks stop the selection at the first and last kadr instead of wrapping.
			if( film.selectedKadrN > 0 )
				film.selectedKadrN--; 
			break;

		case Command.K_FORWARD:
			if( film.selectedKadrN < film.kadrVec.size() - 1 )
				film.selectedKadrN++; 
			break;

		case Command.K_LAST:
			film.selectedKadrN = film.kadrVec.size() - 1; 
			break;

		default:
			break;
		}
		
		film.tell();
	}


    public void preView() {

        gui.preview.play();

    }


    public void render( boolean preview ) {
        // Render is built only once and later calls reuse it, so the preview flag matters only on
        // the first call.
        if( rend == null )
            rend = new Render( gui, film, fileName, preview, false );

        rend.open( fileName );
    }


    public boolean imageUpdate( Image img, int flags, int x, int y, int w, int h ) {

        // ALLBITS means the whole image has arrived.
        if( ( flags & ALLBITS ) > 0 ) {
            film.tell();
            return false; // de-attach the listener
        }

        return true; // continue waiting for image data

    }


}
