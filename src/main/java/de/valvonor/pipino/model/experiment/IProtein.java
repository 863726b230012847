package de.valvonor.pipino.model.experiment;

import de.valvonor.pipino.model.experiment.marker.IProteinMarker;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

/**
 * A generic interface for a protein.
 *
 */
public interface IProtein extends Serializable, Comparable<IProtein>, Cloneable {

    /**
     * @return the accession number of the SwissProt using Uniprot
     */
    public String getUniprotID();

    /**
     * @return the gene name used as displayed label
     */
    public String getGeneName();

    /**
     * @return the gene name synonyms
     */
    public Set<String> getGeneNameSynonyms();

    /**
     * @return the iterator to use the iteration with iterator
     */
    public Iterator<String> getGeneNameSynonymIterator();

    /**
     * @return the different markers mapped on the corresponding protein
     */
    public Set<IProteinMarker> getProteinMarkers();

    /**
     * @return the iterator to use the iteration with iterator
     */
    public Iterator<IProteinMarker> getProteinMarkerIterator();

    /**
     * Sets the uniprot ID.
     * @param uniprotID the uniprot id of the protein
     */
    public void setUniprotID(String uniprotID);

    /**
     * Set the gene name. Replaces existing gene name.
     * @param geneName
     */
    public void setGeneName(String geneName);

    /**
     * Sets the gene name synonyms. Replaces existing one.
     * @param geneNameSynonyms
     */
    public void setGeneNameSynonyms(Set<String> geneNameSynonyms);

    /**
     * Adds a new gene name synonym for the given protein.
     * @param geneNameSynonym the gene name synonym which shall be added
     */
    public void addGeneNameSynonym(String geneNameSynonym);

    /**
     * Removes a gene name synonym.
     * @param geneNameSynonym the gene name synonym which shall be removed
     */
    public void removeGeneNameSynonym(String geneNameSynonym);

    /**
     * Sets the protein markers. Replaces existing one.
     * @param proteinMarkers
     */
    public void setProteinMarkers(Set<IProteinMarker> proteinMarkers);

    /**
     * Adds a new protein marker.
     * @param proteinMarker
     */
    public void addProteinMarker(IProteinMarker proteinMarker);

    /**
     * Remove existing protein marker.
     * @param proteinMarker
     */
    public void removeProteinMarker(IProteinMarker proteinMarker);

    /**
     * Merges the current protein with another protein.
     * @param protein the protein which shall be merged
     */
    public void mergeWith(IProtein protein);

    /**
     * @return a clone of the protein
     * @throws CloneNotSupportedException if cloning is not possible
     */
    public IProtein clone() throws CloneNotSupportedException;

}
