package de.valvonor.pipino.model.network.interaction;

import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.network.database.NetworkStatus;

import java.io.Serializable;

/**
 * Defines a wrapper class that wraps a generic {@link IProtein} with a taxonomy ID and a network status.
 */
public interface IProteinWrapper extends Serializable, Comparable<IProteinWrapper>, Cloneable {

    /**
     * Returns the current protein instance.
     *
     * @return The current protein instance.
     */
    IProtein getProtein();

    /**
     * Returns the current network status.
     *
     * @return The current network status.
     */
    NetworkStatus getNetworkStatus();

    /**
     * Returns the taxonomy ID of the current protein instance.
     *
     * @return The taxonomy ID of the current protein instance.
     */
    int getTaxonomyID();

    /**
     * Sets the current protein to the given value.
     *
     * @param protein The new protein value.
     */
    void setProtein(IProtein protein);

    /**
     * Sets the current network status to the given value.
     *
     * @param networkStatus The new network status to set.
     */
    void setNetworkStatus(NetworkStatus networkStatus);

    /**
     * Sets the taxonomy ID to the given value.
     *
     * @param taxonomyID The new taxonomy ID to set
     */
    void setTaxonomyID(int taxonomyID);

    /**
     * Returns {@code true} if all internal data is valid. A valid combination includes a valid uniprot accession number
     * as well as a generic gene name and a taxonomy ID != -1.
     *
     * @return {@code true} if all internal data is valid.
     */
    boolean isValid();

    /**
     * Returns a clone of this wrapper.
     *
     * @return A clone of this wrapper.
     * @throws CloneNotSupportedException If something went wrong.
     */
    IProteinWrapper clone() throws CloneNotSupportedException;

}
