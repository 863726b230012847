/*
 * Turns a refined interaction network into a Swing table with one row per interaction. Each row
 * has seven fixed columns, followed by three dynamic blocks: database scores, mass-spectrometry
 * raw values and protein markers. updateData must run first, because it rebuilds the rows and the
 * header arrays that getColumnName, getColumnClass, getColumnCount and getValueAt all index into.
 * Each dynamic block is located by subtracting the lengths of the blocks before it, so the header
 * arrays must stay consistent with one another. Row values are read through NetworkTableModelEntry
 * from the underlying proteins each time a cell is asked for.
 */
package de.valvonor.pipino.network.visualization.ui.table;

import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryValues;
import de.valvonor.pipino.model.experiment.marker.IProteinMarker;
import de.valvonor.pipino.model.network.AbstractRefinedNetwork;
import de.valvonor.pipino.model.network.database.DatabaseType;
import de.valvonor.pipino.model.network.interaction.IProteinInteraction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

public class NetworkTableModel extends AbstractTableModel {
   
   private static final long serialVersionUID = 1L;
   
   /**
    * Rows follow the iteration order of the network's depth map and, within one depth, the order
    * of that depth's sorted interaction set.
    */
   private List<NetworkTableModelEntry> networkData;
   private String[] header = new String[]{"Depth", "Accession A", "Gene name A", "Network status A", "Accession B", "Gene name B", "Network status B"};
   /**
    * One score column per database found in any row, in the sorted order of the TreeSet it was
    * collected from.
    */
   private DatabaseType[] headerScoringExtension = new DatabaseType[0];
   /**
    * Holds four headers per experiment. All source (A) ratio/probability pairs come first, then
    * all target (B) pairs; experiments X and Y give "X (r) A", "X (p) A", "Y (r) A", "Y (p) A",
    * then the same four for B.
    */
   private String[] headerRawDataExtension = new String[0];
   /**
    * Each marker is stored twice: the first half of the array addresses the source protein and the
    * second half the target, in the same order in both halves.
    */
   private IProteinMarker[] headerMarkerExtension = new IProteinMarker[0];
   
   /**
    * Sorted experiment names; getValueAt maps a raw-data column back to one of these by its
    * position.
    */
   private String[] experimentNames = new String[0];
   
   public NetworkTableModel() {
      this.networkData = new ArrayList<NetworkTableModelEntry>();
   }
   
   /**
    * Rebuilds the rows and the dynamic column blocks, then fires a structure change so the JTable
    * recreates its columns. A null network leaves the table with no rows and only the fixed columns.
    */
   public void updateData(final AbstractRefinedNetwork network) {
      // Resetting before the null check means a null network cannot keep score, raw-data or marker
      // columns from an earlier call.
      this.networkData.clear();
      this.headerScoringExtension = new DatabaseType[0];
      this.headerRawDataExtension = new String[0];
      this.headerMarkerExtension = new IProteinMarker[0];
      
      if (network != null) {
         final Map<Integer, SortedSet<IProteinInteraction>> data = network.getInteractionData();
         
         // The sets remove duplicates across interactions and give the dynamic columns a stable
         // sorted order.
         final SortedSet<DatabaseType> scoreHeader = new TreeSet<DatabaseType>();
         final SortedSet<String> rawDataHeader = new TreeSet<String>();
         final SortedSet<IProteinMarker> markerHeader = new TreeSet<IProteinMarker>();
         for (int depth : data.keySet()) {
            for (IProteinInteraction interaction : data.get(depth)) {
               final NetworkTableModelEntry entry = new NetworkTableModelEntry(interaction, depth);
               this.networkData.add(entry);
               scoreHeader.addAll(entry.getDatabases());
               // Markers from both ends are merged, so every marker gets an A column and a B
               // column even if only one side carries it.
               markerHeader.addAll(interaction.getSource().getProtein().getProteinMarkers());
               markerHeader.addAll(interaction.getTarget().getProtein().getProteinMarkers());
               
               // Experiment names come from the first mass-spectrometry protein found, source or
               // target. Every other protein is read with these same names.
               for (IProtein protein : new IProtein[]{interaction.getSource().getProtein(), interaction.getTarget().getProtein()}) {
                  // The isEmpty check stops collection after the first mass-spectrometry protein
                  // that reports any experiment.
                  if (rawDataHeader.isEmpty() && protein instanceof MassSpectrometryProtein) {
                     rawDataHeader.addAll(((MassSpectrometryProtein) protein).getExperimentValues().keySet());
                  }
               }
            }
         }
         
         this.headerScoringExtension = new DatabaseType[scoreHeader.size()];
         int counter = 0;
         for (DatabaseType db : scoreHeader) {
            this.headerScoringExtension[counter++] = db;
         }
         
         // With no mass-spectrometry protein, the raw-data block stays at length zero.
         if (!rawDataHeader.isEmpty()) {
            this.experimentNames = rawDataHeader.toArray(new String[0]);
            this.headerRawDataExtension = new String[this.experimentNames.length * 4];
            counter = 0;
            // set column headers for raw data values
            for (String id : new String[]{"A", "B"}) {
               for (String exp : this.experimentNames) {
                  this.headerRawDataExtension[counter++] = exp + " (r) " + id;
                  this.headerRawDataExtension[counter++] = exp + " (p) " + id;
               }
            }
         }
         
         // The outer loop writes the sorted marker list twice, giving the A half and then the B
         // half; three markers yield six columns.
         this.headerMarkerExtension = new IProteinMarker[markerHeader.size() * 2];
         counter = 0;
         for (String id : new String[]{"A", "B"}) {
            for (IProteinMarker marker : markerHeader) {
               this.headerMarkerExtension[counter++] = marker;
            }
         }
      }
      
      // A structure change, rather than a data change, is needed because the column count and
      // column classes may have changed.
      this.fireTableStructureChanged();
   }
   
   public List<NetworkTableModelEntry> getNetworkData() {
      return this.networkData;
   }
   
   @Override
   public String getColumnName(int column) {
      // Example with 2 databases, 1 experiment and 3 markers: fixed columns 0–6, scores 7–8, raw
      // data 9–12, markers 13–18, for 19 columns in all.
      if (column < this.header.length) {
         return this.header[column];
      } else if (column < this.header.length + this.headerScoringExtension.length) {
         return this.headerScoringExtension[column - this.header.length].getName() + " score";
      } else if (column < this.header.length + this.headerScoringExtension.length + this.headerRawDataExtension.length) {
         return this.headerRawDataExtension[column - this.header.length - this.headerScoringExtension.length];
      } else if (column < this.header.length + this.headerScoringExtension.length + this.headerRawDataExtension.length + this.headerMarkerExtension.length) {
         final int localIndex = column - this.header.length - this.headerScoringExtension.length - this.headerRawDataExtension.length;
         // The suffix comes from which half localIndex falls in; with three markers, indices 0–2
         // give A and 3–5 give B.
         return this.headerMarkerExtension[localIndex].getName() + " " + (localIndex < this.headerMarkerExtension.length / 2 ? "A" : "B");
      }
      // Reached only for indices at or past getColumnCount.
      return null;
   }
   
   @Override
   public Class<?> getColumnClass(int columnIndex) {
      // The fixed layout is hard-wired here, with 7 matching the length of the fixed header. Score
      // and raw-data columns share Double, and every column after them is a Boolean marker flag.
      if (columnIndex == 0) {
         return Integer.class;
      } else if (columnIndex == 3 || columnIndex == 6) {
         return DatabaseType.class;
      } else if (columnIndex < 7) {
         return String.class;
      } else if (columnIndex < this.header.length + this.headerScoringExtension.length + this.headerRawDataExtension.length) {
         return Double.class;
      } else {
         return Boolean.class;
      }
   }
   
   @Override
   public int getColumnCount() {
      return this.header.length + this.headerScoringExtension.length + this.headerRawDataExtension.length + this.headerMarkerExtension.length;
   }
   
   @Override
   public int getRowCount() {
      return this.networkData.size();
   }
   
   /**
    * The index is a position in networkData, that is, a model row index.
    */
   public NetworkTableModelEntry getRow(int rowIndex) {
      return this.networkData.get(rowIndex);
   }
   
   @Override
   public Object getValueAt(int rowIndex, int columnIndex) {
      final NetworkTableModelEntry entry = this.networkData.get(rowIndex);
      switch (columnIndex) {
         case 0: {
            return entry.getDepth();
         }
         case 1: {
            return entry.getSourceAccession();
         }
         case 2: {
            return entry.getSourceGeneName();
         }
         case 3: {
            return entry.getSourceNetworkStatus();
         }
         case 4: {
            return entry.getTargetAccession();
         }
         case 5: {
            return entry.getTargetGeneName();
         }
         case 6: {
            return entry.getTargetNetworkStatus();
         }
         default: {
            if (columnIndex < this.header.length + this.headerScoringExtension.length) {
               // Yields null when the interaction carried no score from that database.
               return entry.getScore(this.headerScoringExtension[columnIndex - this.header.length]);
            } else if (columnIndex < this.header.length + this.headerScoringExtension.length + this.headerRawDataExtension.length) {
               final int localIndex = columnIndex - (this.header.length + this.headerScoringExtension.length);
               // The first half of the raw-data block belongs to the source protein.
               if (localIndex < this.headerRawDataExtension.length / 2) {
                  if (entry.getInteraction().getSource().getProtein() instanceof MassSpectrometryProtein) {
                     final MassSpectrometryProtein p = (MassSpectrometryProtein) entry.getInteraction().getSource().getProtein();
                     // Example with 2 experiments (8 raw columns, half 4): localIndex 2 gives 2 %
                     // 4 = 2, halved to 1, so experiment 1; the index is even, so the ratio is
                     // returned.
                     final MassSpectrometryValues v = p.getExperimentValue(this.experimentNames[(int) Math.floor((((localIndex % (this.headerRawDataExtension.length / 2))) / 2.0))]);
                     return localIndex % 2 == 0 ? v.getEnrichmentRatio() : v.getProbabilityValue();
                  }
               } else {
                  if (entry.getInteraction().getTarget().getProtein() instanceof MassSpectrometryProtein) {
                     final MassSpectrometryProtein p = (MassSpectrometryProtein) entry.getInteraction().getTarget().getProtein();
                     // Example: localIndex 5 gives 5 % 4 = 1, floored half 0, so experiment 0; the
                     // index is odd, so the probability is returned, matching the header at that
                     // position.
                     final MassSpectrometryValues v = p.getExperimentValue(this.experimentNames[(int) Math.floor((((localIndex % (this.headerRawDataExtension.length / 2))) / 2.0))]);
                     return localIndex % 2 == 0 ? v.getEnrichmentRatio() : v.getProbabilityValue();
                  }
               }
            } else if (columnIndex < this.header.length + this.headerScoringExtension.length + this.headerRawDataExtension.length + this.headerMarkerExtension.length) {
               final int localIndex = columnIndex - (this.header.length + this.headerScoringExtension.length + this.headerRawDataExtension.length);
               if (localIndex < this.headerMarkerExtension.length / 2) {
                  // The cell is true when this side's protein carries the marker.
                  return entry.getInteraction().getSource().getProtein().getProteinMarkers().contains(this.headerMarkerExtension[localIndex]);
               } else {
                  return entry.getInteraction().getTarget().getProtein().getProteinMarkers().contains(this.headerMarkerExtension[localIndex]);
               }
            }
         }
      }
      
      // Raw-data cells fall through to here when that side's protein is not a mass-spectrometry
      // protein.
      return null;
   }
   
}
