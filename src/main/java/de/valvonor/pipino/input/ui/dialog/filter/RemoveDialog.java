/*
 * A modal dialog that removes interaction partners from the controller's data in place. A partner
 * is removed when its accession or gene name is listed, or, if the check box is set, when it has
 * no ratio and no p-value in any experiment. Two RemoveComponent panels collect the names. The
 * Apply handler runs the filter through the data's own iterator, logs the counts and closes
 * through the Cancel button. state tells the caller afterwards whether Apply was pressed. The
 * settings hooks do nothing, so each new dialog starts with empty lists.
 */
package de.valvonor.pipino.input.ui.dialog.filter;

import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryExperiment;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.model.util.IPipinoController;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.ui.dialog.StyledDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class RemoveDialog extends StyledDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Values returned by getState: STATUS_APPLY after the Apply handler ran, STATUS_CANCEL
     * otherwise.
     */
    public static int STATUS_CANCEL = 0, STATUS_APPLY = 1;

    private IPipinoController controller;

    private RemoveComponent filterAccession, filterGeneName;

    private JCheckBox filterInsufficient;

    private JButton buttonCancel, buttonApply;

    private int state;

    public RemoveDialog(IPipinoController controller) {
        this.controller = controller;

        Dimension size = new Dimension(600, 400);
        initDialog(size, size, "Adjust Filter Options", true,
                DISPOSE_ON_CLOSE, Dialog.ModalityType.APPLICATION_MODAL);
        initUI();
    }

    @Override
    public void setVisible(boolean visible) {
        // Resetting on show means closing by Cancel or the window frame reports STATUS_CANCEL.
        // Because the dialog is application-modal, setVisible(true) returns only after it closes,
        // and the caller can then read getState.
        if (visible) {
            this.state = STATUS_CANCEL;
        }
        super.setVisible(visible);
    }

    /**
     * @return the state
     */
    public int getState() {
        return state;
    }

    @Override
    protected JPanel getContent() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setOpaque(false);

        filterAccession = new RemoveComponent("accession ids");
        GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 0, true);
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        panel.add(filterAccession, c);
        filterGeneName = new RemoveComponent("gene names");
        c = PipinoConstants.getDefaultGridBagConstraints(1, 0, true);
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        panel.add(filterGeneName, c);

        filterInsufficient = new JCheckBox("Delete insufficient data regarding ratio and p-value");
        c = PipinoConstants.getDefaultGridBagConstraints(0, 1, true);
        c.gridwidth = 2;
        panel.add(filterInsufficient, c);

        return panel;
    }

    @Override
    protected JPanel getFooter() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        JPanel panelSeparator = new JPanel();
        panelSeparator.setOpaque(false);
        GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 0, true);
        c.fill = GridBagConstraints.BOTH;
        panel.add(panelSeparator, c);

        buttonCancel = new JButton("Cancel");
        buttonCancel.setOpaque(false);
        buttonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                RemoveDialog.this.setVisible(false);
                RemoveDialog.this.dispose();
            }
        });
        c = PipinoConstants.getDefaultGridBagConstraints(1, 0, false);
        panel.add(buttonCancel, c);

        buttonApply = new JButton("Apply");
        buttonApply.setOpaque(false);
        buttonApply.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Rows are removed through this iterator, so the controller's data changes
                // directly and the iterator must support remove.
                Iterator<? extends IProtein> iterator = controller.getData().getInteractionPartnerIterator();

                String accessions = filterAccession.getFilter();
                String geneNames = filterGeneName.getFilter();
                // Count before filtering, used only for the log message.
                int preFilterAmount = controller.getData().getInteractionPartners().size();
                // Set before any check, so Apply reports STATUS_APPLY even when nothing was asked
                // for or removed.
                state = STATUS_APPLY;

                // With no names and the check box clear, the whole pass is skipped.
                if (filterInsufficient.isSelected() || !accessions.isEmpty() || !geneNames.isEmpty()) {
                    List<String> accessionList = new ArrayList<String>();
                    List<String> geneNameList = new ArrayList<String>();

                    // List.contains compares exactly, so case and surrounding spaces must match
                    // the protein's values.
                    // An empty line names no row.
                    for (String accession : accessions.split("\n")) {
                        if (!accession.isEmpty()) accessionList.add(accession);
                    }

                    for (String geneName : geneNames.split("\n")) {
                        if (!geneName.isEmpty()) geneNameList.add(geneName);
                    }

                    while (iterator.hasNext()) {
                        IProtein row = iterator.next();

                        // A name match removes the row without looking at its values.
                        if (accessionList.contains(row.getUniprotID()) || geneNameList.contains(row.getGeneName())) {
                            iterator.remove();
                        } else {
                            // A row is insufficient only if every experiment has both a NaN ratio
                            // and a NaN p-value. For example, with experiments A and B, where A
                            // has both NaN and B has ratio 2.0 with p-value NaN, the row is kept.
                            // With no experiment identifiers, insufficient stays true and the row
                            // is removed. The casts require the data to be a
                            // MassSpectrometryExperiment and its rows MassSpectrometryProtein.
                            if (filterInsufficient.isSelected()) {
                                boolean insufficient = true;
                                for (String exp : ((MassSpectrometryExperiment)controller.getData()).getExperimentIdentifiers()) {
                                    if (Double.isNaN(((MassSpectrometryProtein)row).getExperimentValue(exp).getEnrichmentRatio()) &&
                                            Double.isNaN(((MassSpectrometryProtein)row).getExperimentValue(exp).getProbabilityValue())) {
                                        continue;
                                    } else {
                                        insufficient = false;
                                        break;
                                    }
                                }
                                if (insufficient) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }

                // For example, 120 partners before and 95 after logs "25 interactions filtered, 95
                // interactions remaining."
                int amount = controller.getData().getInteractionPartners().size();
                PipinoConstants.LOG.info("Filter applied! " + (preFilterAmount - amount) + " interactions filtered, " +
                            amount + " interactions remaining.");
                // Closing through the Cancel handler keeps state at STATUS_APPLY, because only
                // setVisible(true) resets it.
                buttonCancel.doClick();
            }
        });
        c = PipinoConstants.getDefaultGridBagConstraints(2, 0, false);
        panel.add(buttonApply, c);

        return panel;
    }

    @Override
    protected void loadDefaultSettings() {}


    @Override
    protected void storeDefaultSettings() {}

}
