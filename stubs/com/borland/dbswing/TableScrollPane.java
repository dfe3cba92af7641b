// Stand-in for the dbSwing data-aware component library (com.borland.dbswing): only what this project calls.
package com.borland.dbswing;

import javax.swing.JScrollPane;

/** A scroll pane for a table */
public class TableScrollPane extends JScrollPane {
}
