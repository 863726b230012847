package de.valvonor.pipino.model.util;

import de.valvonor.pipino.model.experiment.IExperiment;
import de.valvonor.pipino.model.experiment.IProtein;

/**
 * This interface defines an object that observes {@link IPipinoController} and also
 * listens for data updates to react dependent on them.
 */
public interface IDataListener {

    /**
     * Receives the changed experiment data so the listener can react to it.
     */
    void onDataChange(IExperiment<? extends IProtein> data);

}
