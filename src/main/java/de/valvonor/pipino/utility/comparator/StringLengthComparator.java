package de.valvonor.pipino.utility.comparator;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders strings by their length, shortest first. Strings of equal length are ordered by their
 * text, so no two distinct strings compare equal. {@code null} comes before every string.
 */
public class StringLengthComparator implements Comparator<String>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int compare(String a, String b) {
		if (a == null || b == null) {
			return a == b ? 0 : a == null ? -1 : 1;
		}
		int result = Integer.compare(a.length(), b.length());
		return result != 0 ? result : a.compareTo(b);
	}
}
