/*
 * Holds the settings for one application server connection in a single shared object: login names,
 * passwords, URLs, the naming context factory and an update interval. ReadServerConfigFile fills
 * the fields from server.properties in the working directory, and WriteServerConfigFile writes
 * them back in the same line order, writing empty lines for credentials whose Save flag is false.
 * GetConnection turns the fields into naming properties through GetServerProperties, looks up and
 * creates the Administrator session bean, then either offers to create an administrator account or
 * checks the login, asking for new credentials when the check fails. Its dialogs use the frame
 * passed to SetParentFrame, or null before that call.
 */
package at.ixdavan.genome.applicationserver.genesis.Server;

import at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean.Administrator;
import at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean.AdministratorHome;
import at.ixdavan.genome.applicationserver.genesis.swing.AccountDialog;
import at.ixdavan.genome.util.swing.LoginDialog;
import at.ixdavan.genome.util.swing.MessageDialog;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.swing.JOptionPane;

/**
* This class holds the server connection settings, reads and writes them from and to the server.properties file
* and establishes the connection to the server.
*/
public class GenesisServerConnection
{
    /**
     * Created on the first GetInstance call; the private constructor means no other object of this
     * class can exist.
     */
    private static GenesisServerConnection instance;
    public boolean ShowMessageAgain_ServerMessage = true;
    public boolean ShowMessageAgain_ServerConnectionRefused = true;
    public boolean ShowMessageAgain_CannotFindJob = true;
    /**
     * WriteServerConfigFile writes the matching value only when its flag is true, otherwise an
     * empty line; ReadServerConfigFile sets each flag to true exactly when the line it read is
     * non-empty.
     */
    public boolean SaveServerLoginName = false;
    public boolean SaveServerPassword = false;
    public boolean SaveDatabaseLoginName = false;
    public boolean SaveDatabasePassword = false;
    /**
     * Keeps 1000 until ReadServerConfigFile replaces it with the last line of the file.
     */
    public int ServerUpdateInterval = 1000;
    public int JobCounter = 0;
    public String InitialContextFactory;
    public String ServerLoginName;
    public String ServerPassword;
    public String ServerURL;
    public String DatabaseLoginName;
    public String DatabaseDriver;
    public String DatabasePassword;
    public String DatabaseURL;
    public String email;
    public MessageDialog MyMessageDialog;
    private Frame parentFrame = null;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    private GenesisServerConnection()
    {
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
       * This method manages the singleton pattern. It guaranties that only one instance of the class is running
       * @return the instance of the class for all classes which need it
       */
    public static GenesisServerConnection GetInstance()
    {
        // First call creates the object, every later call returns that same object.
        if (instance == null)
            {
                instance = new GenesisServerConnection();
            }

        return instance;
    }

    /**
     * This method gets the connection to the server
     * @return Administrator a specific session bean of the Server
     */
    public Administrator GetConnection()
    {
        AdministratorHome MyAdministratorHome = null;

        try
            {
                // Besides returning the properties, this call also copies them into the JVM system
                // properties.
                Properties prop = GetServerProperties();

                Context ic = new InitialContext(prop);
                // The home is bound under the name "Administrator"; narrow performs the RMI-IIOP
                // aware cast to AdministratorHome.
                Object AdministratorObjRef = ic.lookup("Administrator");
                MyAdministratorHome = (AdministratorHome) PortableRemoteObject.narrow(AdministratorObjRef,
                                                                                      AdministratorHome.class);

                Administrator MyAdministrator = MyAdministratorHome.create();

                // When the server has no administrator account yet, an AccountDialog seeded with
                // "Administrator" is shown, and the bean is returned afterwards without any login
                // check.
                if (!MyAdministrator.AdministratorAccountAvailable())
                    {
                        Vector AccountInformation = new Vector();
                        AccountInformation.add("Administrator");

                        AccountDialog MyAccountDialog = new AccountDialog(null, AccountInformation);

                        // A null Result means no account data came back from the dialog, so
                        // nothing is sent to the server.
                        if (MyAccountDialog.Result != null)
                            {
                                try
                                    {
                                        Vector AccountInformationVector = MyAccountDialog.Result;
                                        // A null reply is treated as failure; an exception from
                                        // AddAccount is caught just below and reported the same
                                        // way.
                                        Vector NewAccountInformationVector = MyAdministrator.AddAccount(AccountInformationVector);

                                        if (NewAccountInformationVector != null)
                                            {
                                                this.MyMessageDialog = new MessageDialog(parentFrame,
                                                                                         "Account sucessfully created",
                                                                                         "Database Message",
                                                                                         "Account Creation",
                                                                                         0);
                                            }
                                        else
                                            {
                                                this.MyMessageDialog = new MessageDialog(parentFrame,
                                                                                         "Could not create account",
                                                                                         "Error", "Database Error",
                                                                                         10);
                                            }
                                    }
                                catch (Exception e)
                                    {
                                        this.MyMessageDialog = new MessageDialog(parentFrame,
                                                                                 "An exception occured!\nCould not create the account",
                                                                                 "Error", "Database Error",
                                                                                 10);
                                    }
                            }

                        // Returned whether or not the account was created.
                        return MyAdministrator;
                    }

                int Counter;

                // Up to three checks. Each failed check shows a LoginDialog; declining it returns
                // null, otherwise the entered credentials replace the fields and the next pass
                // checks them. Example: a wrong password on check one, dialog, correct on check
                // two, so the loop breaks with Counter at 1. The new credentials stay in the
                // fields, so a later WriteServerConfigFile can save them.
                for (Counter = 0; Counter < 3; Counter++)
                    {
                        if (MyAdministrator.CheckUser(ServerLoginName, ServerPassword))
                            break;

                        LoginDialog MyLoginDialog = new LoginDialog(parentFrame, "Login", ServerLoginName,
                                                                    ServerPassword);

                        if (!MyLoginDialog.Ok)
                            {
                                return null;
                            }

                        this.ServerLoginName = MyLoginDialog.LoginName;
                        this.ServerPassword = MyLoginDialog.Password;
                    }

                // Counter reaches 3 when the first three checks failed; the credentials of the third
                // login dialog get their own check here.
                if (Counter == 3 && !MyAdministrator.CheckUser(ServerLoginName, ServerPassword))
                    {
                        // The message names the server URL the login was tried against.
                        new MessageDialog(parentFrame, "Login to server " + this.ServerURL + " failed!", "Error",
                                          10);

                        return null;
                    }

                // Reached only after some check passed.
                return MyAdministrator;
            }
        catch (NamingException ex)
            {
                // Any naming failure, including a failed lookup, is reported as a missing host.
                new MessageDialog(parentFrame, "Host not found!", "Error", 10);
                ex.printStackTrace();
            }
        catch (SecurityException ex)
            {
                // Reported as bad credentials without a stack trace.
                new MessageDialog(parentFrame, "Wrong username or password!", "Error", 10);
            }
        catch (Exception ex)
            {
                // Any other failure, such as a remote error from create or CheckUser, ends here.
                ex.printStackTrace();
                new MessageDialog(parentFrame, "Could not establish connection!", "Error", 10);
            }

        // All failure paths fall through to null, so callers must check the result.
        return null;
    }

    /**
     * @param parentFrame the frame used as parent of the dialogs shown by this class
     */
    public void SetParentFrame(Frame parentFrame)
    {
        // The frame becomes the owner of every dialog shown from here on; before this call it is
        // null.
        this.parentFrame = parentFrame;
    }

    /**
     * This method collects all necessary server properties to establish a connection.
     * @return the properties set to connect to a server
     */
    public Properties GetServerProperties()
    {
        // All four fields must be non-null, since Properties.put and System.setProperty both throw
        // NullPointerException for a null value. Setting the system properties as well means an
        // InitialContext created elsewhere in this JVM without arguments picks up the same server
        // and credentials.
        Properties MyProperties = new Properties();

        //InitialContext
        MyProperties.put("java.naming.factory.initial", InitialContextFactory);
        System.setProperty("java.naming.factory.initial", InitialContextFactory);
        //Server URL
        MyProperties.put("java.naming.provider.url", ServerURL);
        System.setProperty("java.naming.provider.url", ServerURL);
        //Server user name
        MyProperties.put("java.naming.security.principal", ServerLoginName);
        System.setProperty("java.naming.security.principal", ServerLoginName);
        //Server password
        MyProperties.put("java.naming.security.credentials", ServerPassword);
        System.setProperty("java.naming.security.credentials", ServerPassword);

        return MyProperties;
    }

    /********************************************************************************************************************
     *   This function reads in all server property parameters   *
     ***********************************************************/
    public void ReadServerConfigFile()
    {
        // The file holds nine lines in fixed order: server login, server password, server URL,
        // database login, database password, database driver, database URL, context factory,
        // update interval. Closing is handled by the try-with-resources block.
        try (BufferedReader in = new BufferedReader(new FileReader(System.getProperty("user.dir") +
                                                                       "/server.properties")))
            {
                ServerLoginName = in.readLine();
                // An empty line gives false; a missing line gives null and a NullPointerException,
                // which the catch reports, leaving the later fields unchanged.
                SaveServerLoginName = ServerLoginName.length() > 0;
                ServerPassword = in.readLine();
                SaveServerPassword = ServerPassword.length() > 0;
                ServerURL = in.readLine();
                DatabaseLoginName = in.readLine();
                SaveDatabaseLoginName = DatabaseLoginName.length() > 0;
                DatabasePassword = in.readLine();
                SaveDatabasePassword = DatabasePassword.length() > 0;
                DatabaseDriver = in.readLine();
                DatabaseURL = in.readLine();
                InitialContextFactory = in.readLine();
                // A non-numeric last line throws NumberFormatException, reported like any other
                // read error; every other field has already been set by then.
                ServerUpdateInterval = Integer.parseInt(in.readLine());
            }
        catch (Exception e)
            {
                e.printStackTrace();
                // The exception text becomes the dialog title, with a fixed message in the body.
                JOptionPane.showMessageDialog(parentFrame, "error loading server config", e.toString(), JOptionPane.ERROR_MESSAGE);
            }
    }

    /*******************************************************************************************************************
     *   This function writes the GenesisServerConnection properties to the server.properties file   *
     **********************************************************************************************/
    public void WriteServerConfigFile()
    {
        try
            {
                // The false flag overwrites any existing file instead of appending.
                PrintWriter out = new PrintWriter(new FileWriter(System.getProperty("user.dir") +
                                                                     "/server.properties", false));

                if (SaveServerLoginName == true)
                    {
                        out.println(ServerLoginName);
                    }
                else
                    {
                        // The empty line keeps every later value on its expected line, so
                        // ReadServerConfigFile maps lines to the same fields.
                        out.println("");
                    }

                if (SaveServerPassword == true)
                    {
                        out.println(ServerPassword);
                    }
                else
                    {
                        out.println("");
                    }

                // The URL, driver, database URL and factory are written whether or not they were
                // saved before.
                out.println(ServerURL);

                if (SaveDatabaseLoginName == true)
                    {
                        out.println(DatabaseLoginName);
                    }
                else
                    {
                        out.println("");
                    }

                if (SaveDatabasePassword == true)
                    {
                        out.println(DatabasePassword);
                    }
                else
                    {
                        out.println("");
                    }

                out.println(DatabaseDriver);
                out.println(DatabaseURL);
                out.println(InitialContextFactory);
                // Written as decimal text so Integer.parseInt in ReadServerConfigFile can read it
                // back.
                out.println("" + ServerUpdateInterval);
                // Closing flushes the buffered lines to the file.
                out.close();
            }
        catch (Exception ex)
            {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(parentFrame, "Can not write file server.properties", ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
    }
}
