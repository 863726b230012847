package de.valvonor.pipino.model.network;

import de.valvonor.pipino.model.network.database.DatabaseScore;
import de.valvonor.pipino.model.network.database.DatabaseType;
import de.valvonor.pipino.model.network.database.NetworkStatus;
import de.valvonor.pipino.model.network.interaction.IProteinInteraction;
import de.valvonor.pipino.model.network.interaction.IProteinWrapper;
import de.valvonor.pipino.utility.PipinoConstants;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <h1>Construction of a {@link FocusedNetwork}.</h1>
 * 
 * The FocusedNetwork is a refined network which contains only entries for one
 * organism ({@link IProteinWrapper#getTaxonomyID()} == organism under
 * investigation) and in addition contains only entries which can be found by an
 * outgoing graph traversal of a given graph depth.
 * 
 */
public class FocusedNetwork extends AbstractRefinedNetwork {

    private static final long serialVersionUID = 1L;

    /**
     * Default constructor initializing the {@link FocusedNetwork}.
     * 
     * @param source
     *            The unrefined {@link RawNetwork}.
     * @param poi
     *            The {@link IProteinWrapper} which should act as the point of
     *            interest for the network refinement.
     * @param depth
     *            The maximum search depth. A negative argument stands for an
     *            infinite search depth and therefore an unlimited size of the
     *            network.
     */
    public FocusedNetwork(final RawNetwork source, final IProteinWrapper poi, final int depth) {
        this.poi = poi;
        // A negative depth becomes Integer.MAX_VALUE, so calculateNetwork only stops once a level
        // has no proteins; for example, -1 means unlimited.
        this.depth = depth < 0 ? Integer.MAX_VALUE : depth;
        // filterNetwork must run before spanNetwork, because the graph is built only from the
        // filtered proteins and interactions.
        filterNetwork(source);
        spanNetwork();
    }

    /**
     * <p>
     * Filter the given {@link RawNetwork} down to the valid interactions whose
     * source protein shares the taxonomy id of the point of interest.
     * </p>
     * 
     * <p>
     * Checking for equality within the tree set for each
     * {@link IProteinWrapper} is necessary to work on unique instances of
     * {@link IProteinWrapper}s.
     * </p>
     */
    private void filterNetwork(final RawNetwork source) {
        PipinoConstants.LOG
                .info(new StringBuilder("Raw network contains of ").append(source.getProteins().size())
                        .append(" proteins with ").append(source.getInteractions().size())
                        .append(" interactions. Filtering entries by taxonomy id (").append(poi.getTaxonomyID())
                        .append(")...").toString());

        // Invalid interactions are dropped before any protein is collected, so their endpoints
        // never enter proteins.
        for (final IProteinInteraction i : source.getInteractions()) {
            if (!i.isValid()) {
                continue;
            }

            // Only the source protein's taxonomy id is compared, so a kept interaction may still
            // have a target from another organism.
            if (i.getSource().getTaxonomyID() == poi.getTaxonomyID()) {
                interactions.add(i);
            }
        }

        // Every interaction is pointed at the wrapper instance already stored for an equal
        // protein, so later steps see one shared object per protein.
        for (final IProteinInteraction interaction : interactions) {
            IProteinWrapper current;

            if (proteins.contains(interaction.getSource())) {
                // TreeSet has no get, so the closed single-element subSet returns the stored
                // element that compares equal to the argument; this cast needs proteins to be a
                // TreeSet.
                current = ((TreeSet<IProteinWrapper>) proteins)
                        .subSet(interaction.getSource(), true, interaction.getSource(), true).first();
                interaction.setSource(current);
            } else {
                proteins.add(interaction.getSource());
            }

            if (proteins.contains(interaction.getTarget())) {
                current = ((TreeSet<IProteinWrapper>) proteins)
                        .subSet(interaction.getTarget(), true, interaction.getTarget(), true).first();
                interaction.setTarget(current);
            } else {
                proteins.add(interaction.getTarget());
            }
        }

        // first() throws NoSuchElementException if the point of interest is not an endpoint of any
        // kept interaction.
        final IProteinWrapper current = ((TreeSet<IProteinWrapper>) proteins).subSet(poi, true, poi, true).first();
        // The status is set on the stored instance, which the interactions reference.
        current.setNetworkStatus(NetworkStatus.POI);

        PipinoConstants.LOG.info(new StringBuilder("Filtering network completed. ").append(proteins.size())
                .append(" proteins with ").append(interactions.size()).append(" interactions remaining.").toString());
    }

    /**
     * <p>
     * Coordinate the necessary steps to construct the network graph by sequentially
     * calculating the binary connections, calculating the network and
     * revalidating the network.
     * </p>
     */
    private void spanNetwork() {
        PipinoConstants.LOG.info("Calculate binary connections...");
        calculateBinaryConnections();
        PipinoConstants.LOG.info("Calculate network...");
        calculateNetwork();
        revalidateNetwork();
        PipinoConstants.LOG.info(new StringBuilder("Network calculation complete. ").append(proteins.size())
                .append(" proteins and ").append(interactions.size()).append(" interactions with a maximum depth of ")
                .append(depth).append(" remaining.").toString());
    }

    /**
     * <p>
     * Construction of the network graph based upon search depth.
     * </p>
     * 
     * <p>
     * Starting from the point of interest, which is represented by the instance of
     * {@link #poi}, all {@link IProteinInteraction}s are processed once and in
     * doing so followed by all belonging (adjacent) {@link IProteinWrapper}s on
     * one depth until the maximum search depth is reached.
     * </p>
     */
    private void calculateNetwork() {
        int localDepth;
        IProteinWrapper activeProtein;
        IProteinWrapper passiveProtein;

        final SortedSet<IProteinInteraction> processedInteractions = new TreeSet<>();
        final SortedSet<IProteinWrapper> processedProteins = new TreeSet<>();

        // initiate start node
        mapDepthToProtein.put(0, new TreeSet<>());
        mapDepthToProtein.get(0).add(poi);

        // Each pass expands the proteins of level localDepth into level localDepth + 1, so at most
        // depth levels are expanded.
        for (localDepth = 0; localDepth < depth; localDepth++) {

            // An empty or missing level ends the search early; stepping back records the last
            // populated level. For example, with levels 0 to 2 filled and level 3 empty, depth
            // becomes 2.
            if ((mapDepthToProtein.get(localDepth) == null) || mapDepthToProtein.get(localDepth).isEmpty()) {
                localDepth--;
                break;
            }

            PipinoConstants.LOG.info(new StringBuilder("Calculate network depth ").append(localDepth).append("...").toString());

            for (final Iterator<IProteinWrapper> iterator = mapDepthToProtein.get(localDepth).iterator(); iterator
                    .hasNext();) {
                activeProtein = iterator.next();

                // quick check for debugging
                if (processedProteins.contains(activeProtein)) {
                    System.err.println("asdsafdsfdhlkjmhg");
                }
                processedProteins.add(activeProtein);

                for (final IProteinInteraction interaction : mapProteinToInteraction.get(activeProtein)) {
                    // Each interaction is assigned to exactly one level, the first one at which
                    // either endpoint is expanded.
                    if (processedInteractions.contains(interaction)) {
                        continue;
                    }

                    processedInteractions.add(interaction);
                    // The adjacent protein is the other endpoint, so interactions are followed in
                    // either direction from the active protein.
                    passiveProtein = interaction.getAdjacent(activeProtein);

                    if (!mapDepthToInteraction.containsKey(localDepth)) {
                        mapDepthToInteraction.put(localDepth, new TreeSet<>());
                    }
                    mapDepthToInteraction.get(localDepth).add(interaction);
                    // A neighbour already on the current level is not pushed down to the next
                    // level.
                    if (!mapDepthToProtein.get(localDepth).contains(passiveProtein)) {

                        if (!mapDepthToProtein.containsKey(localDepth + 1)) {
                            mapDepthToProtein.put(localDepth + 1, new TreeSet<>());
                        }
                        mapDepthToProtein.get(localDepth + 1).add(passiveProtein);
                    }
                }
            }

            PipinoConstants.LOG.info(new StringBuilder("Calculated network depth ").append(localDepth).append(" (")
                    .append(mapDepthToProtein.get(localDepth) == null ? "0" : mapDepthToProtein.get(localDepth).size())
                    .append(" proteins - ")
                    .append(mapDepthToInteraction.get(localDepth) == null ? "0"
                            : mapDepthToInteraction.get(localDepth).size())
                    .append(" interactions)").toString());

        }

        // The deepest populated level is the depth, also when the loop ran to the limit without
        // reaching new proteins on the last level.
        depth = mapDepthToProtein.lastKey();
        // Only proteins on levels below depth were expanded; proteins first reached at level depth
        // belong to the network all the same.
        processedProteins.addAll(mapDepthToProtein.get(depth));
        cleanUpNetwork(processedProteins, processedInteractions);
    }

    /**
     * <p>
     * Remove all proteins and matching interactions, which have not been processed
     * during network construction, from the network.
     * </p>
     * 
     * <p>
     * Clean up {@link IProteinInteraction#getScores()} by deleting all entries
     * of type {@link DatabaseType#UNCATEGORIZED}.
     * </p>
     */
    private void cleanUpNetwork(final SortedSet<IProteinWrapper> processedProteins,
            final SortedSet<IProteinInteraction> processedInteractions) {
        // Removal works from a copy, so proteins may change while the loop runs.
        final SortedSet<IProteinWrapper> proteinContainer = new TreeSet<>(proteins);
        proteinContainer.removeAll(processedProteins);

        for (final IProteinWrapper protein : proteinContainer) {
            removeProtein(protein, false);
        }

        // Links between proteins of the last level were never followed and are dropped as well.
        interactions.retainAll(processedInteractions);
        mapProteinToInteraction.values().forEach(set -> set.retainAll(processedInteractions));

        int counter = 0;

        for (final IProteinInteraction interaction : interactions) {
            // Iterator.remove drops scores during the traversal without a
            // ConcurrentModificationException.
            for (final Iterator<DatabaseScore> iterator = interaction.getScores().iterator(); iterator.hasNext();) {
                final DatabaseScore score = iterator.next();
                if (score.getType() == DatabaseType.UNCATEGORIZED) {
                    iterator.remove();
                    counter++;
                }
            }
        }

        PipinoConstants.LOG.info(new StringBuilder("Removed ").append(counter).append(" insufficient scores")
                .toString());
    }

    @Override
    public String getIdentifier() {
        return "focused network";
    }

}
