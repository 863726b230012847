/*
 * Lets the user set a p-value threshold and a ratio threshold as text and marks a protein row as
 * highlighted when its values meet both. Each text field has a document listener that reparses the
 * text on every edit, falls back to a default when the field is empty or reports itself invalid,
 * and stores the result through a setter. The setter then notifies the change listeners.
 * isRowSufficient compares the values it is given against the stored thresholds.
 */
package de.valvonor.pipino.volcano.ui.dialog.highlight.component;

import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.ui.ValidatedTextField;
import de.valvonor.pipino.utility.ui.validator.DoubleValidator;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ThresholdHighlightComponent extends AbstractHighlightComponent {

	/**
	 * Both start at 0.0 until a setter or a field edit stores a value, so before any edit only
	 * rows with a p-value of 0 or less can pass.
	 */
	protected double pValue, ratio;

	public double getPValue() {
		return pValue;
	}

	public double getRatio() {
		return ratio;
	}
	
	/**
	 * Each store notifies the change listeners, even when the value is unchanged, because every
	 * keystroke in the field ends up here.
	 */
	public void setPValue(double pValue) {
		this.pValue = pValue;
		triggerChangeListeners();
	}
	
	public void setRatio(double ratio) {
		this.ratio = ratio;
		triggerChangeListeners();
	}

	@Override
	protected void addCustomUIComponents(JPanel parent) {
		JLabel label = new JLabel("p-value:");
		label.setOpaque(false);
		parent.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 3, false));
		ValidatedTextField textPValue = new ValidatedTextField();
		// Accepted p-values lie between 0.0 and 1.0, while the ratio validator below has no
		// bounds.
		textPValue.setValidator(new DoubleValidator(0.0, 1.0));
		textPValue.setToolTipText("Insert a threshold value.");
		textPValue.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				checkPValue();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				checkPValue();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				checkPValue();
			}

			private void checkPValue() {
				// Surrounding whitespace is trimmed so that a blank field counts as empty and
				// takes the default rather than reaching parseDouble.
				String content = textPValue.getText().trim();
				if (!textPValue.isValid() || content.isEmpty()) {
					// maximum p-value
					ThresholdHighlightComponent.this.setPValue(0.01);
				} else {
					ThresholdHighlightComponent.this.setPValue(Double.parseDouble(content));
				}
			}
		});
		// The text field sits in row 3, next to its label, and spans two grid columns; row 4
		// repeats this layout for the ratio.
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(1, 3, true);
		c.gridwidth = 2;
		parent.add(textPValue, c);
		label = new JLabel("ratio:");
		label.setOpaque(false);
		parent.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 4, false));
		ValidatedTextField textRatio = new ValidatedTextField();
		textRatio.setValidator(new DoubleValidator());
		textRatio.setToolTipText("Insert a threshold value.");
		textRatio.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				checkRatio();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				checkRatio();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				checkRatio();
			}

			private void checkRatio() {
				String content = textRatio.getText().trim();
				if (!textRatio.isValid() || content.isEmpty()) {
					// ratio of 1 is not regulated at all
					ThresholdHighlightComponent.this.setRatio(1);
				} else {
					ThresholdHighlightComponent.this.setRatio(Double.parseDouble(content));
				}
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(1, 4, true);
		c.gridwidth = 2;
		parent.add(textRatio, c);
	}

	@Override
	public boolean isRowSufficient(MassSpectrometryProtein row, String experiment, double pValue, double ratio) {
		// Both tests must hold, and the ratio test is one-sided: with thresholds 0.01 and 1, a row
		// with p 0.005 and ratio 2 passes, but p 0.005 with ratio 0.5 fails.
		if (pValue <= this.pValue && ratio >= this.ratio) {
			return true;
		}
		// is not regulated according to the thresholds
		return false;
	}

}
