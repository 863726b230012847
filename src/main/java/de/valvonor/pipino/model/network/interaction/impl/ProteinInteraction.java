/*
 * Holds one undirected protein link as a source and target wrapper plus a duplicate-free list of
 * database scores. The constructor and updateInteraction put the wrapper with the
 * case-insensitively smaller UniProt accession first, so two interactions over the same pair line
 * up. getAdjacent, contains and isValid compare proteins through compareTo rather than equals.
 * mergeWith folds another interaction's proteins and scores into this one by position. Ordering
 * and toString both come from the two proteins' text.
 */
package de.valvonor.pipino.model.network.interaction.impl;

import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.network.database.DatabaseScore;
import de.valvonor.pipino.model.network.interaction.IProteinInteraction;
import de.valvonor.pipino.model.network.interaction.IProteinWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The basic implementation for a {@link IProteinInteraction}. The source and target are not modified beyond assuring
 * that the <tt>source</tt> (parent-node) in a method is by default the alphabetical first protein.
 */
public class ProteinInteraction implements IProteinInteraction {

    private static final long serialVersionUID = 1L;

    /**
     * Either field may be replaced later through the setters, which skip the accession ordering
     * until updateInteraction is called.
     */
    protected IProteinWrapper source, target;

    /**
     * Used as a set: every add path checks contains (equals) first, so a score equal to one
     * already held is dropped.
     */
    protected List<DatabaseScore> databaseScores;

    /**
     * Creates a new interaction
     *
     * @param source The source protein (parent-node)
     * @param target The target protein (child-node)
     */
    public ProteinInteraction(IProteinWrapper source, IProteinWrapper target) {
        // Ties also swap (>= 0), so "p12345" and "P12345" give source = target argument. Example:
        // source "P12345", target "O00001" compares "P" against "O", which is positive, so O00001
        // becomes the source. If either accession is null, the given order is kept.
        if (source.getProtein().getUniprotID() != null && target.getProtein().getUniprotID() != null
                && source.getProtein().getUniprotID().compareToIgnoreCase(target.getProtein().getUniprotID()) >= 0) {
            this.source = target;
            this.target = source;
        } else {
            this.source = source;
            this.target = target;
        }
        this.databaseScores = new ArrayList<>();
    }

    /**
     * User-friendly constructor method.
     *
     * @param source The source protein (parent-node)
     * @param target The target protein (child-node)
     * @param taxonomyID The taxonomy ID of both proteins.
     */
    public ProteinInteraction(IProtein source, IProtein target, int taxonomyID) {
        this(new ProteinWrapper(source, taxonomyID), new ProteinWrapper(target, taxonomyID));
    }

    @Override
    public IProteinWrapper getSource() {
        return this.source;
    }

    @Override
    public IProteinWrapper getTarget() {
        return this.target;
    }

    @Override
    public List<DatabaseScore> getScores() {
        return this.databaseScores;
    }

    @Override
    public IProteinWrapper getAdjacent(IProteinWrapper protein) {
        // Any wrapper not equal to the source yields the source, including one not in this
        // interaction at all, so callers should check contains first.
        if (protein.compareTo(this.source) == 0) {
            return this.target;
        } else {
            return this.source;
        }
    }

    @Override
    public void setSource(IProteinWrapper source) {
        this.source = source;
    }

    @Override
    public void setTarget(IProteinWrapper target) {
        this.target = target;
    }

    @Override
    public void addScores(Set<DatabaseScore> scores) {
        for (DatabaseScore score : scores) {
            if (!this.databaseScores.contains(score)) {
                this.databaseScores.add(score);
            }
        }
    }

    @Override
    public void addScore(DatabaseScore score) {
        if (!this.databaseScores.contains(score)) {
            this.databaseScores.add(score);
        }
    }

    @Override
    public boolean isValid() {
        // An interaction is valid only with at least one score, so a freshly built one is invalid
        // until addScore or addScores runs. It also needs two valid wrappers whose proteins do not
        // compare equal.
        if (this.source == null || this.target == null || !this.source.isValid() || !this.target.isValid()
                || this.databaseScores.isEmpty() || this.source.compareTo(this.target) == 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean contains(IProtein protein) {
        if (this.source.getProtein().compareTo(protein) == 0 || this.target.getProtein().compareTo(protein) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean contains(IProteinWrapper protein) {
        return this.contains(protein.getProtein());
    }

    @Override
    public void mergeWith(IProteinInteraction interaction) {
        // Source merges with source and target with target. Both interactions should therefore be
        // in accession order (constructor or updateInteraction) so the same proteins pair up.
        this.getSource().getProtein().mergeWith(interaction.getSource().getProtein());
        this.getTarget().getProtein().mergeWith(interaction.getTarget().getProtein());
        for (DatabaseScore score : interaction.getScores()) {
            if (!this.databaseScores.contains(score)) {
                this.databaseScores.add(score);
            }
        }
    }

    @Override
    public void updateInteraction() {
        if (this.source.getProtein().getUniprotID() != null && this.target.getProtein().getUniprotID() != null) {
            // Only a strictly greater accession swaps, unlike the constructor's >= 0. Equal
            // accessions keep their current order here.
            if (this.source.getProtein().getUniprotID().compareToIgnoreCase(this.target.getProtein().getUniprotID())
                    > 0) {
                IProteinWrapper temp = this.source;
                this.source = this.target;
                this.target = temp;
            }
        }
    }

    @Override
    public int compareTo(IProteinInteraction interaction) {
        // Case-insensitive ordering on the "source - target" text, so the result depends on the
        // protein toString and on the source/target order.
        return this.toString().toLowerCase().compareTo(interaction.toString().toLowerCase());
    }

    @Override
    public String toString() {
        return this.source.getProtein().toString() + " - " + this.target.getProtein().toString();
    }

    @Override
    public ProteinInteraction clone() throws CloneNotSupportedException {
        ProteinInteraction clone = null;
        try {
            // Object.clone copies the fields, so the clone shares the same wrapper objects and the
            // same score list; adding a score to one shows in both.
            clone = (ProteinInteraction) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e); // won't happen
        }
        return clone;
    }

}
