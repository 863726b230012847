/*
 * Provides a modeless dialog where the user adds, edits and removes highlight rules, and passes
 * every change of a rule on to its registered listeners. Add creates an instance of the class
 * picked in the type combo by reflection. It wires the new rule to the dialog as its remove target
 * and highlight listener, maps the rule's UI panel to it, and stacks that panel in a scrolling
 * container. The panel-to-rule map is the shared state: Remove looks a rule up by the button's
 * parent panel, and getHighlightComponents copies the map's values. onDataChange rebuilds
 * markerList, which is handed to marker rules both when they are created and on each later data
 * change.
 */
package de.valvonor.pipino.volcano.ui.dialog.highlight;

import de.valvonor.pipino.model.experiment.IExperiment;
import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.experiment.marker.IProteinMarker;
import de.valvonor.pipino.model.util.IDataListener;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.ui.dialog.StyledDialog;
import de.valvonor.pipino.volcano.ui.dialog.highlight.component.AbstractHighlightComponent;
import de.valvonor.pipino.volcano.ui.dialog.highlight.component.ComponentWrapper;
import de.valvonor.pipino.volcano.ui.dialog.highlight.component.IHighlightComponent;
import de.valvonor.pipino.volcano.ui.dialog.highlight.component.ListHighlightComponent;
import de.valvonor.pipino.volcano.ui.dialog.highlight.component.MarkerHighlightComponent;
import de.valvonor.pipino.volcano.ui.dialog.highlight.component.ThresholdHighlightComponent;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class HighlightDialog extends StyledDialog
                         implements IHighlightChangeListener, IDataListener {
  private static final long serialVersionUID = 1L;

  /**
   * Keyed by each rule's UI panel, so the Remove button's parent finds the rule to drop. Being a
   * HashMap, it gives getHighlightComponents no fixed order.
   */
  private Map<Component, IHighlightComponent> mapHighlightComponents;
  private List<IHighlightChangeListener> highlightChangeListeners;
  /**
   * Distinct markers of the current data, rebuilt on every onDataChange and used to fill marker
   * rule combos.
   */
  private List<IProteinMarker> markerList;

  private JPanel panelContainer;

  public HighlightDialog() {
    this.mapHighlightComponents = new HashMap<Component, IHighlightComponent>();
    this.highlightChangeListeners = new ArrayList<IHighlightChangeListener>();
    this.markerList = new ArrayList<IProteinMarker>();

    final Dimension size = new Dimension(350, 400);
    initDialog(size, size, "Adjust Highlights", true, WindowConstants.HIDE_ON_CLOSE,
        Dialog.ModalityType.MODELESS);
    initUI();
  }

  @Override
  protected JPanel getContent() {
    final JPanel panel = new JPanel();

    panel.setLayout(new GridBagLayout());
    panel.setOpaque(false);

    // ////////////////////////////////
    // +++ pseudo panel +++

    final JPanel pseudoPanel = new JPanel();
    pseudoPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
    pseudoPanel.setOpaque(false);

    // The pseudo panel gets weighty 1 and fill BOTH, so it takes up leftover vertical space and
    // keeps the rule panels, which have weighty 0, packed at the top.
    final GridBagConstraints pseudoConstraint = new GridBagConstraints();
    pseudoConstraint.anchor = GridBagConstraints.NORTH;
    pseudoConstraint.fill = GridBagConstraints.BOTH;
    pseudoConstraint.weightx = 1.0d;
    pseudoConstraint.weighty = 1.0d;
    pseudoConstraint.gridx = 0;

    // ////////////////////////////////
    // +++ scroll container +++

    final GridBagLayout layout = new GridBagLayout();
    panelContainer = new JPanel(layout);
    panelContainer.setOpaque(false);
    // On every add or remove, restructure reassigns gridy so the newest component gets the lowest
    // row and the pseudo panel always gets the last row. Example: pseudo panel at index 0, rule A
    // at 1 and rule B at 2 give a count of 3, so the pseudo panel gets gridy 3, A gets 2 and B
    // gets 1, and B shows first. getConstraints returns a copy, so setConstraints is needed to
    // apply the change.
    panelContainer.addContainerListener(new ContainerListener() {
      @Override
      public void componentAdded(ContainerEvent e) {
        restructure();
      }

      @Override
      public void componentRemoved(ContainerEvent e) {
        restructure();
      }

      private void restructure() {
        for (int i = 0; i < panelContainer.getComponentCount(); i++) {
          final GridBagConstraints c =
              layout.getConstraints(panelContainer.getComponent(i));
          if (pseudoPanel.equals(panelContainer.getComponent(i)))
            c.gridy = panelContainer.getComponentCount();
          else
            c.gridy = panelContainer.getComponentCount() - i;
          layout.setConstraints(panelContainer.getComponent(i), c);
        }
      }
    });
    // Added first, so the pseudo panel sits at index 0 of the container from then on.
    panelContainer.add(pseudoPanel, pseudoConstraint);

    // ////////////////////////////////
    // +++ UI components +++

    // --- upper region ---

    JLabel label = new JLabel("Highlighting type:");
    label.setOpaque(false);
    panel.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 0, false));

    // Each wrapper pairs a label with the rule class that Add instantiates through newInstance, so
    // each listed class needs an accessible no-argument constructor.
    final JComboBox<ComponentWrapper> comboTypes = new JComboBox<ComponentWrapper>();
    comboTypes.addItem(new ComponentWrapper("Custom list", ListHighlightComponent.class));
    comboTypes.addItem(new ComponentWrapper("Thresholds",
        ThresholdHighlightComponent.class));
    comboTypes.addItem(new ComponentWrapper("Marker", MarkerHighlightComponent.class));
    panel.add(comboTypes, PipinoConstants.getDefaultGridBagConstraints(1, 0, true));

    final JButton buttonAdd = new JButton("Add");
    panel.add(buttonAdd, PipinoConstants.getDefaultGridBagConstraints(2, 0, false));

    // --- center ---

    final JScrollPane scroll = new JScrollPane(panelContainer);
    scroll.setOpaque(false);
    scroll.getViewport().setOpaque(false);
    // With horizontal scrolling off, the container width is pinned to the viewport width by
    // updateScrollContainerSize.
    scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    scroll.setHorizontalScrollBarPolicy(
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    // The width comes from the viewport, so each resize of the scroll pane recomputes the
    // container's preferred size.
    scroll.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        updateScrollContainerSize(scroll, pseudoPanel);
      }
    });
    GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 1, true);
    c.gridwidth = 3;
    c.weighty = 1.0d;
    c.fill = GridBagConstraints.BOTH;
    panel.add(scroll, c);

    // ////////////////////////////////
    // +++ listeners +++

    final ActionListener actionRemoveComponent = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        final JButton button = (JButton) e.getSource();

        panelContainer.remove(button.getParent());
        final IHighlightComponent c =
            mapHighlightComponents.remove(button.getParent());

        // Detaching the listener stops later edits of the removed rule from reaching the dialog.
        // The rule is then reported once more, when getHighlightComponents no longer contains it.
        c.setHighlightListener(null);

        onHighlightChanged(c);

        updateScrollContainerSize(scroll, pseudoPanel);
        scroll.validate();
      }
    };

    buttonAdd.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        final ComponentWrapper wrapper = (ComponentWrapper) comboTypes.getSelectedItem();

        Component component = null;

        try {
          final AbstractHighlightComponent c =
              wrapper.getClazz().newInstance();

          // Both listeners must be set before getUI, because getUI reads removeListener only once,
          // when it builds the Remove button.
          c.setRemoveListener(actionRemoveComponent);
          c.setHighlightListener(HighlightDialog.this);

          // updateMarkerCombo builds the rule's UI itself if needed, and fills the combo from the
          // markers already known.
          if (c instanceof MarkerHighlightComponent)
            ((MarkerHighlightComponent) c).updateMarkerCombo(markerList);

          component = c.getUI();
          mapHighlightComponents.put(component, c);

          // Listeners are notified of the new rule before its panel is added to the container.
          onHighlightChanged(c);
        } catch (final Exception ex) {
          ex.printStackTrace();
        }

        final GridBagConstraints defaultConstraints = new GridBagConstraints();
        defaultConstraints.anchor = GridBagConstraints.NORTH;
        defaultConstraints.fill = GridBagConstraints.HORIZONTAL;
        defaultConstraints.weightx = 1.0d;
        defaultConstraints.gridx = 0;
        // No gridy is set here; the container listener's restructure assigns the real row once the
        // panel is added.
        panelContainer.add(component, defaultConstraints);

        updateScrollContainerSize(scroll, pseudoPanel);
        scroll.validate();
        // New rules get the top row, so scrolling to 0 brings the newest rule into view.
        scroll.getVerticalScrollBar().setValue(0);
      }
    });

    return panel;
  }

  @Override
  protected JPanel getFooter() {
    final JPanel panel = new JPanel();

    panel.setLayout(new GridBagLayout());
    panel.setOpaque(false);

    JPanel panelSeparator = new JPanel();
    panelSeparator.setOpaque(false);
    GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 0, true);
    c.fill = GridBagConstraints.BOTH;
    panel.add(panelSeparator, c);

    final JButton buttonClose = new JButton("Close");
    buttonClose.setOpaque(false);
    buttonClose.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        setVisible(false);
      }
    });
    c = PipinoConstants.getDefaultGridBagConstraints(1, 0, false);
    panel.add(buttonClose, c);

    return panel;
  }

  /**
   * Sums the minimum heights of all rule panels, skipping the pseudo panel, and sets the
   * container's preferred size to the viewport width by that sum, so the vertical scroll range
   * covers exactly the rules. Example: rules of height 120 and 90 in a 330-wide viewport give 330
   * by 210; with no rules the height is 0.
   */
  private void updateScrollContainerSize(JScrollPane scroll, JPanel pseudoPanel) {
    int height = 0;
    final int width = scroll.getViewport().getSize().width;
    for (int i = 0; i < panelContainer.getComponentCount(); i++) {
      if (!panelContainer.getComponent(i).equals(pseudoPanel))
        height += panelContainer.getComponent(i).getMinimumSize().height;
    }
    panelContainer.setSize(width, height);
    panelContainer.setPreferredSize(panelContainer.getSize());
  }

  @Override
  protected void loadDefaultSettings() {}

  @Override
  protected void storeDefaultSettings() {}

  /**
   * Returns the live list, so changes to it change who gets notified.
   */
  public List<IHighlightChangeListener> getHighlightChangeListener() {
    return highlightChangeListeners;
  }

  public void addHighlightChangeListener(IHighlightChangeListener listener) {
    highlightChangeListeners.add(listener);
  }

  public void removeHighlightChangeListener(IHighlightChangeListener listener) {
    highlightChangeListeners.remove(listener);
  }

  public List<IHighlightComponent> getHighlightComponents() {
    // Returns a snapshot; later adds or removes do not change the returned list.
    return new ArrayList<IHighlightComponent>(mapHighlightComponents.values());
  }

  /**
   * Called by rules through their setters and by the dialog on add and remove, and forwards the
   * event to each listener in registration order.
   */
  @Override
  public void onHighlightChanged(IHighlightComponent component) {
    for (final IHighlightChangeListener l : highlightChangeListeners) {
      l.onHighlightChanged(component);
    }
  }

  @Override
  public void onDataChange(IExperiment<? extends IProtein> data) {
    // Clearing first means null data leaves the list empty, and the marker combos are then emptied
    // as well. Duplicates are dropped through contains, which uses equals, and first-seen order is
    // kept.
    markerList.clear();

    if (data != null) {
      for (final IProtein protein : data.getInteractionPartners()) {
        for (final IProteinMarker marker : protein.getProteinMarkers()) {
          if (!markerList.contains(marker))
            markerList.add(marker);
        }
      }
    }

    // Existing marker rules get the new list, and each keeps its selection if that marker is still
    // present.
    for (final IHighlightComponent c : getHighlightComponents()) {
      if (c instanceof MarkerHighlightComponent) {
        ((MarkerHighlightComponent) c).updateMarkerCombo(markerList);
      }
    }
  }
}
