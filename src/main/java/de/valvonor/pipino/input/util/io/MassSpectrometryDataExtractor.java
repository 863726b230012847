/*
 * Turns rows of split text into MassSpectrometryProtein objects, each carrying a ratio and p-value
 * per experiment. extractData drives the flow: it sizes the shared statisticsMatrix, then
 * extractRow fills it using extractColumn, and finally calculateExperimentalValues reads it back
 * to compute each protein's values. The parser supplies the experiment and sample counts, the
 * column rules and the normalization flag. Because the matrix and experiment names are instance
 * state used across these steps, extractData is synchronized.
 */
package de.valvonor.pipino.input.util.io;

import de.valvonor.pipino.input.util.document.DynamicDocumentParser;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.math3.stat.inference.TTest;

public class MassSpectrometryDataExtractor {

	private DynamicDocumentParser parser;

	/**
	 * One slot per experiment; extractRow fills a slot from the first row giving a non-empty name.
	 * Slots are never reset, so a later call keeps names from an earlier one.
	 */
	private String[] experimentNames;
	
	/**
	 * Indexed [row][experiment][sample]; NaN marks a missing value, and cells are rescaled in
	 * place when normalization is on.
	 */
	private double[][][] statisticsMatrix;

	public MassSpectrometryDataExtractor(DynamicDocumentParser parser) {
		this.parser = parser;
		this.experimentNames = new String[parser.getExperiments()];
	}
	
	private void initializeStatisticsMatrix(int rawDataSize) {
		this.statisticsMatrix = new double[rawDataSize][parser.getExperiments()][parser.getSamples()];
		
		for ( int row = 0 ; row < rawDataSize ; row++ ) {
			for ( int experiment = 0 ; experiment < parser.getExperiments() ; experiment++ ) {
				for ( int sample = 0 ; sample < parser.getSamples() ; sample++ ) {
					this.statisticsMatrix[row][experiment][sample] = Double.NaN;
				}
			}
		}
	}
	
	public String[] getExperimentNames() {
		return experimentNames;
	}

	public synchronized List<MassSpectrometryProtein> extractData(List<String[]> rawData) {
		List<MassSpectrometryProtein> data = new ArrayList<>();
		
		if (rawData != null) {
			// The matrix must be sized to the row count before extractRow writes into it.
			initializeStatisticsMatrix(rawData.size());
			
			for (int i = 0; i < rawData.size(); i++) {
				data.add(extractRow(rawData.get(i), i));
			}
			
			calculateExperimentalValues(data);
		
			return data;
		}
		
		return data;
	}
	
	private MassSpectrometryProtein extractRow(String[] rawDataRow, int rowIndex) {
		MassSpectrometryProtein dataRow = new MassSpectrometryProtein();

		dataRow.setUniprotID((String) extractColumn(rawDataRow, 0));
		dataRow.setGeneName((String) extractColumn(rawDataRow, 1));

		// Each experiment takes a name column followed by its sample columns; with 3 samples,
		// experiment 0 uses name 2 and samples 3 to 5, and experiment 1 uses name 6 and samples 7
		// to 9.
		int columnIndex = 2;
		for ( int experiment = 0 ; experiment < parser.getExperiments() ; experiment++ ) {
			if ( this.experimentNames[experiment] == null || this.experimentNames[experiment].isEmpty() )
				this.experimentNames[experiment] = (String) extractColumn(rawDataRow, (columnIndex + (experiment * (parser.getSamples()+1))));
			
			for ( int sample = 0 ; sample < parser.getSamples() ; sample++ ) {
				double value = Double.NaN;
				try {
					// For experiment 1, sample 2 with 3 samples: 2 + 2 + 3 + 2 = 9.
					int index = columnIndex + (experiment+1);
					index += experiment * parser.getSamples();
					index += sample;
					// A null result fails on unboxing and a non-Double fails on the cast; both are
					// caught, so the cell stays NaN.
					value = (Double)extractColumn(rawDataRow, index);
				} catch ( Exception e ) {
					// unable to parse the value
				}
				this.statisticsMatrix[rowIndex][experiment][sample] = value;
			}
		}
		
		return dataRow;
	}

	/**
	 * columnIndex selects a conversion rule, not a raw column; each rule names a source column, a
	 * regex and a parse step.
	 */
	private Object extractColumn(String[] rawDataRow, int columnIndex) {
		Object value = null;
		if (    rawDataRow != null
			 && parser.getConvertData().size() > columnIndex ) {
			int sourceColumnIndex = parser.getConvertData().get(columnIndex).getSource();
			if (sourceColumnIndex >= 0) {
				try {
					value = rawDataRow[sourceColumnIndex];
					
					Pattern p = Pattern.compile(parser.getConvertData().get(columnIndex).getPattern());
					Matcher m = p.matcher(value.toString());
					// The value is the regex's first group; a failed match, a missing group or a
					// source index outside the row yields null.
					if ( m.find() ) {
						value = m.group(1);
					} else {
						value = null;
					}
				} catch (Exception e) {
					value = null;
				}

			} else {
				// A negative source means the rule's pattern string is used as a constant value.
				value = parser.getConvertData().get(columnIndex).getPattern();
			}
		}
		if (value != null) {
			try {
				value = parser.getConvertData().get(columnIndex).parse(value);
			} catch (Exception e) {
				value = null;
			}
		}
		return value;
	}
	
	private void calculateExperimentalValues(List<MassSpectrometryProtein> data) {
		TTest ttest = new TTest();
		// Column means are taken once from the raw values, before any rescaling below.
		double[][] columnMeans = calculateColumnMeans();
		double[] pValueInput;
		double currentRowMedian;
		double pValue, ratio;
		
		for ( int row = 0 ; row < this.statisticsMatrix.length ; row++ ) {
			for ( int experiment = 0 ; experiment < parser.getExperiments() ; experiment++ ) {
				pValueInput = new double[parser.getSamples()];
				// The median is read before this row's cells are rescaled, so it stays
				// unnormalized.
				currentRowMedian = calculateRowMedian(row, experiment);
				pValue = Double.NaN;
				ratio = 0;
				int validSamples = 0;
				
				// normalize data
				// skip missing and non-positive values
				for ( int sample = 0 ; sample < parser.getSamples() ; sample++ ) {
					if ( Double.isNaN(this.statisticsMatrix[row][experiment][sample]) ) {
						pValueInput[sample] = Double.NaN;
					} else if ( this.statisticsMatrix[row][experiment][sample] <= 0 ) {
						pValueInput[sample] = Double.NaN;
					} else {
						if ( parser.isNormalized() ) {
							// Example: value 10, row median 20, column mean 40 gives 10 * 20 / 40
							// = 5.
							this.statisticsMatrix[row][experiment][sample] *= currentRowMedian / columnMeans[experiment][sample];
						}
						pValueInput[sample] = Math.log(this.statisticsMatrix[row][experiment][sample])/Math.log(2);
						ratio += pValueInput[sample];
						validSamples++;
					}
				}

				// t test
				if ( validSamples > 1 ) {
					// NaN gaps are dropped so only the valid log2 values reach the test.
					if ( validSamples != pValueInput.length ) {
						double[] temp = new double[validSamples];
						int counter = 0;
						
						for ( int i = 0 ; i < pValueInput.length ; i++ ) {
							if ( Double.isNaN(pValueInput[i]) ) {
								// nothing to do
							} else {
								temp[counter++] = pValueInput[i];
							}
						}
						
						pValueInput = temp;
					}
						
					// Pairing against zeros tests whether the mean log2 value differs from 0; the
					// two-sided p-value is halved.
					pValue = ttest.pairedTTest(pValueInput, new double[validSamples]) / 2;

					// calculate ratio
					ratio /= validSamples;
				} else {
					ratio = Double.NaN;
				}

				// add experimental values to the protein
				data.get(row).addExperimentValue(this.experimentNames[experiment], new MassSpectrometryValues(ratio, pValue));
			}
		}
	}

	private double[][] calculateColumnMeans() {
		double[][] columnMeans = new double[parser.getExperiments()][parser.getSamples()];
		double sum;
		int amount;
		
		for ( int sample = 0 ; sample < parser.getSamples() ; sample++ ) {
			for ( int experiment = 0 ; experiment < parser.getExperiments() ; experiment++ ) {
				sum = 0;
				amount = 0;
				
				for ( int row = 0 ; row < this.statisticsMatrix.length ; row++ ) {
					if ( !Double.isNaN(this.statisticsMatrix[row][experiment][sample]) && this.statisticsMatrix[row][experiment][sample] > 0) {
						sum += this.statisticsMatrix[row][experiment][sample];
						amount++;
					}
				}

				// A column with no positive values gets NaN; any positive cell guarantees a real
				// mean.
				columnMeans[experiment][sample] = (amount == 0) ? Double.NaN : (sum / amount);
			}
		}
		
		return columnMeans;
	}
	
	/**
	 * Uses only positive, non-NaN samples; no such sample gives NaN.
	 */
	private double calculateRowMedian(int row, int experiment) {
		List<Double> values = new ArrayList<>();

		double median = Double.NaN;

		for ( int sample = 0 ; sample < parser.getSamples() ; sample++ ) {
			if ( !Double.isNaN(this.statisticsMatrix[row][experiment][sample]) && this.statisticsMatrix[row][experiment][sample] > 0) {
				values.add(this.statisticsMatrix[row][experiment][sample]);
			}
		}
		
		if ( !values.isEmpty() ) {
			Collections.sort(values);
			
			if ( values.size() % 2 == 0 ) {
				// For sorted [1, 3, 5, 7], indexes 2 and 1 give (5 + 3) / 2 = 4.
				median = (values.get(values.size()/2) + values.get(((values.size()-2)/2)))/2;
			} else {
				median = values.get((values.size()-1)/2);
			}
		}
		 
		return median;
	}
	
}
