// Stand-in for the database tools library (com.borland.dbtools.common): only what this project calls.
package com.borland.dbtools.common;

import com.borland.datastore.DataStoreConnection;

/** Shows the version of the database engine */
public class VersionPanel extends javax.swing.JPanel {
	public VersionPanel() {
		add(new javax.swing.JLabel(DataStoreConnection.getProductVersion()));
	}
}
