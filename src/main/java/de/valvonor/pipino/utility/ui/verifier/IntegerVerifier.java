/*
 * Swing input verifier for text fields: it rewrites every comma in the field's text to a dot, then
 * accepts the input only if Integer.valueOf parses the resulting text.
 */
package de.valvonor.pipino.utility.ui.verifier;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Custom input verifier for integer values.
 */
public class IntegerVerifier extends InputVerifier {

	@Override
	public boolean verify(JComponent input)	{
		JTextField source = (JTextField)input;
		
		// fix delimiters
		source.setText(source.getText().replaceAll(",", "."));
		
		// try parsing
		try	{
			Integer.valueOf(source.getText());
		} catch (Exception e)	{ return false;	}
		return true;
	}
	
}
