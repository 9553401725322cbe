/*
 * Opens a colour dialog that edits either the fill or the border colour of shape headers. It
 * watches the film and reloads the colour whenever the film changes. cOld keeps the colour of the
 * film's selected header, and cSet holds the colour being edited, which is changed through the
 * RGB, HLS or Swatches card. Set writes cSet to each selected header after saving the headers on
 * the undo stack. flipRegion switches between fill and border and reloads both colours from shh.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

public class colorPicker extends Dialog
            implements ActionListener, Observer {

   public static final int BORDER = 0;
   public static final int FILL = 1;

   /**
    * True means fill colour is edited; false means border colour.
    */
   boolean fillControl = true;
   Film film;
   shapeHeader shh;
   ColorSetting cSet, cOld;
   Color col;
   Button okB;
   Panel rgbPanel, hlsPanel, swatchPanel, pCard;
   int panelN;
   CardLayout cl;

   public void flipRegion(){
      fillControl = !fillControl;
      // With no header, only the flag and title-independent state change; the shown colours stay
      // as they were.
      if (shh != null)
         if (fillControl){
            setTitle("Fill Color");
            cOld.setColor(shh.fillColor);
            cSet.setColor(shh.fillColor);
         } else {
            setTitle("Border Color");
            cOld.setColor(shh.borderColor);
            cSet.setColor(shh.borderColor);
         }
      repaint();
   }

   public colorPicker(Frame f, Film fi){
      super(f,"Color");
      new dialogService(this);
      film = fi;
      // Registering as observer makes update run on each film notification, which refreshes shh
      // and the colours.
      film.addObserver(this);
      cOld = new ColorSetting(Color.gray);
      cSet = new ColorSetting(Color.gray);

      Container p;

      setLayout(new BorderLayout());

      p = new Panel();
      Button b;
      Button c;
      p.setLayout(new GridLayout(1,4));
      p.add(b = new Button("RGB"));
      b.addActionListener(this);
      p.add(c = new Button("HLS"));
      c.addActionListener(this);
      p.add(b = new Button("Swatches"));
      b.addActionListener(this);
      add("North", p);

      p = new Panel();
      p.setLayout(new GridLayout(3,1));
      p.add(new ColorCanvas(cOld, true));
      p.add(new ColorCanvas(cSet, false));

      Container pp = new Panel();
      pp.add(okB = new Button("Set"));
      p.add(pp);
      okB.addActionListener(this);

      add("West", p);

      pCard = new Panel();
      cl = new CardLayout();
      pCard.setLayout(cl);

      Panel p1 = new Panel();
      p1.setLayout(new GridLayout(3,1));
      p1.add(new RGBField(cSet, "R"));
      p1.add(new RGBField(cSet, "G"));
      p1.add(new RGBField(cSet, "B"));
      pCard.add("RGB", p1);

      Panel p2 = new Panel();
      p2.setLayout(new GridLayout(3,1));
      p2.add(new HSBField(cSet, "H"));
      p2.add(new HSBField(cSet, "S"));
      p2.add(new HSBField(cSet, "B"));
      pCard.add("HLS", p2);

      ScrollPane sp = new ScrollPane();
      new Swatches(cSet, sp);
      pCard.add("Swatches", sp);

      add("Center", pCard);
      // The RGB card is shown first; the three top buttons switch cards by their labels.
      cl.show(pCard, "RGB");

      Toolkit tk = Toolkit.getDefaultToolkit();
      // The dialog is 248 wide, so its right edge sits 6 pixels from the screen edge.
      int x = tk.getScreenSize().width - 254;
      int y = 209;
      setLocation(x,y);

      setSize(248, 166);
      setVisible(true);
   }

   public void setColor(Color c){
      cOld.setColor(c);
      cSet.setColor(c);
      repaint();
   }

   public void actionPerformed(ActionEvent e){
      String cmd = e.getActionCommand();
      int i;
      if (cmd.equals("Set") && shh != null){
         int s = film.selectedShapeVec.size();
         if (s > 0){
            // The header state is pushed before any colour changes so the whole change can be
            // undone as one step.
            film.undostack.pushHeader(film.selectedHeaderVec);
            shapeHeader sh;
            for(i=0; i<s; i++){
               sh = (shapeHeader)film.selectedHeaderVec.elementAt(i);
               if (fillControl)
                  sh.setFillColor(cSet.getColor());
               else
                  sh.setBorderColor(cSet.getColor());
            }
         }
         // tell notifies observers, including this dialog, so cOld then takes the newly applied
         // colour.
         film.tell();
      } else if (cmd.equals("Pick")){
         if (fillControl)
            shh.setFillColor(cSet.getColor());
         else
            shh.setBorderColor(cSet.getColor());
         film.tell();
      } else if (cmd.equals("RGB")){
         cl.show(pCard, "RGB");
      } else if (cmd.equals("HLS")){
         cl.show(pCard, "HLS");
      } else if (cmd.equals("Swatches")){
         cl.show(pCard, "Swatches");
      }
   }

   public void update(Observable o, Object ob){
      if (o instanceof Film){
         film = (Film)o;
         // When the film has no selected header, shh becomes null and the colours stay unchanged,
         // which also disables Set.
         shh = film.getSelectedHeader();
         if (shh != null)
            if (fillControl){
               cSet.setColor(shh.fillColor);
               cOld.setColor(shh.fillColor);
            } else {
               cSet.setColor(shh.borderColor);
               cOld.setColor(shh.borderColor);
            }
      }
   }
}
