package de.valvonor.pipino.model.util;

import de.valvonor.pipino.model.experiment.IExperiment;
import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.experiment.impl.PlainProtein;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryExperiment;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryValues;
import de.valvonor.pipino.model.experiment.marker.IProteinMarker;
import de.valvonor.pipino.model.experiment.marker.MarkerType;
import de.valvonor.pipino.model.experiment.marker.impl.PlainMarker;
import de.valvonor.pipino.utility.PipinoConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

/**
 * Utility class to handle the I/O of {@link MassSpectrometryProtein} to
 * read or write data and vice versa.
 *
 */
public class ExperimentalDataIO {

	/**
	 * Written as the first header line. readData picks readDataVersion<digits> from it, so a new
	 * version needs a matching reader method or reading fails with NoSuchMethodException.
	 */
	private static final long VERSION = 3;

	public static void writeData(String path, MassSpectrometryExperiment data) throws Exception {
		writeData(path, data.getProteinOfInterest(), data.getTaxonomyID(),
				data.getExperimentIdentifiers(),
				data.getInteractionPartners());
	}

	/**
	 * Writes an iterable collection of {@link MassSpectrometryProtein} to a file,
	 * represented by the given path.
	 */
	public static void writeData(String path, IProtein poi, int taxonomy,
								 List<String> expNames, Collection<MassSpectrometryProtein> rows) throws Exception {
		// Failures are logged and passed on, so callers learn that the file was not written.
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(
				new File(path)))) {
			writeData(writer, poi, taxonomy, expNames, rows);
		} catch (Exception e) {
			PipinoConstants.LOG.log(Level.SEVERE, e.getMessage(), e);
			throw e;
		}
	}

	public static void writeData(BufferedWriter writer, IProtein poi,
								 int taxonomy, List<String> expNames, Collection<MassSpectrometryProtein> rows)
			throws Exception {
		StringBuilder builder = new StringBuilder();
		// Collected once so the header and every row use the same name-sorted marker columns.
		List<IProteinMarker> marker = collectMarkerData(rows);

		// header
		writer.write("# " + ExperimentalDataIO.VERSION);
		writer.newLine();
		writer.write("# " + poi);
		writer.newLine();
		writer.write("# " + taxonomy);
		writer.newLine();
		writer.write("# " + expNames.size());
		writer.newLine();
		// Each marker line holds name, type and description separated by tabs, as readDataVersion3
		// expects.
		writer.write("# " + marker.size());
		for (IProteinMarker m : marker) {
			writer.newLine();
			writer.write("# " + m.getName() + "\t" + m.getMarkerType() + "\t" + m.getDescription());
		}
		writer.newLine();
		builder.append("Accession\tGene Name");
		for (String exp : expNames) {
			// Two columns per experiment. Readers cut the last three characters and trim, so "Exp1
			// (r)" becomes "Exp1".
			builder.append('\t').append(exp).append(" (r)");
			builder.append('\t').append(exp).append(" (p)");
		}
		for (IProteinMarker m : marker) {
			builder.append('\t').append(m.getName()).append(" (").append(m.getMarkerType()).append(')');
		}
		builder.append('\n');
		writer.write(builder.toString());
		// contents
		for (MassSpectrometryProtein row : rows) {
			builder.delete(0, builder.length());
			builder.append(row.getUniprotID()).append('\t');
			builder.append(row.getGeneName());
			for (String exp : expNames) {
				// Every row needs a value for every experiment name, otherwise this throws.
				builder.append('\t').append(row.getExperimentValue(exp).getEnrichmentRatio());
				builder.append('\t').append(row.getExperimentValue(exp).getProbabilityValue());
			}
			for (IProteinMarker m : marker) {
				// Written as true or false and read back with Boolean.parseBoolean.
				builder.append('\t').append(row.getProteinMarkers().contains(m));
			}
			builder.append('\n');
			writer.write(builder.toString());
		}
	}

	private static List<IProteinMarker> collectMarkerData(Collection<MassSpectrometryProtein> rows) {
		List<IProteinMarker> marker = new ArrayList<>();
		for (IProtein protein : rows) {
			for (IProteinMarker m : protein.getProteinMarkers()) {
				if (!marker.contains(m)) {
					marker.add(m);
				}
			}
		}
		Collections.sort(marker, new Comparator<IProteinMarker>() {
			@Override
			public int compare(IProteinMarker o1, IProteinMarker o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		return marker;
	}

	/**
	 * Reads the experimental data from the file behind the given path. The experiment depends on
	 * the written version of the file.
	 * @param path The path to a file to read.
	 * @return The parsed {@link IExperiment} or <code>null</code> if none was detected.
	 */
	public static IExperiment<? extends IProtein> readData(String path)
			throws Exception {
		IExperiment<? extends IProtein> data = null;
		Reader readerSource = null;
		// try to parse the path to an url
		try {
			// The path is tried as a URL first. Any failure to build or open it falls back to a
			// local file.
			readerSource = new InputStreamReader(new URL(path).openStream());
		} catch (Exception e) {
			// if the string target is not an url, read it from a file instead
			readerSource = new FileReader(new File(path));
		}
		try (BufferedReader reader = new BufferedReader(readerSource)) {
			String version = reader.readLine();
			// Keeps only digits, so "# 3" selects readDataVersion3.
			version = version.replaceAll("[^0-9]", "");
			Method m = ExperimentalDataIO.class.getDeclaredMethod("readDataVersion" + version,
					BufferedReader.class);
			// check if method exists and returns the correct data type
			if (m != null && m.getReturnType() == IExperiment.class) {
				data = (IExperiment<? extends IProtein>) m.invoke(null,
						reader);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				readerSource.close();
			} catch (Exception e) {
			}
		}
		return data;
	}

	protected static IExperiment<? extends IProtein> readDataVersion1(
			BufferedReader reader) throws Exception {
		MassSpectrometryExperiment data = new MassSpectrometryExperiment();
		// read the protein of interest
		String poi = reader.readLine().substring(2).trim();
		// read the amount of experiments
		String exps = reader.readLine().replaceAll("[^0-9]", "");
		// read the experiment names
		String[] header = reader.readLine().split("\t");
		// Version 1 files have no taxonomy line, and experiment columns start at index 3 with
		// ratio and p-value alternating. Column 5 maps to name slot (5 - 3) / 2 = 1.
		String[] experimentNames = new String[Integer.parseInt(exps)];
		for (int i = 3; i < header.length; i += 2) {
			// strip the column suffix from the experiment name
			experimentNames[(i - 3) / 2] = 
					header[i].substring(0, header[i].length() - 3).trim();
			data.addExperimentIdentifier(experimentNames[(i - 3) / 2]);
		}
		// set the protein of interest
		data.setProteinOfInterest(new PlainProtein(null, poi));

		// read the contents
		String row;
		while ((row = reader.readLine()) != null) {
			String[] cols = row.split("\t");
			MassSpectrometryProtein dataRow = new MassSpectrometryProtein();
			dataRow.setUniprotID(cols[0].trim());
			dataRow.setGeneName(cols[1].trim());
			// read data of every experiment
			for (int i = 3; i < cols.length; i += 2) {
				String name = experimentNames[(i - 3) / 2];
				double ratio = Double.parseDouble(cols[i].trim());
				double pValue = Double.parseDouble(cols[i + 1].trim());
				dataRow.addExperimentValue(name,
						new MassSpectrometryValues(ratio, pValue));
			}
			data.addInteractionPartner(dataRow);
		}
		return data;
	}

	protected static IExperiment<? extends IProtein> readDataVersion3(
			BufferedReader reader) throws Exception {
		MassSpectrometryExperiment data = new MassSpectrometryExperiment();
		List<IProteinMarker> markerList = new ArrayList<>();
		// read the protein of interest
		String poi = reader.readLine().substring(2).trim();
		// read the taxonomy identifier
		int taxonomy = Integer.parseInt(reader.readLine().substring(2).trim().replaceAll("[^0-9-]", ""));

		// read the amount of experiments and marker
		int experimentAmount = Integer.parseInt(reader.readLine().substring(2).trim().replaceAll("[^0-9]", ""));
		// Header order must match writeData: version, protein of interest, taxonomy, experiment
		// count, marker count.
		int markerAmount = Integer.parseInt(reader.readLine().substring(2).trim().replaceAll("[^0-9]", ""));

		// set the protein of interest
		data.setProteinOfInterest(new PlainProtein(poi, poi));
		// set the taxonomy identifier
		data.setTaxonomyID(taxonomy);

		// read all marker descriptions
		for(int i = 0; i < markerAmount; i++) {
			String[] m = reader.readLine().substring(2).split("\t", -1);
			// The file order is name, type, description, which may be empty. The type must be a
			// MarkerType constant name, or valueOf throws.
			markerList.add(new PlainMarker(m[0], m[2], MarkerType.valueOf(m[1])));
		}

		// read the experiment names
		String[] header = reader.readLine().split("\t");
		for(int i = 0; i < experimentAmount; i++) {
			// Experiment ratio columns are at 2, 4, 6 and so on. For i = 1 the name comes from
			// header[4].
			data.addExperimentIdentifier(
					header[2 + i * 2].substring(0, header[2 + i * 2].length() - 3).trim());
		}

		// read the contents
		String row;
		while ((row = reader.readLine()) != null) {
			String[] cols = row.split("\t");
			MassSpectrometryProtein dataRow = new MassSpectrometryProtein();
			dataRow.setUniprotID(cols[0].trim());
			dataRow.setGeneName(cols[1].trim());
			// read data of every experiment
			for(int i = 0; i < experimentAmount; i++) {
				String name = data.getExperimentIdentifiers().get(i);
				double ratio = Double.parseDouble(cols[2 + 2 * i].trim());
				double pValue = Double.parseDouble(cols[3 + 2 * i].trim());
				dataRow.addExperimentValue(name, new MassSpectrometryValues(ratio, pValue));
			}
			// read every marker value
			for(int i = 0; i < markerAmount; i++) {
				// Marker columns follow all experiment pairs, so with 2 experiments the first
				// marker is column 6. Index i matches markerList because both follow the header
				// order.
				boolean marker = Boolean.parseBoolean(cols[2 + experimentAmount * 2 + i].trim());
				if(marker) {
					dataRow.addProteinMarker(markerList.get(i));
				}
			}
			// add the new row
			data.addInteractionPartner(dataRow);
		}
		return data;
	}

}
