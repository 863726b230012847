package de.valvonor.pipino.network.visualization.ui.dialog.preparation;

import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.network.RawNetwork;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A {@link AbstractTableModel} to provide proteins ({@link IProtein}) to the
 * {@link NetworkPreparationDialog} so that the user can choose a protein of
 * interest.
 */
public class NetworkPOITableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	/** A list of all proteins to be displayed. */
	private List<IProtein> proteins;
	/** An array with the header columns. */
	private String[] header = { "Accession", "Gene name" };

	/** Creates an instance of {@link NetworkPOITableModel}. */
	public NetworkPOITableModel() {
		this.proteins = new ArrayList<>();
	}

	/**
	 * Updates the internal {@link List} of proteins to represent the proteins
	 * of the given {@link RawNetwork} and fires a table data changed event.
	 * 
	 * @param network
	 *            The {@link RawNetwork} whose proteins shall be used.
	 */
	public void updateData(RawNetwork network) {
		this.proteins.clear();
		if (network != null)
			this.proteins.addAll(network.getProteins());
		fireTableDataChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column) {
		return header[column];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return header.length;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return proteins.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		IProtein protein = proteins.get(rowIndex);
		String tempString = null;
		switch (columnIndex) {
		case 0:
			tempString = protein.getUniprotID();
			break;
		case 1:
			tempString = protein.getGeneName();
			break;
		default:
			break;
		}
		return tempString;
	}

	/**
	 * Returns the {@link IProtein} on the specified row. If the specified row
	 * is invalid, <i>null</i> is returned.
	 * 
	 * @param rowIndex
	 *            The row index.
	 * @return The selected {@link IProtein} on the specified row.
	 */
	public IProtein getProtein(int rowIndex) {
		if (rowIndex >= 0 && rowIndex < proteins.size())
			return proteins.get(rowIndex);
		return null;
	}
}
