package de.valvonor.pipino.utility.ui.verifier;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Custom input verifier for double values.
 */
public class DoubleVerifier extends InputVerifier	{

	@Override
	public boolean verify(JComponent input)	{
		// Only JTextField inputs are accepted. Verifying also rewrites the field, turning commas
		// into dots before parsing.
		JTextField source = (JTextField)input;
		
		// fix delimiters
		source.setText(source.getText().replaceAll(",", "."));
		
		// try parsing
		try	{
			Double.valueOf(source.getText());
		} catch (Exception e)	{ return false;	}
		return true;
	}
	
}
