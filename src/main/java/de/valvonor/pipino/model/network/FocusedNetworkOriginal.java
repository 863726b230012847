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
import de.valvonor.pipino.utility.comparator.StringLengthComparator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Protein network centred on one protein of interest and grouped by distance. proteinData maps
 * depth d to the proteins first reached after d steps, with depth 0 holding the protein of
 * interest alone. interactionData maps d to the interactions found from proteins at depth d, which
 * lead to depth d+1 or link proteins already placed. calculateNeighbors puts each protein and each
 * interaction at one depth only.
 */
public class FocusedNetworkOriginal implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private SortedMap<Integer, SortedSet<IProteinInteraction>> interactionData = new TreeMap<>();
    private SortedMap<Integer, SortedSet<IProteinWrapper>> proteinData = new TreeMap<>();
    private IProteinWrapper poi;
    private int depth;
    private boolean specialized;
    private boolean truncated;
    private int amountOfProteins;
    private int amountOfInteractions;

    /**
     * Initializes the {@code FocusedNetworkOriginal} and creates the underlying
     * interaction network.
     * 
     * @param source
     *            The {@code RawNetwork} holding the raw interaction data.
     * @param poi
     *            The {@code IProteinWrapper} of interest.
     * @param depth
     *            An {@code int} determining the maximum depth of the created
     *            network.
     */
    public FocusedNetworkOriginal(RawNetwork source, IProteinWrapper poi, int depth) {
        this.poi = poi;
        this.depth = depth;
        this.specialized = false;
        this.truncated = false;
        this.amountOfProteins = 0;
        this.amountOfInteractions = 0;
        // Builds the network, then writes a dump to "0.nlog" in the working directory and checks
        // it for consistency.
        init(source.getInteractions());
        printNetworkInfo(0);
    }

    /**
     * Used only by clone, which sets every field itself.
     */
    private FocusedNetworkOriginal() {}

    private void init(Set<IProteinInteraction> interactions) {
        SortedSet<IProteinWrapper> set = new TreeSet<>();
        set.add(this.poi);
        this.proteinData.put(0, set);
        PipinoConstants.LOG.info("Create focused network...");
        SortedSet<IProteinInteraction> filtered = filterInteractions(interactions, this.poi);
        calculateNeighbors(1, filtered);
        this.amountOfProteins = this.getProteins().size();
        this.amountOfInteractions = this.getInteractions().size();
        PipinoConstants.LOG
                .info("Network calculation complete. " + this.amountOfProteins + " proteins and " + this.amountOfInteractions + " interactions with a maximum depth of " + this.getMaxDepth()
                        + " remaining.");
    }

    private SortedSet<IProteinInteraction> filterInteractions(Set<IProteinInteraction> interactions, IProteinWrapper poi) {
        PipinoConstants.LOG.info("Raw network contains of " + interactions.size() + " interactions. Filtering entries by taxonomy id...");
        SortedSet<IProteinInteraction> filteredInteractions = new TreeSet<>();
        for (IProteinInteraction i : interactions) {
            if (i.isValid()) {
                // Invalid interactions are dropped, and only the source's taxonomy is compared
                // with the protein of interest; the target's is not checked.
                if (i.getSource().getTaxonomyID() == poi.getTaxonomyID()) {
                    filteredInteractions.add(i);
                }
            }
        }
        PipinoConstants.LOG.info("Filtering network complete. " + filteredInteractions.size() + " interactions remaining.");
        return filteredInteractions;
    }

    private void calculateNeighbors(int depthCurrent, SortedSet<IProteinInteraction> dataset) {
        PipinoConstants.LOG.info("Calculate network depth " + depthCurrent + "...");
        // abort when desired network size was calculated (if selected at all)
        if (this.depth == -1 || depthCurrent < this.depth + 1) {
            // leave one processor free
            int availableProcessors = Runtime.getRuntime().availableProcessors() - 1;
            // One processor is left free, but at least one thread is used: on a single-core
            // machine 1 - 1 = 0 becomes 1.
            ExecutorService es = Executors.newFixedThreadPool(availableProcessors <= 0 ? 1 : availableProcessors);
            this.proteinData.put(depthCurrent, new TreeSet<>());
            // split interaction data set into segments for multiprocessing
            SortedSet<IProteinInteraction>[] splittedSet = new TreeSet[availableProcessors <= 0 ? 1 : availableProcessors];
            // Round-robin split: with 3 segments, 7 interactions give segments of 3, 2 and 2.
            int selectedSet = 0;
            for (IProteinInteraction interaction : dataset) {
                // add interaction to selected subset
                if (splittedSet[selectedSet] == null) {
                    splittedSet[selectedSet] = new TreeSet<>();
                }
                splittedSet[selectedSet].add(interaction);
                selectedSet++;
                // switch to first subset of interactions
                if (selectedSet >= splittedSet.length) {
                    selectedSet = 0;
                }
            }
            // start mapping interactions to proteins
            for (int i = 0; i < splittedSet.length; i++) {
                final int threadCounter = i;
                es.execute(new Runnable() {
                    @Override
                    public void run() {
                        // subsets stay empty when there are fewer interactions than segments
                        if (splittedSet[threadCounter] == null) {
                            return;
                        }
                        for (IProteinInteraction interaction : splittedSet[threadCounter]) {
                            // Workers read the proteins of depth d-1 but only add to depth d, so
                            // the set being iterated is never written during this pass.
                            for (IProteinWrapper protein : proteinData.get(depthCurrent - 1)) {
                                if (interaction.contains(protein.getProtein())) {
                                    synchronized (interactionData) {
                                        // add interaction to network data
                                        if (interactionData.get(depthCurrent - 1) == null) {
                                            interactionData.put(depthCurrent - 1, new TreeSet<>());
                                        }
                                        // An interaction with both ends at depth d-1 matches
                                        // twice; this check stores it once.
                                        if (!interactionData.get(depthCurrent - 1).contains(interaction)) {
                                            interactionData.get(depthCurrent - 1).add(interaction);
                                            // Removing the interaction from the shared pool means
                                            // later depths never see it again, so each interaction
                                            // is stored only at the depth where it was first
                                            // reached. The removal happens only under the lock,
                                            // and the pool is not iterated while the workers run.
                                            dataset.remove(interaction);
                                            // add interactor to next set of proteins
                                            IProteinWrapper currentNeighbor = interaction.getAdjacent(protein);
                                            // don't allow duplicates for network
                                            // calculation
                                            boolean isPresent = false;
                                            // Every depth from the current one down to 0 is
                                            // checked, so a protein keeps the lowest depth it was
                                            // reached at and sits in only one depth set. This
                                            // needs keys 0 to depthCurrent, which the put calls in
                                            // init and before the workers start provide.
                                            for (int i = depthCurrent; i >= 0; i--) {
                                                if (proteinData.get(i).contains(currentNeighbor)) {
                                                    isPresent = true;
                                                    break;
                                                }
                                            }
                                            // An interaction whose two ends are both already
                                            // placed stays at depth d-1 as a crosslink and adds no
                                            // neighbour.
                                            if (!isPresent) {
                                                proteinData.get(depthCurrent).add(currentNeighbor);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                });
            }
            try {
                es.shutdown();
                // wait for termination of all threads
                while (!es.awaitTermination(1, TimeUnit.MINUTES)) {
                    ;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            PipinoConstants.LOG.info("Calculated network depth " + (depthCurrent - 1) + " (" + (proteinData.get(depthCurrent - 1) == null ? "0" : proteinData.get(depthCurrent - 1).size())
                    + " proteins - " + (interactionData.get(depthCurrent - 1) == null ? "0" : interactionData.get(depthCurrent - 1).size()) + " interactions)");
            // Recursion ends at the first depth that adds no new protein; that depth keeps an
            // empty set, which getMaxDepth skips.
            if (!proteinData.get(depthCurrent).isEmpty()) {
                calculateNeighbors(depthCurrent + 1, dataset);
            }
        }
    }

    public void specializeOn(Set<? extends IProtein> experimentalProteins) {
        // gather experimental proteins
        SortedSet<IProtein> experimentCopy = new TreeSet<>(experimentalProteins);
        PipinoConstants.LOG.info("Create specialized network...");
        /* attach experiment data to existing proteins */
        PipinoConstants.LOG.info("Enrich network with experiment data...");
        for (int depth : this.proteinData.keySet()) {
            // check for proteins involved in experiments
            Iterator<IProteinWrapper> proteinIterator = this.proteinData.get(depth).iterator();
            // rewrite interactome with attached experiment marker
            while (proteinIterator.hasNext()) {
                IProteinWrapper wrapper = proteinIterator.next();
                if (experimentCopy.contains(wrapper.getProtein())) {
                    // get experiment protein data
                    IProtein proteinExperiment = ((TreeSet<IProtein>) experimentCopy).subSet(wrapper.getProtein(), true, wrapper.getProtein(), true).first();
                    // combine gene name synonyms
                    SortedSet<String> geneNames = new TreeSet<>(new StringLengthComparator());
                    geneNames.add(wrapper.getProtein().getGeneName());
                    geneNames.addAll(wrapper.getProtein().getGeneNameSynonyms());
                    geneNames.addAll(proteinExperiment.getGeneNameSynonyms());
                    // the experiment gene name is not kept as its own synonym
                    geneNames.remove(proteinExperiment.getGeneName());
                    proteinExperiment.setGeneNameSynonyms(geneNames);
                    // copy markers
                    proteinExperiment.getProteinMarkers().addAll(wrapper.getProtein().getProteinMarkers());
                    // copy experiment protein to the database set
                    wrapper.setProtein(proteinExperiment);
                    wrapper.setNetworkStatus(NetworkStatus.CONFIRMED);
                    // protein confirmed - no longer needed in experiment list
                    experimentCopy.remove(proteinExperiment);
                }
            }
        }

        PipinoConstants.LOG.info("Clip artifacts...");
        // recursively remove proteins without interactors (if database driven)
        for (int depth = getMaxDepth(); depth >= 0; depth--) {
            if (this.proteinData.get(depth) != null && !this.proteinData.get(depth).isEmpty()) {
                PipinoConstants.LOG.info("Clip depth " + depth);
                Iterator<IProteinWrapper> proteinIterator = this.proteinData.get(depth).iterator();
                // iterate over all proteins of this depth and remove all
                // artifacts (if any)
                while (proteinIterator.hasNext()) {
                    IProteinWrapper wrapper = proteinIterator.next();
                    // Only database-only proteins are clipped; proteins matched to the experiment
                    // stay even as dead ends.
                    if (wrapper.getNetworkStatus() == NetworkStatus.DATABASE_ONLY) {
                        SortedSet<IProteinInteraction> interactionOutputAndCrosslink = getInteractionsFor(this.interactionData.get(depth), wrapper);
                        // if the protein has only one input interaction
                        // consider to remove it
                        if (interactionOutputAndCrosslink.isEmpty()) {
                            SortedSet<IProteinInteraction> interactionInput = getInteractionsFor(this.interactionData.get(depth - 1), wrapper);
                            // A protein reached through two or more inputs is kept. At depth 0,
                            // interactionData.get(-1) is null, so the input set is empty.
                            if (interactionInput.size() <= 1) {
                                // delete dead end
                                proteinIterator.remove();
                                if (!interactionInput.isEmpty()) {
                                    // If the input interaction is not stored at depth - 1, it
                                    // stays where it is and its actual depth is reported.
                                    if (!this.interactionData.get(depth - 1).remove(interactionInput.first())) {
                                        // search for interaction in other
                                        // depth sets
                                        int containmentDepth = -1;
                                        for (int candidateDepth : this.interactionData.keySet()) {
                                            if (this.interactionData.get(candidateDepth).contains(interactionInput.first())) {
                                                containmentDepth = candidateDepth;
                                                break;
                                            }
                                        }
                                        System.err.println(wrapper + " interactions not removed: " + interactionInput + "! Expected in depth " + (depth - 1) + " and found in "
                                                + containmentDepth + ".");
                                    }
                                } else {
                                    // Reached for a protein with no input interaction at all, such
                                    // as the protein of interest at depth 0.
                                    System.err.println("Unchained protein: " + wrapper);
                                }
                            }
                        }
                    }
                }
                PipinoConstants.LOG.info("Clipped depth "
                        + depth
                        + " ("
                        + (this.proteinData.get(depth) == null ? "0" : this.proteinData.get(depth).size())
                        + " proteins - "
                        + (this.interactionData.get(depth) == null ? "0" : this.interactionData.get(depth).size())
                        + " interactions)...");
            }
        }
        PipinoConstants.LOG.info("Add unconfirmed experiment data...");
        // add all protein without valid interactor information as fringes

        for (IProtein p : experimentCopy) {
            // Leftover proteins are attached directly to the protein of interest: the interaction
            // goes into depth 0 and the protein into depth 1; either set is created if missing.
            IProteinWrapper wrapper = new ProteinWrapper(p, poi.getTaxonomyID());
            wrapper.setNetworkStatus(NetworkStatus.EXPERIMENT_ONLY);
            IProteinInteraction interaction = new ProteinInteraction(poi, wrapper);
            interaction.addScore(new DatabaseScore(DatabaseType.EXPERIMENT, 0.5));
            this.interactionData.computeIfAbsent(0, k -> new TreeSet<>()).add(interaction);
            // add experiment-only protein to the first depth
            this.proteinData.computeIfAbsent(1, k -> new TreeSet<>()).add(wrapper);
        }
        // reset experiment list
        experimentCopy.clear();
        // Writes "1.nlog", overwriting any earlier dump, and re-runs the consistency check before
        // the amounts are refreshed.
        printNetworkInfo(1);
        this.amountOfProteins = this.getProteins().size();
        this.amountOfInteractions = this.getInteractions().size();
        this.specialized = true;
        PipinoConstants.LOG
                .info("Network specialization complete. " + this.amountOfProteins + " proteins and " + this.amountOfInteractions + " interactions with a maximum depth of " + this.getMaxDepth()
                        + " remaining.");
    }

    public void truncateNetwork() {

        // Returns without change until specializeOn has run.
        if (!this.specialized) {
            PipinoConstants.LOG.warning("The network needs to be specialized prior to truncation!");
            return;
        }

        // gather all interactions that needs to be evaluated
        SortedSet<IProteinInteraction> interactionsToKeep = new TreeSet<>();
        // all proteins that are involved in an experiment determine a depth as
        // base evaluation set
        SortedSet<IProteinWrapper> proteinsToEvaluate = new TreeSet<>();
        // temporary set to add all new proteins to evaluate after each depth
        // iteration
        SortedSet<IProteinWrapper> temporaryProteinsToEvaluate = new TreeSet<>();
        PipinoConstants.LOG.info("Truncate network...");
        /*
         * (first) determine all proteins at nested depth by iterating over all
         * proteins and evaluate those one which are involved in experimental
         * data (e.g. CONFIRMED and EXPERIMENT_ONLY, see
         * IProteinWrapper.getNetworkStatus())
         */
        for (IProteinWrapper p : this.getProteins()) {
            // The walk starts from every protein whose status is not DATABASE_ONLY.
            if (p.getNetworkStatus() != NetworkStatus.DATABASE_ONLY) {
                proteinsToEvaluate.add(p);
            }
        }
        /*
         * (second) iterate over the interactomic data starting with the highest
         * depth and all interactions that contain a proteins to evaluate
         * (including the source depth - 1 data as it holds targets to be
         * evaluated as well)
         */
        PipinoConstants.LOG.info("Gather uninvolved proteins...");
        for (int depth = this.getMaxDepth(); depth >= 0; depth--) {
            for (IProteinInteraction i : this.interactionData.getOrDefault(depth, new TreeSet<>())) {
                // store all the proteins involved in interactions at depth -1
                // of evaluated interactions
                temporaryProteinsToEvaluate.clear();
                // New partners are gathered in a separate set and added once this iterator is
                // done, because adding to proteinsToEvaluate while iterating it would throw
                // ConcurrentModificationException.
                for (Iterator<IProteinWrapper> proteinIterator = proteinsToEvaluate.iterator(); proteinIterator.hasNext();) {
                    IProteinWrapper protein = proteinIterator.next();
                    if (i.contains(protein.getProtein())) {
                        IProteinWrapper proteinInteractor = i.getAdjacent(protein);
                        // A kept interaction moves the evaluation from the deeper protein to its
                        // shallower partner, so each experimental protein is traced back towards
                        // the protein of interest. getDepthOf returns -1 for a protein found at no
                        // depth, so such a partner always counts as shallower.
                        if ((this.getDepthOf(protein) > this.getDepthOf(proteinInteractor))) {
                            // protein interaction needs to be kept
                            if (!(interactionsToKeep.contains(i))) {
                                interactionsToKeep.add(i);
                            }
                            temporaryProteinsToEvaluate.add(proteinInteractor);
                            // evaluated: remove from former list
                            proteinIterator.remove();
                        }
                    }
                }
                // add involved proteins from evaluated interaction to set
                proteinsToEvaluate.addAll(temporaryProteinsToEvaluate);
            }
        }
        // no longer needed - contains only redundant data from
        // nonevaluation-relevant depth (depth of poi)
        proteinsToEvaluate.clear();
        /*
         * (third) clear all interaction and proteins that are not relevant for
         * the evaluation set
         */
        PipinoConstants.LOG.info("Remove uninvolved proteins and interactions...");
        for (int depth : this.interactionData.keySet()) {
            for (Iterator<IProteinInteraction> interactionIterator = this.interactionData.get(depth).iterator(); interactionIterator.hasNext();) {
                IProteinInteraction interaction = interactionIterator.next();
                if (!interactionsToKeep.contains(interaction)) {
                    interactionIterator.remove();
                } else {
                    // add proteins here due to redundancies in interactions
                    if (!proteinsToEvaluate.contains(interaction.getSource())) {
                        proteinsToEvaluate.add(interaction.getSource());
                    }
                    if (!proteinsToEvaluate.contains(interaction.getTarget())) {
                        proteinsToEvaluate.add(interaction.getTarget());
                    }
                }
            }
        }
        for (int depth : this.proteinData.keySet()) {
            for (Iterator<IProteinWrapper> proteinIterator = this.proteinData.get(depth).iterator(); proteinIterator.hasNext();) {
                IProteinWrapper protein = proteinIterator.next();
                // A protein that is not an endpoint of any kept interaction is removed, the
                // protein of interest included. Emptied depth sets stay in the map as keys.
                if (!proteinsToEvaluate.contains(protein)) {
                    proteinIterator.remove();
                }
            }
        }

        this.amountOfProteins = this.getProteins().size();
        this.amountOfInteractions = this.getInteractions().size();
        this.truncated = true;
        PipinoConstants.LOG
                .info("Network truncation complete. " + this.amountOfProteins + " proteins and " + this.amountOfInteractions + " interactions with a maximum depth of " + this.getMaxDepth()
                        + " remaining.");

    }

    /**
     * Same three steps as truncateNetwork, but runs even when the network is not specialized and
     * logs only the final counts.
     */
    public void truncateNetwork2() {

        // gather all interactions that needs to be evaluated
        SortedSet<IProteinInteraction> interactionsToKeep = new TreeSet<>();
        // all proteins that are involved in an experiment determine a depth as
        // base evaluation set
        SortedSet<IProteinWrapper> proteinsToEvaluate = new TreeSet<>();
        // temporary set to add all new proteins to evaluate after each depth
        // iteration
        SortedSet<IProteinWrapper> temporaryProteinsToEvaluate = new TreeSet<>();

        /*
         * (first) determine all proteins at nested depth by iterating over all
         * proteins and evaluate those one which are involved in experimental
         * data (e.g. CONFIRMED and EXPERIMENT_ONLY, see
         * IProteinWrapper.getNetworkStatus())
         */
        for (int depth : this.proteinData.keySet()) {
            for (IProteinWrapper wrapper : this.proteinData.get(depth)) {
                if (wrapper.getNetworkStatus() == NetworkStatus.DATABASE_ONLY) {
                    continue;
                } else {
                    proteinsToEvaluate.add(wrapper);
                }
            }
        }
        /*
         * (second) iterate over the interactomic data starting with the highest
         * depth and all interactions that contain a proteins to evaluate
         * (including the source depth - 1 data as it holds targets to be
         * evaluated as well)
         */
        for (int depth = this.getMaxDepth(); depth >= 0; depth--) {
            for (IProteinInteraction i : this.interactionData.getOrDefault(depth, new TreeSet<>())) {
                // store all the proteins involved in interactions at depth -1
                // of evaluated interactions
                temporaryProteinsToEvaluate.clear();
                for (Iterator<IProteinWrapper> proteinIterator = proteinsToEvaluate.iterator(); proteinIterator.hasNext();) {
                    IProteinWrapper protein = proteinIterator.next();
                    if (i.contains(protein.getProtein())) {
                        IProteinWrapper proteinInteractor = i.getAdjacent(protein);
                        if ((this.getDepthOf(protein) > this.getDepthOf(proteinInteractor))) {
                            // protein interaction needs to be kept
                            if (!(interactionsToKeep.contains(i))) {
                                interactionsToKeep.add(i);
                            }
                            temporaryProteinsToEvaluate.add(proteinInteractor);
                            // evaluated: remove from former list
                            proteinIterator.remove();
                        }
                    }
                }
                // add involved proteins from evaluated interaction to set
                proteinsToEvaluate.addAll(temporaryProteinsToEvaluate);
            }
        }
        // no longer needed - contains only redundant data from
        // nonevaluation-relevant depth (depth of poi)
        proteinsToEvaluate.clear();
        /*
         * (third) clear all interaction and proteins that are not relevant for
         * the evaluation set
         */
        for (int depth : this.interactionData.keySet()) {
            for (Iterator<IProteinInteraction> interactionIterator = this.interactionData.get(depth).iterator(); interactionIterator.hasNext();) {
                IProteinInteraction interaction = interactionIterator.next();
                if (!interactionsToKeep.contains(interaction)) {
                    interactionIterator.remove();
                } else {
                    // add proteins here due to redundancies in interactions
                    if (!proteinsToEvaluate.contains(interaction.getSource())) {
                        proteinsToEvaluate.add(interaction.getSource());
                    }
                    if (!proteinsToEvaluate.contains(interaction.getTarget())) {
                        proteinsToEvaluate.add(interaction.getTarget());
                    }
                }
            }
        }
        for (int depth : this.proteinData.keySet()) {
            for (Iterator<IProteinWrapper> proteinIterator = this.proteinData.get(depth).iterator(); proteinIterator.hasNext();) {
                IProteinWrapper protein = proteinIterator.next();
                if (!proteinsToEvaluate.contains(protein)) {
                    proteinIterator.remove();
                }
            }
        }

        this.amountOfProteins = this.getProteins().size();
        this.amountOfInteractions = this.getInteractions().size();
        this.truncated = true;
        PipinoConstants.LOG
                .info("Network truncation complete. " + this.amountOfProteins + " proteins and " + this.amountOfInteractions + " interactions with a maximum depth of " + this.getMaxDepth()
                        + " remaining.");

    }

    /**
     * Writes the per-depth counts, then every protein and every interaction tab-separated, to
     * "<number>.nlog" in the working directory, then validates. Write errors are printed and
     * ignored.
     */
    private void printNetworkInfo(int number) {
        StringBuffer buffer = new StringBuffer();
        SortedSet<Integer> depthIteration = new TreeSet<>();
        depthIteration.addAll(this.proteinData.keySet());
        depthIteration.addAll(this.interactionData.keySet());
        for (int depth : depthIteration) {
            buffer.append("Depth "
                    + depth
                    + " ("
                    + (this.proteinData.get(depth) == null ? "0" : this.proteinData.get(depth).size())
                    + " - "
                    + (this.interactionData.get(depth) == null ? "0" : this.interactionData.get(depth).size())
                    + ")...");
            buffer.append('\n');
        }
        for (int depth : depthIteration) {
            // Needs every interaction depth to also be a protein depth. calculateNeighbors keeps
            // this because interaction depth d-1 is only created after protein depth d-1.
            for (IProteinWrapper w : this.proteinData.get(depth)) {
                buffer.append(depth + "\t" + w + "\t" + w.getProtein().getGeneName() + "\t" + w.getProtein().getGeneNameSynonyms() + "\t" + w.getProtein().getClass());
                buffer.append('\n');
            }
        }
        for (int depth : depthIteration) {
            if (this.interactionData.get(depth) != null) {
                for (IProteinInteraction i : this.interactionData.get(depth)) {
                    buffer.append(depth + "\t" + i);
                    buffer.append('\n');
                }
            }
        }
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(new File(number + ".nlog")))) {
            writer.write(buffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        validateNetwork();
    }

    /**
     * Reports to standard error, without throwing, every interaction with an endpoint found at no
     * depth and every protein that belongs to no interaction.
     */
    private void validateNetwork() {
        SortedSet<IProteinInteraction> iData = new TreeSet<>();
        SortedSet<IProteinWrapper> pData = new TreeSet<>();
        SortedSet<IProteinWrapper> pDataEvaluated = new TreeSet<>();
        for (int key : this.interactionData.keySet()) {
            iData.addAll(this.interactionData.get(key));
        }
        for (int key : this.proteinData.keySet()) {
            pData.addAll(this.proteinData.get(key));
        }
        for (Iterator<IProteinInteraction> iter = iData.iterator(); iter.hasNext();) {
            boolean valid = true;
            IProteinInteraction i = iter.next();
            if (pData.contains(i.getSource())) {
                // On its first match a protein moves from pData to pDataEvaluated, so later
                // interactions still recognise it and what stays in pData has no interaction.
                pDataEvaluated.add(i.getSource());
                pData.remove(i.getSource());
            } else {
                if (!pDataEvaluated.contains(i.getSource())) {
                    valid = false;
                }
            }
            if (pData.contains(i.getTarget())) {
                pDataEvaluated.add(i.getTarget());
                pData.remove(i.getTarget());
            } else {
                if (!pDataEvaluated.contains(i.getTarget())) {
                    valid = false;
                }
            }
            if (!valid) {
                System.err.println(i + " contains unrecognized proteins!");
            }
        }
        if (!pData.isEmpty()) {
            System.err.println("Unrecognized proteins found: " + pData.size() + "\t" + pData);
        }
    }

    /**
     * Collects the interactions in the set that contain the protein; a null set yields an empty
     * result.
     */
    private SortedSet<IProteinInteraction> getInteractionsFor(SortedSet<IProteinInteraction> interactions, IProteinWrapper protein) {
        SortedSet<IProteinInteraction> proteinInteractions = new TreeSet<>();

        if (interactions != null) {
            for (IProteinInteraction interaction : interactions) {
                if (interaction.contains(protein.getProtein())) {
                    proteinInteractions.add(interaction);
                }
                // stop once the interaction sources sort after the protein
                if (interaction.getSource().compareTo(protein) > 0) {
                    break;
                }
            }
        }
        return proteinInteractions;
    }

    private boolean removeInteraction(IProteinInteraction interaction) {
        for (int depth : this.interactionData.keySet()) {
            if (this.interactionData.get(depth).contains(interaction)) {
                return this.interactionData.get(depth).remove(interaction);
            }
        }
        return false;
    }

    private boolean removeProtein(IProteinWrapper p) {
        for (int depth : this.proteinData.keySet()) {
            if (this.proteinData.get(depth).contains(p)) {
                return this.proteinData.get(depth).remove(p);
            }
        }
        return false;
    }

    /**
     * Returns the lowest depth holding the protein, or -1 with a warning.
     */
    private int getDepthOf(IProteinWrapper protein) {
        for (int depth : this.proteinData.keySet()) {
            if (this.proteinData.get(depth).contains(protein)) {
                return depth;
            }
        }
        PipinoConstants.LOG.warning("No depth entry for protein " + protein + "\t" + protein.getProtein().getGeneName() + "\t" + protein.getProtein().getGeneNameSynonyms());
        return -1;
    }

    /**
     * Returns the live map: changes made through it alter the network but not the stored amounts.
     */
    public Map<Integer, SortedSet<IProteinInteraction>> getInteractionData() {
        return this.interactionData;
    }

    public Map<Integer, SortedSet<IProteinWrapper>> getProteinData() {
        return this.proteinData;
    }

    /**
     * Built fresh on each call; interactions that compare equal at different depths count once.
     */
    public SortedSet<IProteinInteraction> getInteractions() {
        SortedSet<IProteinInteraction> interactions = new TreeSet<>();
        for (int depth : this.interactionData.keySet()) {
            interactions.addAll(this.interactionData.get(depth));
        }
        return interactions;
    }

    public SortedSet<IProteinWrapper> getProteins() {
        SortedSet<IProteinWrapper> proteins = new TreeSet<>();
        for (int depth : this.proteinData.keySet()) {
            proteins.addAll(this.proteinData.get(depth));
        }
        return proteins;
    }

    /**
     * Empty depths are skipped; returns -1 when every depth is empty.
     */
    public int getMaxDepth() {
        int max = -1;
        for (int depth : this.proteinData.keySet()) {
            if (!this.proteinData.get(depth).isEmpty()) {
                max = Math.max(max, depth);
            }
        }
        return max;
    }

    public IProteinWrapper getProteinOfInterest() {
        return this.poi;
    }

    /**
     * Count recorded by the last build, specialization or truncation.
     */
    public int getAmountOfProteins() {
        return this.amountOfProteins;
    }

    public int getAmountOfInteractions() {
        return this.amountOfInteractions;
    }

    public boolean isSpecialized() {
        return this.specialized;
    }

    public boolean isTruncated() {
        return this.truncated;
    }

    @Override
    public FocusedNetworkOriginal clone() {
        FocusedNetworkOriginal networkClone = new FocusedNetworkOriginal();
        networkClone.depth = this.depth;
        networkClone.specialized = this.specialized;
        networkClone.truncated = this.truncated;
        // poi is shared with the clone
        networkClone.poi = this.poi;
        networkClone.amountOfProteins = this.amountOfProteins;
        networkClone.amountOfInteractions = this.amountOfInteractions;
        for (int depth : this.interactionData.keySet()) {
            networkClone.interactionData.put(depth, new TreeSet<>(this.interactionData.get(depth)));
        }
        for (int depth : this.proteinData.keySet()) {
            networkClone.proteinData.put(depth, new TreeSet<>(this.proteinData.get(depth)));
        }
        return networkClone;
    }

}
