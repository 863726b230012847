/*
 * Builds the panel that sets how a delimited text file is read: lines skipped before the header
 * and after it, header size, preview size, and the field delimiters. It holds no parser;
 * loadDefaultValues copies a DynamicDocumentParser's settings into the controls, and
 * storeDefaultValues writes them back. Delimiters are four fixed characters chosen by checkboxes
 * plus an optional custom string, taken either as a regular expression or as a literal. The custom
 * text field and its regex box are enabled and disabled together with the custom checkbox.
 */
package de.valvonor.pipino.input.ui.component;

import de.valvonor.pipino.input.util.document.DynamicDocumentParser;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.ui.ValidatedTextField;
import de.valvonor.pipino.utility.ui.validator.IValidator;
import de.valvonor.pipino.utility.ui.validator.IntegerValidator;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class DocumentStructureComponent extends JPanel {

	private static final long serialVersionUID = 1L;

	// general
	private JLabel labelFile;
	/**
	 * Each of these fields is checked by an IntegerValidator and parsed as an int in
	 * storeDefaultValues.
	 */
	private ValidatedTextField textSkipLinesHeader;
	private ValidatedTextField textSkipLinesContent;
	private ValidatedTextField textHeaderSize;
	private ValidatedTextField textPreviewSize;

	// field delimiter
	private ValidatedTextField textDelimiterCustom;
	private JCheckBox checkboxDelimiterTab;
	private JCheckBox checkboxDelimiterComma;
	private JCheckBox checkboxDelimiterSemicolon;
	private JCheckBox checkboxDelimiterSpace;
	private JCheckBox checkboxDelimiterCustom;
	private JCheckBox checkboxDelimiterCustomIsRegex;

	public DocumentStructureComponent() {
		super(new GridBagLayout());

		initialize();
		initGui();
	}

	private void initialize() {
		setBorder(new TitledBorder("Document structure and field delimiter"));
		setOpaque(false);
	}

	private void initGui() {

		// file path
		JLabel label = new JLabel("File:");
		label.setOpaque(false);
		add(label, de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(0, 0, false));
		labelFile = new JLabel();
		labelFile.setOpaque(false);
		label.setLabelFor(labelFile);
		GridBagConstraints c = de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(1, 0, true);
		c.gridwidth = 8;
		add(labelFile, c);

		// number of lines to skip at top of file
		label = new JLabel("Skip lines at start:");
		label.setOpaque(false);
		add(label, de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(0, 1, false));
		textSkipLinesHeader = new ValidatedTextField();
		textSkipLinesHeader.setOpaque(false);
		// Zero or more lines may be skipped; the same bounds hold for the header size and the
		// lines skipped after the header.
		textSkipLinesHeader.setValidator(new IntegerValidator(0,
				Integer.MAX_VALUE));
		label.setLabelFor(textSkipLinesHeader);
		add(textSkipLinesHeader,
				de.valvonor.pipino.utility.PipinoConstants
						.getDefaultGridBagConstraints(1, 1, true));

		// header size
		label = new JLabel("Header size:");
		label.setOpaque(false);
		add(label, de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(2, 1, false));
		textHeaderSize = new ValidatedTextField();
		textHeaderSize.setOpaque(false);
		textHeaderSize.setValidator(new IntegerValidator(0, Integer.MAX_VALUE));
		label.setLabelFor(textHeaderSize);
		add(textHeaderSize, de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(3, 1, true));

		// separator panel
		JPanel panelSeparator = new JPanel();
		panelSeparator.setOpaque(false);
		// A one-pixel light gray right border draws a vertical rule between the size fields and
		// the delimiter boxes; spanning two rows with weighty 1 and fill BOTH makes it run the
		// full height of both rows.
		panelSeparator.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1,
				Color.LIGHT_GRAY));
		c = de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(4, 1, false);
		c.gridheight = 2;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		add(panelSeparator, c);

		// standard delimiter
		checkboxDelimiterTab = new JCheckBox("Tab");
		checkboxDelimiterTab.setOpaque(false);
		c = de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(5, 1, true);
		add(checkboxDelimiterTab, c);
		checkboxDelimiterComma = new JCheckBox("Comma");
		checkboxDelimiterComma.setOpaque(false);
		c = de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(6, 1, true);
		add(checkboxDelimiterComma, c);
		checkboxDelimiterSpace = new JCheckBox("Space");
		checkboxDelimiterSpace.setOpaque(false);
		c = de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(7, 1, true);
		add(checkboxDelimiterSpace, c);
		checkboxDelimiterSemicolon = new JCheckBox("Semicolon");
		checkboxDelimiterSemicolon.setOpaque(false);
		c = de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(8, 1, true);
		add(checkboxDelimiterSemicolon, c);

		// number of lines to skip between header and content
		label = new JLabel("Skip lines after header:");
		label.setOpaque(false);
		add(label, de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(0, 2, false));
		textSkipLinesContent = new ValidatedTextField();
		textSkipLinesContent.setOpaque(false);
		textSkipLinesContent.setValidator(new IntegerValidator(0,
				Integer.MAX_VALUE));
		label.setLabelFor(textSkipLinesContent);
		add(textSkipLinesContent,
				de.valvonor.pipino.utility.PipinoConstants
						.getDefaultGridBagConstraints(1, 2, true));

		// preview size
		label = new JLabel("Preview size:");
		label.setOpaque(false);
		add(label, de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(2, 2, false));
		textPreviewSize = new ValidatedTextField();
		textPreviewSize.setOpaque(false);
		// The preview must show at least one line.
		textPreviewSize.setValidator(new IntegerValidator(1, Integer.MAX_VALUE));
		label.setLabelFor(textPreviewSize);
		add(textPreviewSize, de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(3, 2, true));

		// custom delimiter
		checkboxDelimiterCustom = new JCheckBox("Custom:");
		checkboxDelimiterCustom.setOpaque(false);
		// Toggling the custom box only enables or disables the text field and the regex box; their
		// text and ticked state are kept.
		checkboxDelimiterCustom.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				textDelimiterCustom.setEnabled(checkboxDelimiterCustom
						.isSelected());
				checkboxDelimiterCustomIsRegex.setEnabled(checkboxDelimiterCustom
						.isSelected());
			}
		});
		c = de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(5, 2, true);
		add(checkboxDelimiterCustom, c);
		textDelimiterCustom = new ValidatedTextField();
		textDelimiterCustom.setOpaque(false);
		// Only null or empty text is refused; any other string passes. The returned message marks
		// the field invalid, and null marks it valid.
		textDelimiterCustom.setValidator(new IValidator() {
			@Override
			public String isValid(String text) {
				if (text == null || text.isEmpty()) {
					return "Delimiter can't be empty. ";
				}

				return null;
			}
		});
		c = de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(6, 2, true);
		c.gridwidth = 2;
		add(textDelimiterCustom, c);
		checkboxDelimiterCustomIsRegex = new JCheckBox("Custom is regex");
		checkboxDelimiterCustomIsRegex.setOpaque(false);
		c = de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(8, 2, true);
		add(checkboxDelimiterCustomIsRegex, c);
	}

	// ---
	// LOAD / STORE INFORMATION
	// ---

	public void loadDefaultValues(DynamicDocumentParser parser) {
		// The file path is only shown; storeDefaultValues does not write it back.
		labelFile.setText(parser.getPathToFile());
		textSkipLinesHeader.setText(String.valueOf(parser
				.getSkippedLinesHeader()));
		textSkipLinesContent.setText(String.valueOf(parser
				.getSkippedLinesContent()));
		textHeaderSize.setText(String.valueOf(parser.getHeaderSize()));
		textPreviewSize.setText(String.valueOf(parser.getPreviewSize()));

		// The array is read as the custom delimiter at index 0, null when there is none, followed
		// by one entry per standard delimiter. A null array leaves every delimiter control
		// unchanged.
		String[] delimiter = parser.getRegexDelimiterPlain();
		if (delimiter != null) {
			// custom delimiter
			if (delimiter[0] != null) {
				checkboxDelimiterCustom.setSelected(true);
				// The pattern matches a literal \Q at the start and \E at the end and keeps what
				// lies between, so a stored \Q;;\E is shown as ;;. A value without both markers is
				// shown as it is.
				textDelimiterCustom.setText(delimiter[0].replaceAll("^\\\\Q(.*)\\\\E$", "$1"));
				// A custom value wrapped in \Q...\E is a literal, so the regex box is left
				// unchanged. The text is shown without the markers.
				if (!(delimiter[0].startsWith("\\Q") && delimiter[0]
						.endsWith("\\E"))) {
					checkboxDelimiterCustomIsRegex.setSelected(true);
				}
				textDelimiterCustom.setEnabled(true);
				checkboxDelimiterCustomIsRegex.setEnabled(true);
			} else {
				textDelimiterCustom.setEnabled(false);
				checkboxDelimiterCustomIsRegex.setEnabled(false);
			}

			// standard delimiter
			for (int i = 1; i < delimiter.length; i++) {
				// Each standard entry is matched by its first character only; an entry starting
				// with any other character ticks no box.
				switch (delimiter[i].charAt(0)) {
				case '\t':
					checkboxDelimiterTab.setSelected(true);
					break;
				case ',':
					checkboxDelimiterComma.setSelected(true);
					break;
				case ';':
					checkboxDelimiterSemicolon.setSelected(true);
					break;
				case ' ':
					checkboxDelimiterSpace.setSelected(true);
					break;
				}
			}
		}
	}

	/**
	 * The four integers are parsed and set one after another before the delimiters are built. If
	 * one parse fails, the exception is logged as SEVERE and the remaining setters, including
	 * setDelimiter, are skipped, while values already set stay. For example, with "abc" as preview
	 * size, the header size is stored but nothing after it.
	 */
	public void storeDefaultValues(DynamicDocumentParser parser) {
		try {
			parser.setHeaderSize(Integer.parseInt(textHeaderSize.getText()));
			parser.setPreviewSize(Integer.parseInt(textPreviewSize.getText()));
			parser.setSkippedLinesHeader(Integer.parseInt(textSkipLinesHeader
					.getText()));
			parser.setSkippedLinesContent(Integer
					.parseInt(textSkipLinesContent.getText()));

			// standard delimiter
			String delimiter = (checkboxDelimiterTab.isSelected() ? "\t" : "")
					+ (checkboxDelimiterComma.isSelected() ? "," : "")
					+ (checkboxDelimiterSpace.isSelected() ? " " : "")
					+ (checkboxDelimiterSemicolon.isSelected() ? ";" : "");

			// custom delimiter
			String custom = null;
			boolean isCustom = checkboxDelimiterCustom.isSelected();
			boolean isRegex = checkboxDelimiterCustomIsRegex.isSelected();
			// Empty custom text counts as no custom delimiter.
			if (isCustom) {
				custom = textDelimiterCustom.getText();
				custom = (custom == null || custom.isEmpty()) ? null : custom;
			}

			// isRegex is passed as ticked even when the custom box is off or its text is empty, in
			// which case custom is null.
			parser.setDelimiter(custom, isRegex, delimiter.toCharArray());
		} catch (Exception e) {
			PipinoConstants.LOG.log(Level.SEVERE, e.getMessage(), e);
		}
	}
}
