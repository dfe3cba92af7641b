// Stand-in for the DataExpress data set library (com.borland.dx.dataset): only what this project calls.
package com.borland.dx.dataset;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Rows in memory with a current row: the row the getters and setters work on. Changes are told
 * to the DataChangeListeners.
 */
public class DataSet extends ReadWriteRow {
	protected Column[] columns = new Column[0];
	protected List<Object[]> rows = new ArrayList<>();
	protected int current = -1;
	private SortDescriptor sort;
	private boolean open, editable = true, enableDelete = true;
	private List<DataChangeListener> listeners = new ArrayList<>();

	public Column[] getColumns() { return columns; }
	public Column getColumn(int index) { return columns[index]; }
	public Column getColumn(String name) { return columns[findColumn(name)]; }
	public int getColumnCount() { return columns.length; }
	protected Object getValue(int column) { return rows.get(current)[column]; }

	protected void setValue(int column, Object value) {
		if (current < 0) throw new DataSetException("no current row");
		rows.get(current)[column] = value;
	}

	public Object getValue(int row, int column) { return rows.get(row)[column]; }

	public void setValue(int row, int column, Object value) {
		rows.get(row)[column] = value;
		changed();
	}

	public void open() { open = true; }
	public void close() { open = false; }
	public boolean isOpen() { return open; }
	public int getRowCount() { return rows.size(); }
	public boolean isEmpty() { return rows.isEmpty(); }
	public int getRow() { return current; }
	/**
	 * Always false in this stub; in DataExpress it is true while a row is edited and not yet
	 * posted.
	 */
	public boolean isEditing() { return false; }
	public boolean isEditable() { return editable; }
	public void setEditable(boolean editable) { this.editable = editable; }
	public boolean isEnableDelete() { return enableDelete; }
	public boolean isReadOnly() { return false; }
	public boolean isSortable(Column column) { return true; }

	public boolean goToRow(int row) {
		if (row < 0 || row >= rows.size()) return false;
		current = row;
		return true;
	}

	public void first() { goToRow(0); }
	public boolean next() { return goToRow(current + 1); }

	/** Adds an empty row, before or after the current one, and makes it current */
	public void insertRow(boolean before) {
		open = true;
		int at = current < 0 ? rows.size() : before ? current : current + 1;
		rows.add(at, new Object[columns.length]);
		current = at;
	}

	/** Ends the changes of the current row */
	public void post() {
		for (DataChangeListener l : new ArrayList<>(listeners)) l.postRow(new DataChangeEvent(this));
		changed();
	}

	public void deleteRow() {
		if (current < 0) throw new DataSetException("no current row");
		rows.remove(current);
		current = Math.min(current, rows.size() - 1);
		changed();
	}

	public void deleteAllRows() {
		rows.clear();
		current = -1;
		changed();
	}

	/** Makes the first row with the values of row current; false when there is none */
	public boolean locate(ReadWriteRow row, int options) {
		for (int r = 0; r < rows.size(); r++) {
			boolean match = true;
			for (Column c : row.getColumns()) {
				Object v = row.getObject(c.getColumnName());
				match &= v == null ? rows.get(r)[findColumn(c.getColumnName())] == null : v.equals(rows.get(r)[findColumn(c.getColumnName())]);
			}
			if (match) return goToRow(r);
		}
		return false;
	}

	public SortDescriptor getSort() { return sort; }

	public void setSort(SortDescriptor sort) {
		this.sort = sort;
		if (sort != null && sort.getKeys().length > 0) {
			int column = findColumn(sort.getKeys()[0]);
			Comparator<Object[]> order = Comparator.comparing(r -> (Comparable) r[column], Comparator.nullsFirst(Comparator.naturalOrder()));
			rows.sort(sort.isDescending() ? order.reversed() : order);
		}
		changed();
	}

	/** Sorts by the column, ascending first, descending when it is sorted by it already */
	public void toggleViewOrder(String column) {
		boolean descending = sort != null && sort.getKeys()[0].equals(column) && !sort.isDescending();
		setSort(new SortDescriptor(new String[] {column}, descending));
	}

	public void addDataChangeListener(DataChangeListener l) { listeners.add(l); }
	public void removeDataChangeListener(DataChangeListener l) { listeners.remove(l); }

	protected void changed() {
		for (DataChangeListener l : new ArrayList<>(listeners)) l.dataChanged(new DataChangeEvent(this));
	}
}
