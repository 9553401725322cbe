/*
 * Builds the Time Line dialog around a camCanvas and connects its buttons to the Film. In compact
 * mode it shows only the transport row (North) and the scrolling timeline (South); "Details>>"
 * adds the key-frame buttons, the camera buttons and a viewCanvas. Every button action ends with
 * film.tell(). Because the dialog observes the Film, that call refreshes its labels, loop box, fps
 * field and timeline. Copy and paste of key frames keep a copied Kadr together with a snapshot of
 * film.headerVec.
 */
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
  * Graphics editor for Film key-frame structure
  */

 public class cameraDialog extends Dialog
   implements ActionListener, KeyListener, Observer
   { GUI gui;
     Film film;
     Label camNumLabel,keyNumLabel;
     camCanvas camcanvas;
     viewCanvas viewcanvas;
     ChSound chsound;

     /**
      * The canvas is wider than the dialog, so it scrolls horizontally.
      */
     ScrollPane pane;
		 Kadr  copiedKey;
		 Vector  copiedHeaders; // film.headerVec when copiedKey was copied, in its order

		 Button pasteKeyB;
		 Button pasteCamB;		 
		 Button moreButton;

		 boolean more=false;
     Panel pWest,pEast,pSouth;
     loopBox loopbox;
     fpsField fpsfield;
		 
     public cameraDialog(GUI gui, Film film, ChSound  chsound)
       { super(gui,"Time Line");
         this.gui=gui;
         this.chsound=chsound;
         this.film=film;
         // Registered before the labels exist; update uses them, so a notification during
         // construction would fail.
         film.addObserver(this);
         new dialogService(this);

         // build south big canvas
         viewcanvas=new viewCanvas(film);
         pane=new ScrollPane();
         pane.add(camcanvas=new camCanvas(this, film));

         pane.doLayout();

         add("South",pane);

         Button add,copy,del;

         // build WEST button panel 
         // blank keys
         pWest=new Panel();
         pWest.setLayout(new GridLayout(4,1,2,2));
         pWest.add(add=new Button("Insert F"));
         add.addActionListener(this);
         pWest.add(copy=new Button("Copy F"));
         copy.addActionListener(this);
         pWest.add(pasteKeyB=new Button("Paste F"));
				 // Stays disabled until a key frame has been copied.
				 pasteKeyB.setEnabled(false);
         pasteKeyB.addActionListener(this);				 
         pWest.add(del=new Button("Delete F"));
         del.addActionListener(this);
				 
         // build EAST button panel 
         pEast=new Panel();
         pEast.setLayout(new GridLayout(5,1,2,2));
				 
         Panel p=new Panel();
         p.setLayout(new GridLayout(1,2));
         Button b;
         p.add(b=new Button("Back"));
         b.addKeyListener(gui);         
         b.addActionListener(this);
         p.add(b=new Button("Next"));
         b.addKeyListener(gui);         
         b.addActionListener(this);
         pEast.add(p);
				 
         pEast.add(add=new Button("New Cam"));
         add.addActionListener(this);
         pEast.add(del=new Button("Del Cam"));
         del.addActionListener(this);
         pEast.add(add=new Button("Ins Key"));
				 add.addActionListener(this);
         pEast.add(del=new Button("Del Key"));
         del.addActionListener(this);				 
				 
          // build SOUTH button panel 
         pSouth=new Panel();
         pSouth.setLayout(new GridLayout(1,2));
               // south-west
         p=new Panel();
         p.setLayout(new FlowLayout(FlowLayout.LEFT));
         // Key and frame numbers are shown 1-based.
         p.add(keyNumLabel=new Label(
               " "+(film.selectedKadrN+1)+" key "+
               (film.framePosition(film.selectedKadrN)+1)+" frame"));
         keyNumLabel.setFont(new Font("Helvetica",Font.BOLD,12));
         p.add(del=new Button("|<"));
         del.addActionListener(this);
         p.add(del=new Button("<"));
         del.addActionListener(this);

         p.add(del=new Button("Play"));
         del.addActionListener(this);

         p.add(del=new Button(">"));
         del.addActionListener(this);
         p.add(del=new Button(">|"));
         del.addActionListener(this);

         pSouth.add(p);
               // south-east
         p=new Panel();
         p.setLayout(new FlowLayout(FlowLayout.RIGHT));

         p.add(loopbox=new loopBox(film));

         p.add(new Label("fps:"));
         p.add(fpsfield=new fpsField(film));
				 
         p.add(camNumLabel=new Label("Cam "+(film.activeCameraN+1)+
               "("+film.camVec.size()+")",Label.CENTER));
         camNumLabel.setFont(new Font("Helvetica",Font.BOLD,12));
         p.add(moreButton=new Button("Details>>"));

         pSouth.add(p);
         moreButton.addActionListener(this);
         			 
         add("North",pSouth);

         // paint
         Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
         // Places the dialog near the bottom-right corner of the screen.
         setLocation(d.width-660,d.height-200);
				 				 
         setSize(640,165);
         
         setVisible(true);
       }

     /**
      * Called after every film.tell(), including the one at the end of actionPerformed.
      */
     public void update(Observable ob,Object arg)
       {  int nCamMax=film.camVec.size();
          int nCam=film.activeCameraN+1;
          keyNumLabel.setText(" "+(film.selectedKadrN+1)+" key "+
               (film.framePosition(film.selectedKadrN)+1)+" frame");
          camNumLabel.setText("Cam "+nCam+"("+nCamMax+")");  
		  loopbox.setState(film.loop);
		  fpsfield.set();	  
          camcanvas.repaint();
       }

     /**
      * Dispatches on the button's label text, so a label and its string here must match exactly.
      * moreButton switches between "Details>>" and "No Details" to choose its branch.
      */
     public void actionPerformed(ActionEvent e)
       { String s=e.getActionCommand();
         if(s.equals("New Cam"))
          { film.addCamera();
          }
         else if(s.equals("Del Cam"))
          { film.deleteCamera();
          }
         else if(s.equals("Details>>"))
          {  invalidate();
	         // The dialog grows by 200 pixels and moves up by 200, so its bottom edge stays where
	         // it was; "No Details" reverses both steps.
	         moreButton.setLabel("No Details");
             doLayout();
             add("West",pWest);
             add("East",pEast);
             add("Center",viewcanvas);

						 setSize(640,365);
						 Point p=getLocation();
						 setLocation(p.x,p.y-200);
					 		 
				 		 doLayout();

             validate();
						 repaint();
         	}
         else if(s.equals("No Details"))
          { invalidate();
	        moreButton.setLabel("Details>>");
            remove(pWest);
            remove(pEast);
            remove(viewcanvas);

            doLayout();

						setSize(640,165);
						Point p=getLocation();
						setLocation(p.x,p.y+200);

				    doLayout();
            validate();
				    repaint();
          }
         else if(s.equals("Next"))
          { if(film.activeCameraN<film.camVec.size()-1)
             film.activeCameraN++;
            film.tell();
          }
         else if(s.equals("Back"))
          { if(film.activeCameraN>0)
             film.activeCameraN--;
            film.tell();
          }
		 else if(s.equals("Copy F"))
           { copiedKey=film.copyKey();
             copiedHeaders=(Vector)film.headerVec.clone();
             pasteKeyB.setEnabled(true);
           }		 		  
		 else if(s.equals("Paste F"))
           { if(copiedKey!=null) film.pasteKey(copiedKey, copiedHeaders);
             copiedKey=film.copyKey();
             copiedHeaders=(Vector)film.headerVec.clone();
           }
		 else if(s.equals("Insert F"))
           { film.insertKey();
           }
            
		 else if(s.equals("Delete F"))
           { film.deleteKey();
           }
         else if(s.equals("Ins Key"))
          { camcanvas.insCameraKey();
          }
         else if(s.equals("Del Key"))
          { camcanvas.deleteCameraKey();
          }
         else if(s.equals("Play"))
           { gui.previewRun();
          } 
         else if(s.equals("<") && film.selectedKadrN>0)
          { film.selectedKadrN--;
          }
         else if(s.equals("|<"))
          { film.selectedKadrN=0;
          }
         else if(s.equals(">") && film.selectedKadrN<film.kadrVec.size()-1)
          { film.selectedKadrN++;
          }
         else if(s.equals(">|"))
          { film.selectedKadrN=film.kadrVec.size()-1;
          }
         // Runs for every action, including unmatched ones, which refreshes this dialog through
         // update.
         film.tell();
       }

     public void keyTyped(KeyEvent e)
     {}
     public void keyPressed(KeyEvent e)
       { int keyCode=e.getKeyCode();
          if(film.activeCameraN<0) return;
          switch(keyCode)
           { default:
               return;
           }
       }
     public void keyReleased(KeyEvent e)
     {}
   }
