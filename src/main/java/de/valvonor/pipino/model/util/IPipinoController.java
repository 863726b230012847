package de.valvonor.pipino.model.util;

import de.valvonor.pipino.model.experiment.IExperiment;
import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.utility.ui.overlay.IOverlayable;

import java.util.List;

/**
 * Presents any object that takes control over the main content frame.
 */
public interface IPipinoController extends IOverlayable {

    /**
     * Returns the current data.
     *
     * @return The current data.
     */
    IExperiment<? extends IProtein> getData();

    /**
     * Sets the data to the given value.
     *
     * @param data The new data to set.
     */
    void setData(IExperiment<? extends IProtein> data);

    /**
     * Returns a list of all listeners.
     *
     * @return A list of all listeners.
     */
    List<IDataListener> getDataListener();

    /**
     * Adds a new listener to listen for data changes.
     *
     * @param listener The new listener to add to the information distribution.
     * @return {@code true} if the listeners changed as a result of the call.
     */
    boolean addDataListener(IDataListener listener);

    /**
     * Removes a listener from the list of listeners.
     *
     * @param listener The listener to remove.
     * @return {@code true} if the listeners changed as a result of the call.
     */
    boolean removeDataListener(IDataListener listener);

    /**
     * Executes the given process and catches any exception that may occur during execution. This is done by
     * using an overlay to lock the calling component and presenting the given process descriptor so the user
     * is aware of what is going on.
     *
     * @param process  The runnable to execute as new thread.
     * @param taskName The task name to display for the overlay.
     */
    void executeProcess(Runnable process, String taskName);

}
