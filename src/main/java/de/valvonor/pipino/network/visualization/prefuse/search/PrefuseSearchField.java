package de.valvonor.pipino.network.visualization.prefuse.search;

import de.valvonor.pipino.network.visualization.prefuse.listener.ISearchQueryListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import prefuse.Visualization;
import prefuse.data.query.SearchQueryBinding;
import prefuse.data.search.PrefixSearchTupleSet;
import prefuse.data.search.SearchTupleSet;

/**
 * Runs the search on Enter and, for prefix search sets, on every edit.
 */
public class PrefuseSearchField extends JTextField
		implements DocumentListener, ActionListener {

	private static final long serialVersionUID = 1L;

	private List<ISearchQueryListener> queryListener;

	private Object lockObject;

	private SearchTupleSet searchTupleSet;
	private boolean canManageKeystrokeUpdate;

	/**
	 * @param visualization The visualization must serve the
	 *            locking/synchronization object or null to use an own
	 *            exclusive locking object.
	 * @param searchQueryBinding The binding providing the search tuple set.
	 */
	public PrefuseSearchField(Visualization visualization, SearchQueryBinding searchQueryBinding) {
		super();

		// Searches synchronize on the visualization so they never overlap its own locked work;
		// with null, a private lock is used.
		this.lockObject = (visualization == null) ? 
				new Object() : visualization;

		this.searchTupleSet = searchQueryBinding.getSearchSet();
		// Only prefix search sets get live keystroke searches; other sets search on Enter alone.
		this.canManageKeystrokeUpdate = this.searchTupleSet instanceof PrefixSearchTupleSet;

		this.queryListener = new ArrayList<ISearchQueryListener>();

		this.init();
	}

	private void init() {
		// add return listener
		this.addActionListener(this);

		// add keyboard stroke listener if supported
		if (this.canManageKeystrokeUpdate) {
			this.getDocument().addDocumentListener(this);
		}
	}

	public void setQuery(String query) {
		Document document = this.getDocument();

		// disable keystroke listener during manual update
		document.removeDocumentListener(this);

		this.setText(query);

		// reenable keystroke listener
		if (this.canManageKeystrokeUpdate) {
			document.addDocumentListener(this);
		}

		// rebuild search set
		this.searchUpdate();
	}

	private void searchUpdate() {
		String query = this.getText();

		synchronized (this.lockObject) {
			// now perform search on the tuple set
			searchTupleSet.search(query);
			
			// notify all listeners
			for (ISearchQueryListener listener : queryListener) {
				// Listeners are called while the lock is still held.
				listener.onSearchQueryChanged(searchTupleSet.toArray());
			}
		}
	}

	/**
	 * Adds a search query listener to this search field.
	 * 
	 * @param listener The listener to add.
	 */
	public void addSearchQueryListener(ISearchQueryListener listener) {
		this.queryListener.add(listener);
	}

	/**
	 * Removes a search query listener from this search field.
	 * 
	 * @param listener The listener to remove.
	 */
	public void removeSearchQueryListener(ISearchQueryListener listener) {
		this.queryListener.remove(listener);
	}

	@Override
	public void changedUpdate(DocumentEvent event) {
		this.searchUpdate();
	}

	@Override
	public void insertUpdate(DocumentEvent event) {
		this.searchUpdate();
	}

	@Override
	public void removeUpdate(DocumentEvent event) {
		this.searchUpdate();
	}

	/**
	 * Notifies a return keyboard stroke in the search field.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		this.searchUpdate();
	}

}
