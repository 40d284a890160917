/*
 * Each test opens a fresh main window through Gui.start, each time with a new temporary home
 * folder. It puts files or folders in that home and then selects or expands the folder tree. It
 * polls the table model or the tree until the expected count appears. Every read and change of
 * Swing state goes through Gui.edt, so it runs on the event dispatch thread, and the results are
 * compared there. The tests cover listing rules, header sorting with its direction and ties,
 * subfolder children and the column chooser.
 */
package cyravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.Test;

/**
 * The folder tree, the image list, its sorting and the column chooser, as a user reaches them in the window.
 */
public class JExifDataModelTest
{
    /** Starts with a folder of fixtures, selects it in the tree and waits for its rows */
    private static JMainFrame startOnFixtures(String settings, int rows) throws Exception
    {
        // The fixtures are copied only after the window is up, and the listing is made when row 0
        // is selected below, so the listing sees them.
        final JMainFrame frame = Gui.start(settings);
        Gui.copy("ii.jpg", Gui.home, "ii.jpg");
        // CAPS.JPG holds the same image as ii.jpg under an upper-case name, so the two tie on
        // every tag, for example ISO 200, and only the file name tells them apart.
        Gui.copy("ii.jpg", Gui.home, "CAPS.JPG");
        Gui.copy("mm.jpg", Gui.home, "mm.jpg");
        Gui.copy("noexif.jpg", Gui.home, "noexif.jpg");
        // notes.txt is not an image, and neither of the expected counts below, 3 or 4, includes
        // it.
        Gui.write(new File(Gui.home, "notes.txt"), "not an image");
        Gui.edt(() -> { frame.m_tree.setSelectionRow(0); return null; });
        // The row count must match exactly. Gui.waitFor polls every 50 ms up to 200 times, so a
        // wrong count fails with "timed out" after about 10 s.
        Gui.waitFor(() -> frame.m_model.getRowCount() == rows);
        return frame;
    }

    private static String names(JMainFrame frame)
    {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < frame.m_model.getRowCount(); i++)
        {
            // The file names are joined by single spaces in model row order, and trim removes the
            // trailing space.
            str.append(frame.m_model.getRowData(i).getFileName()).append(' ');
        }
        return str.toString().trim();
    }

    @Test
    public void folderListsItsImagesWithExifOrAllOfThem() throws Exception
    {
        // With default settings only the three Exif fixtures are listed, and noexif.jpg is left
        // out.
        startOnFixtures("", 3);
        assertEquals("CAPS.JPG ii.jpg mm.jpg", Gui.edt(() -> names(Main.m_mainFrame)));

        // Starting again disposes the first window and uses a new home. Main.m_mainFrame is the
        // new frame, and DisplayAllImages=true adds noexif.jpg as a fourth row.
        startOnFixtures("DisplayAllImages=true\n", 4);
        assertEquals("CAPS.JPG ii.jpg mm.jpg noexif.jpg", Gui.edt(() -> names(Main.m_mainFrame)));
    }

    private static void clickHeader(final JMainFrame frame, final int viewCol) throws Exception
    {
        Gui.edt(() -> {
            JTableHeader header = frame.m_table.getTableHeader();
            Rectangle r = header.getHeaderRect(viewCol);
            // A synthetic single click lands 2 pixels inside the header cell of the view column.
            // It is dispatched straight to the header, so no real mouse is needed.
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false));
            return null;
        });
    }

    @Test
    public void headerClickSortsAndTurnsTheDirectionWithTiesBrokenByTheEarlierColumn() throws Exception
    {
        // ISO: mm.jpg 100, ii.jpg and CAPS.JPG 200; shown as second column by default
        final JMainFrame frame = startOnFixtures("", 3);
        // Row 1 is ii.jpg in the starting order, which lets the test see whether the selection
        // follows the file when the rows move.
        Gui.edt(() -> { frame.m_table.setRowSelectionInterval(1, 1); return null; });

        // View column 1 is model column 13, ISO, because the default columns are 0, 13, 10, 11,
        // 26, 4. The first click sorts ascending: mm.jpg (100) comes first, and the 200 tie keeps
        // the earlier name order.
        clickHeader(frame, 1);
        assertEquals("mm.jpg CAPS.JPG ii.jpg", Gui.edt(() -> names(frame)));
        // ii.jpg moved from row 1 to row 2, and the selection moved with it.
        assertEquals(2, (int)Gui.edt(() -> frame.m_table.getSelectedRow()));
        // Only the sorted column carries an icon, so column 0, the previous sort column, has lost
        // its icon.
        assertTrue(Gui.edt(() -> frame.m_model.getColIcon(13) != null && frame.m_model.getColIcon(0) == null));

        // A second click on the same column turns the sort to descending, so the 200s come first.
        // CAPS.JPG still precedes ii.jpg because ties keep the name order.
        clickHeader(frame, 1);
        assertEquals("CAPS.JPG ii.jpg mm.jpg", Gui.edt(() -> names(frame)));
        assertFalse(Gui.edt(() -> frame.m_model.getSortUp()));
    }

    @Test
    public void expandingAFolderListsItsVisibleSubfoldersSorted() throws Exception
    {
        File folder = Files.createTempDirectory("tree").toFile();
        for (String dir : new String[] {"b", "c/inner", "A", ".hidden/inner"})
        {
            assertTrue(new File(folder, dir).mkdirs());
        }
        Gui.write(new File(folder, "file.txt"), "");
        // Gui.start writes its own HomeDir line first. Properties.load keeps the later value of a
        // repeated key, so this folder becomes the home.
        final JMainFrame frame = Gui.start("HomeDir=" + folder + "\n");

        Gui.edt(() -> { frame.m_tree.expandRow(0); return null; });
        final JPathTreeNode node = (JPathTreeNode)frame.m_tree.getModel().getChild(frame.m_tree.getModel().getRoot(), 0);
        // The tree expects 3 children, because .hidden is left out and file.txt is not a folder.
        // Together with the home row that makes 4 tree rows.
        Gui.waitFor(() -> node.getChildCount() == 3 && frame.m_tree.getRowCount() == 4);

        String text = Gui.edt(() -> {
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < node.getChildCount(); i++)
            {
                JPathTreeNode child = (JPathTreeNode)node.getChildAt(i);
                // A and b have no subfolders and show as leaves. c holds inner, so it shows as a
                // folder.
                str.append(child).append(child.isLeaf() ? " leaf " : " folder ");
            }
            return str.toString();
        });
        assertEquals("A leaf b leaf c folder ", text);
    }

    @Test
    public void columnChooserAddsAHiddenColumn() throws Exception
    {
        final JMainFrame frame = Gui.start("");
        // The call is queued with invokeLater instead of going through Gui.edt, so the test thread
        // does not wait while the dialog is open. Gui.window then polls until the dialog is
        // showing.
        SwingUtilities.invokeLater(() -> frame.chooseColumn());
        final JColChooserDialog dlg = Gui.window(JColChooserDialog.class);

        Gui.edt(() -> {
            @SuppressWarnings("unchecked") JComboBox<JColChooserData> box = Gui.find(dlg.getContentPane(), JComboBox.class).get(0);
            // Only columns not already shown are offered. The six default columns are missing from
            // the list, so File name, which is column 0, must not appear.
            assertEquals(JExifDataModel.m_colTag.length - 6, box.getItemCount());
            assertEquals("Aperture", box.getItemAt(0).toString());
            for (int i = 0; i < box.getItemCount(); i++)
            {
                assertFalse(box.getItemAt(i).toString().equals("File name"));
                if (box.getItemAt(i).toString().equals("Make"))
                {
                    box.setSelectedIndex(i);
                }
            }
            // OK appends the chosen column, so the six shown columns become 7 and Make sits at
            // view index 6.
            Gui.click(dlg.getContentPane(), "OK");
            return null;
        });

        Gui.waitFor(() -> frame.m_table.getColumnCount() == 7);
        assertEquals("Make", Gui.edt(() -> frame.m_table.getColumnName(6)));
    }
}
