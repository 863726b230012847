package de.valvonor.pipino.input.util;

/**
 * <p/>
 * This class provide some methods for post data cleaning.
 * 
 */
public class ColumnCleaner {

	/**
	 * Strips leading and trailing characters found in toTrim; inner ones stay. Example: with
	 * toTrim holding the double quote, "ab" in double quotes becomes ab.
	 */
	public static String trim(final String column, final char[] toTrim) {

		char[] buffer = column.toCharArray();
		// Detect the position of the first character which is not trimmed.
		int indexStart = getIndexOfFirstContent(buffer, toTrim);
		int indexEnd = -1;
		// There is nothing (usefull data) in the buffer: The whole buffer
		// contains the
		// characters which has to be trimmed.
		if (indexStart == -1) {
			// An empty column, or one made only of trim characters, is returned as an empty string.
			return "";
		}
		// Get the last index of useful data.
		indexEnd = getIndexOfLastContent(buffer, toTrim);
		indexEnd = (indexEnd == -1) ? buffer.length : indexEnd;
		if (indexStart > 0) {
			// Shifting left in place works because each read index lies ahead of its write index.
			for (int i = 0; i < (indexEnd - indexStart); i++) {
				buffer[i] = buffer[i + indexStart];
			}
		}

		return new String(buffer, 0, (indexEnd - indexStart));
	}

	private static int getIndexOfFirstContent(final char[] buffer,
			final char[] toTrim) {
		// Detect the position of the first character which is not trimmed.
		buffer: for (int i = 0; i < buffer.length; i++) {
			for (int j = 0; j < toTrim.length; j++) {
				if (buffer[i] == toTrim[j]) {
					continue buffer;
				}
			}
			// Useful data.
			return i;
		}
		return -1;
	}

	/**
	 * Returns an exclusive end index, so indexEnd - indexStart is the kept length.
	 */
	private static int getIndexOfLastContent(final char[] buffer,
			final char[] toTrim) {
		// Detect the position after the last character which is not trimmed.
		buffer: for (int i = (buffer.length - 1); i >= 0; i--) {
			for (int j = 0; j < toTrim.length; j++) {
				if (buffer[i] == toTrim[j]) {
					continue buffer;
				}
			}
			// Useful data.
			return (i + 1);
		}
		return -1;
	}

}
