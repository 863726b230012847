package de.valvonor.pipino.volcano.ui.dialog.highlight.component;

/**
 * Pairs a highlight component class with the label shown for it in a combo box.
 */
public class ComponentWrapper {
  private final String label;
  private final Class<? extends AbstractHighlightComponent> clazz;

  public ComponentWrapper(String label, Class<? extends AbstractHighlightComponent> clazz) {
    this.label = label;
    this.clazz = clazz;
  }

  public Class<? extends AbstractHighlightComponent> getClazz() {
    return clazz;
  }

  @Override
  public String toString() {
    return label;
  }
}
