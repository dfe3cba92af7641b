/*
 * Shows the server's running jobs in a table that refreshes itself on a Swing timer. Each tick
 * calls getJobData, which asks the administrator bean for all running jobs and stores the returned
 * Vector of row Vectors in jobs. It then announces any change in row count to the model, which
 * reads its cells straight from that Vector. Each row Vector holds the job id at index 0 and the
 * five shown columns at indices 1 to 5. SetAdministratorBean must be called before Start, and the
 * selection getters resolve the selected row against the most recently fetched list.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import at.ixdavan.genome.applicationserver.genesis.Server.AdministratorClient;
import at.ixdavan.genome.applicationserver.genesis.Server.GenesisServerConnection;
import at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean.Administrator;
import at.ixdavan.genome.genesis.cluster.ExpressionMatrix;
import at.ixdavan.genome.util.swing.MessageDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table listing the jobs currently running on the server.
 */
public class ProcessTable extends JTable
{
    private ExpressionMatrix expressionMatrix;
    private UserTableModel tableModel;        
    private DefaultTableCellRenderer cellRenderer;
    private Administrator administratorBean;
    /**
     * Row count the model reports. It lags behind jobs until getJobData compares it with the new
     * list size, and that comparison is how added and removed rows are worked out.
     */
    private int jobCount = 0;
    /**
     * Latest result of getAllRunningJobs, with one Vector per row. It is null until the first
     * successful fetch, but jobCount is still 0 then, so no row is read.
     */
    private Vector jobs;
    private Vector pendingJobs = new Vector();
    
    /*the timer class for updating information
     */
    public  javax.swing.Timer MyTimer;

    public ProcessTable()
    {

        tableModel = new UserTableModel();
        setModel(tableModel);

        
        cellRenderer = new UserTableCellRenderer();
        setDefaultRenderer(Object.class,cellRenderer);

        // Column 4 (Progress) gets its own renderer for values 0 to 100, and the map given to
        // setLimits pairs the values 0, 60 and 80 with green, yellow and red.
        ProgressBarCellRenderer p = new ProgressBarCellRenderer( 0, 100 );
        p.setStringPainted( true );
        p.setBackground( getBackground() );
        Hashtable h = new Hashtable();
        h.put( new Integer( 0 ), Color.green );
        h.put( new Integer( 60 ), Color.yellow );
        h.put( new Integer( 80 ), Color.red );
        p.setLimits( h );
        // Index 4 must stay in step with the Progress entry in UserTableModel's column names.
        getColumnModel().getColumn( 4 ).setCellRenderer(p);

        this.setGridColor(new Color(217, 217, 217));
        setRowHeight(25);

        // The timer is only created here and runs once Start is called. Its delay is read again
        // from the server connection after every tick, so a changed ServerUpdateInterval takes
        // effect from the next interval.
        MyTimer = new javax.swing.Timer(GenesisServerConnection.GetInstance().ServerUpdateInterval,new ActionListener()
                        {
                          public void actionPerformed(ActionEvent evt)
                          {
                            // getJobData fires model events only when the row count changes, so
                            // revalidate and repaint are what show new values in rows whose count
                            // stayed the same.
                            getJobData();
                            revalidate();
                            repaint();
                            MyTimer.setDelay(GenesisServerConnection.GetInstance().ServerUpdateInterval);
                          }
                        });


    }
    
    
    public void Start()
    {
      // The interval is read again here, so a restart after Stop uses the current setting.
      MyTimer.setDelay(GenesisServerConnection.GetInstance().ServerUpdateInterval);
      MyTimer.start();
    }
    
    public void Stop()
    {
     // The fetched jobs and the row count are kept, so the table goes on showing the last data.
     MyTimer.stop();
    }

    /**
     * sets the beans for DB access
     */
    public void SetAdministratorBean(Administrator adminBean)
    {
      administratorBean = adminBean;
    }
    
    
    /**
     * Row indices refer to the latest fetched list, and Vector.get throws
     * ArrayIndexOutOfBoundsException for a row at or past its size.
     */
    public Vector getJob(int row)
    {
        System.out.println("RunningJobs Object: " + jobs);
        return (Vector)jobs.get(row);
    }
    
    /**
     * Gets the ID of the seleted job.
     * @return String the id
     */
    public String getSeletedJobID()
    {
        // getSelectedRow returns -1 when nothing is selected, which gives null here.
        if (getSelectedRow() < 0)
        {
            return null;            
        }
        else
        {
            return (String) getJob(getSelectedRow()).get(0);
        }
    }

    /**
     * Gets the Name of the seleted job.
     * @return String the name
     */
    public String getSeletedJobName()
    {
        if (getSelectedRow() < 0)
        {
            return null;            
        }
        else
        {
            return (String) getJob(getSelectedRow()).get(1);
        }
    }
    
    /**
     * Gets the the seleted job.
     * @return Vector the data
     */
    public Vector getSeletedJob()
    {
        if (getSelectedRow() < 0)
        {
            return null;            
        }
        else
        {
            return getJob(getSelectedRow());
        }
    }
    

  /**
   * get current running jobs on the database server
   */  
  public void getJobData() 
  {
      try 
      {
          jobs = administratorBean.getAllRunningJobs(false, false);
          // For example, going from 5 rows to 3 fires deleted rows 3 to 4, and going from 3 to 5
          // fires inserted rows 3 to 4. Equal counts fire nothing.
          int oldCount = jobCount;
          jobCount = jobs.size();
          // Removed and added rows are announced, so a selection past the new end is dropped.
          if (jobCount < oldCount)
              tableModel.fireTableRowsDeleted(jobCount, oldCount - 1);
          else if (jobCount > oldCount)
              tableModel.fireTableRowsInserted(oldCount, jobCount - 1);
      } catch (Exception ex) 
      {
          // The polling stops until the view is opened again (Start), so the error is shown once.
          MyTimer.stop();
          //inform the user about the error
          new MessageDialog(null, "Cannot retriev job list!", "Connection Error", "Error", 10);
          ex.printStackTrace();
      }
  }

  /*
   * user table model class
   */
  private class UserTableModel extends AbstractTableModel 
  {
      /**
       * Column c is read from index c + 1 of a row Vector, so the job id at index 0 is never
       * shown.
       */
      final String[] ColumnNames = {
                "Job Name", "User Name", "Algorithm",
                "Time", "Progress"};

        private UserTableModel()
        {

        }
        public int getColumnCount()
        {
            return ColumnNames.length;
        }
        public int getRowCount()
        {
            // Returning jobCount rather than jobs.size() keeps the model's size in step with the
            // events that getJobData fires.
            return jobCount;
        }
        public String getColumnName(int col)
        {
            return ColumnNames[col];
        }
        public Object getValueAt(int row, int col)
        {
            Object returnObject = null;
            // For example, column 3 (Time) reads index 4 of the row Vector, and a column outside 0
            // to 4 gives an empty string.
            switch (col)
            {
                case 0:
                    returnObject = getJob(row).get(1);
                    break;
                case 1:
                    returnObject = getJob(row).get(2);
                    break;
                case 2:
                    returnObject = getJob(row).get(3);
                    break;
                case 3:
                    returnObject = getJob(row).get(4);
                    break;
                case 4:
                    returnObject = getJob(row).get(5);
                    break;
                 default:
                    returnObject = "";
                    break;
            }

            return returnObject;
        }
  }

  
  /*
   * user table cell renderer
   */ 
  private class UserTableCellRenderer extends DefaultTableCellRenderer
  {
        public UserTableCellRenderer()
        {
        }

        public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column)
        {
            // DefaultTableCellRenderer hands back the same label for every cell, so each case sets
            // the icon and alignment it needs instead of relying on earlier ones.
            JLabel cell = (JLabel) super.getTableCellRendererComponent(table,
                value, isSelected, hasFocus, row, column);
            cell.setOpaque(true);
            cell.setHorizontalTextPosition(JLabel.LEFT);
            switch (column)
            {
                case 0:
                    // The icon is looked up on the class path and built anew each time a column 0
                    // cell is drawn.
                    cell.setIcon(new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisServerJob16-2.gif")));
                    cell.setHorizontalTextPosition(JLabel.RIGHT);
                    cell.setHorizontalAlignment(JLabel.LEFT);
                    break;
                case 3:
                    cell.setIcon(null);
                    cell.setHorizontalAlignment(JLabel.CENTER);
                    break;
                case 4:
                    break;
                default:
                    cell.setHorizontalAlignment(JLabel.CENTER);
                    cell.setIcon(null);
            }

            // Odd rows get a light blue background and even rows white. The selection check below
            // then overrides both background and foreground.
            if (row % 2 == 1)
            {
                // Color(int) ignores the top byte and makes the colour opaque.
                cell.setBackground(new Color(0xFFEDF3FE));
            }
            else
            {
                cell.setBackground(Color.white);
            }

            if (isSelected)
            {
                cell.setBackground(new Color(0xFF316AC5));
                cell.setForeground(Color.white);
            }
            else
            {
                cell.setForeground(Color.black);
            }

            return cell;
        }
  }
}
