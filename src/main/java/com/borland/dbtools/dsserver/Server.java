/*
 * Command-line entry point that either opens the server window or, when the look-and-feel is
 * "none", runs a DataStore server with no window. main parses the arguments into port, temp
 * directory, look-and-feel and help location. Any bad argument or usage request exits with status
 * 1; otherwise main calls start. In windowed mode the frame receives this object. frameClosed
 * forgets the frame and ends the process when exitOnClose is set. invoke brings back an existing
 * frame rather than building a second one.
 */
package com.borland.dbtools.dsserver;

import com.borland.datastore.jdbc.DataStoreServer;
import com.borland.dbswing.DBExceptionHandler;
import com.borland.dbtools.common.Help;
import com.borland.primetime.help.viewer.HelpSystem;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Server {
    /**
     * Used unless a -p= or -port= option replaces it.
     */
    private int port = DataStoreServer.DEFAULT_PORT;
    private boolean exitOnClose;
    /**
     * main overrides this to false; parseArgs can turn it back on only when -doc= names an
     * existing directory.
     */
    private boolean helpEnabled = true;
    private ServerFrame frame;
    private String tempDir;
    private String lookAndFeel;

    /**
     * Returns false so parse failures can be returned directly as parseArgs' result.
     */
    private static final boolean reportUnrecognized (String arg) {
        System.out.println (Res.resources.format (2, arg));
        return false;
    }

    private static final boolean printUsage () {
        System.out.println (Res.resources.getString (22));
        System.out.println (Res.resources.getString (20));
        System.out.println (Res.resources.getString (19));
        System.out.println (Res.resources.getString (17));
        System.out.println (Res.resources.getString (14));
        System.out.println (Res.resources.getString (11));
        System.out.println (Res.resources.getString (10));
        System.out.println (Res.resources.getString (8));
        System.out.println (Res.resources.getString (7));
        System.out.println (Res.resources.getString (58));
        System.out.println (Res.resources.getString (55));
        System.out.println (Res.resources.getString (54));
        System.out.println (Res.resources.getString (53));
        System.out.println (Res.resources.getString (49));
        return false;
    }

    /**
     * Options may start with '-' or '/', and a bare "?" also prints usage. The look-and-feel
     * defaults to the system class name, so a run without -ui= is windowed. Parsing stops at the
     * first bad argument and returns false.
     */
    private final boolean parseArgs (String args[]) {
        String doc = null;
        lookAndFeel = UIManager.getSystemLookAndFeelClassName ();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals ("?"))
                return printUsage ();
            // An empty argument yields 0, which fails the prefix check and is reported as
            // unrecognized.
            char dash = (arg.length () == 0) ? 0 : arg.charAt (0);
            if ((dash != '-') && (dash != '/'))
                return reportUnrecognized (arg);
            arg = arg.substring (1);
            if (arg.equals ("?") || arg.equals ("help") || arg.equals ("h"))
                return printUsage ();
            if (arg.startsWith ("p=") || arg.startsWith ("port="))
                try {
                    // Everything after the first '=' is parsed, so "-p=1234" gives 1234.
                    // Non-numeric text reports the whole original argument.
                    port = Integer.parseInt (arg.substring (arg.indexOf ('=') + 1));
                } catch (Exception e) {
                    return reportUnrecognized (args[i]);
                }
            else if (arg.startsWith ("ui=")) {
                String laf = arg.substring ("ui=".length ());
                if (laf.equals ("none"))
                    lookAndFeel = null;
                else if (laf.equals ("windows"))
                    lookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
                else if (laf.equals ("motif"))
                    lookAndFeel = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
                else if (laf.equals ("metal"))
                    lookAndFeel = "javax.swing.plaf.metal.MetalLookAndFeel";
                else if (laf.equals ("none"))
                    lookAndFeel = null;
                else
                    lookAndFeel = laf;
                // The look-and-feel is installed during parsing, so a class that fails to load
                // rejects the arguments at once.
                if (lookAndFeel != null)
                    try {
                        UIManager.setLookAndFeel (lookAndFeel);
                    }
                    catch (Exception e) {
                        System.out.println (lookAndFeel);
                        e.printStackTrace ();
                        return reportUnrecognized ("-ui=" + lookAndFeel);
                    }
            } else if (arg.startsWith ("t=") || arg.startsWith ("temp="))
                tempDir = arg.substring (arg.indexOf ('=') + 1);
            else if (arg.startsWith ("d=") || arg.startsWith ("doc=")) {
                // With "-d=" and nothing after it, startAt equals the length and doc stays null.
                int startAt = arg.indexOf ("=") + 1;
                if (startAt < arg.length ()) {
                    doc = arg.substring (startAt);
                    try {
                        if (doc != null)
                             doc = (new File (doc)).getCanonicalPath ();
                        // The HelpSystem class may be unavailable at runtime; NoClassDefFoundError
                        // is caught below and only clears doc.
                        HelpSystem.setDefaultHelpBase (doc);
                    } catch (NoClassDefFoundError exception) {
                        doc = null;
                    } catch (IOException exception) {
                        doc = null;
                    }
                }
            } else
                // Unknown option is an error...
                return reportUnrecognized (args[i]);
        }
        
        // Help is enabled only when doc names an existing directory; otherwise helpEnabled keeps
        // its earlier value.
        if (doc != null && doc.length () > 0) {
            File docFile = new File (doc);
            helpEnabled = (docFile.isDirectory () && docFile.exists ());
            
        }
        return true;
    }

    /**
     * Clearing the field makes a later invoke build a fresh frame.
     */
    void frameClosed () {
        frame = null;

        if (exitOnClose)
            System.exit (0);
    }

    /**
     * Packing happens before iconifying, so the frame has its full size once restored.
     */
    private void showFrame (ServerFrame frame, boolean minimized) {
        frame.pack ();

        if (minimized)
            frame.setState (Frame.ICONIFIED);

        frame.setVisible (true);
    }

    /**
     * The frame is constructed on the calling thread, but showing it is always done on the Swing
     * event thread.
     */
    private final void createFrame (final boolean minimized) throws Exception {
        frame = new ServerFrame (port, tempDir, this);
        Help.setEnableHelp (helpEnabled);

        if (SwingUtilities.isEventDispatchThread ())
            showFrame (frame, minimized);
        else
            SwingUtilities.invokeLater (
                new Runnable () {
                    public void run () {
                        showFrame (frame, minimized);
                    }
                }
            );
    }

    /**
     * A null look-and-feel means "-ui=none". In that case a server is started directly with the
     * parsed port and temp directory, and two console messages are printed.
     */
    private final void start () throws Exception {
        if (lookAndFeel != null)
            createFrame (false);
        else {
            DataStoreServer server = new DataStoreServer ();
            server.setPort (port);
            server.setTempDir (tempDir);
            server.start ();
            System.out.println (Res.resources.getString (70));
            System.out.println (Res.resources.getString (68));
        }
    }

    public void handleError (Throwable e) {
        DBExceptionHandler.handleException (null, frame, e, true);
    }

    /**
     * A first call builds the frame; later calls restore an iconified frame and request focus for
     * it. Errors go to handleError with the current frame as parent.
     */
    public void invoke () {
        try {
            if (frame == null)
                createFrame (false);
            else {
                if (frame.getState () == Frame.ICONIFIED) {
                    frame.setState (Frame.NORMAL);
                }
                frame.requestFocus ();
            }
        } catch (Exception e) {
            handleError (e);
        }
    }

    public static void main (String args[]) throws Exception {
        // The exception handler is told not to allow exiting; process exit is decided only by
        // exitOnClose and the argument check.
        DBExceptionHandler.getInstance ().setAllowExit (false);

        Server server = new Server ();
        server.helpEnabled = false;
        server.exitOnClose = true;

        // Null arguments skip parsing entirely and start with the defaults.
        if (args != null && !server.parseArgs (args))
            System.exit (1);

        server.start ();
    }
}
