package at.ixdavan.genome.genesis;

import at.ixdavan.genome.applicationserver.genesis.ejb.Progress.Progress;
import at.ixdavan.genome.applicationserver.genesis.ejb.Progress.ProgressHome;
import at.ixdavan.genome.util.swing.LoginDialog;
import at.ixdavan.genome.util.swing.MessageDialog;

import java.awt.Frame;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * The desktop program's connection to the Progress bean of the application server. Server,
 * login and password are the settings of the administration client's GenesisServerConnection,
 * read from server.properties in the working directory.
 */
public class GenesisServerConnection {

	/**
	 * Created on the first GetInstance call and reused afterwards.
	 */
	private static GenesisServerConnection instance;
	public String ServerLoginName;
	public int JobCounter = 0;
	private Frame parentFrame = null;
	private at.ixdavan.genome.applicationserver.genesis.Server.GenesisServerConnection settings;

	private GenesisServerConnection() {
		settings = at.ixdavan.genome.applicationserver.genesis.Server.GenesisServerConnection.GetInstance();
		// The properties file is read once, when the instance is created.
		settings.ReadServerConfigFile();
		// Updated again after each successful login.
		ServerLoginName = settings.ServerLoginName;
	}

	public static GenesisServerConnection GetInstance() {
		if (instance == null) instance = new GenesisServerConnection();
		return instance;
	}

	public void SetParentFrame(Frame parentFrame) {
		this.parentFrame = parentFrame;
		settings.SetParentFrame(parentFrame);
	}

	/**
	 * The Progress bean, after a login with the saved name and password; up to three logins are
	 * asked for. Null when the server cannot be reached or the login fails or is cancelled.
	 */
	public Progress GetConnection() {
		try {
			// Every call does a new lookup, creates a new bean and logs in again.
			Context ic = new InitialContext(settings.GetServerProperties());
			ProgressHome home = (ProgressHome) PortableRemoteObject.narrow(ic.lookup("Progress"), ProgressHome.class);
			Progress progress = home.create();
			// Up to three checks, with a login dialog after each failed one. The values from the
			// third dialog are stored in the settings but first checked on the next call.
			for (int i = 0; i < 3; i++) {
				if (progress.CheckUser(settings.ServerLoginName, settings.ServerPassword)) {
					ServerLoginName = settings.ServerLoginName;
					return progress;
				}
				LoginDialog login = new LoginDialog(parentFrame, "Login", settings.ServerLoginName, settings.ServerPassword);
				// Cancel returns null without an error message.
				if (!login.Ok) return null;
				// The entered name and password go into the shared settings even before they are
				// checked.
				settings.ServerLoginName = login.LoginName;
				settings.ServerPassword = login.Password;
			}
			new MessageDialog(parentFrame, "Login to server " + settings.ServerURL + " failed!", "Error", 10);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			new MessageDialog(parentFrame, "Could not establish connection!", "Error", 10);
		}
		// Every failed path ends here with null.
		return null;
	}

	/**
	 * Starts the job on the server; returns its id, or null when it could not be started
	 */
	public String StartCalculation(Progress progress, Vector jobData) {
		try {
			return progress.startCalculation(jobData);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			new MessageDialog(parentFrame, "Could not start the job on the server!", "Error", 10);
			return null;
		}
	}
}
