/*
 * Checks a single gene name: non-empty, under 11 characters, a letter followed by letters, digits
 * or hyphens. The static method lets callers check without an instance.
 */
package de.valvonor.pipino.utility.ui.validator;

public class GeneNameValidator implements IValidator {

  @Override
  public String isValid(String text) {
    return isValidGeneName(text);
  }

  public static String isValidGeneName(String geneName) {
    String strMsg = null;
    
    if ((geneName != null) && (!geneName.isEmpty())) {
      // "TP53" passes, while "53BP1" fails on its first character.
      if ((geneName.length() >= 11) || (!geneName.matches("[a-zA-Z]{1}[a-zA-Z0-9\\-]*"))) {
        strMsg = "Input is possibly not a gene name. ";
      }
    } else {
      strMsg = "Please insert a gene name. ";
    }

    return strMsg;
  }
}
