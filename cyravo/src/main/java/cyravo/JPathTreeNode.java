package cyravo;

import java.io.File;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import shared.files.JPathHelper;

/**
 * Class represents path tree node
 */
public final class JPathTreeNode extends DefaultMutableTreeNode
{
    private boolean m_bIsLeaf;
    private boolean m_bDummy;
    private String m_name;
    private boolean m_bCustom;
    private boolean m_bInAdding;    //if node is in adding state

    @Override
    public String toString()
    {
        // A custom node holds a full path and shows its last element. The separator is used as a
        // regex, so on Windows the backslash is escaped. "C:\Users\me" shows "me" and "C:\" shows
        // "C:"; "/" splits into no parts, so it shows as it is.
        if (m_bCustom)
        {
            StringBuffer slsh = new StringBuffer();

            if (File.separatorChar == '\\')
            {
                slsh.append('\\');
            }

            slsh.append( File.separatorChar);

            String[] splitted = m_name.split(slsh.toString());

            if (splitted == null || splitted.length == 0)
            {
                return m_name;
            }
            else
            {
                return splitted[splitted.length - 1];
            }
        }

        return m_name;
    }

    /**
     * Constructor
     * @param name node name
     * @param bIsLeaf if node is leaf(without child's)
     * @param bDummy if node is dynamic
     */
    public JPathTreeNode(String name, boolean bIsLeaf, boolean bDummy)
    {
        m_bInAdding = false;

        m_name = name;
        m_bIsLeaf = bIsLeaf;
        m_bDummy = bDummy;
        m_bCustom = false;
    }

    /**
     * Constructor
     * @param name node name
     * @param bIsLeaf if node is leaf(without child's)
     * @param bDummy if node is dynamic
     * @param bCustom if node name is a path of which only the last element is displayed
     */
    public JPathTreeNode(String name, boolean bIsLeaf, boolean bDummy, boolean bCustom)
    {
        m_bInAdding = false;

        m_name = name;
        m_bIsLeaf = bIsLeaf;
        m_bDummy = bDummy;
        m_bCustom = bCustom;
    }

    /**
     * The leaf flag is set at construction, not taken from the children, so an unread folder still
     * shows an expand handle.
     */
    @Override
    public boolean isLeaf()
    {
        return m_bIsLeaf;
    }

    public boolean isCustom()
    {
        return m_bCustom;
    }

    /**
     * Returns: if node is dynamic
     * @return true if node is dynamic(filler)
     */
    public boolean isDummy()
    {
        return m_bDummy;
    }

    /**
     * Returns path element name
     * @return name
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * Adds child files for current path
     * @param parPath parent path
     */
    public void addChilds(TreePath parPath)
    {
        int cCnt = getChildCount();

        // Only the first dummy child is removed: the placeholder of expandNode.
        for (int i = 0; i < cCnt; i++)
        {
            JPathTreeNode child = (JPathTreeNode)getChildAt(i);

            if (child.isDummy())
            {
                remove(i);
                break;
            }
        }

        Object[] path = parPath.getPath();

        if (path != null)
        {
            File f = new File(getPath(path));

            // null for an unreadable folder, which then gets no children.
            final File[] list = f.listFiles();

            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    Main.m_mainFrame.m_progBar.setString(null);
                }
            });

            if (list != null)
            {
                Arrays.sort(list, new JFileDataComparator());

                int i = 0;
                for (File file : list)
                {
                    final int index = i++;

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Main.m_mainFrame.m_progBar.setValue(1000 * index / list.length);
                        }
                    });

                    // Same test as hasChilds, so the leaf flags agree with what is listed here.
                    if (file.isDirectory() && !file.isHidden() && file.canRead())
                    {
                        boolean bIsLeaf = !hasChilds(file);

                        // Child nodes are not custom: they show their own name, and getPath joins
                        // the names.
                        add(new JPathTreeNode(file.getName(), bIsLeaf, false));
                    }
                }
            }
        }
    }//addChilds()

    /**
     * Returns the folder of a tree path
     * @param path nodes from the root
     * @return folder path
     */
    public static String getPath(Object[] path)
    {
        StringBuilder str = new StringBuilder();

        for (Object elem : path)
        {
            JPathTreeNode node = (JPathTreeNode)elem;

            // Dummy nodes, the hidden root and the placeholder, are left out of the path.
            if (!node.isDummy())
            {
                JPathHelper.addSeparator(str);
                str.append(node.getName());
            }
        }

        return str.toString();
    }

    /**
     * True at the first visible, readable subfolder; false for a file, an unreadable folder or a
     * folder with none.
     */
    public static boolean hasChilds(File f)
    {
        File[] list = f.listFiles();

        if (list != null)
        {
            for (File file : list)
            {
                if (file.isDirectory() && !file.isHidden() && file.canRead())
                {
                    return true;
                }
            }
        }

        return false;
    }
}
