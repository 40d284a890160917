/*
 * Builds the main window: a folder tree on the left and, on the right, a table of JPEG files over
 * a scaled view of the selected image, with a progress bar and a File menu. Selecting a folder
 * restarts a one-shot timer that calls fillList, which reads the files on a daemon thread and
 * hands the results back to the event thread through invokeLater. Selecting a row restarts a
 * second timer that calls showImage, which reads through the shared image cache and can preload
 * the next row. Expanding a folder reads its subfolders in the background. Window layout, columns
 * and sort state go into the shared settings when the window closes or the settings dialog is
 * confirmed.
 */
package cyravo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The main window: the folder tree, the table of the images of the selected
 * folder and the view of the selected image
 */
public final class JMainFrame extends JFrame
{
    public JProgressBar m_progBar;          // Progress of reading folders and images

    JTree m_tree;
    DefaultTreeModel m_treeModel;
    JExifDataModel m_model;
    JTable m_table;
    JComponent m_view;                      // Shows m_image
    JImageCache m_cache;

    private JSplitPane m_vertSplit;         // Tree | table and view
    private JSplitPane m_horSplit;          // Table over view
    private Image m_image;
    private Timer m_fillTimer;              // Fills the list after a folder is selected
    private Timer m_imgTimer;               // Shows the image after a row is selected
    private int m_fillCount;                // Number of the latest list fill; results of older ones are dropped

    public JMainFrame()
    {
        super("CyraVo");

        JSettings settings = Main.m_settings;

        // The range 0 to 1000 matches the per-mille progress computed in fillList, so the bar
        // shows tenths of a percent.
        m_progBar = new JProgressBar(0, 1000);
        m_progBar.setStringPainted(true);

        // The cache is replaced in openSettings when its size setting changes, so code that keeps
        // a reference may hold an older cache.
        m_cache = new JImageCache(settings.getImgCacheSize(), settings.getCallGcAfterCacheOp());

        //folder tree: one custom node for each home folder or file system root
        String[] dirs = settings.m_homeDir;

        // With no home folders in the settings, every file system root becomes a top-level node
        // instead.
        if (dirs == null)
        {
            File[] roots = File.listRoots();
            dirs = new String[roots.length];

            for (int i = 0; i < roots.length; i++)
            {
                dirs[i] = roots[i].getPath();
            }
        }

        // The root is hidden by setRootVisible(false) and only groups the top-level folders.
        JPathTreeNode root = new JPathTreeNode("", false, true);

        for (String dir : dirs)
        {
            // The second argument is true when hasChilds finds no subfolders in the folder.
            root.add(new JPathTreeNode(dir, !JPathTreeNode.hasChilds(new File(dir)), false, true));
        }

        m_treeModel = new DefaultTreeModel(root);
        m_tree = new JTree(m_treeModel);
        m_tree.setRootVisible(false);
        m_tree.setShowsRootHandles(true);
        m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // The listener runs before the node opens, so expandNode can add a placeholder child
        // before the tree shows the node's children.
        m_tree.addTreeWillExpandListener(new TreeWillExpandListener()
        {
            @Override
            public void treeWillExpand(TreeExpansionEvent e)
            {
                expandNode(e.getPath());
            }

            @Override
            public void treeWillCollapse(TreeExpansionEvent e)
            {
            }
        });

        // The delay of 0 is only a start value; each tree selection sets the real delay from the
        // settings, and restart() merges quick successive selections into one fillList call after
        // the last one.
        m_fillTimer = new Timer(0, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                fillList();
            }
        });
        m_fillTimer.setRepeats(false);

        m_tree.addTreeSelectionListener(new TreeSelectionListener()
        {
            @Override
            public void valueChanged(TreeSelectionEvent e)
            {
                // Reading the delay on each selection lets a changed setting take effect without
                // rebuilding the timer.
                m_fillTimer.setInitialDelay(Main.m_settings.getFillListTimer());
                m_fillTimer.restart();
            }
        });

        //image table, showing the model columns of the settings
        m_model = new JExifDataModel(Main.m_resBundle, settings.m_sortData);
        // An empty column model stops JTable from creating a column for every model column, so
        // only the columns listed in the settings appear.
        m_table = new JTable(m_model, new DefaultTableColumnModel());

        for (int i = 0; i < settings.m_cols.length; i++)
        {
            // m_cols holds model column indexes in view order, and the width list may be shorter:
            // with 5 columns and 3 widths, the last two columns get 75.
            m_table.addColumn(new TableColumn(settings.m_cols[i], i < settings.m_colWidth.length ? settings.m_colWidth[i] : 75));
        }

        m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The look-and-feel header renderer is kept and wrapped, so the header keeps its normal
        // look and only gains the model's sort icon.
        final TableCellRenderer headerRenderer = m_table.getTableHeader().getDefaultRenderer();

        m_table.getTableHeader().setDefaultRenderer(new TableCellRenderer()
        {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
            {
                Component comp = headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

                // Only a JLabel can carry an icon; any other component is returned unchanged.
                if (comp instanceof JLabel)
                {
                    ((JLabel)comp).setIcon(m_model.getColIcon(table.convertColumnIndexToModel(col)));
                }

                return comp;
            }
        });

        m_table.getTableHeader().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // columnAtPoint returns -1 outside every column, and the view index is converted
                // because columns can be hidden or appear in any order.
                int col = m_table.getTableHeader().columnAtPoint(e.getPoint());

                if (col >= 0)
                {
                    sortBy(m_table.convertColumnIndexToModel(col));
                }
            }
        });

        m_imgTimer = new Timer(0, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                showImage();
            }
        });
        m_imgTimer.setRepeats(false);

        m_table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Events sent while a selection is still being dragged are skipped, so the timer
                // restarts only for the final selection.
                if (!e.getValueIsAdjusting())
                {
                    m_imgTimer.setInitialDelay(Main.m_settings.getImgDisplayTimer());
                    m_imgTimer.restart();
                }
            }
        });

        //image view: the image scaled to fit, on the background colour
        m_view = new JComponent()
        {
            @Override
            protected void paintComponent(Graphics g)
            {
                g.setColor(Main.m_settings.getImgViewBackColor());
                g.fillRect(0, 0, getWidth(), getHeight());

                if (m_image != null)
                {
                    // The smaller of the two ratios fits the whole image and keeps its aspect
                    // ratio: a 1600x900 image in a 400x300 view gives ratios 0.25 and 0.333, so
                    // scale 0.25 draws it 400x225 at y offset (300-225)/2 = 37.
                    double scale = Math.min((double)getWidth() / m_image.getWidth(null), (double)getHeight() / m_image.getHeight(null));
                    int w = (int)(m_image.getWidth(null) * scale);
                    int h = (int)(m_image.getHeight(null) * scale);

                    ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, Main.m_settings.getInterpolation());
                    g.drawImage(m_image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
                }
            }
        };

        m_horSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(m_table), m_view);
        m_horSplit.setDividerLocation(settings.getHorDividerLocation());
        m_horSplit.setResizeWeight(settings.getHorResizeWeight());

        m_vertSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(m_tree), m_horSplit);
        m_vertSplit.setDividerLocation(settings.getVertDividerLocation());
        m_vertSplit.setResizeWeight(settings.getVertResizeWeight());

        getContentPane().add(m_vertSplit, BorderLayout.CENTER);
        getContentPane().add(m_progBar, BorderLayout.SOUTH);

        //menu
        JMenu menu = new JMenu(Main.m_resBundle.getString("menu_file"));

        addMenuItem(menu, "menu_settings", new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                openSettings();
            }
        });

        addMenuItem(menu, "menu_addcolumn", new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                chooseColumn();
            }
        });

        menu.addSeparator();

        addMenuItem(menu, "menu_exit", new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Exit sends a closing event rather than disposing the window directly, so the
                // windowClosing listener saves the settings exactly as closing the window does.
                dispatchEvent(new WindowEvent(JMainFrame.this, WindowEvent.WINDOW_CLOSING));
            }
        });

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        setJMenuBar(menuBar);

        // Disposing the window ends the program only if no other non-daemon threads are left; the
        // background threads here are daemons.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                saveSettings();
            }
        });

        setSize(settings.getSize());
        setLocation(settings.getLocation());
        // Size and location are the normal-state bounds, which saveSettings records only while the
        // window is in NORMAL state; the saved extended state, such as maximized, is then applied
        // on top of them.
        setExtendedState(settings.getExtendedState());
    }

    private void addMenuItem(JMenu menu, String key, ActionListener listener)
    {
        JMenuItem item = new JMenuItem(Main.m_resBundle.getString(key));
        item.addActionListener(listener);
        menu.add(item);
    }

    private static void runInBackground(Runnable work)
    {
        Thread thread = new Thread(work);
        // As daemon threads, running folder and image reads do not keep the program alive after
        // the window is disposed.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Reads the subfolders of a node that is expanded for the first time
     * @param path path of the node
     */
    private void expandNode(final TreePath path)
    {
        final JPathTreeNode node = (JPathTreeNode)path.getLastPathComponent();

        // A child count of 0 marks a node whose subfolders have not been read; the placeholder
        // makes the count nonzero, so expanding the node again while or after reading starts no
        // second read.
        if (node.getChildCount() == 0)
        {
            //shown until the subfolders are read
            node.add(new JPathTreeNode("...", true, true));

            runInBackground(new Runnable()
            {
                @Override
                public void run()
                {
                    // addChilds runs on the worker thread, while the tree is told about the change
                    // only on the event thread through invokeLater.
                    node.addChilds(path);

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            m_progBar.setValue(0);
                            // nodeStructureChanged makes the tree reload all children of the node,
                            // including whatever addChilds has put in place of the placeholder.
                            m_treeModel.nodeStructureChanged(node);
                        }
                    });
                }
            });
        }
    }

    /**
     * Fills the table with the images of the selected folder
     */
    void fillList()
    {
        // Each call takes a new number; the worker compares it with m_fillCount at the end to
        // detect that a newer fill has started.
        final int fillCount = ++m_fillCount;

        // The table and the view are cleared at once, even when no folder is selected or the
        // folder cannot be listed.
        m_model.removeAll();
        setJpg(null);

        TreePath path = m_tree.getSelectionPath();

        if (path == null)
        {
            return;
        }

        // listFiles returns null when the path is not a readable folder, which leaves the table
        // empty.
        final File[] files = new File(JPathTreeNode.getPath(path.getPath())).listFiles();

        if (files == null)
        {
            return;
        }

        runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                final ArrayList<JIfdData> list = new ArrayList<JIfdData>();

                for (int i = 0; i < files.length; i++)
                {
                    String name = files[i].getName();
                    // With no dot, lastIndexOf gives -1 and the whole name becomes the extension,
                    // which is why the check below also requires a dot; "IMG.JPG" gives "jpg", so
                    // only lower-case entries in the settings list can match.
                    String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();

                    if (files[i].isFile() && name.indexOf('.') >= 0 && Arrays.asList(Main.m_settings.m_jpgExtensions).contains(ext))
                    {
                        // The EXIF data is read here on the worker thread; a file without it is
                        // kept only when the settings display all images.
                        JIfdData data = new JIfdData(files[i]);

                        if (data.hasExif() || Main.m_settings.isDisplayAllImages())
                        {
                            list.add(data);
                        }
                    }

                    // The product is taken before dividing, and i starts at 0, so 4 files give 0,
                    // 250, 500 and 750; every file, JPEG or not, posts one progress update.
                    final int value = 1000 * i / files.length;

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            m_progBar.setValue(value);
                        }
                    });
                }

                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        m_progBar.setValue(0);

                        // A newer fillList has raised m_fillCount, so this older list is dropped
                        // and cannot overwrite the table of a later folder.
                        if (fillCount == m_fillCount && !list.isEmpty())
                        {
                            m_model.addData(list);
                            // Rows are sorted after adding, using the sort column and direction
                            // the model already holds.
                            m_model.sort();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sorts the table by a column; the sort column again turns the direction
     * @param modelCol model column
     */
    void sortBy(int modelCol)
    {
        int row = m_table.getSelectedRow();
        // The selected file is remembered as data, not as a row number, because sorting reorders
        // the rows.
        JIfdData selected = row >= 0 ? m_model.getRowData(row) : null;

        // Clicking the current sort column reverses the direction; any other column becomes the
        // sort column in ascending order.
        if (modelCol == m_model.getSortCol())
        {
            m_model.setSortUp(!m_model.getSortUp());
        }
        else
        {
            m_model.setSortCol(modelCol);
            m_model.setSortUp(true);
        }

        m_model.sort();

        if (selected != null)
        {
            // The same file is looked up again after sorting, then reselected and scrolled into
            // view.
            row = m_model.findRow(selected);
            m_table.setRowSelectionInterval(row, row);
            m_table.scrollRectToVisible(m_table.getCellRect(row, 0, true));
        }

        // The header is repainted so the renderer fetches the changed sort icons from the model.
        m_table.getTableHeader().repaint();
    }

    /**
     * Sets the image shown in the view
     * @param image image, or null for none
     */
    public void setJpg(Image image)
    {
        m_image = image;

        // The garbage collector is called only when the settings ask for it.
        if (Main.m_settings.getCallGcInSetJpg())
        {
            System.gc();
        }

        m_view.repaint();
    }

    private static Image readImage(String file)
    {
        try
        {
            // ImageIO.read returns null when no reader fits the file, and exceptions also give
            // null, so callers only need to check for null.
            return ImageIO.read(new File(file));
        }
        catch (Exception ex)
        {
            //not an image that can be read
            return null;
        }
    }

    /**
     * Shows the image of the selected row, from the cache or read into it,
     * and preloads the next one
     */
    void showImage()
    {
        int row = m_table.getSelectedRow();

        if (row < 0)
        {
            return;
        }

        String file = m_model.getRowData(row).getFilePath();
        // The cache is keyed by the file's absolute path taken from the row data.
        JImageData data = m_cache.get(file);

        if (data == null)
        {
            Image image = readImage(file);

            if (image != null)
            {
                data = new JImageData(file, image);
                // Only images that could be read are cached, so a file that fails is read again
                // each time its row is selected.
                m_cache.add(data);
            }
        }

        setJpg(data != null ? data.getImage() : null);

        // Only the row directly below the selection is preloaded, and only when the setting is on.
        if (Main.m_settings.isImgUsePreload() && row + 1 < m_model.getRowCount())
        {
            final String next = m_model.getRowData(row + 1).getFilePath();
            // The local copy makes the preloaded image go into the cache that was current when the
            // preload started, even if openSettings replaces m_cache meanwhile.
            final JImageCache cache = m_cache;

            if (cache.get(next) == null)
            {
                runInBackground(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final Image image = readImage(next);

                        if (image != null)
                        {
                            // The image is read on the worker thread, but added on the event
                            // thread, so every add to the cache happens on the event thread.
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    cache.add(new JImageData(next, image));
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the settings dialog; after OK the changes take effect and are saved
     */
    void openSettings()
    {
        JSettings settings = Main.m_settings;
        String[] extensions = settings.m_jpgExtensions;
        // The filter and cache values are saved before the dialog opens so they can be compared
        // with the results afterwards.
        boolean bDisplayAll = settings.isDisplayAllImages();
        int cacheSize = settings.getImgCacheSize();

        JSettingsDialog dlg = new JSettingsDialog(this);
        dlg.setVisible(true);

        // isOk is read right after setVisible returns.
        if (dlg.isOk())
        {
            m_model.m_sortData = settings.m_sortData;

            // The cache is rebuilt only when its size changed, and the new cache starts empty.
            if (cacheSize != settings.getImgCacheSize())
            {
                m_cache = new JImageCache(settings.getImgCacheSize(), settings.getCallGcAfterCacheOp());
            }

            // The repaint applies a new background colour or interpolation, which paintComponent
            // reads from the settings.
            m_view.repaint();

            // The list is read again only when the file extensions or the display-all choice
            // changed, since only these change which files appear.
            if (!Arrays.equals(extensions, settings.m_jpgExtensions) || bDisplayAll != settings.isDisplayAllImages())
            {
                fillList();
            }

            saveSettings();
        }
    }

    /**
     * Lets the user add one of the hidden columns to the table
     */
    void chooseColumn()
    {
        ArrayList<JColChooserData> hidden = new ArrayList<JColChooserData>();

        for (int i = 0; i < m_model.getColumnCount(); i++)
        {
            // A model column with no view index (-1) is hidden, and only hidden columns are
            // offered in the dialog.
            if (m_table.convertColumnIndexToView(i) < 0)
            {
                hidden.add(new JColChooserData(m_model.getColumnName(i), i));
            }
        }

        JColChooserDialog dlg = new JColChooserDialog(this, hidden.toArray(new JColChooserData[hidden.size()]));
        dlg.setVisible(true);

        if (dlg.isOk() && dlg.getSelectedItem() != null)
        {
            // The chosen column is appended at the right edge of the table.
            m_table.addColumn(new TableColumn(dlg.getSelectedItem().m_modelColIndex));
        }
    }

    /**
     * Puts the window's state into the settings and saves them
     */
    void saveSettings()
    {
        JSettings settings = Main.m_settings;

        settings.setExtendedState(getExtendedState());

        // Size and location are stored only in NORMAL state, so the bounds of a maximized window
        // do not replace the normal ones.
        if (getExtendedState() == NORMAL)
        {
            settings.setSize(getSize());
            settings.setLocation(getLocation());
        }

        settings.setVertDividerLocation(m_vertSplit.getDividerLocation());
        settings.setHorDividerLocation(m_horSplit.getDividerLocation());

        TableColumnModel cols = m_table.getColumnModel();
        // Columns are stored in view order as model index and width, the form the constructor
        // reads back when it builds the table.
        settings.m_cols = new short[cols.getColumnCount()];
        settings.m_colWidth = new int[cols.getColumnCount()];

        for (int i = 0; i < cols.getColumnCount(); i++)
        {
            settings.m_cols[i] = (short)cols.getColumn(i).getModelIndex();
            settings.m_colWidth[i] = cols.getColumn(i).getWidth();
        }

        settings.m_sortData = m_model.m_sortData;
        settings.save(Main.getSettingsFile());
    }
}
