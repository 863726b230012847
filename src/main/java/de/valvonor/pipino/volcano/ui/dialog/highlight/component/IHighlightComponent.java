package de.valvonor.pipino.volcano.ui.dialog.highlight.component;

import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.volcano.ui.dialog.highlight.IHighlightChangeListener;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * One highlight rule with its display settings. isRowSufficient decides for each data row whether
 * the highlight applies, and the colours and visibility control how it is drawn.
 */
public interface IHighlightComponent {
  /**
   * @return name
   */
  String getName();

  /**
   * @return color to highlighted rows
   */
  Color getColor();

  /**
   * @return brightened color
   */
  Color getBrightenedColor();

  /**
   * @return Defines if this {@code IHighlightComponent} should be showed.
   */
  boolean isVisible();

  /**
   * Sets the name for this {@code IHighlightComponent}.
   * 
   * @param name
   *          name
   */
  void setName(String name);

  /**
   * Sets the color for this {@code IHighlightComponent}.
   * 
   * @param color
   *          color
   */
  void setColor(Color color);

  /**
   * Defines if this {@code IHighlightComponent} should be showed.
   * 
   * @param visible
   *          visible
   */
  void setVisible(boolean visible);

  /**
   * @return the according UI components
   */
  JPanel getUI();

  /**
   * Defines the listener that is called when this highlight is changed.
   * 
   * @param listener
   *          listener
   */
  void setHighlightListener(IHighlightChangeListener listener);

  /**
   * @param row
   *          the data row
   * @param experiment
   *          experiment
   * @param pValue
   *          p-value
   * @param ratio
   *          ratio
   * @return {@code true} if the row should be highlighted
   */
  boolean isRowSufficient(MassSpectrometryProtein row, String experiment,
      double pValue, double ratio);
}
