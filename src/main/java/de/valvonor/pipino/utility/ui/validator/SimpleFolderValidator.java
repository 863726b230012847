/*
 * Checks that text names an existing directory; a missing path and an existing non-directory get
 * different messages, and exceptions from the checks become a message.
 */
package de.valvonor.pipino.utility.ui.validator;

import java.io.File;

public class SimpleFolderValidator implements IValidator {

	@Override
	public String isValid(String text) {
		String strMsg = null;

		try {
			File f = new File(text);

			if (f.exists()) {
				if (!f.isDirectory()) {
					strMsg = "\"" + text + "\" is not a valid folder.";
				}
			} else {
				strMsg = "\"" + text + "\" does not exist.";
			}
		} catch (Exception e) {
			strMsg = "Input is invalid: " + e.getMessage();
		}

		return strMsg;
	}
}
