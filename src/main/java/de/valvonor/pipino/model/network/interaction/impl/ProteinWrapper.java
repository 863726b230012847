/*
 * Attaches a taxonomy ID and a network status to a protein; the status starts as DATABASE_ONLY and
 * the taxonomy ID comes from the constructor. Validity checks the accession and gene name with the
 * validators and rejects a taxonomy ID of -1. Ordering and text both come from the wrapped protein
 * alone.
 */
package de.valvonor.pipino.model.network.interaction.impl;

import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.network.database.NetworkStatus;
import de.valvonor.pipino.model.network.interaction.IProteinWrapper;
import de.valvonor.pipino.utility.ui.validator.GeneNameValidator;
import de.valvonor.pipino.utility.ui.validator.UniprotValidator;

/**
 * The basic implementation of the {@link IProteinWrapper}.
 */
public class ProteinWrapper implements IProteinWrapper {

    private static final long serialVersionUID = 1L;

    protected IProtein protein;

    protected NetworkStatus networkStatus;

    protected int taxonomyID;

    /**
     * Creates a new wrapper for the given protein and taxonomy ID.
     *
     * @param protein The protein to wrap.
     * @param taxonomyID The taxonomy ID of the protein.
     */
    public ProteinWrapper(IProtein protein, int taxonomyID) {
        this.protein = protein;
        // Every new wrapper starts as DATABASE_ONLY whatever protein it holds; callers change this
        // through setNetworkStatus.
        this.networkStatus = NetworkStatus.DATABASE_ONLY;
        this.taxonomyID = taxonomyID;
    }

    @Override
    public IProtein getProtein() {
        return this.protein;
    }

    @Override
    public NetworkStatus getNetworkStatus() {
        return this.networkStatus;
    }

    @Override
    public int getTaxonomyID() {
        return this.taxonomyID;
    }

    @Override
    public void setProtein(IProtein protein) {
        this.protein = protein;
    }

    @Override
    public void setNetworkStatus(NetworkStatus networkStatus) {
        this.networkStatus = networkStatus;
    }

    @Override
    public void setTaxonomyID(int taxonomyID) {
        this.taxonomyID = taxonomyID;
    }

    @Override
    public boolean isValid() {
        // A non-null validator result means a rejected value, so any such result, or a taxonomy ID
        // of -1, makes the wrapper invalid.
        if (UniprotValidator.isValidAccession(this.protein.getUniprotID()) != null
                || GeneNameValidator.isValidGeneName(this.protein.getGeneName()) != null || this.taxonomyID == -1) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(IProteinWrapper wrapper) {
        // Taxonomy ID and network status are ignored, so two wrappers of the same protein from
        // different taxonomies compare equal. This also decides getAdjacent and the self-link
        // check in ProteinInteraction.isValid.
        return this.protein.compareTo(wrapper.getProtein());
    }

    @Override
    public String toString() {
        return this.protein.toString();
    }

    @Override
    public ProteinWrapper clone() throws CloneNotSupportedException {
        ProteinWrapper clone = null;
        try {
            // The copy is shallow: the clone holds the same IProtein object, so merging into one
            // wrapper's protein also changes the other's.
            clone = (ProteinWrapper) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e); // won't happen
        }
        return clone;
    }

}
