package de.valvonor.pipino.input.util.document;

import de.valvonor.pipino.input.ui.table.model.entry.DataConversionSpecification;
import de.valvonor.pipino.input.util.ColumnCleaner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * <p/>
 * This class defines the settings for document parsing and splits the lines
 * into string arrays.
 * 
 */
public class DynamicDocumentParser implements Serializable, Comparable<DynamicDocumentParser> {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The path to the input file. */
	private transient String pathToFile;

	/** The size of the header. */
	private int headerSize;

	/** The size of the preview. */
	private int previewSize;

	/** The size of the skipped lines. */
	private int skippedLinesHeader;

	/** The skipped lines content. */
	private int skippedLinesContent;

	/** Reg exp for delimiter. */
	private String regexDelimiter;

	/** The plain delimiters: the custom one first, then the single characters. */
	private String[] regexDelimiterPlain;

	/** The number of experiments. */
	private int experiments;

	/** The number of samples. */
	private int samples;

	/** The is data normalized. */
	private boolean normalized;

	/** The convert specifications. */
	private List<DataConversionSpecification> convert;

	/**
	 * Instantiates a new dynamic document parser.
	 * 
	 * @param pathToFile
	 *            the path to file
	 */
	public DynamicDocumentParser(String pathToFile) {
		// Defaults are one header line, five preview lines and no delimiter, so each line stays a
		// single column until setDelimiter is called.
		this.pathToFile = pathToFile;
		headerSize = 1;
		previewSize = 5;
		skippedLinesHeader = 0;
		skippedLinesContent = 0;
		regexDelimiter = null;
		regexDelimiterPlain = null;
		experiments = 1;
		samples = 2;
		normalized = true;
		convert = new ArrayList<DataConversionSpecification>();
	}

	/**
	 * Sets the reg exp for delimiter.
	 * 
	 * @param custom
	 *            the custom delimiter
	 * @param isRegex
	 *            true, if the custom delimiter is a regular expression
	 * @param delimiter
	 *            the delimiter.
	 */
	public void setDelimiter(final String custom, boolean isRegex, final char... delimiter) {

		StringBuilder builder = new StringBuilder();
		// delimiter must not be null, since its length is read here; pass no chars for none. Slot
		// 0 keeps custom, which may be null and is quoted when it is no regex, and later slots
		// hold each char as a one-character string.
		regexDelimiterPlain = new String[delimiter.length + 1];
		// Combine the delimiters via combinator syntax.
		regexDelimiterPlain[0] = (!isRegex && custom != null) ? Pattern.quote(custom) : custom;
		for (int i = 0; i < delimiter.length; i++) {
			regexDelimiterPlain[i + 1] = delimiter[i] + "";
		}
		// An empty custom string is left out of the pattern but still stored in slot 0.
		if ((custom != null) && (!custom.isEmpty())) {
			// The group keeps alternatives inside a custom regex from merging with the
			// single-character alternatives.
			builder.append('(');
			if (isRegex) {
				builder.append(custom);
			} else {
				builder.append(Pattern.quote(custom));
			}
			builder.append(')');
		}
		if ((delimiter != null) && (delimiter.length > 0)) {
			if (builder.length() > 0) {
				builder.append('|');
			}
			for (int i = 0; i < delimiter.length; i++) {
				// Each character is escaped with a backslash. Example: custom ";;" as plain text
				// with ',' and ';' gives (\Q;;\E)|\,|\;
				builder.append('\\');
				builder.append(delimiter[i]);
				if (i < delimiter.length - 1) {
					builder.append('|');
				}
			}
		}
		// Null, not an empty pattern, tells parseLine not to split.
		regexDelimiter = (builder.length() > 0) ? builder.toString() : null;
	}

	/**
	 * Sets the reg exp for delimiter.
	 * 
	 * @param delimiter
	 *            the delimiter.
	 */
	public void setDelimiter(char... delimiter) {
		// Passes a null custom delimiter, so slot 0 of the plain delimiters is null.
		setDelimiter(null, true, delimiter);
	}

	/**
	 * Gets the path to file.
	 * 
	 * @return the path to the file
	 */
	public String getPathToFile() {
		return pathToFile;
	}

	/**
	 * Gets the size of the header.
	 * 
	 * @return the size of the header
	 */
	public int getHeaderSize() {
		return headerSize;
	}

	/**
	 * Gets the size of the preview.
	 * 
	 * @return the size of the preview
	 */
	public int getPreviewSize() {
		return previewSize;
	}

	/**
	 * Gets the skipped lines.
	 * 
	 * @return the skipped lines
	 */
	public int getSkippedLinesHeader() {
		return skippedLinesHeader;
	}

	/**
	 * Gets the skipped lines content.
	 * 
	 * @return the skipped lines content
	 */
	public int getSkippedLinesContent() {
		return skippedLinesContent;
	}

	/**
	 * Gets the reg exp for delimiter.
	 * 
	 * @return the regExp for delimiter
	 */
	public String getRegexDelimiter() {
		return regexDelimiter;
	}

	/**
	 * Gets the reg exp for delimiter.
	 * 
	 * @return the regExp for delimiter as plain setting
	 */
	public String[] getRegexDelimiterPlain() {
		return regexDelimiterPlain;
	}

	/**
	 * Gets the number of experiments.
	 * 
	 * @return the experiments
	 */
	public int getExperiments() {
		return experiments;
	}

	/**
	 * Gets the number of samples.
	 * 
	 * @return the samples
	 */
	public int getSamples() {
		return samples;
	}

	/**
	 * Checks if is normalized.
	 * 
	 * @return true, if is normalized
	 */
	public boolean isNormalized() {
		return normalized;
	}

	/**
	 * Gets the convert data.
	 * 
	 * @return the convert data
	 */
	public List<DataConversionSpecification> getConvertData() {
		return convert;
	}

	/**
	 * Sets the size of the header.
	 * 
	 * @param headerSize
	 *            the headerSize to set
	 */
	public void setHeaderSize(int headerSize) {
		this.headerSize = headerSize;
	}

	/**
	 * Sets the size of the preview.
	 * 
	 * @param previewSize
	 *            the previewSize to set
	 */
	public void setPreviewSize(int previewSize) {
		this.previewSize = previewSize;
	}

	/**
	 * Sets the skipped lines.
	 * 
	 * @param skippedLinesHeader
	 *            the skippedLines to set
	 */
	public void setSkippedLinesHeader(int skippedLinesHeader) {
		this.skippedLinesHeader = skippedLinesHeader;
	}

	/**
	 * Sets the skipped lines content.
	 * 
	 * @param skippedLinesContent
	 *            the skippedLinesContent to set
	 */
	public void setSkippedLinesContent(int skippedLinesContent) {
		this.skippedLinesContent = skippedLinesContent;
	}

	/**
	 * Sets the number of experiments.
	 * 
	 * @param experiments
	 *            the experiments to set
	 */
	public void setExperiments(int experiments) {
		this.experiments = experiments;
	}

	/**
	 * Sets the number of samples.
	 * 
	 * @param samples
	 *            the samples to set
	 */
	public void setSamples(int samples) {
		this.samples = samples;
	}

	/**
	 * Sets the normalized.
	 * 
	 * @param normalized
	 *            the normalized to set
	 */
	public void setNormalized(boolean normalized) {
		this.normalized = normalized;
	}

	/**
	 * Copy values of given parser
	 * 
	 * @param parser
	 *            to override
	 */
	public void override(DynamicDocumentParser parser) {
		setHeaderSize(parser.getHeaderSize());
		setPreviewSize(parser.getPreviewSize());
		setSkippedLinesHeader(parser.getSkippedLinesHeader());
		setSkippedLinesContent(parser.getSkippedLinesContent());
		// The delimiter fields are assigned by reference. pathToFile is not copied.
		regexDelimiter = parser.getRegexDelimiter();
		regexDelimiterPlain = parser.getRegexDelimiterPlain();
		setExperiments(parser.getExperiments());
		setSamples(parser.getSamples());
		setNormalized(parser.isNormalized());
		// The list is cleared before it is read, so passing this parser itself leaves convert
		// empty. The specification objects are shared, not copied.
		convert.clear();
		convert.addAll(parser.getConvertData());
	}

	/**
	 * This methods parses the line into the lines of arrays. The different
	 * columns are defined by the regular expression.
	 * 
	 * @param line
	 *            the input
	 * @return the string[]
	 */
	public String[] parseLine(final String line) {

		final char[] toClean = new char[] { '\"', '\'', '\u00b4', '`' };
		String[] columns = null;

		if (getRegexDelimiter() != null) {
			// Apply user specific regExp.
			columns = line.split(getRegexDelimiter());
		} else {
			// No split -> The we have only on column.
			columns = new String[] { line };
		}
		for (int i = 0; i < columns.length; i++) {
			// Post clean up columns (trim, " and '):
			columns[i] = columns[i].trim();
			columns[i] = ColumnCleaner.trim(columns[i], toClean);
			columns[i] = columns[i].trim();
		}
		return columns;
	}

	@Override
	public int compareTo(DynamicDocumentParser config) {
		// Returns -1 for any difference in sizes, counts or delimiter, 1 for a differing
		// conversion and 0 otherwise, so it is not an ordering. pathToFile, normalized and the
		// plain delimiters are not compared.
		if (config.getHeaderSize() != headerSize) {
			return -1;
		}
		if (config.getPreviewSize() != previewSize) {
			return -1;
		}
		if (config.getSkippedLinesHeader() != skippedLinesHeader) {
			return -1;
		}
		if (config.getSkippedLinesContent() != skippedLinesContent) {
			return -1;
		}
		if (config.getExperiments() != experiments) {
			return -1;
		}
		if (config.getSamples() != samples) {
			return -1;
		}
		if (config.getConvertData().size() != convert.size()) {
			return -1;
		}
		String otherDelimiter = config.getRegexDelimiter();
		if (otherDelimiter == null || regexDelimiter == null) {
			// Reached only when at least one side is null, so the reference check is true exactly
			// when one of them is null.
			if (otherDelimiter != regexDelimiter) {
				return -1;
			}
		} else if (otherDelimiter.compareToIgnoreCase(regexDelimiter) != 0) {
			return -1;
		}
		// Analyze different conversions.
		for (int i = 0; i < convert.size(); i++) {
			// Conversions are compared by position, so the same set in another order counts as
			// different.
			if (config.getConvertData().get(i).compareTo(convert.get(i)) != 0) {
				return 1;
			}
		}
		return 0;
	}
}
