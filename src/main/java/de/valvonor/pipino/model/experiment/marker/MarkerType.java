package de.valvonor.pipino.model.experiment.marker;

/**
 * The kind of a protein marker: it decides the colour a marked protein gets.
 */
public enum MarkerType {
	POSITIVE, NEGATIVE, DESCRIPTIVE
}
