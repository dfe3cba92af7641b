// Stand-in for the database engine's SQL layer (com.borland.datastore.q2), handing SQL on to HSQLDB: only what this project calls.
package com.borland.datastore.q2;

/** The Java class of a column's values by its Variant type */
public class ConvertVariant {
	public static String getColumnClassName(int type, String javaClass) {
		switch (type) {
			case 2: return "java.lang.Byte";
			case 3: return "java.lang.Short";
			case 4: return "java.lang.Integer";
			case 5: return "java.lang.Long";
			case 6: return "java.lang.Float";
			case 7: return "java.lang.Double";
			case 10: return "java.math.BigDecimal";
			case 11: return "java.lang.Boolean";
			case 12: return "java.io.InputStream";
			case 13: return "java.sql.Date";
			case 14: return "java.sql.Time";
			case 15: return "java.sql.Timestamp";
			case 16: return "java.lang.String";
			case 18: return "[B";
			default: return javaClass == null ? "java.lang.Object" : javaClass;
		}
	}
}
