// Stand-in for the dbSwing data-aware component library (com.borland.dbswing): only what this project calls.
package com.borland.dbswing;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/** A list of strings */
public class JdbList extends JList<String> {
	private String[] items = new String[0];

	public void setItems(String[] items) {
		this.items = items == null ? new String[0] : items;
		DefaultListModel<String> model = new DefaultListModel<>();
		for (String item : this.items) model.addElement(item);
		setModel(model);
	}

	public String[] getItems() {
		return items;
	}
}
