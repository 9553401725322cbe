/*
 * Modal message dialog with a logo on the left, the message split at '|' into one label per row,
 * and an OK button that disposes it. The first row is bold 20 point and later rows italic 15
 * point, in fonts taken from the toolkit's font list. Because the dialog is modal, the constructor
 * shows it and returns only after it is closed.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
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

class errMessage extends Dialog implements ActionListener
{
	public errMessage(GUI gui, String ms)
	{
		super(gui, "Tchiba Animator", true);
		add("West", new logoCanvas(gui.TchibaIcon));

		StringTokenizer t = new StringTokenizer(ms, "|");
		Container mpan = new Panel();
		mpan.setLayout(new GridLayout(t.countTokens(), 1));

		Toolkit tk = Toolkit.getDefaultToolkit();
		String fontList[] = tk.getFontList();
		int n = fontList.length / 2;
		Font font0 = new Font(fontList[1], Font.BOLD, 20);
		Font font1 = new Font(fontList[n], Font.ITALIC, 15);
		FontMetrics fM0 = getFontMetrics(font0);
		FontMetrics fM1 = getFontMetrics(font1);
		Component c;
		String s;
		int w = 0, h = 0, wf;
		boolean bold = true;

		while (t.hasMoreTokens())
		{
			s = t.nextToken();
			c = new Label(s, Label.LEFT);
			if (bold)
			{
				c.setFont(font0);
				h += fM0.getHeight();
				wf = fM0.stringWidth(s);
				bold = false;
			}
			else
			{
				c.setFont(font1);
				h += fM1.getHeight();
				wf = fM1.stringWidth(s);
			}
			mpan.add(c);
			if (w < wf) w = wf;
		}

		// Height is the sum of row heights, at least 140; width is the widest row plus 100, so
		// rows of 180 and 240 pixels give 340.
		if (h < 140)	h = 140;
		w += 100;

		add("Center", mpan);

		Panel bpan = new Panel();
		add("South", bpan);
		Button b = new Button("OK");
		bpan.add(b);
		b.addActionListener(this);

		Dimension screenDim = tk.getScreenSize();
		setLocation((screenDim.width - w) / 2, (screenDim.height - h) / 2 - 20);
		setSize(w, h);
		setVisible(true);

		b.requestFocus();
	}

	public void actionPerformed(ActionEvent evt)
	{
		dispose();
	}

}
