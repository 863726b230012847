package de.valvonor.pipino.model.network;

import de.valvonor.pipino.model.network.database.NetworkStatus;
import de.valvonor.pipino.model.network.interaction.IProteinInteraction;
import de.valvonor.pipino.model.network.interaction.IProteinWrapper;
import de.valvonor.pipino.utility.PipinoConstants;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This class represents a more refined/optimized protein interaction network.
 * 
 */
public abstract class AbstractRefinedNetwork implements Serializable {

	private static final long serialVersionUID = 1L;

	protected static final transient boolean DEBUG = true;

	protected IProteinWrapper poi;
	protected int depth;

	/**
	 * Identity in all these sets and maps is compareTo equality, not equals.
	 */
	protected SortedSet<IProteinWrapper> proteins;
	protected SortedSet<IProteinInteraction> interactions;

	protected SortedMap<IProteinWrapper, SortedSet<IProteinInteraction>> mapProteinToInteraction;
	protected SortedMap<Integer, SortedSet<IProteinInteraction>> mapDepthToInteraction;
	protected SortedMap<Integer, SortedSet<IProteinWrapper>> mapDepthToProtein;

	/**
	 * Constructor defining all necessary data structures.
	 */
	public AbstractRefinedNetwork() {
		// These must stay TreeSet and TreeMap: cloneSourceData casts to TreeSet for subSet lookups
		// and determineCurrentNetworkDepth calls lastKey.
		this.proteins = new TreeSet<IProteinWrapper>();
		this.interactions = new TreeSet<IProteinInteraction>();

		this.mapProteinToInteraction = new TreeMap<IProteinWrapper, SortedSet<IProteinInteraction>>();
		this.mapDepthToInteraction = new TreeMap<Integer, SortedSet<IProteinInteraction>>();
		this.mapDepthToProtein = new TreeMap<Integer, SortedSet<IProteinWrapper>>();
	}

	/**
	 * Constructor that copies all data.
	 * 
	 * @param source The source refined network.
	 */
	public AbstractRefinedNetwork(AbstractRefinedNetwork source) {
		// Creates the empty collections that cloneSourceData fills.
		this();

		// copy universal data first

		this.depth = source.depth;

		try {
			PipinoConstants.LOG.info("Cloning source network...");

			// The protein of interest is cloned first because cloneSourceData compares every
			// cloned protein against it. A null source poi throws NullPointerException, which is
			// not caught here.
			this.poi = source.poi.clone();

			cloneSourceData(source);

			PipinoConstants.LOG.info("Cloning done!");
		} catch (CloneNotSupportedException e) {
			// Only logged; the network is left partly copied and the constructor returns normally.
			PipinoConstants.LOG.severe("A severe problem occured cloning a network. Please report this issue to the developers.");
		}
	}

	/**
	 * Copies the source data.
	 * 
	 * @param source The source network.
	 * 
	 * @throws CloneNotSupportedException
	 */
	private void cloneSourceData(AbstractRefinedNetwork source) throws CloneNotSupportedException {

		// copy protein set with network insertion

		Iterator<IProteinWrapper> iteratorProteins = source.proteins.iterator();

		while (iteratorProteins.hasNext()) {
			// Each protein is cloned; a clone that compares equal to the cloned poi is marked POI
			// below.
			IProteinWrapper tempProtein = iteratorProteins.next().clone();

			// simple but effective check
			if (tempProtein.compareTo(this.poi) == 0) {
				tempProtein.setNetworkStatus(NetworkStatus.POI);
			}

			this.proteins.add(tempProtein);
		}

		// copy interactions

		Iterator<IProteinInteraction> iteratorInteractions = source.interactions.iterator();

		while (iteratorInteractions.hasNext()) {
			this.interactions.add(iteratorInteractions.next().clone());
		}

		// link cloned interactions with cloned proteins

		for (IProteinInteraction interaction : this.interactions) {

			// check and update source and target

			if (this.proteins.contains(interaction.getSource())) {
				// Swap each endpoint for the equal element stored in this.proteins, so
				// interactions point at this network's protein objects. The contains check is
				// required: first() on an empty subset throws NoSuchElementException.
				IProteinWrapper tempProtein = ((TreeSet<IProteinWrapper>) this.proteins)
						.subSet(interaction.getSource(), true, interaction.getSource(), true).first();

				interaction.setSource(tempProtein);
			}

			if (this.proteins.contains(interaction.getTarget())) {
				IProteinWrapper tempProtein = ((TreeSet<IProteinWrapper>) this.proteins)
						.subSet(interaction.getTarget(), true, interaction.getTarget(), true).first();

				interaction.setTarget(tempProtein);
			}
		}

		// create binary connection map

		calculateBinaryConnections();

		// map binary interactions

		for (int key : source.mapDepthToInteraction.keySet()) {

			// Runs after relinking, so calculateBinaryConnections and the depth maps see only
			// objects of this network. Each source entry is looked up in this.interactions; an
			// entry missing there makes first() throw.
			this.mapDepthToInteraction.put(key, new TreeSet<IProteinInteraction>());

			for (IProteinInteraction interaction : source.mapDepthToInteraction.get(key)) {

				IProteinInteraction tempInteraction = ((TreeSet<IProteinInteraction>) this.interactions)
						.subSet(interaction, true, interaction, true).first();

				this.mapDepthToInteraction.get(key).add(tempInteraction);
			}
		}

		// map proteins

		for (int key : source.mapDepthToProtein.keySet()) {

			this.mapDepthToProtein.put(key, new TreeSet<IProteinWrapper>());

			for (IProteinWrapper protein : source.mapDepthToProtein.get(key)) {

				IProteinWrapper tempProtein = ((TreeSet<IProteinWrapper>) this.proteins)
						.subSet(protein, true, protein, true).first();

				this.mapDepthToProtein.get(key).add(tempProtein);
			}
		}
	}

	/**
	 * Calculates the network structure at second level.
	 */
	protected void calculateBinaryConnections() {

		// Registers each interaction under both endpoints, creating sets on demand; existing
		// entries are added to, not cleared. A self-interaction lands in its protein's set once.
		for (IProteinInteraction interaction : this.interactions) {

			if (!this.mapProteinToInteraction.containsKey(interaction.getSource())) {
				this.mapProteinToInteraction.put(interaction.getSource(), new TreeSet<IProteinInteraction>());
			}

			if (!this.mapProteinToInteraction.containsKey(interaction.getTarget())) {
				this.mapProteinToInteraction.put(interaction.getTarget(), new TreeSet<IProteinInteraction>());
			}

			this.mapProteinToInteraction.get(interaction.getSource()).add(interaction);
			this.mapProteinToInteraction.get(interaction.getTarget()).add(interaction);
		}
	}

	/**
	 * Extract all interactions for given protein from given interaction set.
	 * 
	 * @param interactions The interaction set where to search.
	 * @param protein The protein to look for.
	 * @return All interaction where given protein is involved.
	 */
	protected SortedSet<IProteinInteraction> getInteractionsFor(SortedSet<IProteinInteraction> interactions,
			IProteinWrapper protein) {

		SortedSet<IProteinInteraction> proteinInteractions = new TreeSet<IProteinInteraction>();

		// A null set yields an empty result.
		if (interactions != null) {

			for (IProteinInteraction interaction : interactions) {

				if (interaction.contains(protein.getProtein())) {
					proteinInteractions.add(interaction);
				}

				// Interactions after the first one whose source sorts above protein are not
				// inspected; that interaction itself was already checked.
				if (interaction.getSource().compareTo(protein) > 0) {
					break;
				}
			}
		}

		return proteinInteractions;
	}

	/**
	 * Removes protein and all its interactions. A depth of -1 leaves both depth maps alone;
	 * otherwise interactions are looked for at depth and depth - 1, and the protein at depth. The
	 * protein must be a key of mapProteinToInteraction, or get(protein) returns null and the loop
	 * throws.
	 */
	protected void removeProtein(IProteinWrapper protein, int depth) {
		boolean requestDepthReduction = false;

		for (IProteinInteraction interaction : this.mapProteinToInteraction.get(protein)) {
			IProteinWrapper passiveProtein = interaction.getAdjacent(protein);

			if (this.mapProteinToInteraction.get(passiveProtein) != null) {
				if (this.mapProteinToInteraction.get(passiveProtein).contains(interaction)) {
					this.mapProteinToInteraction.get(passiveProtein).remove(interaction);
				}
			}

			if (depth != -1) {

				if (this.mapDepthToInteraction.get(depth) != null) {
					if (this.mapDepthToInteraction.get(depth).contains(interaction)) {
						this.mapDepthToInteraction.get(depth).remove(interaction);

						if (this.mapDepthToInteraction.get(depth).isEmpty()) {
							// Emptied depth buckets are removed rather than kept, and the maximum
							// depth is recomputed at the end.
							this.mapDepthToInteraction.remove(depth);

							requestDepthReduction = true;
						}
					}
				}

				if (this.mapDepthToInteraction.get(depth - 1) != null) {
					if (this.mapDepthToInteraction.get(depth - 1).contains(interaction)) {
						this.mapDepthToInteraction.get(depth - 1).remove(interaction);

						if (this.mapDepthToInteraction.get(depth - 1).isEmpty()) {
							this.mapDepthToInteraction.remove(depth - 1);

							requestDepthReduction = true;
						}
					}
				}
			}

			this.interactions.remove(interaction);
		}

		// Clearing also empties the set for anyone holding it through getProteinInteractionData.
		this.mapProteinToInteraction.get(protein).clear();
		this.mapProteinToInteraction.remove(protein);

		if (depth != -1) {

			if (this.mapDepthToProtein.get(depth) != null) {
				this.mapDepthToProtein.get(depth).remove(protein);

				if (this.mapDepthToProtein.get(depth).isEmpty()) {
					this.mapDepthToProtein.remove(depth);

					requestDepthReduction = true;
				}
			}

		}

		this.proteins.remove(protein);

		if (requestDepthReduction) {
			// determineCurrentNetworkDepth throws NoSuchElementException if either depth map is
			// now empty.
			determineCurrentNetworkDepth();
		}
	}

	/**
	 * With resolveMissingSets the depth is the lowest key whose protein set holds the protein,
	 * since TreeMap iterates keys in ascending order; otherwise -1, which skips all depth
	 * bookkeeping.
	 */
	protected void removeProtein(IProteinWrapper protein, boolean resolveMissingSets) {
		int depth = -1;

		if (resolveMissingSets) {
			for (int key : this.mapDepthToProtein.keySet()) {
				if (this.mapDepthToProtein.get(key).contains(protein)) {
					depth = key;
					break;
				}
			}
		}

		removeProtein(protein, depth);
	}

	/**
	 * Removes the given interaction.
	 * 
	 * @param interaction The interaction to remove.
	 */
	protected void removeInteraction(IProteinInteraction interaction) {
		boolean requestDepthReduction = false;
		int depth = -1;

		// The interaction is expected in some depth bucket; otherwise depth stays -1, get(-1)
		// returns null and the isEmpty call throws NullPointerException.
		this.interactions.remove(interaction);

		for (int key : this.mapDepthToInteraction.keySet()) {
			if (this.mapDepthToInteraction.get(key).contains(interaction)) {
				this.mapDepthToInteraction.get(key).remove(interaction);
				depth = key;
				break;
			}
		}

		if (this.mapDepthToInteraction.get(depth).isEmpty()) {
			this.mapDepthToInteraction.remove(depth);

			requestDepthReduction = true;
		}

		this.mapProteinToInteraction.get(interaction.getSource()).remove(interaction);
		this.mapProteinToInteraction.get(interaction.getTarget()).remove(interaction);

		// An endpoint left without interactions is dropped completely, including from the depth
		// buckets at depth and depth + 1.
		if (this.mapProteinToInteraction.get(interaction.getSource()).isEmpty()) {
			this.mapProteinToInteraction.remove(interaction.getSource());

			this.proteins.remove(interaction.getSource());

			if (depth > -1) { // 0 is also valid!

				if (this.mapDepthToProtein.get(depth).contains(interaction.getSource())) {
					this.mapDepthToProtein.get(depth).remove(interaction.getSource());

					if (this.mapDepthToProtein.get(depth).isEmpty()) {
						this.mapDepthToProtein.remove(depth);

						requestDepthReduction = true;
					}
				}

				if (this.mapDepthToProtein.get(depth + 1) != null) {

					if (this.mapDepthToProtein.get(depth + 1).contains(interaction.getSource())) {
						this.mapDepthToProtein.get(depth + 1).remove(interaction.getSource());

						if (this.mapDepthToProtein.get(depth + 1).isEmpty()) {
							this.mapDepthToProtein.remove(depth + 1);

							requestDepthReduction = true;
						}
					}
				}
			}
		}

		if (this.mapProteinToInteraction.get(interaction.getTarget()).isEmpty()) {
			this.mapProteinToInteraction.remove(interaction.getTarget());

			this.proteins.remove(interaction.getTarget());

			if (depth > -1) { // 0 is also valid!

				if (this.mapDepthToProtein.get(depth).contains(interaction.getTarget())) {
					this.mapDepthToProtein.get(depth).remove(interaction.getTarget());

					if (this.mapDepthToProtein.get(depth).isEmpty()) {
						this.mapDepthToProtein.remove(depth);

						requestDepthReduction = true;
					}
				}

				if (this.mapDepthToProtein.get(depth + 1) != null) {

					if (this.mapDepthToProtein.get(depth + 1).contains(interaction.getTarget())) {
						this.mapDepthToProtein.get(depth + 1).remove(interaction.getTarget());

						if (this.mapDepthToProtein.get(depth + 1).isEmpty()) {
							this.mapDepthToProtein.remove(depth + 1);

							requestDepthReduction = true;
						}
					}
				}
			}
		}

		if (requestDepthReduction) {
			determineCurrentNetworkDepth();
		}
	}

	/**
	 * Checks the current network depth and assigns the appropriate value to field <code>depth</code>.
	 */
	protected void determineCurrentNetworkDepth() {
		// Highest key of either map, e.g. interaction keys 0..2 and protein keys 0..3 give 3.
		// Throws NoSuchElementException if either map is empty.
		this.depth = Math.max(this.mapDepthToInteraction.lastKey(), this.mapDepthToProtein.lastKey());
	}

	/**
	 * Consistency check of the network data structures; reports each kind of inconsistency on the error stream.
	 */
	protected void revalidateNetwork() {
		// Reports only and repairs nothing. Here depth becomes the highest protein depth key, or
		// -1 when there is none.
		int depth = -1;

		for (IProteinWrapper wrapper : this.mapProteinToInteraction.keySet()) {

			if (!this.proteins.contains(wrapper)) {
				System.err.println("a");
			}

			if (this.mapProteinToInteraction.get(wrapper).isEmpty()) {
				System.err.println("b");
			}

			for (IProteinInteraction interaction : this.mapProteinToInteraction.get(wrapper)) {
				if (!this.interactions.contains(interaction)) {
					System.err.println("c");
				}
			}
		}

		for (int key : this.mapDepthToProtein.keySet()) {
			if (this.mapDepthToProtein.get(key).isEmpty()) {
				System.err.println("d");
			}

			for (IProteinWrapper wrapper : this.mapDepthToProtein.get(key)) {
				if (!this.proteins.contains(wrapper)) {
					System.err.println("e");
				}
			}

			if (key > depth) {
				depth = key;
			}
		}

		for (int key : this.mapDepthToInteraction.keySet()) {
			if (this.mapDepthToInteraction.get(key).isEmpty()) {
				System.err.println("f");
			}

			for (IProteinInteraction interaction : this.mapDepthToInteraction.get(key)) {
				if (!this.interactions.contains(interaction)) {
					System.err.println("g");
				}
			}

			if (key > depth) {
				// An interaction depth above every protein depth.
				System.err.println("h");
			}
		}

		if (this.depth != depth) {
			// When no h was reported, depth here equals what determineCurrentNetworkDepth
			// computes.
			System.err.println("i: " + this.depth + " vs. " + depth);
		}
	}

	/**
	 * Returns the unique network identifier.
	 * 
	 * @return The unique network identifier.
	 */
	public abstract String getIdentifier();

	/**
	 * Returns the protein of interest.
	 * 
	 * @return The protein of interest.
	 */
	public IProteinWrapper getProteinOfInterest() {
		return this.poi;
	}

	/**
	 * Returns the maximum depth of the connection network.
	 * 
	 * @return The maximum depth of the connection network.
	 */
	public int getMaxDepth() {
		return this.depth;
	}

	/**
	 * Returns all proteins contained within this network.
	 * 
	 * @return All proteins contained within this network.
	 */
	public SortedSet<IProteinWrapper> getProteins() {
		// The getters return the live collections; changing them directly skips the bookkeeping of
		// the remove methods.
		return this.proteins;
	}

	/**
	 * Returns all interactions within this network.
	 * 
	 * @return All interactions within this network.
	 */
	public SortedSet<IProteinInteraction> getInteractions() {
		return this.interactions;
	}

	/**
	 * Returns the interaction data where for each protein all interactions are mapped.
	 * 
	 * @return The interaction data where for each protein all interactions are mapped.
	 */
	public Map<IProteinWrapper, SortedSet<IProteinInteraction>> getProteinInteractionData() {
		return this.mapProteinToInteraction;
	}

	/**
	 * Returns the interaction data for each depth.
	 * 
	 * @return The interaction data for each depth.
	 */
	public Map<Integer, SortedSet<IProteinInteraction>> getInteractionData() {
		return this.mapDepthToInteraction;
	}

	/**
	 * Returns the protein data for each depth.
	 * 
	 * @return The protein data for each depth.
	 */
	public Map<Integer, SortedSet<IProteinWrapper>> getProteinData() {
		return this.mapDepthToProtein;
	}

	/**
	 * Returns the total amount of proteins.
	 * 
	 * @return The total amount of proteins.
	 */
	public int getAmountOfProteins() {
		return this.proteins.size();
	}

	/**
	 * Returns the total amount of interactions.
	 * 
	 * @return The total amount of interactions.
	 */
	public int getAmountOfInteractions() {
		return this.interactions.size();
	}
}
