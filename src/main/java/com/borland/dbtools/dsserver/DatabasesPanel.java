/*
 * Shows one row per database file that the attached server has open, with a count of connections
 * to it, and a button that opens a lock listing for the chosen database. The panel registers as a
 * status listener on the server: each connection-open event adds a row or raises its count, and
 * each close event lowers the count or deletes the row. The panel also listens to the shared
 * databases data set, so every row change re-checks whether the lock button is enabled. Until
 * setDataStoreServer attaches a server, no events arrive and the button stays disabled.
 */
package com.borland.dbtools.dsserver;

import com.borland.datastore.jdbc.DataStoreServer;
import com.borland.datastore.jdbc.ServerStatusEvent;
import com.borland.datastore.jdbc.ServerStatusListener;
import com.borland.dbswing.DBUtilities;
import com.borland.dbswing.JdbTable;
import com.borland.dbswing.TableScrollPane;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.ReadWriteRow;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class DatabasesPanel extends JPanel implements DataChangeListener, ServerStatusListener, ActionListener {
    GridBagLayout layout = new GridBagLayout();
    JScrollPane scrollPane = new TableScrollPane();
    JButton lockButton = new JButton();
    JdbTable table = new JdbTable ();
    DataStoreServer dataStoreServer;
    /**
     * Set in initComponents from the shared module; serverStatusMessage and openLockDialog read
     * rows through its databases row iterator.
     */
    ServerDataModule dataModule;
    
    /**
     * Binds the table read-only to the shared databases data set and places it above the lock
     * button. The button starts disabled; only updateLockButton enables it later.
     */
    void initComponents () throws Exception {
        dataModule = ServerDataModule.getDataModule ();

          
        table.setDataSet (ServerDataModule.getDatabasesDataSet ());
        table.setEditable (false);
        lockButton.addActionListener (this);
        
        this.setLayout (layout);
        lockButton.setEnabled (false);
        lockButton.setText (Res.resources.getString (35));
        
        // Weights of 1.0 with BOTH fill give the table all spare space, with a 5-pixel gap above
        // the button row.
        this.add (scrollPane, new GridBagConstraints (0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets (0,0,5,0),0,0));
        scrollPane.getViewport ().add (table, null);
        
        this.add (lockButton, new GridBagConstraints (0,1,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets (0,0,0,0),0,0)); 
    }

    /**
     * The selected index only decides whether a dialog opens at all (-1 means no selection). The
     * database name itself comes from the data module's row iterator.
     */
    void openLockDialog () {
        int selectedRow = table.getSelectedRow ();
        
        if (selectedRow != -1) {
            try {
                String database = dataModule.getDatabasesRowIterator ().getDatabase ();
                LockDialog dialog = new LockDialog (DBUtilities.getFrame (this));
                dialog.setDataStoreFileName (database);
                dialog.setLocationRelativeTo (this);
                // The dialog is built modal, so this call blocks until the user closes it.
                dialog.show ();
            } catch (Exception e) {
                // do nothing
            }            
        }
    }
    
    /**
     * The change is queued on the Swing event thread, so the button is touched there whichever
     * thread raised the data change. The button is enabled only while the data set has at least
     * one row, and disabled if reading the count throws.
     */
    void updateLockButton () {
        SwingUtilities.invokeLater (
            new Runnable () {
                public void run () {
                    try {
                        lockButton.setEnabled (ServerDataModule.getDatabasesDataSet ().getRowCount () > 0);
                    } catch (Exception e) {
                        lockButton.setEnabled (false);
                    }
                }
            }
        );
    }
    
    /**
     * Both data-change callbacks only re-check the button state.
     */
    public void postRow (DataChangeEvent event) {
        updateLockButton ();
    }

    public void dataChanged (DataChangeEvent event) {
        updateLockButton ();
    }
    
    /**
     * Synchronized so two status events cannot interleave their locate-then-update steps on the
     * shared iterator. The data set is opened on first use because locate and insert act on it.
     * Status codes other than the two handled cases are ignored, and all failures are silently
     * dropped.
     */
    public synchronized void serverStatusMessage (ServerStatusEvent serverStatusEvent) {
        try {
            if (!ServerDataModule.getDatabasesDataSet ().isOpen ())
                ServerDataModule.getDatabasesDataSet ().open ();
        } catch (Exception e) {}
        
        DatabasesDataSetRowIterator iter = dataModule.getDatabasesRowIterator ();
        switch (serverStatusEvent.getStatusCode ()) {
          // connection opened
          case 4:
            try {
                ReadWriteRow row = new DataRow (ServerDataModule.getDatabasesDataSet (), "database");
                
                row.setString ("database", serverStatusEvent.getServerConnection ().getFileName ());
                
                // Right after locate, the use count is read and written through the iterator. A
                // match adds one (2 becomes 3); no match inserts a new row with a count of 1.
                if (ServerDataModule.getDatabasesDataSet ().locate (row, 32)) {
                    iter.setUseCount (iter.getUseCount () + 1);
                    iter.post ();
                } else {
                    iter.insertRow ();
                    iter.setDatabase (serverStatusEvent.getServerConnection ().getFileName ());
                    iter.setUseCount (1);
                    iter.post ();
                }
            } catch (Exception e) {}
            break;
          // connection closed
          case 5:
            try {
                ReadWriteRow row = new DataRow (ServerDataModule.getDatabasesDataSet (), "database");
                
                row.setString ("database", serverStatusEvent.getServerConnection ().getFileName ());
                
                if (ServerDataModule.getDatabasesDataSet ().locate (row, 32)) {
                    // A count of 1 becomes 0, so the row is deleted rather than stored with zero.
                    // A file name that is not found is left untouched.
                    int useCount = iter.getUseCount () - 1;
                    if (useCount > 0) {
                        iter.setUseCount (useCount);
                        iter.post ();
                    } else
                        iter.deleteRow ();
                }
            } catch (Exception e) {}
            break;
        }
    }

    public void actionPerformed (ActionEvent event) {
        if (event.getSource () == lockButton)
            openLockDialog ();
    }

    /**
     * Listeners on the previous server and data set are removed first, so its events no longer
     * change this table. Passing null leaves the panel detached, with the data sets emptied.
     */
    public void setDataStoreServer (DataStoreServer newDataStoreServer) {
        if (dataStoreServer != null) {
            dataStoreServer.removeServerStatusListener (this);
            ServerDataModule.getDatabasesDataSet ().removeDataChangeListener (this);
        }

        dataStoreServer = newDataStoreServer;
        
        // The users and databases data sets are cleared here, each only if it is open: their rows
        // belong to the previous server.
        try {
            if (ServerDataModule.getUsersDataSet ().isOpen ())
                ServerDataModule.getUsersDataSet ().deleteAllRows ();
            if (ServerDataModule.getDatabasesDataSet ().isOpen ())
                ServerDataModule.getDatabasesDataSet ().deleteAllRows ();
        } catch (Exception e) {}

        if (dataStoreServer != null) {
            dataStoreServer.addServerStatusListener (this);
            ServerDataModule.getDatabasesDataSet ().addDataChangeListener (this);
        }
    }
    
    /**
     * If initComponents throws, the trace is printed and the panel is left partly built.
     */
    public DatabasesPanel () {
        try {
            this.initComponents ();
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }
}
