/*
 * Checks that text parses as a double within an inclusive range, by default the whole finite
 * range; null means accepted, otherwise the first problem found is returned.
 */
package de.valvonor.pipino.utility.ui.validator;

public class DoubleValidator implements IValidator {

	private Double start;
	private Double end;

	public DoubleValidator(Double start, Double end) {
		this.start = start;
		this.end = end;
	}

	public DoubleValidator() {
		this(-Double.MAX_VALUE, Double.MAX_VALUE);
	}

	@Override
	public String isValid(String text) {
		String strMsg = null;

		if (text.isEmpty()) {
			strMsg = "Please insert an double value between " + start + " and " + end + ". ";
		} else {
			double value = Double.NaN;

			try {
				value = Double.parseDouble(text);
			} catch (Exception e) {
				strMsg = "Input is not a double value. ";
			}

			// Skipped after a parse error; with range 0 to 100, "1e3" parses to 1000 and is
			// rejected here.
			if ((strMsg == null) && ((value < start) || (value > end))) {
				strMsg = "Input is no double value between " + start + " and " + end + ". ";
			}
		}

		return strMsg;
	}

}
