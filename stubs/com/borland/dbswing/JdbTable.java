// Stand-in for the dbSwing data-aware component library (com.borland.dbswing): only what this project calls.
package com.borland.dbswing;

import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * A table that shows a data set and follows its current row; the right mouse button opens the
 * popup menu of createPopupMenu, whose items come back to actionPerformed.
 */
public class JdbTable extends JTable implements ActionListener, DataChangeListener {
	private DataSet dataSet;
	private boolean editable = true;

	public JdbTable() {
		getSelectionModel().addListSelectionListener(e -> {
			if (dataSet != null && getSelectedRow() >= 0) dataSet.goToRow(convertRowIndexToModel(getSelectedRow()));
		});
		addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (!SwingUtilities.isRightMouseButton(e) || dataSet == null) return;
				int row = rowAtPoint(e.getPoint());
				if (row >= 0) setRowSelectionInterval(row, row);
				JPopupMenu menu = createPopupMenu();
				if (menu != null) menu.show(JdbTable.this, e.getX(), e.getY());
			}
		});
	}

	public void setDataSet(DataSet dataSet) {
		if (this.dataSet != null) this.dataSet.removeDataChangeListener(this);
		this.dataSet = dataSet;
		dataSet.addDataChangeListener(this);
		setModel(new DBTableModel(dataSet));
		for (int i = 0; i < getColumnModel().getColumnCount(); i++)
			getColumnModel().getColumn(i).setIdentifier(((DBTableModel) getModel()).getColumn(i).getColumnName());
	}

	public DataSet getDataSet() { return dataSet; }
	public boolean isEditable() { return editable; }
	public void setEditable(boolean editable) { this.editable = editable; }

	public boolean isCellEditable(int row, int column) {
		return editable && super.isCellEditable(row, column);
	}

	/** The popup menu of the table; none here */
	protected JPopupMenu createPopupMenu() {
		return null;
	}

	public void actionPerformed(ActionEvent e) {
	}

	/** Shows the data set's rows again (on the event thread: data sets change on any thread) */
	public void dataChanged(DataChangeEvent event) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> dataChanged(event));
			return;
		}
		int row = dataSet.getRow();
		((DBTableModel) getModel()).fireTableDataChanged();
		if (row >= 0 && row < getRowCount()) setRowSelectionInterval(row, row);
	}

	public void postRow(DataChangeEvent event) {
	}
}
