// Stand-in for the DataExpress data set library (com.borland.dx.dataset): only what this project calls.
package com.borland.dx.dataset;

/** A column of a data set: name, caption, data type (a Variant type) and JDBC details */
public class Column implements Cloneable, java.io.Serializable {
	private String columnName, caption, javaClass;
	private int dataType = Variant.STRING, precision = -1, scale = -1;
	private boolean hidden;

	public Column() {
	}

	public Column(String columnName, String caption, int dataType) {
		this.columnName = columnName;
		this.caption = caption;
		this.dataType = dataType;
	}

	public String getColumnName() { return columnName; }
	public void setColumnName(String name) { columnName = name; }
	public String getCaption() { return caption == null ? columnName : caption; }
	public void setCaption(String caption) { this.caption = caption; }
	public int getDataType() { return dataType; }
	public void setDataType(int type) { dataType = type; }
	public boolean isHidden() { return hidden; }
	public void setHidden(boolean hidden) { this.hidden = hidden; }
	public int getPrecision() { return precision; }
	public void setPrecision(int precision) { this.precision = precision; }
	public int getScale() { return scale; }
	public void setScale(int scale) { this.scale = scale; }
	public String getJavaClass() { return javaClass; }
	public void setJavaClass(String javaClass) { this.javaClass = javaClass; }

	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new DataSetException(e.toString());
		}
	}
}
