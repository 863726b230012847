package de.valvonor.pipino.network.visualization.ui.dialog.export.table;

/**
 * Choices for the text format used for export of table data and hubs.
 */
public enum TextFormat {

	/**
	 * These labels appear in the combo box. The export selects constants by identity, so the
	 * labels can change freely.
	 */
	TABULAR {

		/*
		 * (non-Javadoc)
		 * @see java.lang.Enum#toString()
		 */
		@Override
		public String toString() {
			return "Tabular data";
		}
	},
	HUBS {

		/*
		 * (non-Javadoc)
		 * @see java.lang.Enum#toString()
		 */
		@Override
		public String toString() {
			return "Data hubs";
		}
	};
}
