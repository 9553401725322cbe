/*
 * Provides a labeled four-column text field that holds an int clamped to a min..max range. Text is
 * checked when Enter is pressed or focus leaves the field, and gaining focus selects all text so
 * typing replaces it. The constructor that takes an Integer also keeps ivalue in step with each
 * accepted value.
 */
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class IntPanel extends Panel implements FocusListener,ActionListener
{
	int i, imin, imax;
	TextField tf;
	Integer ivalue;

	IntPanel(String name, Integer value, int min, int max)
	{
		ivalue = value;
		i = (int)ivalue;
		imin = min;
		imax = max;
		setLayout(new FlowLayout());
		add(new Label(name, Label.RIGHT));
		add(tf = new TextField(Integer.toString(i), 4));
		tf.addFocusListener(this);
		tf.addActionListener(this);
	}

	IntPanel(String name, int ini, int min, int max)
	{
		i = ini;
		imin = min;
		imax = max;
		setLayout(new FlowLayout());
		add(new Label(name, Label.RIGHT));
		add(tf = new TextField(Integer.toString(i), 4));
		tf.addFocusListener(this);
		tf.addActionListener(this);
	}


	public void focusLost(FocusEvent e)
	{
		check();
	}
					

	public void focusGained(FocusEvent e)
	{
		tf.selectAll();
	}

	public void actionPerformed(ActionEvent e)
	{
		check();
	}

	void check()
	{
		int value = i;
		try {
			// Integer.decode also accepts hex and octal forms, so "0x10" gives 16 and "010" gives
			// 8; with range 1..100, "250" becomes 100. Text that won't parse keeps the old i, and
			// the field is reset to it.
			value = Integer.decode(tf.getText()).intValue();
			if (value < imin) value = imin;
			if (value > imax) value = imax;
			if (ivalue != null)
				ivalue = Integer.valueOf(value);
		}
		catch (NumberFormatException xcpt) {};
		i = value;
		tf.setText(Integer.toString(i));
	}

	public int intValue(){return i;}
	/**
	 * Sets the new range first and then clamps ini into it; the text field is updated without
	 * running check().
	 */
	public void setValue(int ini,int min,int max)
	{
		imin = min;
		imax = max;
		if (ini < imin) ini = imin;
		if (ini > imax) ini = imax;
		i=ini;
		tf.setText(Integer.toString(i));	
	}

	public void setValue(int ini)
	{
		if (ini < imin) ini = imin;
		if (ini > imax) ini = imax;
		i=ini;
		tf.setText(Integer.toString(i));	
	}

}
