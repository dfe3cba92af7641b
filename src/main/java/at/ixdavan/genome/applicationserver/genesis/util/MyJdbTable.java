/*
 * Replaces the grid's default right-click menu with sorting, job status and deletion entries, and
 * runs the chosen entry. createPopupMenu registers the table itself as listener on every item and
 * gives each item an action command, which actionPerformed dispatches on. Job status and database
 * deletion look up or delete the job by the current row's JobID through the shared server
 * connection, and job status hands the result to the parent panel. Any other command is taken as a
 * column identifier and changes the view order on that column.
 */
package at.ixdavan.genome.applicationserver.genesis.util;

import at.ixdavan.genome.applicationserver.genesis.Server.AdministratorClient;
import at.ixdavan.genome.applicationserver.genesis.Server.GenesisServerConnection;
import at.ixdavan.genome.applicationserver.genesis.swing.DatabasePanel;

import com.borland.dbswing.DBExceptionHandler;
import com.borland.dbswing.DBTableModel;
import com.borland.dbswing.JdbTable;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.SortDescriptor;
import com.borland.dx.dataset.StorageDataSet;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.table.TableColumn;

public class MyJdbTable extends JdbTable
{  
  private DatabasePanel parentPanel;
  /**
   * Cleared while actionPerformed changes the view order and restored right after; being private,
   * it is read nowhere else.
   */
  private boolean autoSelect = true;
  public MyJdbTable(DatabasePanel MyParent)
  {
    super();
    parentPanel = MyParent;
  }

  /**
   * Creates the right click popup menu with sorting, job status and
   * deletion entries.
   */
  protected JPopupMenu createPopupMenu()
  {
    JPopupMenu pm = new JPopupMenu();
    // This is a static JPopupMenu setting, so it applies to every popup created afterwards, not
    // only this one.
    pm.setDefaultLightWeightPopupEnabled(false);
    // build the sort submenu
    JMenu sortMenu = new JMenu("SortBy");
    // Sorting is offered but greyed out while the current row is being edited.
    if(getDataSet().isEditing())
      sortMenu.setEnabled(false);
    JCheckBoxMenuItem mi = new JCheckBoxMenuItem("Unsorted");
    mi.addActionListener(this);
    mi.setActionCommand("nosort");
    SortDescriptor sd = getDataSet().getSort();
    // Only the first sort key is kept, so with a multi-key sort only the primary column shows a
    // check mark.
    String sortId = "";
    if (sd == null)
      mi.setState(true);
    else {
      String[] keys;
      if ((keys = sd.getKeys()) != null && keys.length > 0)
        sortId = keys[0];
    }
    sortMenu.add(mi);
    // The loop runs over view positions, which can differ from model positions after columns are
    // dragged, hence convertColumnIndexToModel.
    int ncols = getColumnModel().getColumnCount();
    for (int i = 0; i < ncols; i++) 
    {
      Column dbCol = ((DBTableModel)getModel()).getColumn(convertColumnIndexToModel(i));
      //we might have actions or autogenerating columns etc in grid so null check is necessary
      if(dbCol == null || !(getDataSet().isSortable(dbCol)))
        continue;	
      TableColumn tc = getColumnModel().getColumn(i);
      // Multi-line headers use newlines, which become spaces in the menu label.
      mi = new JCheckBoxMenuItem(tc.getHeaderValue().toString().replace('\n', ' '));
      mi.addActionListener(this);
      String id = getColumnModel().getColumn(i).getIdentifier().toString();
      // actionPerformed treats every command it does not recognise as a column identifier, so this
      // must be the identifier, not the header text.
      mi.setActionCommand(id);
      if (sortId.equals(id))
        mi.setState(true);
      else
        mi.setState(false);
      sortMenu.add(mi);
    }
    pm.add(sortMenu);
    pm.addSeparator();

    JMenuItem delFromDb = null;
    JMenuItem delFromTable = null;
    JMenuItem getJob = null;

    // Stays false for a data set that is not a StorageDataSet, leaving the other conditions to
    // decide.
    boolean readOnly = false;
    if (getDataSet() instanceof StorageDataSet) // may be a query
    {
        readOnly = ((StorageDataSet) getDataSet()).isReadOnly();
    }
    
    getJob = new JMenuItem("Get Job Status",
    		new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/EnterpriseJavaBean16.gif")));
    // Reads the JobReady and Canceled flags of the current row; the item is enabled only for a job
    // that is neither ready nor canceled.
    getJob.setEnabled(!getDataSet().getBoolean("JobReady") && !getDataSet().getBoolean("Canceled") && 
                      isEditable() && !getDataSet().isEmpty() && !readOnly);
    getJob.addActionListener(this);
    getJob.setActionCommand("get job");
    pm.add(getJob);
    
    delFromDb = new JMenuItem("Delete Row From DataBase",
                          new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/Delete16.gif")));
    delFromDb.setEnabled(getDataSet().isEnableDelete() && isEditable() &&
                        !getDataSet().isEmpty() && getDataSet().isEditable() && !readOnly);
    delFromDb.addActionListener(this);
    delFromDb.setActionCommand("delete from db");
    pm.add(delFromDb);

    delFromTable = new JMenuItem("Delete Row From Table",
                          new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/Delete16.gif")));
    // If building this item throws, the handler reports it and the menu is returned without this
    // entry.
    try
    {
      delFromTable.setEnabled(getDataSet().isEnableDelete() && isEditable() &&
                          !getDataSet().isEmpty() && getDataSet().isEditable() && !readOnly);
      delFromTable.addActionListener(this);
      delFromTable.setActionCommand("delete");
      pm.add(delFromTable);
    }
    catch(DataSetException ex)
    {
      DBExceptionHandler.handleException(getDataSet(), this, ex);
    }

    return pm;
  }

  public void actionPerformed(ActionEvent e)
  {
    JMenuItem mi = null;
    // Every listener this table registers is on a menu item, so the cast holds for events from its
    // popup.
    mi = (JMenuItem) e.getSource();
    String cmd = mi.getActionCommand();
    try
    {
      if (cmd.equals("get job"))
      {
        if (!(getDataSet().getBoolean("JobReady") && getDataSet().getBoolean("Canceled")))
          parentPanel.MyParent.MyUserOrientedPanel.getAllRunningJobsFromUserX(getDataSet().
              getString("Jobowner"),GenesisServerConnection.GetInstance().GetConnection().getJobByJobID(getDataSet().getString(
              "JobID")));
      }

      else if (cmd.equals("delete"))
      {
        // Removes the row from the data set only; nothing is sent to the server.
        if (isEditable())
          getDataSet().deleteRow();
      }
      else if (cmd.equals("delete from db"))
      {
        if (isEditable())
        {
          // Any answer other than Yes, including closing the dialog, leaves both server and table
          // unchanged.
          if (JOptionPane.showConfirmDialog(parentPanel,
            "Are you sure deleting the\nselected row from the database?",
            "Delete The Row From DataBase?", JOptionPane.YES_NO_OPTION) !=
            JOptionPane.YES_OPTION)
            return;
          // delete the job entry on the server, then the row in the table
          GenesisServerConnection.GetInstance().GetConnection().deleteDatabaseEntry(getDataSet().getString("JobID"));
          // Runs only after the server delete returns; if that call throws, the generic handler
          // reports it and the row stays in the table.
          getDataSet().deleteRow();
        }
      }
      else if (cmd.equals("nosort"))
      {
        // A null sort descriptor returns the view to the data set's stored row order.
        getDataSet().setSort(null);
      }
      else // other items are column names
      {
        // The previous value is restored only if toggleViewOrder returns normally.
        boolean autoSel = autoSelect;
        autoSelect = false;
        getDataSet().toggleViewOrder(cmd);
        autoSelect = autoSel;
      }
    }
    catch (DataSetException ex)
    {
      DBExceptionHandler.handleException(getDataSet(), this, ex);
    }
    catch (Exception ex)
    {
      // Errors from the server calls land here and are reported through the same handler as data
      // set errors.
      DBExceptionHandler.handleException(getDataSet(), this, ex);
    }
  }
}
