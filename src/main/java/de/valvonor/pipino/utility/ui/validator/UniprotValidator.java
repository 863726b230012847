/*
 * Checks the shape of a UniProt accession: exactly six characters, matched position by position
 * against uppercase letters and digits. The static method serves callers without an instance, and
 * null means accepted.
 */
package de.valvonor.pipino.utility.ui.validator;

public class UniprotValidator implements IValidator {
	
	@Override
	public String isValid(String text) {
		return isValidAccession(text);
	}
	
	public static String isValidAccession(String accession){
		String strMsg = null;
		
		if((accession != null) && (!accession.isEmpty())){
			// expected form: letter, digit, three letters or digits, digit
			if(accession.length() != 6){
				strMsg = "Input is too short for beeing a uniprot accession identifier (length needs to be 6). ";
			}else if(isCharacterInRange(accession.charAt(0), 'A', 'Z') && isCharacterInRange(accession.charAt(1), '0', '9') && 
					(isCharacterInRange(accession.charAt(2), 'A', 'Z') || isCharacterInRange(accession.charAt(2), '0', '9')) && 
					(isCharacterInRange(accession.charAt(3), 'A', 'Z') || isCharacterInRange(accession.charAt(3), '0', '9')) &&
					(isCharacterInRange(accession.charAt(4), 'A', 'Z') || isCharacterInRange(accession.charAt(4), '0', '9')) &&
					isCharacterInRange(accession.charAt(5), '0', '9')){
				// "P12345" reaches this branch, while "p12345" does not, because only 'A' to 'Z'
				// count as letters.
				strMsg = null;
			}else{
				strMsg = "Input does not match uniprot accession identifier standards. ";
			}
		}else{
			strMsg = "Please insert a uniprot accession identifier. ";
		}
		
		return strMsg;
	}
	
	/**
	 * Compares char codes inclusively, so both bounds are accepted.
	 */
	private static boolean isCharacterInRange(char c, char start, char end){
		if((c >= start) && (c <= end)){
			return true;
		}
		
		return false;
	}
}
