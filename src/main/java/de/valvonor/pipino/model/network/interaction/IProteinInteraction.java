package de.valvonor.pipino.model.network.interaction;

import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.network.database.DatabaseScore;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * This interface defines a protein interaction as a source (parent-node) and a target (child-node) dependent on database
 * scores that describe the connection between two proteins.
 */
public interface IProteinInteraction extends Serializable, Comparable<IProteinInteraction>, Cloneable {

    /**
     * Returns the source protein wrapper.
     *
     * @return The source protein wrapper.
     */
    IProteinWrapper getSource();

    /**
     * Returns the target protein wrapper.
     *
     * @return The target protein wrapper.
     */
    IProteinWrapper getTarget();

    /**
     * Returns a list of all database scores collected for this interaction.
     *
     * @return A list of all database scores collected for this interaction
     */
    List<DatabaseScore> getScores();

    /**
     * Returns the adjacent protein for the given.
     *
     * @param protein The protein for which its adjacent match is returned.
     * @return The adjacent protein.
     */
    IProteinWrapper getAdjacent(IProteinWrapper protein);

    /**
     * Sets the source to the given value.
     *
     * @param source The new source of the interaction.
     */
    void setSource(IProteinWrapper source);

    /**
     * Sets the target to the given value.
     *
     * @param target The new target of the interaction.
     */
    void setTarget(IProteinWrapper target);

    /**
     * Adds a set of new database scores to this database interaction.
     *
     * @param scores The set of new database scores to add to this interaction.
     */
    void addScores(Set<DatabaseScore> scores);

    /**
     * Adds a new database score to this database interaction.
     *
     * @param score The new database score to add to the interaction.
     */
    void addScore(DatabaseScore score);

    /**
     * Returns {@code true} if the interaction is valid (which it is if all elements are set and the two proteins are
     * not equal)
     *
     * @return {@code true} if the interaction is valid (which it is if all elements are set and the two proteins are
     * not equal).
     */
    boolean isValid();

    /**
     * Returns {@code true} if the given protein is part of this interaction.
     *
     * @param protein The protein to be checked for.
     * @return {@code true} if the given protein is part of this interaction.
     */
    boolean contains(IProtein protein);

    /**
     * Returns {@code true} if the given protein is part of this interaction.
     *
     * @param wrapper The protein to be checked for.
     * @return {@code true} if the given protein is part of this interaction.
     */
    boolean contains(IProteinWrapper wrapper);

    /**
     * Merges this interaction with the given one. The proteins of source and target are merged with their
     * counterparts and the scores of the given interaction are added.
     *
     * @param interaction The interaction to merge with
     */
    void mergeWith(IProteinInteraction interaction);

    /**
     * Sets the source and target in such a fashion that the protein with the accession number alphabetically prior to
     * the other protein is always the source in this interaction.
     */
    void updateInteraction();

    /**
     * Returns a clone of this object.
     *
     * @return A clone of this object.
     * @throws CloneNotSupportedException If something went wrong.
     */
    IProteinInteraction clone() throws CloneNotSupportedException;

}
