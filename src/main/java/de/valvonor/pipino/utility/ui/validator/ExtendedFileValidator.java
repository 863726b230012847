/*
 * Accepts what SimpleFileValidator accepts with no extension filter, and also any text containing
 * "://", whose local file failures are discarded.
 */
package de.valvonor.pipino.utility.ui.validator;

public class ExtendedFileValidator extends SimpleFileValidator implements IValidator {
	
	@Override
	public String isValid(String text) {
		String strMsg = super.isValid(text);
		
		if(strMsg != null){
			//overcome local file specification
			if(text.contains("://")){
				strMsg = null;
			}
		}
		
		return strMsg;
	}
}
