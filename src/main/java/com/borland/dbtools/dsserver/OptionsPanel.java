/*
 * Form for three server settings: the listening port, a temporary directory and a status-log
 * directory. setDataStoreServer fills the fields from a server, or clears and disables them when
 * given null. Callers read the edited values back through getPort and the text-field accessors.
 * Each directory field has a browse button that opens a directory-only chooser and copies the
 * chosen path into the field. The overridden setEnabled keeps the fields and browse buttons in
 * step with the panel itself.
 */
package com.borland.dbtools.dsserver;

import com.borland.datastore.jdbc.DataStoreServer;
import com.borland.dbtools.common.NumericFilterDocument;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OptionsPanel extends JPanel {
    JLabel portLabel = new JLabel();
    /**
     * The port field uses NumericFilterDocument as its model; getPort parses whatever text it
     * holds.
     */
    JTextField portField = new JTextField (new NumericFilterDocument(), "", 0);
    GridBagLayout layout = new GridBagLayout();
    JLabel tempDirLabel = new JLabel();
    JTextField tempDirField = new JTextField();
    JButton tempDirBrowseButton = new JButton();
    /**
     * Loaded in the constructor before initComponents runs, so both browse buttons receive the
     * same icon.
     */
    private ImageIcon browseIcon;
    JLabel statusLogLabel = new JLabel();
    JTextField statusLogField = new JTextField();
    JButton statusLogBrowseButton = new JButton();

    /**
     * Cancelling the chooser leaves the field unchanged; approval replaces its text with the full
     * selected path.
     */
    void onStatusLogBrowse (ActionEvent event) {
      JFileChooser fileChooser = new JFileChooser();
      fileChooser.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
      fileChooser.setDialogTitle (Res.resources.getString (59));
      if (fileChooser.showOpenDialog (this) == JFileChooser.APPROVE_OPTION)
          getStatusLogTextField ().setText (fileChooser.getSelectedFile ().toString ());
    }

    void onTempDirBrowse (ActionEvent event) {
      JFileChooser fileChooser = new JFileChooser();
      fileChooser.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
      fileChooser.setDialogTitle (Res.resources.getString (42));
      if (fileChooser.showOpenDialog (this) == JFileChooser.APPROVE_OPTION)
          getTempDirTextField ().setText (fileChooser.getSelectedFile ().toString ());
    }

    /**
     * Labels sit in column 0, fields in column 1 and browse buttons in column 2, one setting per
     * row. Only the temp-dir field carries horizontal weight, and that widens the whole of column
     * 1. Every field fills horizontally, so all three stretch together.
     */
    void initComponents () throws Exception {
        portLabel.setText (Res.resources.getString (44));
        this.setLayout (layout);
        tempDirLabel.setText (Res.resources.getString (12));
        tempDirBrowseButton.setIcon (browseIcon);
        tempDirBrowseButton.addActionListener (new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onTempDirBrowse (e);
            }
        });
        statusLogLabel.setText (Res.resources.getString (30));
        statusLogBrowseButton.setIcon (browseIcon);
        statusLogBrowseButton.addActionListener (new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onStatusLogBrowse (e);
            }
        });
        this.add     (portLabel,           new GridBagConstraints  (0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,      GridBagConstraints.NONE, new Insets (8, 8, 0, 0), 0, 0));
        this.add     (portField,           new GridBagConstraints  (1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,    GridBagConstraints.HORIZONTAL, new Insets (8, 4, 0, 0), 0, 0));
        this.add     (tempDirLabel,        new GridBagConstraints  (0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,      GridBagConstraints.NONE, new Insets (4, 8, 0, 0), 0, 0));
        this.add     (tempDirField,        new GridBagConstraints  (1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,    GridBagConstraints.HORIZONTAL, new Insets (4, 4, 0, 0), 0, 0));
        this.add     (tempDirBrowseButton, new GridBagConstraints  (2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,    GridBagConstraints.NONE, new Insets (4, 4, 0, 8), 0, 0));
        this.add     (statusLogLabel,      new GridBagConstraints  (0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,      GridBagConstraints.NONE, new Insets (4, 8, 0, 0), 0, 0));
        this.add     (statusLogField,      new GridBagConstraints  (1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,    GridBagConstraints.HORIZONTAL, new Insets (4, 4, 0, 0), 0, 0));
        this.add     (statusLogBrowseButton, new GridBagConstraints (2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,    GridBagConstraints.NONE, new Insets (4, 4, 0, 8), 0, 0));
        // An empty panel with vertical weight soaks up leftover height, keeping the three rows at
        // the top.
        this.add     (new JPanel(),        new GridBagConstraints  (0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,    GridBagConstraints.VERTICAL, new Insets (0, 0, 0, 0), 0, 0));
    }

    /**
     * A non-null server fills the fields, turning the int port into text by concatenation, without
     * changing the enabled state. Null clears all three fields and disables the panel.
     */
    public void setDataStoreServer (DataStoreServer dataStoreServer) {
        if (dataStoreServer != null) {
            getPortTextField().setText (dataStoreServer.getPort () + "");
            getTempDirTextField().setText (dataStoreServer.getTempDir ());
            getStatusLogTextField ().setText (dataStoreServer.getStatusLogDir ());
        } else {
            this.setEnabled (false);
            getPortTextField().setText ("");
            getTempDirTextField().setText ("");
            getStatusLogTextField().setText("");
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException on empty text, such as after a null server
     * cleared the field. For example, "8080" returns 8080.
     */
    public int getPort () {
        return Integer.parseInt (getPortTextField().getText ());
    }

    public JTextField getStatusLogTextField () {
        return statusLogField;
    }

    public JTextField getTempDirTextField () {
        return tempDirField;
    }

    public JTextField getPortTextField () {
        return portField;
    }

    /**
     * Overridden because JPanel.setEnabled does not reach child components. The labels are left as
     * they are.
     */
    public void setEnabled (boolean flag) {
        super.setEnabled (flag);
        getPortTextField ().setEnabled (flag);
        getTempDirTextField ().setEnabled (flag);
        tempDirBrowseButton.setEnabled (flag);
        getStatusLogTextField ().setEnabled (flag);
        statusLogBrowseButton.setEnabled (flag);
    }

    /**
     * The relative resource name is resolved against this class's package.
     */
    public OptionsPanel () {
        browseIcon = new ImageIcon (getClass().getResource ("image/dotdotdot.gif"));
        try {
            this.initComponents ();
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }
}
