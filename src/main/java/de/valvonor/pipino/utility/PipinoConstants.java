package de.valvonor.pipino.utility;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

/**
 * Central class which holds some global constants and functionalities.
 */
public class PipinoConstants {

	/**
	 * The name of pipino.
	 */
	public static final String NAME_FULL = "Protein Protein Interaction Optimizer";

	/**
	 * The acronym of pipino.
	 */
	public static final String NAME_ACRONYM = "PIPINO";
	
	/**
	 * HTML markup in which the bold letters spell the acronym PIPINO.
	 */
	public static final String NAME_STYLED = "<b>P</b>rote<b>i</b>n <b>P</b>rotein <b>In</b>teraction <b>O</b>ptimizer";
	
	/**
	 * The date format for logging.
	 */
	public static final DateFormat FORMAT_DATE = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	
	/**
	 * The root logger for this package which exports all logs to <tt>System.err or System.out</tt>.
	 * @see de.valvonor.pipino.utility.PipinoConstants#initLogger()
	 */
	public static final Logger LOG = initLogger();
	
	/**
	 * Initialize the logger in the <tt>LOG</tt> object.
	 * @return The initialized logger
	 */
	private static Logger initLogger(){
		Logger log = null;
		try {
			log = Logger.getLogger("de.valvonor.pipino");
			// FINER is the lowest level passed on, so FINEST messages, such as those from
			// AutoSaveProperties, are dropped.
			log.setLevel(Level.FINER);
		} catch (Throwable t){
			log = Logger.getAnonymousLogger();
			log.setLevel(Level.FINER);
		}
		// Parent handlers are off so records are not printed a second time by the root logger's
		// console handler.
		log.setUseParentHandlers(false);
		log.addHandler(
			new Handler(){
				private BufferedWriter writer = null;
				/*
				 * Overwritten method.
				 */
				@Override
				public void publish(LogRecord record) {
					// Locking on LOG keeps output lines from interleaving and guards the shared
					// SimpleDateFormat, which is not thread-safe.
					synchronized (LOG) {
						// WARNING and above go to System.err and error.log; everything lower goes
						// only to System.out.
						if(record.getLevel().intValue() >= Level.WARNING.intValue()){
							addLogEntry(record);
							System.err.print(getFormattedLogRecord(record));
						} else {
							System.out.print(getFormattedLogRecord(record));
						}
					}
				}
				
				@Override
				public void flush() {}
				
				/*
				 * Overwritten method.
				 */
				@Override
				public void close() throws SecurityException {
					try {
						// writer is null when no warning was ever logged; the empty catch absorbs
						// that case.
						writer.close();
					} catch (Exception e) {}
				}
				
				/**
				 * Adds a new log entry to the local file (synchronized).
				 * @param record
				 */
				private synchronized void addLogEntry(LogRecord record){
					if(writer == null){
						try {
							// Opened lazily on the first warning, in append mode so earlier runs'
							// entries are kept. If opening fails, writer stays null, the write
							// below throws and is printed, and the next warning tries again.
							writer = new BufferedWriter(new FileWriter("error.log", true));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						writer.write(getFormattedLogRecord(record));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				/**
				 * Returns a formatted log record as string.
				 * @param record
				 * The record to print
				 * @return The formatted record
				 */
				private String getFormattedLogRecord(LogRecord record){
					StringBuilder builderRecord = new StringBuilder();
					builderRecord.append(FORMAT_DATE.format(new Date(record.getMillis())));
					
					builderRecord.append("\t[" + record.getSourceClassName() + "#" + record.getSourceMethodName() + "] \t");
					// Layout: date, tab, [class#method], tab, level and message, then one
					// tab-indented line per stack frame. Lines end with CRLF on every platform.
					builderRecord.append(record.getLevel() + ": "+ record.getMessage());
					if(record.getThrown() != null){
						builderRecord.append("\r\n");
						for(StackTraceElement entry : record.getThrown().getStackTrace()){
							builderRecord.append("\t" + entry.toString() + "\r\n");
						}
					}
					builderRecord.append("\r\n");
					return builderRecord.toString();
				}
			}
		);
		return log;
	}
	
	/**
	 * Creates a GridBagConstraints object with insets 2, 3, 2, 3.
	 * @param x
	 * Column
	 * @param y
	 * Row
	 * @param grabHorizontal
	 * Should the element grab the horizontal space
	 * @return A GridBagConstraints object with standard insets
	 * @see java.awt.GridBagConstraints
	 */
	public static GridBagConstraints getDefaultGridBagConstraints(int x, int y, boolean grabHorizontal){
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 3, 2, 3);
		c.gridx = x;
		c.gridy = y;
		// Every cell fills horizontally, but only a cell with weight 1 receives extra width when
		// the container grows.
		c.weightx = grabHorizontal ? 1 : 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		return c;
	}
	
	/**
	 * Opens a <tt>JFileChooser</tt> to select a file for given extensions starting at <tt>defaultPath</tt>.
	 * @param title
	 * Title of the dialog
	 * @param description
	 * Describtion of the given extension
	 * @param acceptedExtensions
	 * A list of extension to accept
	 * @param defaultPath
	 * A default path to start the search
	 * @param targetText
	 * Targettext to set the selected file
	 * @return The selected file
	 */
	public static String browse(String title, final String description, final String[] acceptedExtensions, String defaultPath, JTextComponent targetText){
		JFileChooser dlg = new JFileChooser();
		dlg.setDialogTitle(title);
		dlg.setAcceptAllFileFilterUsed(false);
		dlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
		dlg.setMultiSelectionEnabled(false);
		
		dlg.setFileFilter(new FileFilter(){
			@Override
			public String getDescription() {
				return description;
			}

			@Override
			public boolean accept(File file) {
				if(file.isFile()){
					if(acceptedExtensions == null){
						return true;
					}
					String name 	= file.getName();
					int index 		= name.lastIndexOf('.');
					// The extension is the text after the last dot, compared ignoring case:
					// "data.TXT" matches "txt", and "a.tar.gz" gives "gz". A name without a dot
					// gives "" and matches only an empty entry.
					String ext 		= index < 0 ? "" : name.substring(index + 1);
					
					for(String e : acceptedExtensions){
						if(ext.compareToIgnoreCase(e) == 0){
							return true;
						}
					}
					return false;
				} else if (file.isDirectory()){
					// Directories always pass so the user can navigate into them.
					return true;
				} else {
					return false;
				}
			}
		});
		
		try {
			// A null defaultPath makes the File constructor throw; the catch leaves the dialog at
			// its default folder.
			File f = new File(defaultPath);
			if(f.exists()){
				dlg.setSelectedFile(f);
			}
		} catch (Exception e) {
			LOG.warning("Could not set dialog path to \"" + defaultPath + "\", use default.");
		}
		
		int state = dlg.showOpenDialog(targetText);
		if(state == JFileChooser.APPROVE_OPTION){	
			File file = dlg.getSelectedFile();
			if(targetText != null){
				targetText.setText(file.getAbsolutePath());
			}
			return file.getAbsolutePath();
		} else {
			return null;
		}
	}
	
	/**
	 * Opens a <tt>JFileChooser</tt> to select a folder starting at <tt>defaultPath</tt>.
	 * @param title
	 * Title of the dialog
	 * @param defaultPath
	 * A default path to start the search
	 * @param targetText
	 * Targettext to set the selected file
	 * @return The selected file
	 */
	public static String browseFolder(String title, String defaultPath, JTextField targetText){
		JFileChooser dlg = new JFileChooser();
		dlg.setDialogTitle(title);
		dlg.setAcceptAllFileFilterUsed(false);
		dlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		dlg.setMultiSelectionEnabled(false);
		
		try {
			File f = new File(defaultPath);
			if(f.exists() && f.isDirectory()){
				dlg.setSelectedFile(f);
			}
		} catch (Exception e) {
			LOG.warning("Could not set dialog path to \"" + defaultPath + "\", use default.");
		}
		
		int state = dlg.showOpenDialog(targetText);
		if(state == JFileChooser.APPROVE_OPTION){	
			File file = dlg.getSelectedFile();
			if(targetText != null){
				targetText.setText(file.getAbsolutePath());
			}
			return file.getAbsolutePath();
		} else {
			return null;
		}
	}
	
	/**
	 * Saves a new file starting at <tt>defaultPath</tt>.
	 * @param title
	 * Title of the dialog
	 * @param description
	 * Describtion of the given extension
	 * @param acceptedExtensions
	 * A list of extension to accept
	 * @param defaultPath
	 * A default path to start the search
	 * @return The selected file
	 */
	public static String saveAs(String title, final String description, final String[] acceptedExtensions, String defaultPath){
		// Null becomes "" so the string checks below cannot fail; "" with extensions {"csv"} turns
		// into ".csv".
		if(defaultPath == null){
			defaultPath = "";
		}
		JFileChooser dlg = new JFileChooser();
		dlg.setDialogTitle(title);
		dlg.setAcceptAllFileFilterUsed(false);
		dlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
		dlg.setMultiSelectionEnabled(false);
		
		dlg.setFileFilter(new FileFilter(){
			@Override
			public String getDescription() {
				return description;
			}

			@Override
			public boolean accept(File file) {
				if(file.isFile()){
					if(acceptedExtensions == null){
						return true;
					}
					String name 	= file.getName();
					int index 		= name.lastIndexOf('.');
					String ext 		= index < 0 ? "" : name.substring(index + 1);
					
					for(String e : acceptedExtensions){
						if(ext.compareToIgnoreCase(e) == 0){
							return true;
						}
					}
					return false;
				} else if (file.isDirectory()){
					return true;
				} else {
					return false;
				}
			}
		});
		
		boolean extensionPresent = false;
		if(acceptedExtensions != null){
			for(String ext : acceptedExtensions){
				if(ext != null && !ext.trim().isEmpty()){
					// Only the ending is compared, without a dot: "report_csv" counts as already
					// having "csv".
					if(defaultPath.toLowerCase().endsWith(ext.toLowerCase())){
						extensionPresent = true;
						break;
					}
				}						
			}
			if(!extensionPresent){
				for(String ext : acceptedExtensions){
					if(ext != null && !ext.trim().isEmpty()){
						// Appends the first non-blank extension: "results" with {"csv", "txt"}
						// becomes "results.csv".
						defaultPath += "." + ext.toLowerCase();
						break;
					}						
				}
			}
		}
		
		try {
			dlg.setSelectedFile(new File(defaultPath));
		} catch (Exception e) {
			LOG.warning("Could not set dialog path to \"" + defaultPath + "\", use default.");
		}
		
		int state = dlg.showSaveDialog(null);
		if(state == JFileChooser.APPROVE_OPTION){
			File file = dlg.getSelectedFile();
			if(!file.exists()){
				return file.getAbsolutePath();
			} else {
				// Declining the overwrite returns null, the same as cancelling.
				if (JOptionPane.showConfirmDialog(null, "File already exists.\nDo you want to overwrite?", "File exists", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION){
					return file.getAbsolutePath();
				} else {
					return null;
				}				
			}
		} else {
			return null;
		}
	}
}
