/*
 * Lists the export formats. Each constant supplies a human-readable description, which is also
 * used as a radio label, and a field separator. Binary returns null as its separator because
 * serialized output has no fields. parseDescription maps a description back to its constant.
 */
package de.valvonor.pipino.input.ui.dialog.export;

public enum ExportFormats {

    CSV {
        @Override
        public String getDescription() {
            return "Comma separated values (*.csv)";
        }
        @Override
        public String getSeparator() {
            return ",";
        }
    },
    TSV {
        @Override
        public String getDescription() {
            return "Tabstop separated values (*.tsv)";
        }
        @Override
        public String getSeparator() {
            return "\t";
        }
    },
    Excel {
        @Override
        public String getDescription() {
            return "Excel Template (*.csv)";
        }
        @Override
        public String getSeparator() {
            return ",";
        }
    },
    Binary {
        @Override
        public String getDescription() {
            return "Serialized data (*.msd)";
        }
        @Override
        public String getSeparator() {
            return null;
        }
    };

    public abstract String getDescription();

    public abstract String getSeparator();

    /**
     * Compares the full description without regard to case and returns the first match. For
     * example, "serialized data (*.msd)" gives Binary, and any text that matches nothing gives
     * CSV.
     */
    public static ExportFormats parseDescription(String text) {
        for (ExportFormats format : values()) {
            if (format.getDescription().compareToIgnoreCase(text) == 0) {
                return format;
            }
        }
        return ExportFormats.CSV;
    }

}
