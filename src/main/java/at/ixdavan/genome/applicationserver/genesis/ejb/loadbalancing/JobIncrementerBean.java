/*
 * Entity bean that keeps job counters in public fields: jobs running now, jobs started in total,
 * and the time of the last job. ejbCreate fixes IDKEY to "123", the same key that MemoryUsageBean
 * passes to findByPrimaryKey. getData packs the counters and elapsed time into a Vector that
 * MemoryUsageBean extends.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public class JobIncrementerBean implements javax.ejb.EntityBean {
    EntityContext entityContext;
    public String IDKEY;
    public int runningjobs = 0;
    public int entirejobs = 0;
    /**
     * Milliseconds from System.currentTimeMillis. It stays 0 until increment or setJobTime runs,
     * so any elapsed time read before then equals the current epoch time.
     */
    public long lastjobtime;


    public String ejbCreate()
            throws RemoteException, CreateException {
        System.out.println("incrementerbean created");
        IDKEY = "123";
        return null;
    }

    public void ejbPostCreate()
            throws CreateException, RemoteException {
    }


    /**
     * Raises both counters and stamps lastjobtime, then returns true.
     */
    public boolean increment() {
        boolean ok = false;
        try {
            runningjobs = runningjobs + 1;
            entirejobs = entirejobs + 1;
            lastjobtime = System.currentTimeMillis();
            ok = true;
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }

    /**
     * Lowers only runningjobs, so entirejobs keeps counting every job ever started.
     */
    public boolean decrement() {
        boolean ok = false;
        try {
            runningjobs = runningjobs - 1;
            ok = true;
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }

    public int getJobs() {
        return runningjobs;
    }

    public int getEntireJobs() {
        return entirejobs;
    }

    /**
     * Inserting each array at index 0 reverses their order, giving [int[]{runningjobs,
     * entirejobs}, long[]{ms since lastjobtime}]. MemoryUsageBean.getNodeInfo adds memory data at
     * index 2 after these two arrays.
     */
    public Vector getData() {
        Vector vec = new Vector();

        long[] array01 = {System.currentTimeMillis() - lastjobtime};
        vec.add(0, array01);

        int[] array02 = {runningjobs, entirejobs};
        vec.add(0, array02);
        return vec;
    }

    public boolean setJobTime() {
        boolean ok = false;
        try {
            lastjobtime = System.currentTimeMillis();
            ok = true;
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }


    /**
     * Elapsed milliseconds: for example, lastjobtime 1,000 and now 4,500 give 3,500. Neither this
     * nor getEntireJobs is in the JobIncrementer remote interface.
     */
    public long getLastTime() {
        return System.currentTimeMillis() - lastjobtime;
    }

    public void ejbLoad()
            throws RemoteException {
    }

    public void ejbStore()
            throws RemoteException {
    }

    public void ejbRemove()
            throws RemoteException, RemoveException {
    }

    public void ejbActivate()
            throws RemoteException {
        System.out.println("incrementerbean activted");
    }

    public void ejbPassivate()
            throws RemoteException {
        System.out.println("incrementerbean passivated");
    }

    public void setEntityContext(EntityContext entityContext)
            throws RemoteException { this.entityContext = entityContext; }




    public void unsetEntityContext()
            throws RemoteException { this.entityContext = null; }


}
