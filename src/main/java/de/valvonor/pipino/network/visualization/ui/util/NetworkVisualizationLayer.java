/*
 * Names the three network layers a visualization can show; each constant's toString supplies its
 * display label.
 */
package de.valvonor.pipino.network.visualization.ui.util;

public enum NetworkVisualizationLayer {

   FOCUSED {

      @Override
      public String toString() {
         return "Focused network";
      }

   },

   SPECIALIZED {

      @Override
      public String toString() {
         return "Specialized network";
      }

   },

   TRUNCATED {

      @Override
      public String toString() {
         return "Truncated network";
      }

   };

}
