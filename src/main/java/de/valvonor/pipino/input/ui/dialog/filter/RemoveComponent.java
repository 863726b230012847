/*
 * A titled panel for a newline-separated list of entries to exclude, edited in a text area or
 * filled from a text file. The name passed to the constructor appears in both the border title and
 * the instruction label. The Clear button empties the area. The load button reads a chosen file,
 * drops empty lines and replaces the area's text. getFilter and setFilter give owners the raw
 * text; splitting it into entries is left to the caller.
 */
package de.valvonor.pipino.input.ui.dialog.filter;

import de.valvonor.pipino.utility.AutoSaveProperties;
import de.valvonor.pipino.utility.PipinoConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class RemoveComponent extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the raw text, one entry per line, exactly as typed or loaded.
     */
    private JTextArea filterComponent;

    private JButton buttonClear, buttonLoadFile;

    public RemoveComponent(String name) {
        super(new GridBagLayout());
        initPanel(name);
        initGui(name);
    }

    private void initPanel(String name) {
        setBorder(new TitledBorder("Delete interactions by " + name));
        setOpaque(false);
    }

    private void initGui(String name) {
        filterComponent = new JTextArea();
        JLabel label = new JLabel("<html>Specify " + name +
                " to exclude from your data. Please specify each entry on a new line.</html>");

        GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 0, false);
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        add(label, c);

        JScrollPane scrollPane= new JScrollPane(filterComponent);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        c = PipinoConstants.getDefaultGridBagConstraints(0, 1, true);
        c.fill = GridBagConstraints.BOTH;
        // A vertical weight of 1 gives the scrolling text area all extra height, keeping the label
        // and buttons at their preferred size.
        c.weighty = 1.0;
        c.gridwidth = 2;
        add(scrollPane, c);

        buttonClear = new JButton("Clear list");
        buttonClear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                filterComponent.setText("");
            }
        });
        c = PipinoConstants.getDefaultGridBagConstraints(0, 2, false);
        add(buttonClear, c);

        buttonLoadFile= new JButton("Load from file...");
        buttonLoadFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // Browsing starts at the last filter file path kept in AutoSaveProperties.
                String pathToFile = PipinoConstants.browse("Filter file", "Filter file", null, AutoSaveProperties.getInstance().getProperty("input.filter.path"), null);
                if (pathToFile != null) {
                    File file = new File(pathToFile);
                    // Only an existing, readable regular file is used. Its path is saved before
                    // reading, so it becomes the next starting point even if reading then fails.
                    if (file.exists() && file.isFile() && file.canRead()) {
                        AutoSaveProperties.getInstance().setProperty("input.filter.path", pathToFile);

                        StringBuilder builder = new StringBuilder();

                        // The reader is closed by try-with-resources; FileReader decodes with the
                        // platform default charset.
                        try (BufferedReader reader = new BufferedReader(new FileReader(pathToFile))) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                // Empty lines are dropped and each kept line ends with "\n". For
                                // example, "P1", "", "P2" becomes "P1\nP2\n". Lines holding only
                                // spaces are kept.
                                if (!line.isEmpty()) {
                                    builder.append(line).append("\n");
                                }
                            }
                        } catch (Exception e) {
                            PipinoConstants.LOG.log(Level.SEVERE, e.getMessage(), e);
                        }

                        // The area is replaced, not appended to, and only when at least one line
                        // was read. An empty file leaves the previous text. A read error partway
                        // through still replaces it with the lines read before the error.
                        if (builder.length() > 0) {
                            filterComponent.setText(builder.toString());
                        }
                    } else {
                        PipinoConstants.LOG.severe("Invalid file: \"" + pathToFile + "\".");
                    }
                }
            }
        });
        c = PipinoConstants.getDefaultGridBagConstraints(1, 2, false);
        add(buttonLoadFile, c);
    }

    /**
     * @param text the filter text to set
     */
    public void setFilter(String text) {
        this.filterComponent.setText(text);
    }

    /**
     * @return the filter text
     */
    public String getFilter() {
        return filterComponent.getText();
    }

}
