package de.valvonor.pipino.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * An extension of java.util.Properties which offers an auto save function (saving is done after every <tt>setProperty</tt> by calling <tt>store</tt>).
 * This class also implements the singelton pattern to avoid several instances.
 * @see java.util.Properties
 */
public class AutoSaveProperties extends Properties {
	
	/**
	 * The serial version identifier for Serializable classes.
	 */
	private static final long serialVersionUID = 1L;

	
	/**
	 * The singelton instance of this class.
	 */
	private static AutoSaveProperties properties = new AutoSaveProperties("config.ini");

	/**
	 * Gets the signleton instance of this class.
	 */
	public static AutoSaveProperties getInstance(){
		return properties;
	}
	
	/**
	 * Creates the default properties and returns it.
	 * @return The default properties
	 */
	private static Properties getDefault(){
		Properties props = new Properties();
		
		props.setProperty("general.footer.height", 		"5");
		props.setProperty("general.pvalue", 			"0.01");
		props.setProperty("general.ratio", 				"1.0");
		
		props.setProperty("input.path.type", "0");
		props.setProperty("input.path.template", 	"");
		props.setProperty("input.path.processed", 	"");
		props.setProperty("input.path.raw", 		"");
		props.setProperty("input.poi", 				"");
		props.setProperty("input.filter.path", 			"");
		props.setProperty("input.export.path", 		"");
		props.setProperty("input.export.format", 	"");
		
		props.setProperty("volcano.export.path.text", "");
		
		props.setProperty("network.visualization.path", 	"");
		props.setProperty("network.visualization.preparation.path", 		"");
		props.setProperty("network.visualization.preparation.export", 	"");
		props.setProperty("network.visualization.preparation.depth", 		"-1");
		props.setProperty("network.visualization.layer", 	"0");
		props.setProperty("network.visualization.type", 	"0");
		props.setProperty("network.visualization.graph.layout", 	"0");
		props.setProperty("network.visualization.table.filter", 	"");
		props.setProperty("network.visualization.graph.filter", 	"");
		props.setProperty("network.visualization.graph.threshold", "0.0");
		
		return props;
	}
	
	
	/**
	 * Path to the local file.
	 */
	private String pathToFile;

	/**
	 * Creates a new instance of the properties object and loads its content from the given file (if possible).
	 * @param pathToFile
	 * Path to the local file which contains the properties
	 */
	private AutoSaveProperties(String pathToFile){
		// The defaults form the fallback table: getProperty finds them, but store writes only keys
		// that were loaded or set, so config.ini never receives untouched defaults.
		super(getDefault());
		this.pathToFile = pathToFile;
		loadProperties();
	}

	/**
	 * Opens the file from <tt>pathToFile</tt> and loads it's content into this object.
	 */
	private void loadProperties(){
		try {
			File f = new File(pathToFile);
			// A missing file is not an error; the object then serves defaults only and nothing is
			// logged.
			if(f.exists()){
				try (FileInputStream in = new FileInputStream(f)) {
					load(in);
				}
				PipinoConstants.LOG.finest("Properties loaded from \"" + pathToFile + "\"");
			}			
		} catch (Exception e) {
			PipinoConstants.LOG.warning("Could not load or locate the properties file, use default");
		}
	}
	

	/**
	 * Opens the file from <tt>pathToFile</tt> and stores the content from this properties into this file.
	 */
	private void storeProperties(){
		// The file is rewritten whole on each call. The path is relative, so it resolves against
		// the working directory.
		try (FileOutputStream out = new FileOutputStream(new File(pathToFile))) {
			store(out, null);
		} catch (Exception e) {
			PipinoConstants.LOG.warning("Failed to store the properties to \"" + pathToFile + "\"");
		}
	}

	/*
	 * Overwriten method.
	 */
	@Override
	public synchronized Object setProperty(String key, String value){
		PipinoConstants.LOG.finest("Set property \"" + key + "\" to \"" + value + "\"");
		// The returned old value comes from this table only, so it is null when the key had just a
		// default.
		Object old = super.setProperty(key, value);
		PipinoConstants.LOG.finest("Store properties");
		// This runs inside the synchronized setter, so concurrent writers save one after another.
		// A failed save is only logged, and the new value stays in memory.
		storeProperties();
		return old;
	}
	
	/**
	 * Returns the property value for <tt>name</tt> as double.
	 * Returns NaN if the parsing to a doube failed or the property not found.
	 * @param name
	 * The name of the property
	 * @return The property as double
	 * @see java.lang.Double
	 *
	 */
	public double getPropertyAsDouble(String name){
		double value = Double.NaN;
		try {
			value = Double.parseDouble(getProperty(name));
		} catch (Exception e) {
			PipinoConstants.LOG.warning("Can not parse property \"" + name + "\" (" + getProperty(name) + ") to double, use default");
		}
		// NaN covers an unknown key (parseDouble(null) throws), an unparsable text and a stored
		// literal "NaN". Example: general.pvalue set to "abc" yields the default 0.01.
		if (Double.isNaN(value)){
			try {
				value = Double.parseDouble(getDefault().getProperty(name));
			} catch (Exception e){
				PipinoConstants.LOG.warning("Can not parse property \"" + name + "\" (" + getProperty(name) + ") from default to double, use NaN");
			}
		}
		return value;
	}
	
	/**
	 * Returns the property value for <tt>name</tt> as integer.
	 * Returns 0 if the parsing to a integer failed or the property not found.
	 * @param name
	 * The name of the property
	 * @return The property as int
	 * @see java.lang.Integer
	 *
	 */
	public int getPropertyAsInteger(String name){
		int value = 0;
		try {
			value = Integer.parseInt(getProperty(name));
		} catch (Exception e) {
			PipinoConstants.LOG.warning("Can not parse property \"" + name + "\" (" + getProperty(name) + ") to integer, use default");
			// Unlike the double variant, the default is tried only after an exception; an unknown
			// key with no default yields 0.
			try {
				value = Integer.parseInt(getDefault().getProperty(name));
			} catch (Exception ex){
				PipinoConstants.LOG.warning("Can not parse property \"" + name + "\" (" + getProperty(name) + ") from default to integer, use 0");
			}
		}
		return value;
	}
	
}
