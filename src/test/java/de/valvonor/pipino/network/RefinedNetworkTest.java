/*
 * Tests the network refinement classes on the test network that NetworkWindow supplies, all
 * centred on STAT1 marked as protein of interest. FocusedNetwork limits the raw network to a
 * depth, SpecializedNetwork then marks its proteins against the experiment's interaction partners,
 * and TruncatedNetwork prunes the specialized result. FocusedNetworkOriginal does the specializing
 * and truncating in place on one object. Expected lists compare gene names level by level or in
 * set order, as genes renders them.
 */
package de.valvonor.pipino.network;

import static org.junit.Assert.assertEquals;

import de.valvonor.pipino.model.experiment.impl.PlainProtein;
import de.valvonor.pipino.model.network.FocusedNetwork;
import de.valvonor.pipino.model.network.FocusedNetworkOriginal;
import de.valvonor.pipino.model.network.SpecializedNetwork;
import de.valvonor.pipino.model.network.TruncatedNetwork;
import de.valvonor.pipino.model.network.database.NetworkStatus;
import de.valvonor.pipino.model.network.interaction.IProteinWrapper;
import de.valvonor.pipino.model.network.interaction.impl.ProteinWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class RefinedNetworkTest {

	/**
	 * Builds a fresh focused network on each call; the tests pass depths of -1, 0, 1 and 4.
	 */
	private static FocusedNetwork focus(int depth) {
		ProteinWrapper poi = new ProteinWrapper(new PlainProtein("P42224", "STAT1"), 9606);
		poi.setNetworkStatus(NetworkStatus.POI);
		return new FocusedNetwork(NetworkWindow.rawNetwork(), poi, depth);
	}

	private static SpecializedNetwork specialize(FocusedNetwork network) {
		return new SpecializedNetwork(network, NetworkWindow.experiment().getInteractionPartners());
	}

	/**
	 * FocusedNetworkOriginal is specialized in place rather than wrapped, so each call returns a
	 * new object that no earlier test step has changed.
	 */
	private static FocusedNetworkOriginal original(int depth) {
		ProteinWrapper poi = new ProteinWrapper(new PlainProtein("P42224", "STAT1"), 9606);
		poi.setNetworkStatus(NetworkStatus.POI);
		FocusedNetworkOriginal network = new FocusedNetworkOriginal(NetworkWindow.rawNetwork(), poi, depth);
		network.specializeOn(NetworkWindow.experiment().getInteractionPartners());
		return network;
	}

	/** Gene names and statuses other than DATABASE_ONLY, in the order of the set. */
	private static String genes(Collection<IProteinWrapper> proteins) {
		List<String> genes = new ArrayList<>();
		for (IProteinWrapper p : proteins) {
			genes.add(p.getProtein().getGeneName()
					+ (p.getNetworkStatus() == NetworkStatus.DATABASE_ONLY ? "" : " " + p.getNetworkStatus()));
		}
		// List.toString yields the bracketed, comma-separated form the assertions compare against,
		// such as [JAK2, IRF9 CONFIRMED] for a database-only JAK2 and a confirmed IRF9.
		return genes.toString();
	}

	@Test
	public void finiteDepthKeepsTheProteinsReachedOnItsLastLevel() {
		FocusedNetwork one = focus(1);
		assertEquals("[JAK2, JAK1, STAT2, IRF9]", genes(one.getProteinData().get(1)));
		// Five proteins: STAT1 on level 0 plus the four on level 1.
		assertEquals(5, one.getAmountOfProteins());
		// the link between STAT2 and IRF9 on the last level is not followed
		assertEquals(4, one.getAmountOfInteractions());
		// Specializing the same depth-1 network leaves IFNG and TP53 as experiment-only and IRF9
		// as confirmed on level 1, with none of JAK2, JAK1 or STAT2.
		assertEquals("[IFNG EXPERIMENT_ONLY, TP53 EXPERIMENT_ONLY, IRF9 CONFIRMED]",
				genes(specialize(one).getProteinData().get(1)));
		// a depth past the last level (3) ends on that level
		FocusedNetwork four = focus(4);
		assertEquals(3, four.getMaxDepth());
		// The specialized wrapper reports the same capped depth.
		assertEquals(3, specialize(four).getMaxDepth());
	}

	@Test
	public void truncationRemovesProteinsTogetherWithTheirInteractions() {
		TruncatedNetwork truncated = new TruncatedNetwork(specialize(focus(-1)));
		// STAT2 joins no experiment protein to STAT1 and goes with both its interactions
		assertEquals("[JAK2, IFNG CONFIRMED, TP53 EXPERIMENT_ONLY, IFNGR1, JAK1, IFNGR2, STAT1 POI, IRF9 CONFIRMED]",
				genes(truncated.getProteins()));
		assertEquals(8, truncated.getAmountOfInteractions());
		// Both the count and the stored interaction data report eight, so dropping STAT2's two
		// links shows in each.
		assertEquals(8, truncated.getProteinInteractionData().size());
	}

	@Test
	public void experimentOnlyProteinsStandOnLevelOneBelowTheProteinOfInterest() {
		SpecializedNetwork specialized = specialize(focus(-1));
		assertEquals("[STAT1 POI]", genes(specialized.getProteinData().get(0)));
		assertEquals("[JAK2, TP53 EXPERIMENT_ONLY, JAK1, STAT2, IRF9 CONFIRMED]", genes(specialized.getProteinData().get(1)));
		// so the truncated network keeps TP53 and its link to STAT1
		TruncatedNetwork truncated = new TruncatedNetwork(specialize(focus(1)));
		assertEquals("[IFNG EXPERIMENT_ONLY, TP53 EXPERIMENT_ONLY, IRF9 CONFIRMED]", genes(truncated.getProteinData().get(1)));
		// Three interactions remain, as many as the proteins kept on level 1.
		assertEquals(3, truncated.getAmountOfInteractions());
	}

	@Test
	public void originalNetworkTruncationsKeepTheLinksToTheProteinOfInterest() {
		// the last level of depth 1 holds no interactions of its own
		FocusedNetworkOriginal first = original(1);
		// truncateNetwork changes this object in place, so the getters below read the truncated
		// state.
		first.truncateNetwork();
		assertEquals("[IFNG EXPERIMENT_ONLY, TP53 EXPERIMENT_ONLY, STAT1 POI, IRF9 CONFIRMED]", genes(first.getProteins()));
		assertEquals(3, first.getAmountOfInteractions());
		// A second fresh network, so truncateNetwork2 starts from the same untruncated state and
		// its result can be compared with the first.
		FocusedNetworkOriginal second = original(1);
		second.truncateNetwork2();
		assertEquals(genes(first.getProteins()), genes(second.getProteins()));
		assertEquals(3, second.getAmountOfInteractions());
	}

	@Test
	public void originalNetworkOfDepthZeroTakesTheExperimentProteinsOnLevelOne() {
		FocusedNetworkOriginal network = original(0);
		// At depth 0, level 1 still exists and holds only experiment proteins; IRF9 is
		// experiment-only here, whereas at depth 1 it is confirmed.
		assertEquals("[IFNG EXPERIMENT_ONLY, TP53 EXPERIMENT_ONLY, IRF9 EXPERIMENT_ONLY]", genes(network.getProteinData().get(1)));
		assertEquals(3, network.getAmountOfInteractions());
	}
}
