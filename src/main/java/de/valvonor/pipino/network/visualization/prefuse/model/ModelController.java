/*
 * Maps a refined protein network onto a prefuse Graph. initializeDataColumns must run on a graph
 * before updateVisualization, because node and edge creation sets values in those columns.
 * updateVisualization clears the graph and adds the protein of interest and then the other
 * proteins. A map from wrapper to node ensures each protein gets a single node, and edges are then
 * resolved through that map. Each edge stores the highest of its database scores.
 */
package de.valvonor.pipino.network.visualization.prefuse.model;

import de.valvonor.pipino.model.network.AbstractRefinedNetwork;
import de.valvonor.pipino.model.network.database.DatabaseScore;
import de.valvonor.pipino.model.network.interaction.IProteinInteraction;
import de.valvonor.pipino.model.network.interaction.IProteinWrapper;
import de.valvonor.pipino.utility.PipinoConstants;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import prefuse.Visualization;
import prefuse.data.Graph;
import prefuse.data.Node;

/**
 * Processing of the logical network data model.
 * Maps the data model to the PReFuse visualization model.
 * 
 */
public class ModelController {

	public static final String GROUP_GRAPH = "tree";
	/**
	 * The node and edge groups append ".nodes" and ".edges" to the graph group name, giving
	 * "tree.nodes" and "tree.edges".
	 */
	public static final String GROUP_NODES = GROUP_GRAPH + ".nodes";
	public static final String GROUP_EDGES = GROUP_GRAPH + ".edges";
	
	public static final String GROUP_CUSTOM_ANIMATION_ENHANCEMENT = 
			"customLinearAnimationEnhancementGroup";
	
	public static final String PROPERTY_TOOLTIP = "propertyTooltip";
	public static final String PROPERTY_SEARCH_TARGET = "propertySearchTarget";
	
	public static final String PROPERTY_ACCESSION = "propertyAccession";
	public static final String PROPERTY_GENENAME = "propertyGeneName";
	public static final String PROPERTY_PROTEIN_REFERENCE = "propertyProteinReference";
	
	public static final String PROPERTY_SCORE = "propertyScore";
	
	public void initializeDataColumns(Graph graph) {
		// columns for protein properties
		graph.addColumn(PROPERTY_ACCESSION, String.class);
		graph.addColumn(PROPERTY_GENENAME, String.class);		
		
		// column to store protein proxy references
		graph.addColumn(PROPERTY_PROTEIN_REFERENCE, IProteinWrapper.class);
		
		// title as tooltip
		graph.addColumn(PROPERTY_TOOLTIP, String.class);
		graph.addColumn(PROPERTY_SEARCH_TARGET, String.class);		
		
		graph.addColumn(PROPERTY_SCORE, Double.class);
	}
	
	/**
	 * Update the data of the model by replacing the graph content.
	 */
	public void updateVisualization(Graph graph, Visualization visualization, AbstractRefinedNetwork data) {

		// allocate map for proteins
		Map<IProteinWrapper, Node> dataMapping = new TreeMap<IProteinWrapper, Node>();
		
		// replace data
		graph.clear();
		
		// With null data the graph stays empty after the clear, and the log reports 0 nodes and 0
		// interactions.
		if (data != null) {
			// build up graph
			// add protein of interest
			this.updateProteinNode(graph, dataMapping, data.getProteinOfInterest());
			
			// add remaining protein nodes
			for (IProteinWrapper protein : data.getProteins()) {
				this.updateProteinNode(graph, dataMapping, protein);
			}
			// transform interactions to representative interactions (edges)
			for (IProteinInteraction interaction : data.getInteractions()) {				
				// Both endpoints are looked up in the map filled by the node loop, so edges are
				// added only after all proteins are added.
				graph.addEdge(
						dataMapping.get(interaction.getSource()),
						dataMapping.get(interaction.getTarget()))
					.set(PROPERTY_SCORE, analyzeScores(interaction.getScores()));
			}
		}
		
		PipinoConstants.LOG
			.finer("Updated graph to " + graph.getNodeCount() + " nodes and " +
					graph.getEdgeCount() + " interactions.");
	}
	
	/**
	 * Returns the largest score. For scores 0.4, 0.9 and 0.7 it returns 0.9, and for an empty list
	 * it returns -Double.MAX_VALUE.
	 */
	private double analyzeScores(List<DatabaseScore> scores) {
		// get maximal value
		double localMax = -Double.MAX_VALUE;
		
		for (DatabaseScore score : scores) {
			double valueCurrent = score.getScore();
			
			if (localMax < valueCurrent) {
				localMax = valueCurrent;
			}			
		}
		
		return localMax;
	}
	
	private void updateProteinNode(Graph graph,
			Map<IProteinWrapper, Node> dataMapping, IProteinWrapper protein) {
		
		// TreeMap lookup uses the wrappers' ordering, so wrappers that compare equal share one
		// node. The protein of interest is therefore not duplicated if getProteins also lists it.
		Node n = dataMapping.get(protein);
		if (n == null) {
			// node does not already exist
			n = graph.addNode();
			
			n.set(PROPERTY_ACCESSION, protein.getProtein().getUniprotID());
			n.set(PROPERTY_GENENAME, protein.getProtein().getGeneName());
			
			n.set(PROPERTY_PROTEIN_REFERENCE, protein);
			n.set(PROPERTY_TOOLTIP, 
					protein.getProtein().getUniprotID() + " (" +
					protein.getProtein().getGeneName() + ")");
			// Joins the ID and the gene name with a space so that a search can match either one.
			n.set(PROPERTY_SEARCH_TARGET, 
					protein.getProtein().getUniprotID() + " " +
					protein.getProtein().getGeneName());

			dataMapping.put(protein, n);
		}
	}
	
}
