/*
 * Converts between Adobe Illustrator (AI) PostScript files and the in-memory Film. importAi picks
 * a file with an AWT FileDialog, then execImportAi reads it line by line. Path and colour
 * operators become shapeHeader objects in film.headerVec, and each ChShape is copied into every
 * Kadr of film.kadrVec. exportAi writes the selected Kadr through execExportAi, which emits a
 * fixed AI3 header and trailer and one fill and/or stroke path per header. Header index i pairs
 * with shape index i in each Kadr's shapeVector. The reader or writer, film and file name live in
 * fields, so the exec methods depend on the public method setting them first.
 */
import java.awt.Color;
import java.awt.FileDialog;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class AiFormat{

   final static byte SAME=0,DIFF=1;
   final static int READY=0, WORK=1, ERR=2;
   GUI frame;
   InputStreamReader isr;
   BufferedReader br;
   BufferedWriter bw;
   /**
    * Aliases of the film's own header and frame vectors, assigned just before the exec methods
    * run, so additions go straight into the film.
    */
   Vector hdrVec, kadrVec;
   Film film, updatedFilm;
   String fileName, strBuf;
   /**
    * Left x and top y taken from %%BoundingBox; they stay 0 until such a line is read, and
    * getX/getY subtract against them.
    */
   double xbound, ybound;

   public  AiFormat(GUI frame){
      this.frame=frame;
      }
      
//........... AI Import ...............................................................
   public String importAi(String stDir, Film film){
      FileDialog fd;
      String dir;
      fd = new FileDialog(frame, "Ai import");
      fd.setMode(FileDialog.LOAD);
      fd.setLocation(200,200);
      fd.setDirectory(stDir);
      fd.setFile("*.ai");
      fd.setVisible(true);
      dir=fd.getDirectory();
      // A cancelled dialog returns the directory without touching any field or the film.
      if(fd.getFile()==null) return dir;
      fileName=fd.getDirectory() + fd.getFile();
      try{
         try{
            br=new BufferedReader( new InputStreamReader(  new FileInputStream(fileName)));
            }
         catch (FileNotFoundException e1){
            new errMessage(frame, "ERROR|"+fileName+"|NOT Found");
            return dir;
            }
         // The film fields are set only after the stream opened, so a missing file leaves the
         // earlier target untouched.
         this.film=film;
         hdrVec=this.film.headerVec;
         kadrVec=this.film.kadrVec;
         execImportAi();
         // Reached only after execImportAi returns, since that method catches its own read errors.
         br.close();
         }
      catch (IOException e){
         new errMessage(frame, "ERROR open instream");
         }
      return dir;
      }
      
      boolean execImportAi(){
         shapeHeader hdr=new shapeHeader();
         ChShape shape= new ChShape();
         shapePoint pt;
         shapeHeader mammy=null;
         // every shape starts with a placeholder point at index 0
         shape.pointVector.addElement(new shapePoint());
         // Holds the operands of a single line, up to 16; further ones, as in a long text line,
         // are dropped.
         String[]  par=new String[16];
         int pCnt,i,afterSetup=0;
         double xx,yy,ww,ww1;
         Color nc;
         pt=new shapePoint();
         try{
            // Each line splits on space, colon and tab; every token but the last is an operand,
            // and the last is the operator.
            while ((strBuf = br.readLine()) != null){
               StringTokenizer st = new StringTokenizer(strBuf," :\t");
               i=st.countTokens();
               pCnt=0;
               for(int j=0;j<i;j++){
                  String sr= st.nextToken();
                  // For "%%BoundingBox: -11 183 581 629" this gives xbound -11 and ybound 629,
                  // skipping the two middle numbers.
                  if(sr.startsWith("%%BoundingBox")){
                        xbound=Double.valueOf(st.nextToken()).doubleValue();
                        st.nextToken();
                        st.nextToken();
                        ybound=Double.valueOf(st.nextToken()).doubleValue();
                        break;
                        }
                  if(sr.startsWith("%%EndSetup")) afterSetup=1;  
                  // Every line before the %%EndSetup token, including the prolog, is skipped.
                  if(afterSetup==0) break;   
                  char c= sr.charAt(0);
                  // A token starting with % ends the line, so comment lines and the %%EndSetup
                  // line itself produce nothing.
                  if(c=='%') break;
                  if(j<i-1){
                     if(pCnt<par.length) par[pCnt++]=sr;}
                     else {
                        // Operands of the next line start again at par[0].
                        pCnt=0;
                        // The three operands are RGB fractions, for example "1 0.5 0 Xa" gives
                        // fill (255,127,0); XA sets the border instead.
                        if(sr.equals("XA") || sr.equals("Xa")){
                              double c1=Double.valueOf(par[0]).doubleValue();
                              double m1=Double.valueOf(par[1]).doubleValue();
                              double y1=Double.valueOf(par[2]).doubleValue();
                              char cc=sr.charAt(1);
                              nc= new Color((int)(255.0*c1),(int)(255.0*m1),(int)(255.0*y1));
                              if(cc=='a') hdr.fillColor=nc; else hdr.borderColor=nc;
                              break;}
                        // Any other operator longer than one letter is ignored.
                        if(sr.length()>1) break;
                        switch(c){
                              case 'F': case 'N': case 'S': case 'B':
                              case 'f': case 'n': case 's': case 'b':
                                          // Lower case closes the path; f fills only, n neither, s
                                          // strokes only, b both.
                                          hdr.setClosed(Character.isLowerCase(c));
                                          switch(Character.toLowerCase(c)){
                                             case 'f': hdr.filled=true; hdr.bordered=false; break;
                                             case 'n': hdr.filled=false; hdr.bordered=false; break;
                                             case 's': hdr.filled=false; hdr.bordered=true; break;
                                             case 'b': hdr.filled=true; hdr.bordered=true; break;
                                             }
                                          film.headerVec.addElement(hdr);
                                          // The first finished path becomes the mammy of every
                                          // later header.
                                          if(mammy==null) mammy=hdr; else hdr.mammy=mammy;
                                          // A fresh header, so colour and width operators after
                                          // this apply to the next path.
                                          hdr=new shapeHeader();
                                          shape.centerPivot();
                                          // Each Kadr gets its own copy of the centred shape,
                                          // keeping header i aligned with shape i in every frame.
                                          for(int j1=0;j1<kadrVec.size();j1++){
                                             Kadr kk=(Kadr)film.kadrVec.elementAt(j1);
                                             ChShape shape1= new ChShape(shape);
                                             kk.shapeVector.addElement(shape1);}
                                          shape=new ChShape();
                                          shape.pointVector.addElement(new shapePoint());    
                                          break;
                              // Moveto and lineto set all three coordinate pairs to the anchor, a
                              // corner with no handles.
                              case 'm': case 'l': case 'L': 
                                          xx=getX(par[0]);
                                          yy=getY(par[1]);
                                          pt=new shapePoint(xx,yy,xx,yy,xx,yy);
                                          shape.pointVector.addElement(pt);
                                          break;
                              // The first pair becomes the outgoing handle (index 2) of the
                              // previous point, which pt still holds; the new point has no
                              // handles.
                              case 'y': case 'Y': 
                                          xx=getX(par[0]);
                                          yy=getY(par[1]);
                                          ww=getX(par[2]);
                                          ww1=getY(par[3]);
                                          pt.x[2]=xx;
                                          pt.y[2]=yy;
                                          pt=new shapePoint(ww,ww1,ww,ww1,ww,ww1);
                                          shape.pointVector.addElement(pt);
                                          break;
                              // For "10 20 30 40 50 60 c" the previous point's outgoing handle
                              // becomes (10,20), and the new point gets incoming handle (30,40)
                              // and anchor (50,60), all shifted by getX/getY.
                              case 'c': case 'C': 
                                          xx=getX(par[0]);
                                          yy=getY(par[1]);
                                          double xx1=getX(par[2]);
                                          double yy1=getY(par[3]);
                                          ww=getX(par[4]);
                                          ww1=getY(par[5]);
                                          pt.x[2]=xx;
                                          pt.y[2]=yy;
                                          pt=new shapePoint(xx1,yy1,ww,ww1,ww,ww1);
                                          shape.pointVector.addElement(pt);
                                          break;
                              // The previous point's outgoing handle stays on its anchor; only the
                              // new point gets an incoming handle.
                              case 'v': case 'V': 
                                          xx=getX(par[0]);
                                          yy=getY(par[1]);
                                          ww=getX(par[2]);
                                          ww1=getY(par[3]);
                                          pt=new shapePoint(xx,yy,ww,ww1,ww,ww1);
                                          shape.pointVector.addElement(pt);
                                          break;
                              // Gray level 0..1 scales to each RGB channel, so 0.5 gives
                              // (127,127,127); g sets fill, G sets border.
                              case 'g': case 'G': 
                                          xx=255.0*Double.valueOf(par[0]).doubleValue();
                                          nc= new Color((int) xx,(int)xx,(int)xx);
                                          if(c=='g') hdr.fillColor=nc; else hdr.borderColor=nc;
                                          break;
                              case 'w': 
                                          xx=Double.valueOf(par[0]).doubleValue();
                                          // Truncated, so widths below 1 become 0.
                                          hdr.bWidth=(int)xx;
                                          break;
                              // CMYK to RGB as 255*(1-min(1, c*(1-k)+k)); c=0.5, k=0.2 gives 0.6
                              // and a red of 102. For x/X only the first four operands count.
                              case 'k': case 'K': case 'x': case 'X':
                                          xx=Double.valueOf(par[0]).doubleValue();
                                          ww=Double.valueOf(par[1]).doubleValue();
                                          ww1=Double.valueOf(par[2]).doubleValue();
                                          double b=Double.valueOf(par[3]).doubleValue();
                                          double d=1.0-b;
                                          xx=255.0*(1.0-Math.min(1.0, xx*d+b));
                                          ww=255.0*(1.0-Math.min(1.0, ww*d+b));
                                          ww1=255.0*(1.0-Math.min(1.0, ww1*d+b));
                                          nc= new Color((int) xx,(int)ww,(int)ww1);
                                          if(c=='k' || c=='x') hdr.fillColor=nc; else hdr.borderColor=nc;
                                          break;
                                             
                        }
                     }   
               }                   
            }
         film.tell();
         }
         catch (IOException e){
            new errMessage(frame, "ERROR reading object");
            return false;}
         return true;}

      /**
       * With bounding box -11 and 629, the AI point (100,600) becomes (111,29); y is flipped so it
       * grows downward.
       */
      double getX(String ss){
         return Double.valueOf(ss).doubleValue()-xbound;} 
      double getY(String ss){
         return ybound-Double.valueOf(ss).doubleValue();}    
         
//........... AI Export ...............................................................
   public String exportAi(String stDir, Film film){
      FileDialog fd;
      String dir;
      fd = new FileDialog(frame, "Ai import");
      fd.setMode(FileDialog.SAVE);
      fd.setLocation(200,200);
      fd.setDirectory(stDir);
      fd.setFile("*.ai");
      fd.setVisible(true);
      dir=fd.getDirectory();
      // Cancel returns the directory without writing anything.
      if(fd.getFile()==null) return dir;
      fileName=fd.getDirectory() + fd.getFile();
      try{
         try{
            bw=new BufferedWriter( new OutputStreamWriter(  new FileOutputStream(fileName)));
            }
         catch (FileNotFoundException e1){
            new errMessage(frame, "ERROR|"+fileName+"|NOT Found");
            return dir;
            }
         this.film=film;
         hdrVec=this.film.headerVec;
         kadrVec=this.film.kadrVec;
         execExportAi();
         }
      catch (Exception e){
         new errMessage(frame, "ERROR open outstream");
         }
      return dir;
      }
      
      void execExportAi(){
      int xx,yy,xx1,yy1,xx2,yy2;
      ChShape shape;
      try{
        // The header is constant, so the bounding box and crop marks do not depend on the exported
        // shapes.
        bw.write("%!PS-Adobe-3.0 " + "\n");
        bw.write("%%BoundingBox: -11 183 581 629"+"\n");
        bw.write("%%DocumentProcessColors: Cyan Magenta Yellow"+"\n");
        bw.write("%%DocumentNeededResources: procset Adobe_packedarray 2.0 0"+"\n");
        bw.write("%%+ procset Adobe_cmykcolor 1.1 0"+"\n");
        bw.write("%%+ procset Adobe_cshow 1.1 0"+"\n");
        bw.write("%%+ procset Adobe_customcolor 1.0 0"+"\n");
        bw.write("%%+ procset Adobe_IllustratorA_AI3 1.0 1"+"\n");
        bw.write("%AI3_ColorUsage: Color"+"\n");
        bw.write("%AI3_Cropmarks: -80 130 640 670"+"\n");
        bw.write("%AI3_TemplateBox: 285 406 285 406"+"\n");
        bw.write("%AI3_TileBox: -80 130 640 670"+"\n");
        bw.write("%AI3_DocumentPreview: None"+"\n");
        bw.write("%%PageOrigin:-121 125"+"\n");
        bw.write("%%AI3_PaperRect:-14 581 828 -14"+"\n");
        bw.write("%%AI3_Margin:14 -14 -18 14"+"\n");
        bw.write("%AI7_GridSettings: 72 8 72 8 1 0 0.8 0.8 0.8 0.9 0.9 0.9"+"\n");
        bw.write("%%EndComments"+"\n");
        bw.write("%%BeginProlog"+"\n");
        bw.write("%%IncludeResource: procset Adobe_packedarray 2.0 0"+"\n");
        bw.write("Adobe_packedarray /initialize get exec"+"\n");
        bw.write("%%IncludeResource: procset Adobe_cmykcolor 1.1 0"+"\n");
        bw.write("%%IncludeResource: procset Adobe_cshow 1.1 0"+"\n");
        bw.write("%%IncludeResource: procset Adobe_customcolor 1.0 0"+"\n");
        bw.write("%%IncludeResource: procset Adobe_IllustratorA_AI3 1.0 1"+"\n");
        bw.write("%%EndProlog"+"\n");
        bw.write("%%BeginSetup"+"\n");
        bw.write("Adobe_cmykcolor /initialize get exec"+"\n");
        bw.write("Adobe_cshow /initialize get exec"+"\n");
        bw.write("Adobe_customcolor /initialize get exec"+"\n");
        bw.write("Adobe_IllustratorA_AI3 /initialize get exec"+"\n");
        bw.write("%%EndSetup"+"\n");
        bw.write("0 A"+"\n");
        bw.write("0 O"+"\n");
        bw.write("0 i"+"\n");
        bw.write("1 J 1 j 1 w 4 M []0 d"+"\n");
        bw.write("%AI3_Note:"+"\n");
        bw.write("0 D"+"\n");
        // 720 equals the crop-mark width 640-(-80), and 360 and 270 are half of 720 and of
        // 670-130. xtoAI and ytoAI read these screen values after the selected frame's camera is
        // set.
        Camera.screenWidth=720d;
        Camera.screenX0=360d;
        Camera.screenY0=270d;
        film.tmpCamera(film.framePosition(film.selectedKadrN),0).set();
        // Only the selected frame is written, and shape i is looked up by the same index as header
        // i.
        Vector shapeVector=((Kadr)film.kadrVec.elementAt(film.selectedKadrN)).shapeVector;
        for(int i=0;i<film.headerVec.size();i++){
           shapeHeader hdr=(shapeHeader)film.headerVec.elementAt(i);
           if(hdr.getFilled()) {
              Color c=hdr.fillColor;
              // RGB becomes CMY and half of the smallest part moves to black; RGB (255,0,0) gives
              // "0.0 1.0 1.0 0.0 k".
              double c1=1.0-(double)c.getRed()/255d;
              double m1=1.0-(double)c.getGreen()/255d;
              double y1=1.0-(double)c.getBlue()/255d;
              double b=Math.min(Math.min(c1,m1),y1)/2d;
              bw.write((c1-b) + " " +(m1-b)+ " "+ (y1-b) + " " + b  +" k" +"\n");
              shape=(ChShape)shapeVector.elementAt(i);
              // Index 0 is skipped and tot wraps the last point back to point 1, so a fill is
              // always closed: three points give three segments.
              for(int j=1; j<shape.pointVector.size(); j++ ){
                 int tot=j+1;
                 if(tot==shape.pointVector.size()) tot=1;
                 shapePoint pt1=(shapePoint)shape.pointVector.elementAt(j),
                            pt2=(shapePoint)shape.pointVector.elementAt(tot);
                 // The path starts with a moveto on the anchor of the first real point.
                 if(j==1){
                    xx=xtoAI(pt1.x[1]);
                    yy=ytoAI(pt1.y[1]);
                    bw.write(  xx + " " + yy + " m" +"\n");
                       }
                 // Each segment is a C from pt1's outgoing handle and pt2's incoming handle to
                 // pt2's anchor; straight edges come out as curves whose handles sit on the
                 // anchors.
                 xx=xtoAI(pt1.x[2]);
                 yy=ytoAI(pt1.y[2]);
                 xx1=xtoAI(pt2.x[0]);
                 yy1=ytoAI(pt2.y[0]);
                 xx2=xtoAI(pt2.x[1]);
                 yy2=ytoAI(pt2.y[1]);
                 bw.write(  xx + " " + yy + " " + xx1+ " " + yy1 + " " + xx2+ " " + yy2+ " C" +"\n");
                    }
              bw.write( "f" + "\n");
              }
           if(hdr.getBordered()) {
              Color c=hdr.borderColor;
              double c1=1.0-(double)c.getRed()/255d;
              double m1=1.0-(double)c.getGreen()/255d;
              double y1=1.0-(double)c.getBlue()/255d;
              // The stroke colour is written as CMY with black fixed at 0.
              bw.write(c1 + " " +m1+ " "+ y1 + " 0 K" +"\n");
              // The width is scaled by the camera zoom, like the coordinates.
              bw.write((hdr.bWidth*Camera.actualZoom)+ " w" +"\n");
              shape=(ChShape)shapeVector.elementAt(i);
              int len=shape.pointVector.size();
              // An open shape drops the wrapping segment, so three points give two segments.
              if(!hdr.getClosed()) len--;
              for(int j=1; j<len; j++ ){
                 int tot=j+1;
                 if(tot==shape.pointVector.size()) tot=1;
                 shapePoint pt1=(shapePoint)shape.pointVector.elementAt(j),
                            pt2=(shapePoint)shape.pointVector.elementAt(tot);
                 if(j==1){
                    xx=xtoAI(pt1.x[1]);
                    yy=ytoAI(pt1.y[1]);
                    bw.write(  xx + " " + yy + " m" +"\n");
                       }
                 xx=xtoAI(pt1.x[2]);
                 yy=ytoAI(pt1.y[2]);
                 xx1=xtoAI(pt2.x[0]);
                 yy1=ytoAI(pt2.y[0]);
                 xx2=xtoAI(pt2.x[1]);
                 yy2=ytoAI(pt2.y[1]);
                 bw.write(  xx + " " + yy + " " + xx1+ " " + yy1 + " " + xx2+ " " + yy2+ " C" +"\n");
                    }
              bw.write( "S" + "\n");
              }

           }
        bw.write("%%PageTrailer"+"\n");
        bw.write("gsave annotatepage grestore showpage"+"\n");
        bw.write("%%Trailer"+"\n");
        bw.write("Adobe_IllustratorA_AI3 /terminate get exec"+"\n");
        bw.write("Adobe_customcolor /terminate get exec"+"\n");
        bw.write("Adobe_cshow /terminate get exec"+"\n");
        bw.write("Adobe_cmykcolor /terminate get exec"+"\n");
        bw.write("Adobe_packedarray /terminate get exec"+"\n");
        bw.write("%%EOF"+"\n");
        // Closed here on success; on a write error the catch below closes it instead.
        bw.close();
        }
      catch (IOException e){
         try{ bw.close(); } catch (IOException e1){ }
         new errMessage(frame, "ERROR writing|"+fileName);
         }
         
      }

   /**
    * A point at actualX0 maps to screenX0 360, giving -80+360=280; ytoAI likewise maps actualY0 to
    * 670-270=400, the crop-mark centre.
    */
   int xtoAI(double x){
      return -80+  (int)((x-Camera.actualX0)*Camera.actualZoom+Camera.screenX0);
      }
   int ytoAI(double y){
      return 670- (int)((y-Camera.actualY0)*Camera.actualZoom+Camera.screenY0);
      }   
}
