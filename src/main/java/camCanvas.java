/*
 * Draws a scrollable timeline for a Film and edits it with the mouse. The timeline has a frame
 * ruler, a row of key-frame marks, a row of camera keys for the active camera and a start/stop
 * range bar. paint caches the ruler in an off-screen image, rebuilds kPos (the first frame of each
 * key frame) and then draws the time marker and the keys on top. mousePressed picks a selection
 * from the band that was hit, mouseDragged edits the Film according to that selection, and
 * mouseReleased calls film.tell() so observers see the result. The x, time and frame conversions
 * all use dtime0 and ppf, so drawing and hit-testing line up.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observable;

/* The canvas that shows camera behaviour
  */
 
 class camCanvas extends Component
                 implements  MouseListener,MouseMotionListener
   { static final int NOTHING=0;
     static final int FRAME=1;
     static final int CAMERA=2;
     static final int START_MARK=3;
     static final int STOP_MARK=4;
     /**
      * Set by mousePressed and kept until the next press; mouseDragged and the highlight colours
      * both depend on it.
      */
     int selection=NOTHING;
     Image offscreen;
     Film  film;        // The film we are working with
     double time;
     int nTime;
     int ppf=5;         // pixels per frame
     /**
      * x pixel of frame 0; the margin to its left holds the band labels.
      */
     int dtime0=60;

     int width=2200;
     int height=80;
     /**
      * Band boundaries, computed in paint before any mouse handling uses them.
      */
     int dh1,dh2,dh3;

     int kmax;
     int kPos[];	// map from keyFrame to frame
				// used for drawing
     double total;
     /**
      * Total frame count as a double, equal to kPos[kmax]; the x-to-time and time-to-x conversions
      * divide or multiply by it.
      */
     cameraDialog cameradialog;

     camCanvas(cameraDialog cd, Film film)
       { this.film=film;
         // Runs before the listeners are added and needs film.activeCameraN to be a valid index
         // into film.camVec, because Vector.elementAt throws otherwise.
         selectCameraKey(0.0);
         cameradialog=cd;
         addMouseListener(this);
         addMouseMotionListener(this);
				 addKeyListener(cd.gui);         
         setBackground(Color.white);
       }

     public Dimension getPreferredSize()
      {return new Dimension(width,height);
      }

     public Dimension getMinimumSize()
      {return new Dimension(width,height);
      }

     public void update(Graphics g)
       { paint(g);
       } 
     public void paint(Graphics g)
       { Graphics offscreengraphic;
         // The ruler image is built only on the first paint or after a new sound is loaded; later
         // paints reuse it.
         if(offscreen==null || cameradialog.chsound.newSound)
           { // prepare off-screen canvas
              if(offscreen==null)
                offscreen=createImage(width,height);
             offscreengraphic=offscreen.getGraphics();          

             // With height 80: dh1=20, dh2=40, dh3=60, giving bands 0-20 (frame ruler), 20-40
             // (keys), 40-60 (camera keys) and 60-80 (start/stop range).
             dh1=height/4;
             dh2=height/2;
             dh3=dh1+dh2;

             offscreengraphic.setColor(Color.white);
             offscreengraphic.fillRect(0,0,width-1,height);

             if(cameradialog.chsound.newSound)
               { cameradialog.chsound.paintSound(offscreengraphic,dh2);
                 cameradialog.chsound.newSound=false;
                 offscreengraphic.setColor(Color.black);
                 offscreengraphic.drawString(cameradialog.chsound.soundFileName,4,height-6);
               }

             offscreengraphic.setColor(Color.black);
             offscreengraphic.drawLine(0,dh1,width-1,dh1);
             offscreengraphic.drawString("Frame #",4,dh1-6);

             offscreengraphic.drawLine(0,dh2,width-1,dh2);
             offscreengraphic.drawString("Key",4,dh2-6);

             offscreengraphic.drawLine(0,dh3,width-1,dh3);
             offscreengraphic.drawString("Camera",4,dh3-6);

             // Short ticks every frame, taller ticks every 5 frames, and a full-height line every
             // 25 frames.
             for(int x=dtime0;x<width-1;x+=ppf)
               offscreengraphic.drawLine(x,dh1-3,x,dh1);
             for(int x=dtime0;x<width-1;x+=(5*ppf))
               offscreengraphic.drawLine(x,dh1-6,x,dh1);
             int i=1;
             // Labels are 1-based frame numbers: the lines at x=60, 185, 310 with ppf=5 read 1,
             // 26, 51.
             for(int x=dtime0;x<width-1;x+=(25*ppf))
             { offscreengraphic.drawLine(x,0,x,height);
               offscreengraphic.drawString(Integer.toString(i),x+2,dh1-6);
				i+=25;
				}
            } // completed offscreen drawing
         // prepare a mapping from keyFrame to frame
         kmax=film.kadrVec.size();

         // kPos[i] is the first frame of key frame i, and kPos[kmax] is the total; key frames of
         // 10 and 5 frames give {0,10,15}.
         kPos=new int[kmax+1];
         kPos[0]=0;
         for(int i=0;i<kmax;i++)
           { Kadr kf=(Kadr)film.kadrVec.elementAt(i);
             kPos[i+1]=kPos[i]+kf.frameNum;
           }

         // Zero when there are no key frames.
         total=kPos[kmax];
         // draw key-frame on screen 
         g.drawImage(offscreen,0,0,null);
         drawTimeMarker(g,time);
         // draw selected cameraKeys
         if(film.activeCameraN>=0)
           showCameraKeys(g);

         showFrameKeys(g);
       }

     double xToTime(int x)
       {double t=((x-dtime0)/ppf)/total;
        if(t<0)t=0;
        if(t>1)t=1;
        return t;
       }

     int xToFrame(int x)
      {int f;
       // Same frame snapping as xToTime, clamped to 0..film.duration().
       f=(x-dtime0)/ppf;
       if(f<0) f=0;
       if(f>film.duration()) f=film.duration();
       return f;
      }

     /**
      * Inverse of xToTime: with total=100, t=0.12 gives 60+12*5=120.
      */
     int timeToX(double t)
       { return dtime0+(int)(total*t)*ppf;
       }

    // Mouse Listener
     public void mouseClicked(MouseEvent e) {}
     public void mousePressed(MouseEvent e)
       { int x=e.getX();
         int y=e.getY();
         double t=xToTime(x);
         time=t;
         // Grabs whichever range marker is nearer the clicked frame: with start 10, stop 50 and
         // f=35, 25>15, so the stop marker is chosen.
         if(y>=dh3)  // stop start marker here
          { int f=xToFrame(x);
            if(f-film.startKadrN > film.stopKadrN-f)
              selection=STOP_MARK;
            else
              selection=START_MARK;
            film.selectedCamera=null;
          }

         // The bands do not overlap, so at most one of these blocks runs.
         if(y<dh1) // frame line was clicked
         { selection=NOTHING;
           time=t;
           film.selectedCamera=null;
         }

         if(y>=dh1 && y<dh2) // key-frame line was clicked
         { selection=FRAME;
           film.setSelectedKeyFrame(t);
           // Moves the time to the start frame of the key frame that was just selected.
           time=(double)kPos[film.selectedKadrN]/(double)film.duration();
           film.selectedCamera=null;
         }
          // select selected Camera
         if(y>=dh2 && y<dh3)
            { selection=CAMERA;
              selectCameraKey(t);
              // Time snaps to the camera key nearest the click.
              time=film.selectedCamera.timePosition;
            }
         if(selection!=NOTHING)
           { Cursor handCursor=new Cursor(Cursor.HAND_CURSOR);
             cameradialog.setCursor(handCursor);
           }
         // nFrame comes from the raw click time, not from the snapped time set above.
         film.nFrame=(int)(total*t);
         film.tell();
       }

     public void mouseEntered(MouseEvent e) {}
     public void mouseExited (MouseEvent e) {}
     /**
      * mouseDragged only repaints, so observers learn of drag edits here.
      */
     public void mouseReleased(MouseEvent e)
       { Cursor handCursor=new Cursor(Cursor.DEFAULT_CURSOR);
         cameradialog.setCursor(handCursor);
         film.tell();
       }
    // Mouse Motion Listener
     public void mouseDragged(MouseEvent e)
       { int x=e.getX();
         double t=xToTime(x);
         time=t;
         int f=xToFrame(x);

         int nf=(int)(total*t);
         boolean frameChanged=film.nFrame!=nf;
         if(frameChanged)
           { film.nFrame=nf;
           }
         // The selected camera key follows the cursor, kept within 0..1 only by xToTime.
         if(selection==CAMERA)
           { film.selectedCamera.timePosition=time;
           }
         // The clamps keep startKadrN below stopKadrN.
         if(selection==START_MARK)
          { film.startKadrN=f;
            if(film.startKadrN>=film.stopKadrN)
              film.startKadrN=film.stopKadrN-1;
          }
         if(selection==STOP_MARK)
          { film.stopKadrN=f;
            if(film.startKadrN>=film.stopKadrN)
              film.stopKadrN=film.startKadrN+1;
          }

         // Key frame 0 has no earlier key frame to give or take frames, so it cannot be dragged.
         if(selection==FRAME && film.selectedKadrN>0) //frame selected
         { 
              int fnumOld=film.framePosition(film.selectedKadrN);
              // x becomes the cursor's offset in frames from the selected key's start. Only the
              // sign is used, so each drag event moves the boundary by one frame at most: a cursor
              // 15 pixels right with ppf=5 gives x=3, but only one frame changes.
              x=x-(dtime0+fnumOld*ppf);
              x/=ppf;
              if(x==0) return;
              // Ctrl lengthens every earlier key frame and shifts stopKadrN by selectedKadrN.
              // Shift lengthens only the previous key frame. With no modifier, one frame moves
              // from the selected key frame to the previous one, so the total stays the same.
              if(x>0){    // move current keyframe to right
                // if control is down, move all previos keyframes right
                // correct stopKadrN appropriately
                if(e.isControlDown())
                {  int dx=film.selectedKadrN-1;
                            int dn;
// control key means retarding all keyframes leading to the cursor
                  for(dn=0; dn<=dx; dn++)
                        { Kadr k=(Kadr)film.kadrVec.elementAt(dn);
                          k.frameNum++;
                        }
                        film.stopKadrN+=dx+1;
                        if(film.stopKadrN>film.duration())
                          film.stopKadrN=film.duration();
                  }
             else if(e.isShiftDown()) // lengthen the previous keyframe
               { if(film.selectedKadrN>0)
                   { Kadr k=(Kadr)film.kadrVec.elementAt(film.selectedKadrN-1);
                     k.frameNum++;
                   }
               }
             else if(film.selectedKadrN<film.kadrVec.size())
               { Kadr k=(Kadr)film.kadrVec.elementAt(film.selectedKadrN);
                 // A key frame never drops below one frame.
                 if(k.frameNum>1)
                   { k.frameNum--;
                     k=(Kadr)film.kadrVec.elementAt(film.selectedKadrN-1);
                     k.frameNum++;
                   }
              }
              
         } // x>0
         if(x<0) // move slected keyframe left
         {
            if(e.isControlDown())    // take frames from previos keyframes
                         {   int dx=0;
                            // Ctrl shortens each earlier key frame that has more than one frame;
                            // stopKadrN drops by selectedKadrN even if some of them could not
                            // shrink.
                            while(dx<film.selectedKadrN)
                              { Kadr k=(Kadr)film.kadrVec.elementAt(dx);
                                if(k.frameNum>1)
                                  k.frameNum--;
                                dx++;
                              }
                            // fix stopFrame
                            film.stopKadrN-=film.selectedKadrN;
                            if(film.startKadrN>=film.stopKadrN)
                              film.startKadrN=film.stopKadrN-1;
                            if(film.startKadrN<0)
                              { film.startKadrN=0;
                                film.stopKadrN=1;
                              }
                         } // control.down()  
                        else   // take frames from this keyframes
                         { Kadr k=(Kadr)film.kadrVec.elementAt(film.selectedKadrN-1);
                           if(k.frameNum>1)
                           { k.frameNum--;
                             if(!e.isShiftDown() && film.selectedKadrN<film.kadrVec.size())
                               { k=(Kadr)film.kadrVec.elementAt(film.selectedKadrN);
                                 k.frameNum++;
                              }
                            }
                       }
         } // x<0
        // Keeps the stop marker within the film after any change in length.
        if(film.stopKadrN>film.duration())
                       film.stopKadrN=film.duration();
        } // if selection=FRAME
        repaint();
      }

     public void mouseMoved(MouseEvent e) {}

     // edit key-frames
     public void update(Observable ob, Object arg)
       {  repaint();
       }

     // Display the selected frames
     void showFrameKeys(Graphics g)
     {    for(int i=0;i<=kmax;i++)
              { g.setColor(Color.darkGray);
                if(i==film.selectedKadrN)
                  { if(selection==FRAME)
                      g.setColor(Color.green.darker());
                    else 
                      g.setColor(Color.orange.darker());
                  }
                if(i<kmax) // last key is special
                   g.fillRect(dtime0+kPos[i]*ppf,dh2-12,ppf-1,11);
                else
                   g.drawRect(dtime0+kPos[i]*ppf,dh2-12,ppf-1,11);
              }
          // mark out startKadrN and stopKadrN
          g.setXORMode(Color.white);
          g.setColor(Color.yellow.darker());
          // A start triangle points right at startKadrN; the same polygon is then shifted by the
          // range width to draw the stop triangle.
          int f=dtime0+film.startKadrN*ppf+1;
          g.fillRect(f,dh3+1,(film.stopKadrN-film.startKadrN)*ppf,dh1/2);
          g.setPaintMode();
          if(selection==START_MARK)
            g.setColor(Color.red);
          else
            g.setColor(Color.black);

          Polygon poly=new Polygon();
          poly.addPoint(f,dh3);
          poly.addPoint(f,dh3+dh1/2);
          poly.addPoint(f+ppf,dh3+dh1/4);
          g.fillPolygon(poly);
          if(selection==STOP_MARK)
            g.setColor(Color.red);
          else
            g.setColor(Color.black);

          poly.xpoints[0]+=((film.stopKadrN-film.startKadrN)*ppf);
          poly.xpoints[1]+=((film.stopKadrN-film.startKadrN)*ppf);
          // The tip moves 2*ppf less than the base, so the stop triangle points left: base at
          // f+span, tip at f+span-ppf.
          poly.xpoints[2]+=(((film.stopKadrN-film.startKadrN)*ppf)-2*ppf);
          g.fillPolygon(poly);
      }

     // Display the selected camera
     void showCameraKeys(Graphics g)
       { if(film.activeCameraN<0)
          return;
             // Only the keys of the active camera are shown.
             camTime ct=(camTime)film.camVec.elementAt(film.activeCameraN);
	    for(int i=0;i<ct.camVec.size();i++)
               { Camera c=(Camera)ct.camVec.elementAt(i);
                 g.setColor(Color.blue.darker());
                 if(c==film.selectedCamera)
                     { if(selection==CAMERA)
                        g.setColor(Color.green);
                      else g.setColor(Color.orange.darker());
                     }
                 g.fillRect(timeToX(c.timePosition),dh3-12,ppf-1,11);
               }
          } 

     void drawTimeMarker(Graphics g, double time)
       { g.setColor(Color.red);
         int x=timeToX(time);
         Polygon poly=new Polygon();
         // A small red flag at the top of the canvas with a line down the full height.
         poly.addPoint(x,9);
         poly.addPoint(x-5,1); poly.addPoint(x+6,1);
         poly.addPoint(x+1,9);
         g.fillPolygon(poly);
         g.drawLine(x,5,x,height);
       }

     // insert camera key at time 'time'
     void insCameraKey()
       { camTime ct=(camTime)film.camVec.elementAt(film.activeCameraN);
         Camera c1=(Camera)ct.camVec.elementAt(0);
         if(time<c1.timePosition) // insert first key
          { ct.camVec.insertElementAt(film.selectedCamera=
              new Camera(time,c1,c1),0);
            film.tell();
            return;
          }
         int i;
         // Inserted before the first key at or after 'time', between it and the key before it. If
         // there is none, the loop ends with i=size and c1 as the last key, so the key is appended.
         for(i=0;i<ct.camVec.size();i++)
           {  c1=(Camera)ct.camVec.elementAt(i);
              if(time>c1.timePosition)
               continue;
              // c2 is the key at or after time, and c1 the key before it when there is one.
              Camera c2=c1;
              if(i>0)
                c1=(Camera)ct.camVec.elementAt(i-1);
              ct.camVec.insertElementAt(
                    film.selectedCamera=new Camera(time,c1,c2),i);
              film.tell();
              return;
           }
         // insert key at the end
         ct.camVec.insertElementAt(
                    film.selectedCamera=new Camera(time,c1,c1),i);
         film.tell();
       }

     // delete selected cameraKey
     void deleteCameraKey()
       { camTime ct=(camTime)film.camVec.elementAt(film.activeCameraN);
         // keep at least one key
         if(ct.camVec.size()>1)
          { ct.camVec.removeElement(film.selectedCamera);
            // Selects the remaining key nearest the current time. The size check means the last
            // key is never removed.
            selectCameraKey(time);
            film.tell();
          }
       }

     // select active camera key near time 'time'
     void selectCameraKey(double t)
      { camTime ct=(camTime)film.camVec.elementAt(film.activeCameraN);
        // 1.1 is larger than any distance between two times in 0..1, so a key is always chosen
        // when the list is not empty. The strict < means a tie keeps the higher-index key, since
        // the loop runs downward.
        double dtime=1.1;
        for(int i=ct.camVec.size()-1;i>=0;i--)
           { Camera c=(Camera)ct.camVec.elementAt(i);
             double t1=Math.abs(t-c.timePosition);
             if(t1<dtime)
                { dtime=t1;
                  film.selectedCamera=c;
                }
           }
         repaint();
       }
   }
