package de.valvonor.pipino.model.network;

import de.valvonor.pipino.model.network.database.NetworkStatus;
import de.valvonor.pipino.model.network.interaction.IProteinInteraction;
import de.valvonor.pipino.model.network.interaction.IProteinWrapper;
import de.valvonor.pipino.utility.PipinoConstants;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <h1>Construction of a {@link TruncatedNetwork}.</h1>
 * 
 * The {@link TruncatedNetwork} is a refinement of a {@link SpecializedNetwork}
 * keeping only the proteins and interactions which connect the experiment
 * proteins to the point of interest.
 */
public class TruncatedNetwork extends AbstractRefinedNetwork {

    private static final long serialVersionUID = 1L;

    /**
     * Default constructor initializing the {@link TruncatedNetwork}.
     * 
     * @param source
     *            The underlying network.
     */
    public TruncatedNetwork(final SpecializedNetwork source) {
        super(source);
        truncateNetwork();
    }

    /**
     * <p>
     * Removes depth leaves which are not essential to get from the point of interest
     * to all other proteins in the current {@link SpecializedNetwork}.
     * </p>
     * 
     * <p>
     * All proteins of the {@link SpecializedNetwork} will be analyzed based on
     * their network status {@link IProteinWrapper#getNetworkStatus()}. If a protein wrapper is
     * annotated as part of the experiment (discarding {@link NetworkStatus#DATABASE_ONLY})
     * this protein and all related predecessors are kept in order to keep the graph
     * structure.
     * </p>
     * 
     * <p>
     * All remaining {@link IProteinWrapper} and {@link IProteinInteraction} instances will be
     * removed from the current graph list structures.
     * </p>
     */
    private void truncateNetwork() {
        final SortedSet<IProteinWrapper> proteinsToKeep = new TreeSet<>();
        final SortedSet<IProteinInteraction> interactionsToKeep = new TreeSet<>();

        PipinoConstants.LOG.info("Collect proteins and interactions necessary to keep...");
        for (final int localDepth : mapDepthToProtein.keySet()) {
            for (final IProteinWrapper protein : mapDepthToProtein.get(localDepth)) {
                // A protein already kept, together with its predecessors, is not walked again.
                if (proteinsToKeep.contains(protein)) {
                    continue;
                }

                // DATABASE_ONLY proteins are kept only when they lie on the path of another
                // protein, not for their own sake.
                if (protein.getNetworkStatus() == NetworkStatus.DATABASE_ONLY) {
                    continue;
                }

                // The links to a level-d protein's predecessors were recorded at level d - 1, the
                // level that was being expanded when they were found.
                evaluatePreviousDepth(localDepth - 1, protein, proteinsToKeep, interactionsToKeep);
            }
        }

        PipinoConstants.LOG.info("Remove proteins and interactions not essential...");

        // Both sets are copied, so removeProtein and removeInteraction can change the network
        // while these copies are iterated.
        final SortedSet<IProteinWrapper> proteinContainer = new TreeSet<>(proteins);
        final SortedSet<IProteinInteraction> interactionContainer = new TreeSet<>(interactions);

        proteinContainer.removeAll(proteinsToKeep);
        interactionContainer.removeAll(interactionsToKeep);

        // remove proteins and interactions not essential
        for (final IProteinWrapper wrapper : proteinContainer) {
            removeProtein(wrapper, true);
        }
        // removeProtein has already deleted the interactions of the removed proteins.
        interactionContainer.retainAll(interactions);

        // An interaction between two kept proteins is still removed unless it lies on a kept path.
        for (final IProteinInteraction interaction : interactionContainer) {
            removeInteraction(interaction);
        }

        revalidateNetwork();
        PipinoConstants.LOG.info(new StringBuilder("Network truncation complete. ").append(proteins.size())
                .append(" proteins and ").append(interactions.size()).append(" interactions with a maximum depth of ")
                .append(depth).append(" remaining.").toString());
    }

    private void evaluatePreviousDepth(final int depth, final IProteinWrapper protein,
            final SortedSet<IProteinWrapper> proteinsToKeep, final SortedSet<IProteinInteraction> interactionsToKeep) {
        // Below level 0 there are no interactions, so a level-0 protein passed here is not added
        // by this call.
        if (depth < 0) {
            return;
        }

        // check to prevent loops
        if (proteinsToKeep.contains(protein)) {
            return;
        }
        proteinsToKeep.add(protein);

        for (final IProteinInteraction interaction : getInteractionsFor(mapDepthToInteraction.get(depth), protein)) {
            // Skipping kept interactions ensures each interaction is followed at most once.
            if (interactionsToKeep.contains(interaction)) {
                continue;
            }
            interactionsToKeep.add(interaction);

            // retrieve passive protein according to the current active protein
            final IProteinWrapper passiveProtein = interaction.getAdjacent(protein);

            evaluatePreviousDepth(depth - 1, passiveProtein, proteinsToKeep, interactionsToKeep);
            // The predecessor is added explicitly, because at level 0 the recursion returns before
            // adding it.
            proteinsToKeep.add(passiveProtein);
        }

    }

    @Override
    public String getIdentifier() {
        return "truncated network";
    }

}
