/*
 * Asks whether to save a changed project before a quit, open or new-file action, then carries that
 * action out. If the film has no changes, the constructor performs the action at once and never
 * shows the dialog. Otherwise it builds a modal dialog with one centered label per message line
 * and Yes, No and Cancel buttons. The button handler saves on Yes, runs the pending action on Yes
 * or No, and drops it on Cancel.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

class saveDialog extends Dialog implements ActionListener {
	static int OPEN_NEW=0;
	static int OPEN=1;
	static int QUIT=2;
	Tchiba app;
	int action;
	
	public saveDialog(GUI parent, String f, Tchiba tc, int action){
		super(parent, "Tchiba", true);
		this.add("West", new logoCanvas(parent.TchibaIcon));
		app=tc;
		this.action=action;
		if (!tc.film.changed){
			if (action==QUIT)System.exit(0);
			else
			if (action==OPEN){
				tc.openFile(true);
				return;
			}
			else 
			if (action==OPEN_NEW) {
				tc.newFile();
			}
			return;
		}
		// The | splits the message into two label lines, one token per label.
		String msg="Save changes to the Tchiba project file|\""+f+"\" before closing?";
		StringTokenizer st=new StringTokenizer(msg,"|");
		Panel p=new Panel();
		// One grid row per message line, plus one for the button panel added after the loop.
		p.setLayout(new GridLayout(1+st.countTokens(),1));
		Font fnt=new Font("Helvetica", Font.BOLD, 11);
		Toolkit toolkit=Toolkit.getDefaultToolkit();
		p.setFont(fnt);
		String str=null;
		int width=0;
		FontMetrics m=getFontMetrics(fnt);
		int cwidth=0;
		while (st.hasMoreTokens()){
			str=st.nextToken();
			cwidth=m.stringWidth(str);
			p.add(new Label(str, Label.CENTER));
			if (width<cwidth)width=cwidth;
		}
		this.add("Center", p);
		Panel buttons=new Panel();
		p.add(buttons);
		Button b;
		buttons.add(b=new Button("Yes"));
		b.addActionListener(this);
		buttons.add(b=new Button("No"));
		b.addActionListener(this);
		buttons.add(b=new Button("Cancel"));
		b.addActionListener(this);
		Dimension D=toolkit.getScreenSize();
		// Width is the widest label in pixels plus 100. For example, a 250-pixel line gives a
		// 350-by-120 dialog, centered horizontally and placed 20 pixels above vertical center.
		width+=100;
		setLocation((D.width-width)/2, (D.height-120)/2-20);
		setSize(width, 120);
		setVisible(true);
		
	}
	
	public void actionPerformed(ActionEvent ev){
		String command=ev.getActionCommand();
		setVisible(false);
		if (command.equals("Cancel")){
			dispose();
			return;
		}
		if (command.equals("Yes")){
			app.saveasFile(false);
		}
		// Yes and No both go on to the pending action; only Cancel returns without it.
		if (action==QUIT)System.exit(0);
		else
		if (action==OPEN){
			app.openFile(true);
		}
		else
		if (action==OPEN_NEW){
			app.newFile();
		}
		dispose();
	}

}
