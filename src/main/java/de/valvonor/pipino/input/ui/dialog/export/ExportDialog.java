/*
 * A modal dialog that writes the controller's current data to a file the user picks, either as a
 * serialized object or through ExperimentalDataIO in a delimited format. The overridden getContent
 * and getFooter build the path field, the format radio buttons and the Cancel and Export buttons
 * for the StyledDialog base. loadDefaultSettings restores the saved format and path from
 * AutoSaveProperties, and storeDefaultSettings saves the format. Export is enabled only while the
 * path field passes its non-empty validator. Pressing it runs doExport and then closes the dialog
 * through the Cancel button.
 */
package de.valvonor.pipino.input.ui.dialog.export;

import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryExperiment;
import de.valvonor.pipino.model.util.ExperimentalDataIO;
import de.valvonor.pipino.model.util.IPipinoController;
import de.valvonor.pipino.utility.AutoSaveProperties;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.io.ObjectIO;
import de.valvonor.pipino.utility.ui.ValidatedTextField;
import de.valvonor.pipino.utility.ui.dialog.StyledDialog;
import de.valvonor.pipino.utility.ui.validator.NonEmptyStringValidator;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ExportDialog extends StyledDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Source of the data that doExport writes, read through getData at export time.
     */
    private IPipinoController controller;

    private JRadioButton    radioFormatBinary, radioFormatTSV;

    private JButton buttonCancel, buttonApply;

    /**
     * Format last chosen with a radio button or loaded from the settings, used only when the
     * settings are stored. browseOutputFile and doExport read the radio selection instead.
     */
    private ExportFormats exportFormat;

    private ValidatedTextField textOutput;
    private JButton buttonBrowseOutput;

    public ExportDialog(IPipinoController controller) {
        this.controller = controller;

        Dimension size = new Dimension(400, 200);
        initDialog(size, size, "Export Data", false, DISPOSE_ON_CLOSE,
                Dialog.ModalityType.APPLICATION_MODAL);
        initUI();
        // Sizes the window to the preferred sizes of the panels built during initUI.
        pack();
    }

    @Override
    protected JPanel getContent() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setOpaque(false);

        GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 0, true);
        c.gridwidth = 3;
        panel.add(getInput(), c);

        c = PipinoConstants.getDefaultGridBagConstraints(2, 2, true);
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        panel.add(getFormatOptions(), c);

        return panel;
    }

    private JPanel getInput() {
        JPanel panelInput = new JPanel(new GridBagLayout());
        panelInput.setBorder(new TitledBorder("Output"));
        panelInput.setOpaque(false);

        // Revalidates on every insert, removal or attribute change, so the Export button follows
        // the field: an empty path disables it and any non-empty text enables it.
        DocumentListener documentListener = new DocumentListener() {

            public void removeUpdate(DocumentEvent arg0) {
                validateInput();
            }

            public void insertUpdate(DocumentEvent arg0) {
                validateInput();
            }

            public void changedUpdate(DocumentEvent arg0) {
                validateInput();
            }

            private void validateInput() {
                buttonApply.setEnabled(textOutput.isValid());
            }
        };

        JLabel label = new JLabel("Path to output file:");
        label.setOpaque(false);
        panelInput.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 0, false));

        ActionListener browseListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                browseOutputFile();
            }
        };

        textOutput = new ValidatedTextField();
        textOutput.setValidator(new NonEmptyStringValidator());
        textOutput.getDocument().addDocumentListener(documentListener);
        // Pressing Enter in the path field opens the same save dialog as the Browse button.
        textOutput.addActionListener(browseListener);
        label.setLabelFor(textOutput);
        panelInput.add(textOutput, PipinoConstants.getDefaultGridBagConstraints(1, 0, true));

        buttonBrowseOutput = new JButton("Browse...");
        buttonBrowseOutput.addActionListener(browseListener);
        panelInput.add(buttonBrowseOutput, PipinoConstants.getDefaultGridBagConstraints(2, 0, false));

        return panelInput;
    }

    private JPanel getFormatOptions() {
        JPanel panel = new JPanel(new GridLayout(2,1));
        panel.setBorder(new TitledBorder("Format options"));
        panel.setOpaque(false);
        
        // The radio labels come from the enum descriptions, so changing a description changes the
        // label shown here.
        radioFormatBinary = new JRadioButton(ExportFormats.Binary.getDescription());
        radioFormatBinary.setContentAreaFilled(false);
        radioFormatBinary.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                exportFormat = ExportFormats.Binary;
            }
        });
        panel.add(radioFormatBinary);

        radioFormatTSV = new JRadioButton(ExportFormats.TSV.getDescription());
        radioFormatTSV.setContentAreaFilled(false);
        radioFormatTSV.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                exportFormat = ExportFormats.TSV;
            }
        });
        panel.add(radioFormatTSV);

        // The group makes the two buttons mutually exclusive; it does not force a selection until
        // loadDefaultSettings sets one.
        ButtonGroup group = new ButtonGroup();
        group.add(radioFormatBinary);
        group.add(radioFormatTSV);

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
                ExportDialog.this.setVisible(false);
                ExportDialog.this.dispose();
            }
        });
        c = PipinoConstants.getDefaultGridBagConstraints(1, 0, false);
        panel.add(buttonCancel, c);

        buttonApply = new JButton("Export");
        buttonApply.setOpaque(false);
        // Starts disabled; a non-empty setText on the path field, such as the one in
        // loadDefaultSettings, fires the document listener and enables it.
        buttonApply.setEnabled(false);
        buttonApply.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The export runs before the click on Cancel, which hides and disposes the dialog,
                // so it closes even when the export reported an error.
                doExport();
                buttonCancel.doClick();
            }
        });
        c = PipinoConstants.getDefaultGridBagConstraints(2, 0, false);
        panel.add(buttonApply, c);

        return panel;
    }

    /**
     * Lets the user choose the output file, starting from the current or last used path.
     */
    private void browseOutputFile() {
        // The starting location is the text in the field if it names an existing file or
        // directory; otherwise it is the last saved export path. Any exception from the File
        // checks is swallowed and falls through to the saved path.
        String lastPath = null;
        try {
            File file = new File(textOutput.getText());
            if (file.exists() && (file.isFile() || file.isDirectory()))
                lastPath = textOutput.getText();
        } catch (Exception e) {}

        if (lastPath == null) {
            lastPath = AutoSaveProperties.getInstance().getProperty("input.export.path");
        }

        String[] extensions = null;
        // The extension filter follows the Binary radio button: every other selection offers csv
        // and tsv.
        if (!radioFormatBinary.isSelected()) {
            extensions = new String[] { "csv", "tsv" };
        } else {
            extensions = new String[] { "msd" };
        }

        String newPath = PipinoConstants.saveAs("Browse for an output file", "MS-Data output (" + ((!radioFormatBinary.isSelected())?"*.csv, *.tsv":"*.msd") + ")",
                extensions, lastPath);
        // A null result from saveAs leaves both the field and the saved path unchanged.
        if (newPath != null) {
            textOutput.setText(newPath);
            AutoSaveProperties.getInstance().setProperty("input.export.path", newPath);
        }
    }

    /**
     * Export the data to the specified file.
     */
    private void doExport() {
        PipinoConstants.LOG.info("Start exporting...");

        // The non-binary branch needs the data to be a MassSpectrometryExperiment. A failed cast
        // or a write error is logged at SEVERE and shown, and "Exporting done!" is still logged
        // afterwards. The binary branch has no catch here.
        if (!radioFormatBinary.isSelected()) {
            try {
                ExperimentalDataIO.writeData(textOutput.getText(),
                        (MassSpectrometryExperiment) controller.getData());
            } catch (Exception e) {
                PipinoConstants.LOG.log(Level.SEVERE, e.getMessage(), e);
                JOptionPane.showMessageDialog(this, "Data could not be exported.\nPlease see the log for further information.",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            ObjectIO.serializeObject(textOutput.getText(), controller.getData());
        }

        PipinoConstants.LOG.info("Exporting done!");
    }


    @Override
    protected void loadDefaultSettings() {
        // valueOf throws on a null or unknown stored name, and the fallback is Binary. For
        // example, a stored "TSV" selects the TSV button, while a missing property selects Binary.
        try {
            exportFormat = ExportFormats.valueOf(
                    AutoSaveProperties.getInstance().getProperty("input.export.format"));
        } catch (Exception e) {
            exportFormat = ExportFormats.Binary;
        }

        // A stored "CSV" or "Excel" is a valid constant, so it reaches the default branch. The
        // Binary button is then selected, but exportFormat keeps the loaded value. setSelected
        // fires no ActionEvent, so the radio listeners do not overwrite it.
        switch (exportFormat) {
            case Binary:
                radioFormatBinary.setSelected(true);
                break;
            case TSV:
                radioFormatTSV.setSelected(true);
                break;
            default:
                radioFormatBinary.setSelected(true);
                break;
        }

        textOutput.setText(AutoSaveProperties.getInstance().getProperty("input.export.path"));
    }

    @Override
    protected void storeDefaultSettings() {
        // Nothing is written when no format was ever loaded or chosen.
        if (exportFormat != null)
            AutoSaveProperties.getInstance().setProperty("input.export.format", exportFormat.toString());
    }

}
