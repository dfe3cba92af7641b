/*
 * Session bean that reports load data for its node. getMemoryFactor reads the JVM's free and total
 * heap. getRunningJobs and getNodeInfo look up the JobIncrementer home through JNDI, find the
 * counter under key "123" and read it. getNodeInfo merges the counter data and the memory figures
 * into one three-element Vector.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class MemoryUsageBean implements SessionBean {

    /**
     * Returns {free bytes, total bytes, free/total}; for example, 32 MB free of 128 MB gives a
     * factor of 0.25, so a higher factor means more free heap.
     */
    public double[] getMemoryFactor() {

        double freememory = Runtime.getRuntime().freeMemory();
        double totalmemory = Runtime.getRuntime().totalMemory();
        double memoryfactor = freememory / totalmemory;


        double[] mem = {freememory, totalmemory, memoryfactor};

        return mem;
    }

    /**
     * Looks up the home by the global name "JobIncrementer". A missing counter (FinderException)
     * leaves jobs at 0, while naming and remote failures are wrapped in EJBException. The finally
     * block closes the context on every path.
     */
    public int getRunningJobs() {

        int jobs = 0;
        Context context = null;

        try {
            context = new InitialContext();

            Object JobIncrementerBeanRef =
                    context.lookup("JobIncrementer");

            JobIncrementerHome EntityHome = (JobIncrementerHome)
                    PortableRemoteObject.narrow(JobIncrementerBeanRef,
                    JobIncrementerHome.class);

            JobIncrementer JobIncrementerBean = EntityHome.findByPrimaryKey("123");

            jobs = JobIncrementerBean.getJobs();


        }
        catch (FinderException fe) {
        }
        catch (NamingException ne) {
          throw new javax.ejb.EJBException(ne);
        }
        catch (RemoteException rme) {
          throw new javax.ejb.EJBException(rme);
        }
        finally {
          if (context != null) try { context.close(); } catch (NamingException ne) {}
        }

        return jobs;
    }


  /**
   * Uses the environment reference java:comp/env/ejb/incrementer rather than the global name. The
   * result holds int[]{running, entire} at index 0, long[]{ms since last job} at index 1 and
   * double[]{free, total, factor} at index 2.
   */
  public Vector getNodeInfo() {

      Vector sendinfo = new Vector();

      try {
          Context context = new InitialContext();

          Object JobIncrementerBeanRef =
                  context.lookup("java:comp/env/ejb/incrementer");

          JobIncrementerHome EntityHome = (JobIncrementerHome)
                  PortableRemoteObject.narrow(JobIncrementerBeanRef,
                  JobIncrementerHome.class);

          JobIncrementer JobIncrementerBean = EntityHome.findByPrimaryKey("123");
          sendinfo = JobIncrementerBean.getData();

          sendinfo.add(2,getMemoryFactor());

          context.close();
      } catch (Exception e) {
          // On failure, rebuilds the same layout with zeroes by inserting at index 0 in reverse
          // order: memory first, then the zero time, then the zero counts.
          sendinfo.add(0,getMemoryFactor());

          long[] dummy0 = {0};
          sendinfo.add(0,dummy0);

          int[] dummy1 = {0,0};
          sendinfo.add(0,dummy1);

      }
      return sendinfo;


  }

  public void ejbCreate() {
  }
  
  
  public void ejbRemove() throws RemoteException { }
  public void ejbActivate() throws RemoteException { }
  public void ejbPassivate() throws RemoteException { }
  public void setSessionContext(SessionContext context) throws RemoteException { sessionContext = context; }
  
  
 
  private SessionContext sessionContext;
  
}
