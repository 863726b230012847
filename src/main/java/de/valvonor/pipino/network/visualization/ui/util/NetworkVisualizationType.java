/*
 * The two display modes, network or table, each giving its label through toString.
 */
package de.valvonor.pipino.network.visualization.ui.util;

public enum NetworkVisualizationType {
   
   NETWORK {
      
      @Override
      public String toString() {
         return "Network";
      }

   },

   TABLE {
      
      @Override
      public String toString() {
         return "Table";
      }

   }

}
