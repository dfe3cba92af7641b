// Stand-in for the DataExpress data set library (com.borland.dx.dataset): only what this project calls.
package com.borland.dx.dataset;

/** A row whose values are read and written by column name */
public abstract class ReadWriteRow {

	public abstract Column[] getColumns();

	protected abstract Object getValue(int column);

	protected abstract void setValue(int column, Object value);

	public int findColumn(String name) {
		Column[] columns = getColumns();
		for (int i = 0; i < columns.length; i++)
			if (columns[i].getColumnName().equalsIgnoreCase(name)) return i;
		throw new DataSetException("no column " + name);
	}

	public Object getObject(String name) { return getValue(findColumn(name)); }
	public void setObject(String name, Object value) { setValue(findColumn(name), value); }
	public String getString(String name) { Object v = getObject(name); return v == null ? null : v.toString(); }
	public void setString(String name, String value) { setObject(name, value); }
	public int getInt(String name) { Object v = getObject(name); return v == null ? 0 : ((Number) v).intValue(); }
	public void setInt(String name, int value) { setObject(name, Integer.valueOf(value)); }
	public boolean getBoolean(String name) { return Boolean.TRUE.equals(getObject(name)); }
	public void setBoolean(String name, boolean value) { setObject(name, Boolean.valueOf(value)); }
}
