/*
 * Keeps a list or table from gaining a selection by making the four setters that select indices or
 * move the lead and anchor do nothing; every other behaviour comes from DefaultListSelectionModel.
 */
package de.valvonor.pipino.utility.ui.table.model;

import javax.swing.DefaultListSelectionModel;

/**
 * A selection model whose selection always stays empty.
 */
public class NullSelectionModel extends DefaultListSelectionModel {

	private static final long serialVersionUID = 1L;

	@Override
	public void setSelectionInterval(int index0, int index1) {
	}

	@Override
	public void addSelectionInterval(int index0, int index1) {
	}

	@Override
	public void setLeadSelectionIndex(int leadIndex) {
	}

	@Override
	public void setAnchorSelectionIndex(int anchorIndex) {
	}
}
