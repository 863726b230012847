package de.valvonor.pipino.model.network;

import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.network.database.DatabaseScore;
import de.valvonor.pipino.model.network.database.DatabaseType;
import de.valvonor.pipino.model.network.database.NetworkStatus;
import de.valvonor.pipino.model.network.interaction.IProteinInteraction;
import de.valvonor.pipino.model.network.interaction.IProteinWrapper;
import de.valvonor.pipino.model.network.interaction.impl.ProteinInteraction;
import de.valvonor.pipino.model.network.interaction.impl.ProteinWrapper;
import de.valvonor.pipino.utility.PipinoConstants;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <h1>Construction of a {@link SpecializedNetwork}.</h1>
 * 
 * The SpecializedNetwork is a refined network which marks all entries which
 * were delivered by the experiment.<br />
 * After tagging the experiment proteins in the grown network graph, it is
 * necessary to remove entries which were included in the graph as part of the
 * network growth, but are not part of the experiment itself. For this reason
 * each protein must provide a {@link NetworkStatus}.
 */
public class SpecializedNetwork extends AbstractRefinedNetwork {

    private static final long serialVersionUID = 1L;

    /**
     * Default constructor initializing the {@link SpecializedNetwork}.
     * 
     * @param source
     *            The underlying network.
     * @param experimentProteins
     *            The origin dataset of the current examined experiment.
     */
    public SpecializedNetwork(final FocusedNetwork source, final Set<? extends IProtein> experimentProteins) {
        super(source);
        specializeOn(experimentProteins);
    }

    /**
     * <p>
     * Process the given origin network.
     * </p>
     * 
     * <p>
     * Each experiment protein is reported to the corresponding
     * {@link IProteinWrapper} of the network graph, leaves found only in the
     * database are trimmed and the network is revalidated afterwards.
     * </p>
     */
    private void specializeOn(final Set<? extends IProtein> experimentProteins) {
        // Reconfiguring must come first: confirmed wrappers lose DATABASE_ONLY and so survive
        // trimWorthlessLeaves.
        reconfigureProteins(experimentProteins);
        trimWorthlessLeaves();
        revalidateNetwork();
        PipinoConstants.LOG
                .info(new StringBuilder("Network specialization complete. ").append(proteins.size())
                        .append(" proteins and ").append(interactions.size())
                        .append(" interactions with a maximum depth of ").append(depth).append(" remaining.")
                        .toString());
    }

    /**
     * <p>
     * For each origin (experiment) protein a sufficient instance of
     * {@link IProteinWrapper} must be provided by the network graph in order to
     * associate the information of the origin protein with the corresponding
     * interaction partner.
     * </p>
     * 
     * <p>
     * If no matching entry is present in the current graph, a new wrapper with
     * {@link NetworkStatus#EXPERIMENT_ONLY} is integrated by adding an
     * interaction from the point of interest to it, scored with a
     * {@link DatabaseScore} of type {@link DatabaseType#EXPERIMENT}.
     * </p>
     * 
     * <p>
     * If a matching wrapper is present, the instances are merged by using
     * {@link IProtein#mergeWith} and the experiment protein replaces the
     * protein of the wrapper. Wrappers found only in the database become
     * {@link NetworkStatus#CONFIRMED}.
     * </p>
     */
    private void reconfigureProteins(final Set<? extends IProtein> experimentProteins) {
        IProteinWrapper wrapper;
        IProteinInteraction expInteraction;
        int experimentOnlyCounter = 0;
        int mergeCounter = 0;

        for (final IProtein protein : experimentProteins) {
            // The new wrapper carries the point of interest's taxonomy id, so it can compare equal
            // to a wrapper in this single-organism network.
            wrapper = new ProteinWrapper(protein, poi.getTaxonomyID());
            wrapper.setNetworkStatus(NetworkStatus.EXPERIMENT_ONLY);

            // A protein missing from the graph is attached directly to the point of interest, on
            // level 1 below it.
            if (!proteins.contains(wrapper)) {
                // create new insufficient interaction
                expInteraction = new ProteinInteraction(poi, wrapper);
                expInteraction.addScore(new DatabaseScore(DatabaseType.EXPERIMENT, 0.5));

                proteins.add(wrapper);
                interactions.add(expInteraction);

                mapProteinToInteraction.put(wrapper, new TreeSet<>());

                mapProteinToInteraction.get(wrapper).add(expInteraction);
                // mapDepthToInteraction.get(0) and mapDepthToProtein.get(1) must already exist,
                // which requires level 0 to hold at least one interaction.
                mapDepthToInteraction.get(0).add(expInteraction);
                mapDepthToProtein.get(1).add(wrapper);

                experimentOnlyCounter++;
            } else {
                // The stored wrapper is taken instead of the new one, so existing interactions
                // keep referencing the same object.
                wrapper = ((TreeSet<IProteinWrapper>) proteins).subSet(wrapper, true, wrapper, true).first();
                // The wrapper's protein data is merged into the experiment protein, and the
                // experiment instance then replaces it in the wrapper.
                protein.mergeWith(wrapper.getProtein());
                wrapper.setProtein(protein);

                // Only DATABASE_ONLY is upgraded; POI and other statuses are kept as they are.
                if (wrapper.getNetworkStatus() == NetworkStatus.DATABASE_ONLY) {
                    wrapper.setNetworkStatus(NetworkStatus.CONFIRMED);
                }

                mergeCounter++;
            }
        }

        PipinoConstants.LOG.fine(new StringBuilder("Reconfigured proteins: ").append(mergeCounter)
                .append(" protein(s) could be integrated and ").append(experimentOnlyCounter)
                .append(" proteins could not be found in the network.").toString());
    }

    /**
     * <p>
     * Working from the bottom of the tree structure, all entries of flag
     * {@link NetworkStatus#DATABASE_ONLY} are removed if there is only a connection to a previous
     * depth and therefore only one instance of {@link IProteinInteraction} in
     * {@link #mapProteinToInteraction} for this protein reference.<br />
     * Doing so the deleted entry for the protein does not destroy graph structure.
     * </p>
     */
    private void trimWorthlessLeaves() {
        final SortedSet<IProteinWrapper> proteinsToDelete = new TreeSet<>();

        // Trimming runs from the deepest level up to level 1, so level 0 is never trimmed.
        for (int localDepth = depth; localDepth > 0; localDepth--) {
            // The list is cleared for each level, so proteins removed on a deeper level are not
            // removed again.
            proteinsToDelete.clear();
            // Every level from 1 to depth must have an entry in mapDepthToProtein; a missing one
            // causes a NullPointerException.
            for (final IProteinWrapper wrapper : mapDepthToProtein.get(localDepth)) {
                if (wrapper.getNetworkStatus() == NetworkStatus.DATABASE_ONLY) {
                    // Exactly one interaction means the protein hangs on a single link; proteins
                    // with more links are kept because they join other parts of the graph.
                    if (mapProteinToInteraction.get(wrapper).size() == 1) {
                        proteinsToDelete.add(wrapper);
                    }
                }
            }

            // Proteins are collected first and removed afterwards, so the set being iterated is
            // not modified.
            for (final IProteinWrapper wrapper : proteinsToDelete) {
                removeProtein(wrapper, localDepth);
            }
        }
    }

    @Override
    public String getIdentifier() {
        return "specialized network";
    }

}
