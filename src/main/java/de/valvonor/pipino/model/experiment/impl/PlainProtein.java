package de.valvonor.pipino.model.experiment.impl;

import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.experiment.marker.IProteinMarker;
import de.valvonor.pipino.utility.comparator.StringLengthComparator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A plain implementation of the generic interface {@link IProtein}.
 *
 */
public class PlainProtein implements IProtein {

    private static final long serialVersionUID = 1L;

    /**
     * the accession number of the SwissProt using Uniprot
     */
    protected String uniprotID;

    /**
     * the gene name used as displayed label
     */
    protected String geneName;

    /**
     * the gene name synonyms
     */
    protected Set<String> geneNameSynonyms;

    /**
     * the different markers mapped on the corresponding protein
     */
    protected Set<IProteinMarker> proteinMarkers;

    /**
     * Creates a new protein instance using an uniprot id, gene name and the gene
     * name synonyms.
     * @param uniprotID the uniprot id of the protein
     * @param geneName the gene name of the protein
     * @param geneNameSynonyms the different synonyms to identify the given protein by it's gene name
     */
    public PlainProtein(String uniprotID, String geneName, String... geneNameSynonyms) {
        this.uniprotID = uniprotID;
        this.geneName = geneName;

        this.geneNameSynonyms = new HashSet<String>();
        // The two-argument constructor passes null as the whole array, hence the null check.
        if (geneNameSynonyms != null && geneNameSynonyms.length > 0)
            for (String synonym : geneNameSynonyms)
                this.geneNameSynonyms.add(synonym);

        this.proteinMarkers = new HashSet<IProteinMarker>();
    }

    /**
     * Creates a new protein instance using an uniprot id and the gene name.
     * @param uniprotID the uniprot id of the protein
     * @param geneName the gene name of the protein
     */
    public PlainProtein(String uniprotID, String geneName) {
        this(uniprotID, geneName, null);
    }

    /**
     * Creates a new protein instance using the uniprot id.
     * @param uniprotID the uniprot id of the protein
     */
    public PlainProtein(String uniprotID) {
        this(uniprotID, null);
    }

    /**
     * Creates a new protein instance using no information.
     */
    public PlainProtein() {
        this(null);
    }

    @Override
    public String getUniprotID() {
        return this.uniprotID;
    }

    @Override
    public String getGeneName() {
        return this.geneName;
    }

    @Override
    public Set<String> getGeneNameSynonyms() {
        return this.geneNameSynonyms;
    }

    @Override
    public Iterator<String> getGeneNameSynonymIterator() {
        return this.geneNameSynonyms.iterator();
    }

    @Override
    public Set<IProteinMarker> getProteinMarkers() {
        return this.proteinMarkers;
    }

    @Override
    public Iterator<IProteinMarker> getProteinMarkerIterator() {
        return this.proteinMarkers.iterator();
    }

    @Override
    public void setUniprotID(String uniprotID) {
        this.uniprotID = uniprotID;
    }

    @Override
    public void setGeneName(String geneName) {
        this.geneName = geneName;
    }

    @Override
    public void setGeneNameSynonyms(Set<String> geneNameSynonyms) {
        if (this.geneNameSynonyms != null && this.geneNameSynonyms != geneNameSynonyms)
            this.geneNameSynonyms.clear();

        this.geneNameSynonyms = geneNameSynonyms;
    }

    @Override
    public void addGeneNameSynonym(String geneNameSynonym) {
        if (this.geneNameSynonyms != null && !this.geneNameSynonyms.contains(geneNameSynonym))
            this.geneNameSynonyms.add(geneNameSynonym);
    }

    @Override
    public void removeGeneNameSynonym(String geneNameSynonym) {
        if (this.geneNameSynonyms != null && this.geneNameSynonyms.contains(geneNameSynonym))
            this.geneNameSynonyms.remove(geneNameSynonym);
    }

    @Override
    public void setProteinMarkers(Set<IProteinMarker> proteinMarkers) {
        if (this.proteinMarkers != null && this.proteinMarkers != proteinMarkers)
            this.proteinMarkers.clear();

        this.proteinMarkers = proteinMarkers;
    }

    @Override
    public void addProteinMarker(IProteinMarker proteinMarker) {
        if (this.proteinMarkers != null && !this.proteinMarkers.contains(proteinMarker))
            this.proteinMarkers.add(proteinMarker);
    }

    @Override
    public void removeProteinMarker(IProteinMarker proteinMarker) {
        if (this.proteinMarkers != null && this.proteinMarkers.contains(proteinMarker))
            this.proteinMarkers.remove(proteinMarker);
    }

    @Override
    public void mergeWith(IProtein protein) {
        this.mergeGeneNames(protein);
        this.mergeMarker(protein);
    }

    /**
     * Merges the gene names of both proteins.
     * @param protein the protein which shall be merged
     */
    private void mergeGeneNames(IProtein protein) {
        // With a comparator, the TreeSet orders names and treats them as duplicates by that
        // comparator alone. Two names it ranks equal keep only one.
        SortedSet<String> geneNames = new TreeSet<String>(new StringLengthComparator());
        // All names are read before setGeneNameSynonyms runs, because that call clears the current
        // synonym set.
        geneNames.add(this.getGeneName());
        geneNames.add(protein.getGeneName());
        geneNames.addAll(this.getGeneNameSynonyms());
        geneNames.addAll(protein.getGeneNameSynonyms());
        // The first name in comparator order becomes the gene name, and the rest become the
        // synonyms. From then on, the synonyms are this TreeSet, so later adds follow the same
        // comparator.
        this.setGeneName(geneNames.first());
        geneNames.remove(geneNames.first());
        this.setGeneNameSynonyms(geneNames);
    }

    /**
     * Merges the markers of both proteins.
     * @param protein the protein which shall be merged
     */
    private void mergeMarker(IProtein protein) {
        // Markers already present are skipped. If this protein's marker set is null, nothing is
        // added.
        for (IProteinMarker marker : protein.getProteinMarkers())
            this.addProteinMarker(marker);
    }

    @Override
    public int compareTo(IProtein o) {
        // Case-insensitive order by UniProt ID, taken from toString. Both proteins need a non-null
        // ID.
        return this.toString().toLowerCase().compareTo(o.toString().toLowerCase());
    }

    @Override
    public String toString() {
        return this.uniprotID;
    }

    @Override
    public PlainProtein clone() throws CloneNotSupportedException {
        PlainProtein clone = null;

        try {
            // Object.clone copies field references, so the synonym and marker sets are copied for
            // the clone; replacing them on one leaves the other's alone.
            clone = (PlainProtein)super.clone();
            if (this.geneNameSynonyms != null)
                clone.geneNameSynonyms = new HashSet<String>(this.geneNameSynonyms);
            if (this.proteinMarkers != null)
                clone.proteinMarkers = new HashSet<IProteinMarker>(this.proteinMarkers);
        } catch (CloneNotSupportedException e) {
            // Cloning is supported through IProtein's Cloneable, so this is only an unchecked
            // wrap.
            throw new RuntimeException(e);
        }

        return clone;
    }

}
