/*
 * Mirrors every job of the server's database as one editable row of a TableDataSet shown in the
 * table. getDBData fetches the rows over the Administrator connection and spreads each row's five
 * typed arrays over the columns. Commit reads every row back into the same five arrays and sends
 * the whole set to the server. The five name arrays fix both the column order and which array
 * index each column maps to, so the server's row layout and these arrays must change together.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import at.ixdavan.genome.applicationserver.genesis.Server.AdministratorClient;
import at.ixdavan.genome.applicationserver.genesis.Server.GenesisServerConnection;
import at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean.Administrator;
import at.ixdavan.genome.applicationserver.genesis.util.MyJdbTable;
import at.ixdavan.genome.util.swing.MessageDialog;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Every job row of the server's database in an editable table (Administrator.getAllDBEntries,
 * one row per job in the layout of JobEntityBean.getRowData); Commit sends the rows back.
 */
public class DatabasePanel extends JPanel {

	// the columns, in the order of the row's String[], int[], float[], long[] and boolean[]
	static final String[] STRINGS = {"JobID", "Algorithm", "Email", "Jobowner", "Jobname", "Time", "Topology",
			"Neighborhood", "Initialisation", "Distance"};
	/**
	 * Index i of each name array is index i of the matching array in a row; for example,
	 * DimensionY is int[] entry 1.
	 */
	static final String[] INTS = {"DimensionX", "DimensionY", "MaxIterations", "Genes", "Samples", "Method", "Clusters"};
	static final String[] FLOATS = {"Alpha", "Radius", "Constant", "Coefficient", "Power", "PositiveConstraint",
			"NegativeConstraint", "DiagonalFactor", "WidthFactor", "ConvergenceThreshold", "DistanceFactor"};
	static final String[] LONGS = {"Iterations"};
	static final String[] BOOLEANS = {"Normalize", "Radial", "ConstrainWeights", "CalculateGenes", "CalculateSamples",
			"Converged", "JobReady", "Canceled"};

	/**
	 * Owner of the error and success dialogs; after a load it is told to show the database tab.
	 */
	public AdministratorClient MyParent;
	public TableDataSet dataSet = new TableDataSet();
	public MyJdbTable table = new MyJdbTable(this);

	public DatabasePanel(AdministratorClient parent) {
		super(new BorderLayout());
		MyParent = parent;
		Vector columns = new Vector();
		// Columns are added group by group, so the data set's column order is all strings, then
		// ints, floats, longs and booleans.
		addColumns(columns, STRINGS, Variant.STRING);
		addColumns(columns, INTS, Variant.INT);
		addColumns(columns, FLOATS, Variant.FLOAT);
		addColumns(columns, LONGS, Variant.LONG);
		addColumns(columns, BOOLEANS, Variant.BOOLEAN);
		dataSet.setColumns((Column[]) columns.toArray(new Column[columns.size()]));
		table.setDataSet(dataSet);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	private static void addColumns(Vector columns, String[] names, int type) {
		// Name and caption are both the array entry, so the header shows the same text that
		// getDBData and Commit use to look columns up.
		for (String name : names) columns.add(new Column(name, name, type));
	}

	/** Loads every job row from the server and shows the database view */
	public void getDBData() {
		try {
			Administrator admin = GenesisServerConnection.GetInstance().GetConnection();
			// Without a connection the method returns silently, leaving the rows and the view as
			// they were.
			if (admin == null) return;
			Vector[] rows = admin.getAllDBEntries();
			// Old rows are dropped first so a reload replaces rather than appends; an empty array
			// from the server leaves the table empty.
			dataSet.deleteAllRows();
			for (Vector row : rows) {
				// Each job gets a new row that the setObject calls below fill and post() then
				// stores.
				dataSet.insertRow(false);
				// The row Vector holds the five arrays at positions 0 to 4; each must be at least
				// as long as its name array, or the loops below throw and the catch reports the
				// failure.
				String[] s = (String[]) row.get(0);
				int[] n = (int[]) row.get(1);
				float[] f = (float[]) row.get(2);
				long[] l = (long[]) row.get(3);
				boolean[] b = (boolean[]) row.get(4);
				for (int i = 0; i < STRINGS.length; i++) dataSet.setObject(STRINGS[i], s[i]);
				for (int i = 0; i < INTS.length; i++) dataSet.setObject(INTS[i], Integer.valueOf(n[i]));
				for (int i = 0; i < FLOATS.length; i++) dataSet.setObject(FLOATS[i], Float.valueOf(f[i]));
				for (int i = 0; i < LONGS.length; i++) dataSet.setObject(LONGS[i], Long.valueOf(l[i]));
				for (int i = 0; i < BOOLEANS.length; i++) dataSet.setObject(BOOLEANS[i], Boolean.valueOf(b[i]));
				dataSet.post();
			}
			// The database view is shown only after every row has been loaded.
			MyParent.setTabbedPane(true);
			MyParent.SetDatabasePanel();
		}
		catch (Exception e) {
			e.printStackTrace();
			new MessageDialog(MyParent, "Could not read the database!", "Error", "Database Error", 10);
		}
	}

	/** Sends the rows, as they are edited, back to the server */
	public void Commit() {
		try {
			// One Vector per data set row, rebuilt in the layout getDBData reads: {String[],
			// int[], float[], long[], boolean[]}.
			Vector[] rows = new Vector[dataSet.getRowCount()];
			for (int r = 0; r < rows.length; r++) {
				// goToRow makes row r current, so the getters below read that row.
				dataSet.goToRow(r);
				String[] s = new String[STRINGS.length];
				int[] n = new int[INTS.length];
				float[] f = new float[FLOATS.length];
				long[] l = new long[LONGS.length];
				boolean[] b = new boolean[BOOLEANS.length];
				for (int i = 0; i < s.length; i++) s[i] = dataSet.getString(STRINGS[i]);
				// Ints are read as objects and narrowed through Number; the other numbers are
				// parsed from their text, so a float cell showing 0.5 yields 0.5f.
				for (int i = 0; i < n.length; i++) n[i] = ((Number) dataSet.getObject(INTS[i])).intValue();
				for (int i = 0; i < f.length; i++) f[i] = Float.parseFloat(dataSet.getString(FLOATS[i]));
				for (int i = 0; i < l.length; i++) l[i] = Long.parseLong(dataSet.getString(LONGS[i]));
				// Boolean.parseBoolean gives true only for the text true in any letter case;
				// anything else, including an empty cell, becomes false.
				for (int i = 0; i < b.length; i++) b[i] = Boolean.parseBoolean(dataSet.getString(BOOLEANS[i]));
				rows[r] = new Vector();
				rows[r].add(s);
				rows[r].add(n);
				rows[r].add(f);
				rows[r].add(l);
				rows[r].add(b);
			}
			// All rows go in one call; an exception anywhere above, in parsing or in sending,
			// skips the success message and shows the failure dialog instead.
			GenesisServerConnection.GetInstance().GetConnection().setAllDBEntries(rows);
			new MessageDialog(MyParent, "The database was saved", "Database", "Save", 0);
		}
		catch (Exception e) {
			e.printStackTrace();
			new MessageDialog(MyParent, "Could not save the database!", "Error", "Database Error", 10);
		}
	}
}
