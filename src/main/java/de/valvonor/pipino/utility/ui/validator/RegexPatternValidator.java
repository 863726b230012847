/*
 * Accepts empty text and any text Pattern.compile accepts; a compile failure, such as the unclosed
 * bracket in "[a", yields the message.
 */
package de.valvonor.pipino.utility.ui.validator;

import java.util.regex.Pattern;

public class RegexPatternValidator implements IValidator {

	@Override
	public String isValid(String text) {
		String strMsg = null;

		if (!text.isEmpty()) {
			try {
				Pattern.compile(text);
			} catch (Exception e) {
				strMsg = "Input is not a valid regex pattern. ";
			}
		}

		return strMsg;
	}

}
