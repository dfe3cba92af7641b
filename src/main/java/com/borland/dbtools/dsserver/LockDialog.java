/*
 * Modal dialog that lists the locks held in one DataStore file. setDataStoreFileName opens a
 * short-lived connection to the file and stamps the labels with the file name and the current
 * time. It then writes the lock dump into the text area through a stream handler and closes the
 * connection. Refresh repeats that call with the stored name, so each refresh replaces the
 * previous listing. Callers construct the dialog and call setDataStoreFileName before showing it.
 */
package com.borland.dbtools.dsserver;

import com.borland.datastore.DataStoreConnection;
import com.borland.dbtools.common.ButtonStrip;
import com.borland.dbtools.dsx.VerifierStreamHandler;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LockDialog extends JDialog {
    JPanel panel = new JPanel ();
    GridBagLayout panelLayout;

    /**
     * Remembered so onRefresh can rerun the dump for the same file.
     */
    String fileName;
    JScrollPane scrollPane;
    JButton closeButton;
    JButton refreshButton;
    JTextArea locksTextArea;
    JLabel databaseLabel;
    JLabel locksLabel;
    JLabel timeLabel;
    GridBagLayout contentLayout;
    JPanel buttonPanel;

    void onRefresh (ActionEvent event) {
        setDataStoreFileName (fileName);
    }

    void onClose (ActionEvent event) {
        this.dispose ();
    }

    /**
     * Grid rows: database label (0), time label (1), locks label (2), the scrolling text area
     * across three columns (3), and the button strip (4).
     */
    void initComponents () throws Exception {
        panelLayout = new GridBagLayout();
        scrollPane = new JScrollPane();
        closeButton = new JButton();
        refreshButton = new JButton();
        locksTextArea = new JTextArea();
        databaseLabel = new JLabel();
        locksLabel = new JLabel();
        timeLabel = new JLabel();
        contentLayout = new GridBagLayout();
        buttonPanel = new ButtonStrip();
        panel.setLayout (panelLayout);

        refreshButton.setText (Res.resources.getString (69));
        refreshButton.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    onRefresh (e);
                }
            }
        );

        closeButton.setText (Res.resources.getString (43));
        closeButton.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    onClose (e);
                }
            }
        );

        // Disabled so the listing cannot be edited; the dump still writes into it
        // programmatically.
        locksTextArea.setEnabled (false);

        // Gives the scroll pane a starting size, since pack sizes the dialog from preferred sizes.
        scrollPane.setPreferredSize (new Dimension(200, 125));
        locksLabel.setText (Res.resources.getString (18));

        buttonPanel.add (refreshButton);
        buttonPanel.add (closeButton);

        getContentPane ().setLayout (contentLayout);
        // One inner panel fills the content pane, with a 5-pixel margin on every side.
        getContentPane ().add (panel,          new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0
                                                                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (5, 5, 5, 5), 0, 0));
        panel.add (databaseLabel,   new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0
                                                                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets (0, 0, 0, 0), 0, 0));
        panel.add (scrollPane, new GridBagConstraints( 0, 3, 3, 1, 1.0, 1.0
                                                                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (0, 0, 5, 0), 0, 0));
        scrollPane.getViewport().add (locksTextArea, null);
        panel.add (buttonPanel,  new GridBagConstraints( 0, 4, 3, 1, 0.0, 0.0
                                                                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets (0, 0, 0, 0), 0, 0));
        panel.add (locksLabel,     new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0
                                                                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets (0, 0, 0, 0), 0, 0));
        panel.add (timeLabel,     new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0
                                                                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets (0, 0, 0, 0), 0, 0));
    }

    /**
     * The text is cleared first, so a failed dump leaves an empty area rather than the old
     * listing. Any exception is swallowed, possibly after the labels were already updated. pack
     * runs in every case, so the dialog resizes to the new label text.
     */
    public void setDataStoreFileName (String dataStoreFile) {
        fileName = dataStoreFile;
        locksTextArea.setText ("");

        try {
            databaseLabel.setText (Res.resources.format (3, dataStoreFile));
            timeLabel.setText (Res.resources.format (6, new Date (System.currentTimeMillis())));

            DataStoreConnection connection = new DataStoreConnection ();
            connection.setFileName (dataStoreFile);
            // A fixed user name for this connection, independent of any server user.
            connection.setUserName ("LockDialog");
            connection.open ();

            try {
                // The handler receives the text area to fill and this dialog as its owner.
                connection.dumpLocks (new VerifierStreamHandler (locksTextArea, this, 50000));
            } finally {
                // Runs even when the dump throws, so the file is never left open by this dialog.
                connection.close ();
            }
        } catch (Exception exception) {
        }

        this.pack ();
    }

    /**
     * The true argument makes the dialog modal, so show blocks its caller until close.
     */
    public LockDialog(Frame frame) {
        super(frame, Res.resources.getString (39), true);

        try {
            this.initComponents ();
            this.pack ();
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }
}
