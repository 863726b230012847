package de.valvonor.pipino.input.ui.table.model.entry;

import de.valvonor.pipino.utility.PipinoConstants;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p/>
 * This class specifies the possibility of data conversions, such as Integer or
 * Double.
 * 
 */
public class DataConversionSpecification implements Serializable, Comparable<DataConversionSpecification> {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The name. */
	private String name;

	/** The source. */
	private int source;

	/** The pattern. */
	private String pattern;

	/** The clazz type. */
	private Class<?> clazzType;

	/**
	 * Instantiates a new data conversion specification.
	 * 
	 * @param name
	 *            the name
	 * @param source
	 *            the source
	 * @param pattern
	 *            the pattern
	 * @param clazzType
	 *            the clazz type
	 */
	public DataConversionSpecification(String name, int source, String pattern,
			Class<?> clazzType) {
		this.name = name;
		this.source = source;
		this.pattern = pattern;
		this.clazzType = clazzType;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the source.
	 * 
	 * @return the source
	 */
	public int getSource() {
		return source;
	}

	/**
	 * Gets the pattern.
	 * 
	 * @return the pattern
	 */
	public String getPattern() {
		return pattern;
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the new name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the source.
	 * 
	 * @param source
	 *            the new source
	 */
	public void setSource(int source) {
		this.source = source;
	}

	/**
	 * Sets the pattern.
	 * 
	 * @param pattern
	 *            the new pattern
	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * Parses the value into the class type which is hold by this
	 * specification, using the static valueOf method of that class.
	 * 
	 * @param value
	 *            the value
	 * @return the parsed value, or null if the parsing failed
	 */
	public Object parse(Object value) {
		// Search first method valueOf with String parameter and then valueOf
		// with Object parameter.
		Method method = null;
		Object result = null;
		try {
			// valueOf(String) is tried first so types such as Integer parse text directly.
			// getMethod finds public methods only, and a missing one leaves method null.
			method = clazzType.getMethod("valueOf", String.class);

		} catch (Exception e) {
			// nothing
		}
		if (method == null) {
			try {
				method = clazzType.getMethod("valueOf", Object.class);
			} catch (Exception e) {
				// nothing
			}
		}
		// Clazz is not parsable.
		if (method == null) {
			// A class with neither valueOf overload is treated as a setup error and thrown. A bad
			// value, by contrast, only yields null.
			throw new RuntimeException(
					"Value is not parsable due to the missing of a parsing method: "
							+ clazzType.getName());
		}
		try {
			// Invocate static method for parsing.
			result = method.invoke(null, value);
		} catch (InvocationTargetException ite) {
			// The valueOf call itself threw, for example on malformed text, so the value counts as
			// unparsable and null is returned.
			result = null;
		} catch (Exception e) {
			// Other failures, such as a non-String value passed to valueOf(String), are logged and
			// also return null.
			PipinoConstants.LOG.severe("Can't parse \"" + value
					+ "\" with the method \"" + method.toString()
					+ "\" to the type of \"" + clazzType.getName() + "\": "
					+ e.getMessage());
		}
		return result;
	}

	@Override
	public int compareTo(DataConversionSpecification convert) {
		// Returns 0 only when name and pattern match ignoring case and source is equal; any
		// difference gives -1 whatever the order. A null name or pattern throws
		// NullPointerException.
		if (convert.getName().compareToIgnoreCase(name) != 0) {
			return -1;
		}
		if (convert.getPattern().compareToIgnoreCase(pattern) != 0) {
			return -1;
		}
		if (convert.getSource() != source) {
			return -1;
		}

		return 0;
	}

}
