/*
 * Floating Attributes dialog that shows the first selected shape's header in a set of attribute
 * controls, each given the film. It registers as an observer of the film; on each notification
 * with a non-empty selectedHeaderVec it passes the first header to every control's set, while an
 * empty selection leaves the controls showing their last values. A placeholder header named
 * "Nothing selected" seeds the width panel until a selection arrives.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.util.Observable;
import java.util.Observer;

public class headerDialog extends Dialog implements Observer
{
	GUI gui;
	Film film;
	shapeHeader hdr;
	shapeBox fillBox, borderBox, closeBox, brushBox, hiddenBox, linearBox;
	namePanel shapeNameField;
	shapeColor shapecolor;
	widthPanel widthpanel;
	patternChoise patternchoise;

	public headerDialog(GUI _gui, Film _film, colorPicker _picker)
	{
		super(_gui, "Attributes");
		gui = _gui;
		film = _film;
		film.addObserver(this);
		Container container;

		new dialogService(this);

		hdr = new shapeHeader();
		hdr.name = "Nothing selected";

		setBackground(Color.lightGray);
		setLayout(new BorderLayout());

		container = new Panel();
		container.setLayout(new FlowLayout(FlowLayout.LEFT));
		container.add(shapeNameField = new namePanel(film));
		add("North", container);

		container = new Panel();
		// Six flag check boxes in a 3 by 2 grid on the east side, each tagged with its shapeBox
		// constant.
		container.setLayout(new GridLayout(3, 2, 10, 10));
		container.add(fillBox = new shapeBox(film, "Filled", shapeBox.FILL));
		container.add(borderBox = new shapeBox(film, "Bordered", shapeBox.BORDER));
		container.add(closeBox = new shapeBox(film, "Closed", shapeBox.CLOSE));
		container.add(brushBox = new shapeBox(film, "Brush", shapeBox.BRUSH));
		container.add(hiddenBox = new shapeBox(film, "Hidden", shapeBox.HIDDEN));
		container.add(linearBox = new shapeBox(film, "Linear", shapeBox.LINEAR));
		add("East", container);

		container = new Panel();
		container.setLayout(new GridLayout(1, 2));
		container.add(widthpanel = new widthPanel("-width", hdr, 0, 100, film));
		container.add(patternchoise = new patternChoise(film));
		add("South", container);

		shapecolor = new shapeColor(gui, film, _picker);
		add("Center", shapecolor);

		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		// Placed near the top-right corner of the screen, 254 pixels in from the right edge and 45
		// down.
		setLocation(screenDim.width - 254, 45);
		setSize(248, 164);
	}

	public void update(Observable o, Object arg)
	{
		if (o instanceof Film)
		{
			film = (Film) o;
			if (!film.selectedHeaderVec.isEmpty())
			{
				hdr = (shapeHeader) film.selectedHeaderVec.elementAt(0);
				fillBox.set(hdr);
				borderBox.set(hdr);
				closeBox.set(hdr);
				brushBox.set(hdr);
				hiddenBox.set(hdr);
				linearBox.set(hdr);
				shapecolor.set(hdr);
				widthpanel.set(hdr);
				patternchoise.set(hdr);
			}
		}
	}
}
