/*
 * Lists the two choices in the export-method combo box, each with its display label.
 */
package de.valvonor.pipino.volcano.ui.dialog.export;

public enum ExportMethod {

	TEXT {

		@Override
		public String toString() {
			return "Export selected proteins as text";
		}
	},

	IMAGE {

		@Override
		public String toString() {
			return "Export volcano plot as image";
		}
	};

}
