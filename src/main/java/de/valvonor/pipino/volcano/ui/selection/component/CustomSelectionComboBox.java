/*
 * Combo box whose items are Actions. Choosing an item from the popup runs that item's action.
 * After adjustSize is called, the closed box no longer shows the selected action's name; it shows
 * a fixed text, centred. Its preferred height stays at the value measured during construction, and
 * once adjustSize has run its width is fixed as well.
 */
package de.valvonor.pipino.volcano.ui.selection.component;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class CustomSelectionComboBox extends JComboBox<Action> {

	private static final long serialVersionUID = 1L;

	private String editorText;
	private boolean adjusted;
	private Dimension adjustedDimension;
	/**
	 * A value of -1 means the dimension is not pinned, and getPreferredSize then uses the
	 * superclass value.
	 */
	private int initialHeight, initialWidth;

	public CustomSelectionComboBox(String text) {
		this.adjusted = false;
		this.editorText = text;
		this.initialHeight = -1;
		this.initialWidth = -1;
		initUI();
		addListener();
	}

	private void initUI() {
		setRenderer(new DefaultListCellRenderer() {

			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Index -1 is the cell drawn in the closed box, not in the popup list; only that
				// cell is replaced by editorText, and only after adjustSize has run.
				if (adjusted && index == -1) {
					// activate/deactivate based on whether the combo box itself
					// is activated
					setEnabled(CustomSelectionComboBox.this.isEnabled());
					setHorizontalAlignment(SwingConstants.CENTER);
					setText(CustomSelectionComboBox.this.editorText);
				} else {
					Action a = (Action) value;
					setHorizontalAlignment(SwingConstants.LEFT);
					setText(a.getValue(Action.NAME).toString());
				}
				return this;
			}

		});
	}

	private void addListener() {
		addPopupMenuListener(new PopupMenuListener() {

			// Set to true when the popup opens and to false on cancel; it is checked when the
			// popup closes, so only a popup closed without a cancel runs the selected action.
			private boolean validSelection;
			@SuppressWarnings("unused")
			private int lastSelected = -1;

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				validSelection = true;
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				validSelection = false;
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				if (validSelection) {
					((Action) getSelectedItem()).actionPerformed(new ActionEvent(CustomSelectionComboBox.this, ActionEvent.ACTION_FIRST, null));
				}
			}

		});
		// Measured while initialHeight is still -1, so this records the superclass height; every
		// later getPreferredSize returns this height.
		initialHeight = getPreferredSize().height;
	}

	public void adjustSize() {
		// since setPrototypeDisplay causes the dimension to vanish, the
		// represented size is kept
		getPreferredSize();
		adjusted = true;
		// Captured before the prototype value is set, and returned by getSize from then on.
		adjustedDimension = getPreferredSize();
		setPrototypeDisplayValue( new AbstractAction( editorText ) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {}

		} );
		// The minimum width is measured with the prototype holding editorText and then widened by
		// a quarter, so a minimum of 80 pixels pins the width to 100.
		initialWidth = (int) (getMinimumSize().width * 1.25);
	}

	@Override
	public Dimension getSize() {
		return adjustedDimension == null ? super.getSize() : adjustedDimension;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		dim.height = initialHeight < 0 ? dim.height : initialHeight;
		dim.width = initialWidth < 0 ? dim.width : initialWidth;
		return dim;
	}

}
