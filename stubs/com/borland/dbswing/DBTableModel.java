// Stand-in for the dbSwing data-aware component library (com.borland.dbswing): only what this project calls.
package com.borland.dbswing;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The visible columns and the rows of a data set, as a table model */
public class DBTableModel extends AbstractTableModel {
	private DataSet dataSet;
	private List<Integer> visible = new ArrayList<>();

	public DBTableModel(DataSet dataSet) {
		this.dataSet = dataSet;
		for (int i = 0; i < dataSet.getColumnCount(); i++)
			if (!dataSet.getColumn(i).isHidden()) visible.add(i);
	}

	public Column getColumn(int column) { return dataSet.getColumn(visible.get(column)); }
	public int getRowCount() { return dataSet.getRowCount(); }
	public int getColumnCount() { return visible.size(); }
	public String getColumnName(int column) { return getColumn(column).getCaption(); }
	public Object getValueAt(int row, int column) {
		return row < dataSet.getRowCount() ? dataSet.getValue(row, visible.get(column)) : null; // the rows may change on another thread
	}

	public Class<?> getColumnClass(int column) {
		for (int row = 0; row < getRowCount(); row++)
			if (getValueAt(row, column) != null) return getValueAt(row, column).getClass();
		return Object.class;
	}

	public boolean isCellEditable(int row, int column) { return dataSet.isEditable(); }

	public void setValueAt(Object value, int row, int column) {
		Object old = getValueAt(row, column);
		if (old instanceof Integer && value instanceof String) value = Integer.valueOf((String) value);
		dataSet.setValue(row, visible.get(column), value);
	}
}
