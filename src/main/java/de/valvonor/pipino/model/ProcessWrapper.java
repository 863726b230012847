package de.valvonor.pipino.model;

/**
 * Wrapper for a process and the message that belongs to it.
 *
 */
public class ProcessWrapper {

	/**
	 * Both fields are set only in the constructor. The wrapper neither runs the process nor checks
	 * either value for null.
	 */
	private Runnable process;
	private String message;
	
	/**
	 * Creates a new wrapper.
	 * @param process the runnable process
	 * @param message message that notifies the user about the process
	 */
	public ProcessWrapper(Runnable process, String message) {
		this.process = process;
		this.message = message;
	}

	/**
	 * @return The runnable process.
	 */
	public Runnable getProcess() {
		return this.process;
	}

	/**
	 * @return message that notifies the user about the process
	 */
	public String getMessage() {
		return this.message;
	}
	
}
