/*
 * Holds program-wide settings in a single shared object: colors for panels and the gene expression
 * display, gene cell sizes, toolbar buttons, dialog texts, default file paths, and lists of recent
 * datasets and installed plugins. The constructor points all three paths at the working directory
 * and fixes the colors. Write saves only the three paths, up to ten recent datasets and all plugin
 * ids as a Properties file, and Read loads those same keys back. List entries use keys numbered
 * from 1, so key positions carry the order of the lists.
 */
package at.ixdavan.genome.applicationserver.genesis.Server;

import java.awt.Color;
import java.awt.Frame;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

public class ProgramProperties
{
    public String GenesisHomeDirectory;
    /**
     * Created on the first GetInstance call; the private constructor keeps it the only object of
     * this class.
     */
    private static ProgramProperties instance;
    public boolean MissingValueMode = false;
    public JButton ZoomForwardButton = null;
    public JButton ZoomBackButton = null;
    public JButton ZoomHomeButton = null;
    public Color PanelBackgroundColor;
    public Color PanelFontColor;
    public Color PanelHeadlineColor;
    public Color PanelBorderColor;
    public Color TreeFontColor;
    public Color ProgramBorderColor;
    public int GeneHeight = 5;
    public int GeneWidth = 20;
    public int Rainbow = 0;
    public boolean Border = true;
    public boolean ViewGeneNames = true;
    public float FlipColors = 1;
    public float MaximumAbsolut = 3;
    public Color PositiveColor;
    public Color NegativeColor;
    public Color ZeroColor;
    public Color ZeroColor2;
    public Color BorderColor;
    public Color MissingColor;
    public JToolBar ToolBar;
    public String FileOpeningPath;
    public String FileSavingPath;
    public String ImageSavingPath;
    /**
     * AboutBox reads this text for the label shown under its splash image.
     */
    public String DialogLabelText1 = "Genesis Application Server Administration Tool";
    public String DialogLabelText2 = "Developed by Alex Example, Sam Sample,";
    public String DialogLabelText3 = "Chris Placeholder & Dana Demo";
    public String DialogLabelText4 = "Supported By Robin Testperson (c) 2000-2001";
    public Vector PreviousDatasetNames = new Vector(); // contains the names of last 10 opened datasets
    public Vector PreviousDatasetURLs = new Vector(); // contains the URLs of last 10 opened datasets
    public Vector PreviousDatasetPlugins = new Vector(); // contains the Plugin ids of last 10 opened datasets
    public Vector Plugins = new Vector(); // contains the ids of all installed plugins
    public String Release = "1.0.0";
    public String Build = "";

    //~ Constructors ---------------------------------------------------------------------------------------------------

    private ProgramProperties()
    {
        // Read replaces these with "." for any path key missing from the file.
        FileOpeningPath = System.getProperty("user.dir");
        FileSavingPath = System.getProperty("user.dir");
        ImageSavingPath = System.getProperty("user.dir");

        // program wide properties
        PanelBackgroundColor = new Color(255, 255, 255); // white
        PanelFontColor = new Color(0, 0, 0); // black
        PanelHeadlineColor = new Color(0, 0, 128);
        PanelBorderColor = new Color(0, 0, 128); // navy
        ProgramBorderColor = Color.black;
        TreeFontColor = Color.black; // black

        // gene expression panel specific properties
        this.PositiveColor = new Color(255, 0, 0);
        this.NegativeColor = new Color(0, 255, 0);
        this.ZeroColor = new Color(0, 0, 0);
        this.ZeroColor2 = new Color(0, 0, 0);
        this.BorderColor = new Color(0, 0, 0);
        this.MissingColor = new Color(128, 128, 128);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
   * ensures that ther is only one ProgramProperties Object by using the singleton pattern.
   * @return a ProgramProperties Object
   */
    public static ProgramProperties GetInstance()
    {
        // First call creates the object, every later call returns that same object.
        if (instance == null)
            {
                instance = new ProgramProperties();
            }

        return instance;
    }

    /**
     * Writes all Genesis properties to a file
     * @param ParentFrame the parent frame of this function
     */
    public boolean Write(Frame ParentFrame, String Path)
    {
        // Any failing step sets Success to false; the method still tries the remaining steps
        // unless the file could not be opened.
        boolean Success = true;
        Properties MyProperties = new Properties();
        FileOutputStream out = null;

        // Since the constructor is private, instance is this same object.
        MyProperties.put("FileOpeningPath", instance.FileOpeningPath);
        MyProperties.put("FileSavingPath", instance.FileSavingPath);
        MyProperties.put("ImageSavingPath", instance.ImageSavingPath);

        // Writes at most ten datasets, taking the name and plugin at the same index as each URL,
        // so the three vectors are read in parallel. Example: with 12 URLs, keys 1 to 10 are
        // written and the last two are dropped.
        for (int i = 0; i < Math.min(PreviousDatasetURLs.size(), 10); i++)
            {
                MyProperties.put("PreviousDatasetName" + (i + 1), (String) PreviousDatasetNames.get(i));
                MyProperties.put("PreviousDatasetURL" + (i + 1), (String) PreviousDatasetURLs.get(i));
                MyProperties.put("PreviousDatasetPlugin" + (i + 1), (String) PreviousDatasetPlugins.get(i));
            }

        // Plugins have no cap; with three ids the keys are Plugin1, Plugin2 and Plugin3.
        for (int i = 0; i < Plugins.size(); i++)
            {
                MyProperties.put("Plugin" + (i + 1), (String) Plugins.get(i));
            }

        try
            {
                out = new FileOutputStream(Path);
            }
        catch (IOException e)
            {
                JOptionPane.showMessageDialog(ParentFrame, "Can not open file " + Path + "!", e.toString(), JOptionPane.ERROR_MESSAGE);
                Success = false;
                // Nothing was opened, so there is nothing to write or close.
                return Success;
            }

        try
            {
                // The string becomes the header comment line of the written file.
                MyProperties.store(out, "Genesis poperties");
            }
        catch (IOException e)
            {
                JOptionPane.showMessageDialog(ParentFrame, "Can not write file " + Path + "!", e.toString(), JOptionPane.ERROR_MESSAGE);
                Success = false;
            }

        try
            {
                // Close is attempted even when store failed, and its own failure is reported
                // separately.
                out.close();
            }
        catch (IOException e)
            {
                JOptionPane.showMessageDialog(ParentFrame, "Can not close file " + Path + "!", e.toString(), JOptionPane.ERROR_MESSAGE);
                Success = false;
            }

        return Success;
    }

    /**
     * Reads the program properties from a file
     * @param ParentFrame the parent frame of this function
     * @param Path the file to read from
     */
    public boolean Read(Frame ParentFrame, String Path)
    {
        // Returns true once the file is loaded; an IOException on opening or reading shows a
        // dialog and returns false. Colors, sizes and the other fields are not read here.
        try (FileInputStream in = new FileInputStream(Path))
            {
                Properties MyProperties = new Properties();
                MyProperties.load(in);
                in.close();

                String Dummy;
                int counter;

                this.FileOpeningPath = MyProperties.getProperty("FileOpeningPath", ".");
                this.FileSavingPath = MyProperties.getProperty("FileSavingPath", ".");
                this.ImageSavingPath = MyProperties.getProperty("ImageSavingPath", ".");

                // URLs of last datasets
                counter = 1;
                // Reads PreviousDatasetURL1, PreviousDatasetURL2 and so on until the first number
                // with no key. Example: keys 1 and 2 present and 3 absent adds two URLs. The
                // values are added to whatever the vector already holds.
                Dummy = MyProperties.getProperty("PreviousDatasetURL1", "");

                while (Dummy != "")
                    {
                        this.PreviousDatasetURLs.add(Dummy);
                        counter += 1;
                        Dummy = MyProperties.getProperty("PreviousDatasetURL" + counter, "");
                    }

                // Names of last datasets
                counter = 1;
                // Names are read the same way, independently of how many URLs were found.
                Dummy = MyProperties.getProperty("PreviousDatasetName1", "");

                while (Dummy != "")
                    {
                        this.PreviousDatasetNames.add(Dummy);
                        counter += 1;
                        Dummy = MyProperties.getProperty("PreviousDatasetName" + counter, "");
                    }

                // Plugins of last datasets
                counter = 1;
                Dummy = MyProperties.getProperty("PreviousDatasetPlugin1", "");

                while (Dummy != "")
                    {
                        this.PreviousDatasetPlugins.add(Dummy);
                        counter += 1;
                        Dummy = MyProperties.getProperty("PreviousDatasetPlugin" + counter, "");
                    }

                // List of all installed plugins
                counter = 1;
                // Installed plugin ids follow the same numbered key scheme as the dataset lists.
                Dummy = MyProperties.getProperty("Plugin1", "");

                while (Dummy != "")
                    {
                        this.Plugins.add(Dummy);
                        counter += 1;
                        Dummy = MyProperties.getProperty("Plugin" + counter, "");
                    }

                return true;
            }
        catch (IOException e)
            {
                JOptionPane.showMessageDialog(ParentFrame, "Can not read file " + Path + "!", e.toString(), JOptionPane.ERROR_MESSAGE);

                return false;
            }
    }
}
