/*
 * Wraps one protein interaction and its network depth as a table row, exposing source (A) and
 * target (B) fields. Database scores are copied into a map once, at construction. Every other
 * getter reads through to the interaction and its proteins on each call. The experiment getters
 * return null when that side's protein is not a mass-spectrometry protein.
 */
package de.valvonor.pipino.network.visualization.ui.table;

import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.model.experiment.marker.IProteinMarker;
import de.valvonor.pipino.model.network.database.DatabaseScore;
import de.valvonor.pipino.model.network.database.DatabaseType;
import de.valvonor.pipino.model.network.database.NetworkStatus;
import de.valvonor.pipino.model.network.interaction.IProteinInteraction;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NetworkTableModelEntry {
   
   /**
    * Holds one score per database type, filled only by the constructor.
    */
   private Map<DatabaseType, Double> scores;
   
   private IProteinInteraction interaction;
   private int depth;
   
   public NetworkTableModelEntry(IProteinInteraction interaction, int depth) {
      this.interaction = interaction;
      this.depth = depth;
      this.scores = new HashMap<DatabaseType, Double>();
      // When a database type appears more than once, only the first score in the list's iteration
      // order is kept; scores 0.4 then 0.9 for the same type keep 0.4.
      for (DatabaseScore score : interaction.getScores()) {
         if (!this.scores.containsKey(score.getType())) {
            this.scores.put(score.getType(), score.getScore());
         }
      }
   }
   
   public int getDepth() {
      return this.depth;
   }
   
   public IProteinInteraction getInteraction() {
      return this.interaction;
   }
   
   public String getSourceAccession() {
      return this.interaction.getSource().getProtein().getUniprotID();
   }
   
   public String getSourceGeneName() {
      return this.interaction.getSource().getProtein().getGeneName();
   }
   
   public NetworkStatus getSourceNetworkStatus() {
      return this.interaction.getSource().getNetworkStatus();
   }
   
   /**
    * For a mass-spectrometry protein, the values object returned for the experiment is
    * dereferenced without a null check.
    */
   public Double getSourceExperimentRatio(String experiment) {
      if (this.interaction.getSource().getProtein() instanceof MassSpectrometryProtein) {
         return ((MassSpectrometryProtein) this.interaction.getSource().getProtein()).getExperimentValue(experiment).getEnrichmentRatio();
      }
      
      return null;
   }
   
   public Double getSourceExperimentProbability(String experiment) {
      if (this.interaction.getSource().getProtein() instanceof MassSpectrometryProtein) {
         return ((MassSpectrometryProtein) this.interaction.getSource().getProtein()).getExperimentValue(experiment).getProbabilityValue();
      }
      
      return null;
   }
   
   /**
    * A membership test on the protein's marker collection, so the result depends on how markers
    * compare for equality.
    */
   public boolean hasSourceProteinMarker(IProteinMarker marker) {
      return this.interaction.getSource().getProtein().getProteinMarkers().contains(marker);
   }
   
   public String getTargetAccession() {
      return this.interaction.getTarget().getProtein().getUniprotID();
   }
   
   public String getTargetGeneName() {
      return this.interaction.getTarget().getProtein().getGeneName();
   }
   
   public NetworkStatus getTargetNetworkStatus() {
      return this.interaction.getTarget().getNetworkStatus();
   }
   
   public Double getTargetExperimentRatio(String experiment) {
      if (this.interaction.getTarget().getProtein() instanceof MassSpectrometryProtein) {
         return ((MassSpectrometryProtein) this.interaction.getTarget().getProtein()).getExperimentValue(experiment).getEnrichmentRatio();
      }
      
      return null;
   }
   
   /**
    * The target counterpart of getSourceExperimentProbability, with the same null result for other
    * protein kinds.
    */
   public Double getTargetExperimentProbability(String experiment) {
      if (this.interaction.getTarget().getProtein() instanceof MassSpectrometryProtein) {
         return ((MassSpectrometryProtein) this.interaction.getTarget().getProtein()).getExperimentValue(experiment).getProbabilityValue();
      }
      
      return null;
   }
   
   public boolean hasTargetProteinMarker(IProteinMarker marker) {
      return this.interaction.getTarget().getProtein().getProteinMarkers().contains(marker);
   }
   
   /**
    * Returns null when the interaction carried no score from that database.
    */
   public Double getScore(DatabaseType database) {
      return this.scores.get(database);
   }
   
   /**
    * Returns the map's live key view; NetworkTableModel merges these keys into its score columns.
    */
   public Set<DatabaseType> getDatabases() {
      return this.scores.keySet();
   }
   
}
