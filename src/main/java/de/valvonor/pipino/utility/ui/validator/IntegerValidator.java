/*
 * Accepts text that Integer.parseInt reads as a value within an inclusive range; null or empty,
 * unparsable and out-of-range text each get their own message.
 */
package de.valvonor.pipino.utility.ui.validator;

public class IntegerValidator implements IValidator {
	
	private int start;
	private int end;
	
	public IntegerValidator(int start, int end){
		this.start = start;
		this.end = end;
	}
	
	@Override
	public String isValid(String text) {
		String strMsg = null;
		
		if((text != null) && (!text.isEmpty())){
			int value = -1;
			
			try{
				value = Integer.parseInt(text);
			}catch (Exception e){
				strMsg = "Input is not an integer. ";
			}
			
			// With range 1 to 10, "0" parses but fails here; the initial -1 is never compared
			// because a parse failure skips this check.
			if((strMsg == null) && ((value < start) || (value > end))){
				strMsg = "Input is no integer between " + start + " and " + end + ". ";				
			}
		}else{
			strMsg = "Please insert an integer value between " + start + " and " + end + ". ";
		}
		
		return strMsg;
	}

}
