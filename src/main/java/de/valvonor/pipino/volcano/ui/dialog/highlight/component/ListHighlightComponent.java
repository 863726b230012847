/*
 * Highlights rows whose gene name or UniProt ID matches, ignoring case, one of a list of
 * identifiers typed into a text area. Each edit re-parses the whole text into a fresh list and
 * hands it to setIdentifiers, which notifies the listener.
 */
package de.valvonor.pipino.volcano.ui.dialog.highlight.component;

import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.utility.PipinoConstants;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ListHighlightComponent extends AbstractHighlightComponent {
  /**
   * Starts empty, so no row matches until identifiers are entered.
   */
  protected List<String> identifiers = new ArrayList<String>();

  public List<String> getIdentifiers() {
    return identifiers;
  }

  /**
   * The list is stored as given and getIdentifiers returns that same list.
   */
  public void setIdentifiers(List<String> identifiers) {
    this.identifiers = identifiers;
    triggerChangeListeners();
  }

  @Override
  protected void addCustomUIComponents(JPanel parent) {
    JLabel label = new JLabel("List:");
    label.setOpaque(false);
    parent.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 3, false));
    // The blank labels fill rows 4 and 5, so the label column has the three rows that the text
    // area spans.
    parent.add(new JLabel(" "),
        PipinoConstants.getDefaultGridBagConstraints(0, 4, false));
    parent.add(new JLabel(" "),
        PipinoConstants.getDefaultGridBagConstraints(0, 5, false));

    final JTextArea text = new JTextArea();
    text.setToolTipText(
        "Insert a list of gene names, each one on a new line or comma separated.");
    text.setWrapStyleWord(true);
    text.setLineWrap(true);
    text.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void removeUpdate(DocumentEvent e) {
        checkList();
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        checkList();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        checkList();
      }

      // Splits on newlines or commas and trims each part. Example: "ACTB, tp53\r\nMYC" gives
      // "ACTB", "tp53" and "MYC", because trim also removes the carriage return. A double comma
      // yields an empty entry, which isRowSufficient skips.
      private void checkList() {
        final String content = text.getText().trim();
        // Blank text clears the identifiers.
        if (!content.isEmpty()) {
          final String[] split = content.split("\n|,");
          final List<String> list = new ArrayList<String>(split.length);
          if (split.length > 0) {
            for (final String id : split)
              list.add(id.trim());
          }
          setIdentifiers(list);
        } else {
          setIdentifiers(new ArrayList<String>());
        }
      }
    });

    final JScrollPane scroll = new JScrollPane(text);
    scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    final GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(1, 3, true);
    c.gridwidth = 2;
    c.gridheight = 3;
    c.weighty = 1.0d;
    c.fill = GridBagConstraints.BOTH;
    parent.add(scroll, c);
  }

  @Override
  public boolean isRowSufficient(MassSpectrometryProtein row, String experiment, double pValue, double ratio) {
    // Null or empty entries are skipped, and a null row matches nothing. The gene name is tested
    // before the UniProt ID, and a match on either one is enough.
    for (final String id : identifiers) {
      if (id == null || id.isEmpty() || row == null)
        continue;
      if (row.getGeneName() != null && !row.getGeneName().isEmpty() && row
          .getGeneName().compareToIgnoreCase(id) == 0)
        return true;
      if (row.getUniprotID() != null && !row.getUniprotID().isEmpty() && row
          .getUniprotID().compareToIgnoreCase(id) == 0)
        return true;
    }

    return false;
  }
}
