/*
 * Forms the base of the highlight rules, holding the common name, display color and visibility
 * along with the shared editing panel; subclasses add their own controls and the row test. Every
 * setter stores its value and then calls triggerChangeListeners, which reports this rule to the
 * single highlight listener if one is set. The panel is built on the first getUI call and cached,
 * so the remove listener has to be set before that call to reach the Remove button.
 */
package de.valvonor.pipino.volcano.ui.dialog.highlight.component;

import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.ui.ValidatedTextField;
import de.valvonor.pipino.utility.ui.validator.NonEmptyStringValidator;
import de.valvonor.pipino.volcano.ui.dialog.highlight.IHighlightChangeListener;
import de.brightphoenix.color.ColorUtil;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class AbstractHighlightComponent implements IHighlightComponent {
  protected String name = "Unknown";
  /**
   * Each instance starts with its own random pastel color.
   */
  protected Color color = ColorUtil.generateRandomPastelColor();
  /**
   * Cache for getBrightenedColor; setColor clears it so it is recomputed from the new color.
   */
  protected Color colorBrightened;
  protected boolean visible = true;

  protected JPanel panelUI;

  protected ActionListener removeListener;
  protected IHighlightChangeListener highlightChangeListener;

  public void setRemoveListener(ActionListener removeListener) {
    this.removeListener = removeListener;
  }

  @Override
  public void setHighlightListener(IHighlightChangeListener highlightChangeListener) {
    this.highlightChangeListener = highlightChangeListener;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Color getColor() {
    return color;
  }

  @Override
  public Color getBrightenedColor() {
    if (colorBrightened == null)
      colorBrightened = ColorUtil.brightenColor(color);
    return colorBrightened;
  }

  @Override
  public boolean isVisible() {
    return visible;
  }

  @Override
  public void setName(String name) {
    this.name = name;
    triggerChangeListeners();
  }

  @Override
  public void setColor(Color color) {
    this.color = color;
    colorBrightened = null;
    triggerChangeListeners();
  }

  @Override
  public void setVisible(boolean visible) {
    this.visible = visible;
    triggerChangeListeners();
  }

  /**
   * Built once and reused, and the dialog relies on this identity as its map key. Rows 0 to 2 are
   * used here, and subclass controls start at row 3.
   */
  @Override
  public JPanel getUI() {
    if (panelUI == null) {
      panelUI = new JPanel(new GridBagLayout());
      panelUI.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.DARK_GRAY));
      panelUI.setOpaque(false);

      final JCheckBox checkShow = new JCheckBox("Show", visible);
      checkShow.setOpaque(false);
      checkShow.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          setVisible(checkShow.isSelected());
        }
      });
      panelUI.add(checkShow,
          PipinoConstants.getDefaultGridBagConstraints(0, 0, false));

      final JPanel separator = new JPanel();
      separator.setOpaque(false);
      panelUI.add(separator,
          PipinoConstants.getDefaultGridBagConstraints(1, 0, true));

      final JButton buttonRemove = new JButton("Remove");
      // removeListener is read only at this point; if it is null, addActionListener does nothing
      // and the button has no action.
      buttonRemove.addActionListener(removeListener);
      panelUI.add(buttonRemove,
          PipinoConstants.getDefaultGridBagConstraints(2, 0, false));

      JLabel label = new JLabel("Name:");
      label.setOpaque(false);
      panelUI.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 1, false));

      final ValidatedTextField textName = new ValidatedTextField(name);
      textName.setValidator(new NonEmptyStringValidator());
      textName.getDocument().addDocumentListener(new DocumentListener() {
        @Override
        public void removeUpdate(DocumentEvent e) {
          updateName();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
          updateName();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
          updateName();
        }

        // The name changes only while textName.isValid() holds, and the text is trimmed first, so
        // "  Set A " becomes "Set A". Every keystroke can fire a change event.
        private void updateName() {
          if (textName.isValid())
            setName(textName.getText().trim());
        }
      });
      GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(1, 1, true);
      c.gridwidth = 2;
      panelUI.add(textName, c);

      label = new JLabel("Color:");
      label.setOpaque(false);
      panelUI.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 2, false));

      final JButton buttonColor = new JButton("Choose color...");
      buttonColor.setBackground(color);
      buttonColor.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // showDialog returns null on cancel, which leaves the color unchanged.
          Color c = JColorChooser.showDialog(panelUI,
              "Choose a display color for the highlight", color);
          if (c != null) {
            setColor(c);
            buttonColor.setBackground(color);
          }
        }
      });

      c = PipinoConstants.getDefaultGridBagConstraints(1, 2, true);
      c.gridwidth = 2;
      panelUI.add(buttonColor, c);

      // Hook for the subclass controls, called once after the common rows are in place.
      addCustomUIComponents(panelUI);
    }
    return panelUI;
  }

  /**
   * Does nothing while no listener is set, as is the case after the dialog detaches a removed
   * rule.
   */
  protected void triggerChangeListeners() {
    if (highlightChangeListener != null)
      highlightChangeListener.onHighlightChanged(this);
  }

  protected abstract void addCustomUIComponents(JPanel parent);
}
