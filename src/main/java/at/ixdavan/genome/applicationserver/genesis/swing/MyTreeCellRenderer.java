/*
 * Decides how each node of a JTree looks. After the default renderer has set the text and
 * selection state, it recolors the cell by selection, makes parent nodes bold and leaves plain,
 * and picks an icon. The icon comes from the node's LeafInfo type code or, for codes with no case,
 * from the node's LeafName or its expanded state. All icons are loaded once per renderer, and the
 * same component is returned for every cell, so a property left unset keeps its value from the
 * cell rendered before.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import at.ixdavan.genome.applicationserver.genesis.Server.AdministratorClient;
import at.ixdavan.genome.applicationserver.genesis.Server.ProgramProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This Object configurates the way a node will appeare in the tree on the clientside.
 */
public class MyTreeCellRenderer extends DefaultTreeCellRenderer
{
    private ImageIcon closedDirectoryIcon=new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/TreeClosedDirectory.gif"));
    private ImageIcon openDirectoryIcon=new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/TreeOpenDirectory.gif"));
    private ImageIcon serverInfoIcon;
    private ImageIcon clientInfoIcon;
    private ImageIcon clusterIcon;
    private ImageIcon beanIcon=new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/EnterpriseJavaBean16.gif"));
    private ImageIcon databaseIcon;
    private ImageIcon jobIcon;
    private ImageIcon userIcon;
    private ImageIcon leafJobIcon;

    /**
     * Default construktor.
     */
    public MyTreeCellRenderer()
    {
        // Client and cluster entries share one image, as do job and leaf job entries; the paths
        // are absolute, so they resolve from the classpath root through AdministratorClient's
        // class loader.
        serverInfoIcon=new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisServerInformation16.gif"));
        clientInfoIcon=new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisServerInformation16-2.gif"));
        clusterIcon=new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisServerInformation16-2.gif"));
        databaseIcon=new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisDatabase16-2.gif"));
        jobIcon=new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisServerJob16-2.gif"));
        userIcon =new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisUser16.gif"));
        leafJobIcon=new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisServerJob16-2.gif"));
    }


    /**
     * Returns the a Object to present the information a Node in a JTree view.
     */
    public Component getTreeCellRendererComponent(JTree tree,Object value,boolean sel,boolean expanded,boolean leaf,int row,boolean hasFocus)
    {
        // This has to run first: the default renderer sets the text, the default icon and the
        // selection flag, and the settings below override them.
        super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);

        // Selected cells stay non-opaque so that the default renderer's own navy selection fill
        // shows. Unselected cells are opaque and take their text color from the shared program
        // properties.
        if(sel)
        {
                setForeground(Color.white);
                setOpaque(false);
            setBackgroundSelectionColor(new Color(0,0,128));
                setBorderSelectionColor(new Color(0,0,128));
        }else
        {
            setOpaque(true);
            setForeground(ProgramProperties.GetInstance().TreeFontColor);
        }
        if(leaf)
        {
            // Leaves use plain 12-point Dialog and all other nodes use bold, whatever their type;
            // a new Font is made on each call.
            this.setFont(new Font("Dialog",Font.PLAIN,12));
        }else
        {
            this.setFont(new Font("Dialog",Font.BOLD,12));
        }

        // Type codes are AdministratorClient constants. Root nodes and nodes without LeafInfo give
        // 0, which reaches the default branch unless one of these constants is 0.
        switch(this.GetNodeType(value))
        {
            case AdministratorClient.MODE_JOB_INFO:
            {
                setIcon(this.serverInfoIcon);
             break;
            }
            case AdministratorClient.JOB:
            {
                setIcon(this.beanIcon);
             break;
            }
            case AdministratorClient.MODE_DATABASE:
            {
                setIcon(this.databaseIcon);
             break;
            }
            case AdministratorClient.MODE_TASK_MANAGER:
            {
                setIcon(this.leafJobIcon);
             break;
            }
            default:
            {
                // The name tests run in this order and the first match wins. A node named
                // "Database" gets the database icon, while an unmatched name such as "Results"
                // gets the open or closed folder icon by its expanded state, even when it is a
                // leaf.
                if(isNodeName(value,"Database"))
                {
                    setIcon(this.databaseIcon);
                }
                else if((isNodeName(value,"Client Information"))==true)
                {
                    setIcon(this.clientInfoIcon);
                }
                else if((isNodeName(value,"Server Information"))==true)
                {
                    setIcon(this.serverInfoIcon);
                }
                else if((isNodeName(value,"Cluster Information"))==true)
                {
                    setIcon(this.clusterIcon);
                }
                else if((isNodeName(value,"Job Information"))==true)
                {
                    setIcon(this.jobIcon);
                }
                else if((isNodeName(value,"User Information"))==true)
                {
                    setIcon(this.userIcon);
                }
                else if(expanded)
                {
                    setIcon(this.openDirectoryIcon);
                }
                else
                {
                    setIcon(this.closedDirectoryIcon);
                }
                // Only nodes that take this default branch have their tooltip cleared; the typed
                // branches leave the tooltip as the component already had it.
                setToolTipText(null);
             break;
            }
        }
        return this;
    }


    /**
     * Returns whether the name of a Node equals the given name.
     */
    protected boolean isNodeName(Object value,String name)
    {
        // The cast requires the tree to use DefaultMutableTreeNode nodes; any other node class
        // throws ClassCastException here.
        DefaultMutableTreeNode node=(DefaultMutableTreeNode)value;
        if(node.getUserObject() instanceof LeafInfo)
        {
            LeafInfo nodeInfo=(LeafInfo)node.getUserObject();
            // compareTo gives an exact, case-sensitive match, so "database" does not match
            // "Database".
            if(nodeInfo.LeafName.compareTo(name)==0)
            {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the type of a Node as a int.
     */
    protected int GetNodeType(Object value)
    {
        DefaultMutableTreeNode node=(DefaultMutableTreeNode)value;
        if(node.getUserObject() instanceof LeafInfo)
        {
            // The root always reports 0, even when it holds a LeafInfo with another type.
            if(!node.isRoot())
            {
                LeafInfo nodeInfo=(LeafInfo)node.getUserObject();
                return nodeInfo.GetType();
            }else
            {
                return 0;
            }
        }
    return 0;
    }


}
