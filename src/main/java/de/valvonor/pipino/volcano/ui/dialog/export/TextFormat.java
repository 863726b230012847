/*
 * Lists the two text layouts offered for export, each with its combo box label.
 */
package de.valvonor.pipino.volcano.ui.dialog.export;

public enum TextFormat {

	COMPLETE {

		@Override
		public String toString() {
			return "Complete data rows";
		}
	},

	NAMES {

		@Override
		public String toString() {
			return "Gene name list";
		}
	};
}
