package de.valvonor.pipino.model.experiment.impl;

import de.valvonor.pipino.model.experiment.IExperiment;
import de.valvonor.pipino.model.experiment.IProtein;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A generic implementation of an experiment of screening the interactome for a
 * protein of interest.
 *
 * @param <P>
 *          the type of the proteins
 */
public class GenericExperiment<P extends IProtein> implements IExperiment<P> {

  private static final long serialVersionUID = 1L;

  /**
   * the taxonomy ID where the experiments have been carried out
   */
  protected int taxonomyID;

  /**
   * the protein of interest
   */
  protected IProtein proteinOfInterest;

  /**
   * the given interaction partners stored as set
   */
  protected Set<P> interactionPartners;

  /**
   * Creates a new generic experiment.
   * @param taxonomyID taxonomy ID to identify the used organism
   * @param proteinOfInterest the protein of interest which has been in the focus of the current experiments
   */
  public GenericExperiment(int taxonomyID, IProtein proteinOfInterest) {
    this.taxonomyID = taxonomyID;
    this.proteinOfInterest = proteinOfInterest;
    this.interactionPartners = new HashSet<P>();
  }

  /**
   * Creates a new generic experiment.
   */
  public GenericExperiment() {
    // Uses -1 as the taxonomy ID and has no protein of interest.
    this(-1, null);
  }

  @Override
  public int getTaxonomyID() {
    return this.taxonomyID;
  }

  @Override
  public IProtein getProteinOfInterest() {
    return this.proteinOfInterest;
  }

  @Override
  public Set<P> getInteractionPartners() {
    // Returns the live set. Changes made through it skip the contains checks in add and remove.
    return this.interactionPartners;
  }

  @Override
  public Iterator<P> getInteractionPartnerIterator() {
    return this.interactionPartners.iterator();
  }

  @Override
  public void setTaxonomyID(int taxonomyID) {
    this.taxonomyID = taxonomyID;
  }

  @Override
  public void setProteinOfInterest(IProtein proteinOfInterest) {
    this.proteinOfInterest = proteinOfInterest;
  }

  @Override
  public void setInteractionPartners(Set<P> interactionPartners) {
    // An old set other than the new one is emptied before it is replaced, so any caller still
    // holding it sees it empty. The new set is stored by reference. After a null set, add and
    // remove do nothing.
    if (this.interactionPartners != null && this.interactionPartners != interactionPartners)
      this.interactionPartners.clear();

    this.interactionPartners = interactionPartners;
  }

  @Override
  public void addInteractionPartner(P interactionPartner) {
    if (this.interactionPartners != null && !this.interactionPartners.contains(interactionPartner))
      this.interactionPartners.add(interactionPartner);
  }

  @Override
  public void removeInteractionPartner(P interactionPartner) {
    if (this.interactionPartners != null && this.interactionPartners.contains(interactionPartner))
      this.interactionPartners.remove(interactionPartner);
  }

}
