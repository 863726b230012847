package de.valvonor.pipino.model.network;

import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.network.database.DatabaseInformation;
import de.valvonor.pipino.model.network.interaction.IProteinInteraction;
import de.valvonor.pipino.model.network.interaction.IProteinWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <p>
 * Unrefined network data is stored as an instance of {@link RawNetwork} as a
 * collection of the unique instances of {@link IProtein} and
 * {@link IProteinInteraction}.
 * </p>
 * 
 * <p>
 * While adding a new instance of {@link IProteinInteraction} via
 * {@link #addInteraction(IProteinInteraction)} it is necessary to deliver a
 * unique instance of the interacting {@link IProtein}s.<br />
 * The "uniqueness" relates to the uniqueness of the object. This is achieved by
 * checking the set {@link #proteins} if an equal instance of {@link IProtein}
 * is already present, using
 * {@link #manageProteinReferencing(IProteinInteraction)}.<br />
 * This technique allows the later refining steps to heavily rely on reference
 * checking.
 * </p>
 * 
 * <p>
 * The network may contain interactions from organisms which are not under
 * investigation. In order to respect this fact, this class is called RAW
 * network.
 * </p>
 * 
 */
public class RawNetwork implements Serializable {

    private static final long serialVersionUID = 1L;

    private SortedSet<IProtein> proteins = new TreeSet<>();
    private SortedSet<IProteinInteraction> interactions = new TreeSet<>();
    private List<DatabaseInformation> databaseInformation = new ArrayList<>();

    /**
     * Add a new instance of {@link DatabaseInformation}.
     */
    public void addDatabaseInformation(final DatabaseInformation info) {
        databaseInformation.add(info);
    }

    /**
     * <p>
     * Add a new {@link IProteinInteraction} to the list of {@link #interactions}
     * and perform the checking for holding only instances of unique proteins
     * assuring unique source proteins and unique target proteins for the interaction
     * to be added.
     * </p>
     * 
     * <p>
     * If an already existing entry becomes added again, due to the characteristics
     * of reference checking, the already existing entry in {@link #interactions}
     * will be updated with {@link IProteinInteraction#mergeWith(IProteinInteraction)}
     * with the {@link IProteinInteraction} instance handed over.<br />
     * Returning if the interaction was new or updated gives the actuator the
     * possibility to react accordingly.
     * </p>
     * 
     * @return If the interaction was new <code>true</code>, if the interaction was
     *         already existing <code>false</code>.
     */
    public boolean addInteraction(final IProteinInteraction interaction) {
        boolean isNewInteraction = false;

        // contains and subSet use the TreeSet ordering, so an interaction comparing equal is
        // merged into the stored one and the argument itself is not stored.
        if (interactions.contains(interaction)) {
            // The closed single-element subSet retrieves the stored equal instance; this requires
            // interactions to be a TreeSet.
            final IProteinInteraction current = ((TreeSet<IProteinInteraction>) interactions)
                    .subSet(interaction, true, interaction, true).first();
            current.mergeWith(interaction);
        } else {
            interactions.add(interaction);
            isNewInteraction = true;
        }

        // Protein referencing runs on the argument interaction in both branches.
        manageProteinReferencing(interaction);

        return isNewInteraction;
    }

    /**
     * Ensure that source and target {@link IProtein} are unique within this
     * {@link RawNetwork}.
     */
    private void manageProteinReferencing(final IProteinInteraction interaction) {
        manageProteinReferencing(interaction.getSource());
        manageProteinReferencing(interaction.getTarget());
    }

    private void manageProteinReferencing(final IProteinWrapper proteinWrapper) {

        // New data is merged into the stored protein, and the wrapper is redirected to it, so all
        // wrappers of equal proteins share one IProtein instance.
        if (proteins.contains(proteinWrapper.getProtein())) {
            final IProtein current = ((TreeSet<IProtein>) proteins)
                    .subSet(proteinWrapper.getProtein(), true, proteinWrapper.getProtein(), true).first();
            current.mergeWith(proteinWrapper.getProtein());
            proteinWrapper.setProtein(current);
        } else {
            // The first equal protein seen becomes the shared instance for later additions.
            proteins.add(proteinWrapper.getProtein());
        }
    }

    /**
     * List of all {@link DatabaseInformation} instances.
     * 
     * @return {@link #databaseInformation}
     */
    public List<DatabaseInformation> getDatabaseInformation() {
        // The live list is returned, so changes by callers alter this network.
        return databaseInformation;
    }

    /**
     * {@link #interactions}
     * 
     * @return {@link #interactions}
     */
    public SortedSet<IProteinInteraction> getInteractions() {
        // The live set is returned; adding to it directly bypasses merging and protein
        // referencing.
        return interactions;
    }

    /**
     * {@link #proteins}
     * 
     * @return {@link #proteins}
     */
    public SortedSet<IProtein> getProteins() {
        // The live set is returned; it holds the shared instances that wrappers are redirected to.
        return proteins;
    }

}
