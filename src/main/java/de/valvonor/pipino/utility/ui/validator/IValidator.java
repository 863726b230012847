/*
 * Validator contract: isValid returns null for acceptable text, otherwise a user-facing message.
 */
package de.valvonor.pipino.utility.ui.validator;

public interface IValidator {

	public String isValid(String text);
}
