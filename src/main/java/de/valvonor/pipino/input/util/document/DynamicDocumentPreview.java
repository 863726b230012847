package de.valvonor.pipino.input.util.document;

import de.valvonor.pipino.utility.PipinoConstants;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * <p/>
 * This class keeps the document preview to display user the current table
 * preview and interact with the filtering operations of input data processing.
 * 
 */
public class DynamicDocumentPreview {

	/** Holds the identifier for the columns. */
	private List<String[]> header;

	/** Holds the current data content. */
	private List<String[]> content;

	/** The header width: x -> min, y -> max. */
	private Point widthHeader;

	/** The content width: x -> min, y -> max. */
	private Point widthContent;

	/**
	 * Instantiates a new dynamic document preview.
	 */
	private DynamicDocumentPreview() {
		header = new ArrayList<String[]>();
		content = new ArrayList<String[]>();
		// Starting at MAX_VALUE and MIN_VALUE lets the first added line set both bounds.
		widthHeader = new Point(Integer.MAX_VALUE, Integer.MIN_VALUE);
		widthContent = new Point(Integer.MAX_VALUE, Integer.MIN_VALUE);
	}

	/**
	 * Adds a new line to the preview header.
	 * 
	 * @param columns
	 *            the columns of the current line
	 */
	public void addHeader(final String[] columns) {
		header.add(columns);
		if (columns.length < widthHeader.x) {
			widthHeader.x = columns.length;
		}
		if (columns.length > widthHeader.y) {
			widthHeader.y = columns.length;
		}
	}

	/**
	 * Adds a new line to the preview content.
	 * 
	 * @param columns
	 *            the columns of the current line
	 */
	public void addContent(final String[] columns) {
		content.add(columns);
		if (columns.length < widthContent.x) {
			widthContent.x = columns.length;
		}
		if (columns.length > widthContent.y) {
			widthContent.y = columns.length;
		}
	}

	/**
	 * Checks if is header well sized.
	 * 
	 * @return true, if is header well sized
	 */
	public boolean isHeaderWellSized() {
		// With no lines added, min stays above max, so this is false; an empty header or content
		// never counts as well sized.
		return (widthHeader.x == widthHeader.y);
	}

	/**
	 * Checks if is content well sized.
	 * 
	 * @return true, if is content well sized
	 */
	public boolean isContentWellSized() {
		return (widthContent.x == widthContent.y);
	}

	/**
	 * Checks if is content header conform.
	 * 
	 * @return true, if is content header conform
	 */
	public boolean isContentHeaderConform() {
		// Check if size is the same.
		return isHeaderWellSized() && isContentWellSized() && (widthHeader.x == widthContent.x);
	}

	/**
	 * Gets the header.
	 * 
	 * @return the header
	 */
	public List<String[]> getHeader() {
		return header;
	}

	/**
	 * Gets the content.
	 * 
	 * @return the content
	 */
	public List<String[]> getContent() {
		return content;
	}

	/**
	 * Gets the width header.
	 * 
	 * @return the width of the header: x -> min, y -> max
	 */
	public Point getHeaderWidth() {
		// The live Point is returned, so changing it alters the well-sized checks.
		return widthHeader;
	}

	/**
	 * Gets the width content.
	 * 
	 * @return the width of the content: x -> min, y -> max
	 */
	public Point getContentWidth() {
		return widthContent;
	}

	/**
	 * Creates a new document preview, which is parsed with the help of the
	 * given parsing specifications.
	 * 
	 * @param parser
	 *            the specifications for the parsing
	 * @return the dynamic document preview
	 */
	public static DynamicDocumentPreview createDocumentPreview(
			final DynamicDocumentParser parser) {
		final DynamicDocumentPreview preview = new DynamicDocumentPreview();
		// lineCounter is zero-based. The file is read as skipped header lines, header lines,
		// skipped content lines, then preview lines. Example: skip 2, header 1, skip 1, preview 5
		// gives lines 0-1 skipped, 2 header, 3 skipped, 4-8 content, and a stop at 9.
		int lineCounter = -1;
		try (BufferedReader reader = new BufferedReader(new FileReader(
				new File(parser.getPathToFile())))) {
			String line = null;
			while ((line = reader.readLine()) != null) {
				lineCounter++;
				if (parser.getSkippedLinesHeader() > lineCounter) {
					continue;
				}
				if ((lineCounter - (parser.getSkippedLinesHeader() + parser
						.getHeaderSize())) < 0) {
					preview.addHeader(parser.parseLine(line));
					continue;
				}
				if (parser.getSkippedLinesHeader() + parser.getHeaderSize()
						+ parser.getSkippedLinesContent() > lineCounter) {
					continue;
				}
				if ((lineCounter - (parser.getSkippedLinesHeader()
						+ parser.getHeaderSize()
						+ parser.getSkippedLinesContent() + parser
						.getPreviewSize())) < 0) {
					preview.addContent(parser.parseLine(line));
				} else {
					// Reading stops once the preview is full, so the rest of the file is never
					// read.
					break;
				}
			}
		} catch (Exception e) {
			// Unreadable file or bad data specification.
			PipinoConstants.LOG.log(Level.SEVERE, e.getMessage(), e);
		}
		// On a missing or unreadable file the error is logged and the preview holds whatever lines
		// were read before it; no exception reaches the caller.
		return preview;
	}
}
