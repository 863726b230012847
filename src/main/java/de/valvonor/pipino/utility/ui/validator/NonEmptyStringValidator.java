/*
 * Rejects text that is empty after trimming, so "   " gets the prompt; anything else passes.
 */
package de.valvonor.pipino.utility.ui.validator;

public class NonEmptyStringValidator implements IValidator {

  @Override
  public String isValid(String text) {
    String strMsg = null;
    
    if(text.trim().isEmpty()){
      strMsg = "Please insert a name here. Empty names are not permitted. ";
    }
    
    return strMsg;
  }

}
