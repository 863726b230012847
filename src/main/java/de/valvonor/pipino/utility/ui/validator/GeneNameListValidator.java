/*
 * Validates a comma-separated list of gene names, checking each with GeneNameValidator and
 * returning one general message at the first failing item.
 */
package de.valvonor.pipino.utility.ui.validator;

public class GeneNameListValidator implements IValidator {

  private GeneNameValidator geneNameValidator = new GeneNameValidator();

  @Override
  public String isValid(String text) {
    String strMsg = null;

    if (!text.isEmpty()) {
      // Spaces are removed first; "A, ,B" yields an empty middle item that fails, while a trailing
      // comma adds no item.
      String[] listOfProteins = text.replaceAll(" ", "").split(",");

      for (String protein : listOfProteins) {
        strMsg = geneNameValidator.isValid(protein);
        
        if(strMsg != null){
        	strMsg = "At least one protein is possibly not a gene name. ";
        	break;
        }
      }
    } else {
      strMsg = "Please insert a list of protein names seperated by comma. ";
    }

    return strMsg;
  }
}
