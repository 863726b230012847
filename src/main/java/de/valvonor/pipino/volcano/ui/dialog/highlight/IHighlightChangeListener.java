package de.valvonor.pipino.volcano.ui.dialog.highlight;

import de.valvonor.pipino.volcano.ui.dialog.highlight.component.IHighlightComponent;

/**
 * HighlightDialog also fires this when a highlight is added or removed.
 */
public interface IHighlightChangeListener {
  /**
   * Is called whenever the properties of a highlight change.
   * 
   * @param component
   *          The affected highlight component.
   */
  void onHighlightChanged(IHighlightComponent component);
}
