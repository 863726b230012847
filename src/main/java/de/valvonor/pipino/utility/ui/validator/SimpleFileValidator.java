/*
 * Checks that text names an existing regular file and, when extensions were given, that it ends
 * with one of them, ignoring case. Any exception while checking, such as the one the File
 * constructor throws for a null path, becomes a message carrying its text.
 */
package de.valvonor.pipino.utility.ui.validator;

import java.io.File;

public class SimpleFileValidator implements IValidator {

	private String[] strExtensions;

	public SimpleFileValidator(final String... extensions) {
		strExtensions = extensions;
	}

	public SimpleFileValidator() {
		// Passes a null array, which turns the extension check off.
		this(null);
	}

	@Override
	public String isValid(String text) {
		String strMsg = null;

		try {
			File f = new File(text);

			if (f.exists()) {
				if (f.isFile()) {
					if (strExtensions != null) {
						boolean bExtensionMatches = false;

						for (String ext : strExtensions) {
							// This is a plain suffix match, so ".txt" accepts "DATA.TXT"; on
							// failure the message lists every allowed extension.
							if (text.toLowerCase().endsWith(ext.toLowerCase())) {
								bExtensionMatches = true;
								break;
							}
						}

						if (!bExtensionMatches) {
							strMsg = "\"" + text + "\" has an incorrect extension. Allowed are:";

							for (String ext : strExtensions) {
								strMsg += " " + ext;
							}

							strMsg += ". ";
						}
					}
				} else {
					strMsg = "\"" + text + "\" is not a valid file. ";
				}
			} else {
				strMsg = "\"" + text + "\" does not exist. ";
			}
		} catch (Exception e) {
			strMsg = "Input is invalid: " + e.getMessage() + " ";
		}

		return strMsg;
	}
}
