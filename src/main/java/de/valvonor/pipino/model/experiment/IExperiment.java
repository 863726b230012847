package de.valvonor.pipino.model.experiment;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

/**
 * A generic interface for an experiment of screening the interactome for a
 * protein of interest.
 *
 * @param <P>
 *          the type of the proteins
 */
public interface IExperiment<P extends IProtein> extends Serializable {

    /**
     * @return the taxonomy ID where the experiments have been carried out
     */
    public int getTaxonomyID();

    /**
     * @return the protein of interest
     */
    public IProtein getProteinOfInterest();

    /**
     * @return the given interaction partners stored as set
     */
    public Set<P> getInteractionPartners();

    /**
     * @return the iterator to iterate over the given interaction partners
     */
    public Iterator<P> getInteractionPartnerIterator();

    /**
     * Sets the taxonomy id of the experiment.
     * @param taxonomyID the taxonomy id of the experiment
     */
    public void setTaxonomyID(int taxonomyID);

    /**
     * Sets the protein of interest. Replaces existing one.
     * @param proteinOfInterest
     */
    public void setProteinOfInterest(IProtein proteinOfInterest);

    /**
     * Sets the interaction partners. Replaces existing one.
     * @param interactionPartners
     */
    public void setInteractionPartners(Set<P> interactionPartners);

    /**
     * Adds a new interaction partner which has been discovered in the performed screening.
     * @param interactionPartner
     */
    public void addInteractionPartner(P interactionPartner);

    /**
     * Remove an interaction partner
     * @param interactionPartner
     */
    public void removeInteractionPartner(P interactionPartner);

}
