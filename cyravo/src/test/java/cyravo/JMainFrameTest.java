/*
 * The tests check the settings round trip. The window takes its size and place from the settings
 * file and saves its size on close. The settings dialog changes the sort depth only on OK.
 * JSettings on its own writes defaults for a missing file and restores saved values.
 */
package cyravo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class JMainFrameTest
{
    @Test
    public void windowOpensWhereTheSettingsSayAndClosingSavesIt() throws Exception
    {
        // These lines are appended after the defaults that Gui.start writes, so they set the
        // window's size and place.
        final JMainFrame frame = Gui.start("SizeW=640\nSizeH=480\nLocation_x=30\nLocation_y=40\n");
        Gui.waitFor(() -> frame.isShowing());

        assertEquals(new Dimension(640, 480), Gui.edt(() -> frame.getSize()));
        assertEquals(new Point(30, 40), Gui.edt(() -> frame.getLocation()));

        Gui.edt(() -> {
            frame.setSize(500, 410);
            // The close event is dispatched the way the close button would send it. The size set
            // just before it is what must reach the settings file.
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            return null;
        });

        // A frame that is no longer displayable has been disposed by the close.
        assertFalse(Gui.edt(() -> frame.isDisplayable()));
        assertEquals("500", Gui.saved().getProperty("SizeW"));
        assertEquals("410", Gui.saved().getProperty("SizeH"));
    }

    /** Opens the settings dialog, sets its sort depth spinner and presses a button */
    private static void settingsDialog(final JMainFrame frame, final int sortDeep, final String button) throws Exception
    {
        // The call is queued with invokeLater, so the test thread stays free to find the dialog
        // with Gui.window.
        SwingUtilities.invokeLater(() -> frame.openSettings());
        final JSettingsDialog dlg = Gui.window(JSettingsDialog.class);
        Gui.edt(() -> {
            List<JNumberSpinner> spinners = Gui.find(dlg.getContentPane(), JNumberSpinner.class);
            // The index relies on layout order: the third JNumberSpinner is the sort depth, and a
            // spinner added before it would shift this index.
            spinners.get(2).setValue(sortDeep);
            Gui.click(dlg.getContentPane(), button);
            return null;
        });
        Gui.waitFor(() -> !dlg.isShowing());
    }

    @Test
    public void settingsDialogAppliesAndSavesOnOkOnly() throws Exception
    {
        final JMainFrame frame = Gui.start("SortDeep=3\n");

        // OK raises the depth from 3 to 7. The model's sort key array grows to 7, and SortDeep=7
        // is saved.
        settingsDialog(frame, 7, "OK");
        assertEquals(7, frame.m_model.m_sortData.length);
        assertEquals("7", Gui.saved().getProperty("SortDeep"));

        // Cancel with 2 must leave both the settings and the model at 7.
        settingsDialog(frame, 2, "Cancel");
        assertEquals(7, Main.m_settings.getSortDeep());
        assertEquals(7, frame.m_model.m_sortData.length);
    }

    @Test
    public void settingsFileIsCreatedWithDefaultsAndKeepsWhatIsSaved() throws Exception
    {
        File file = new File(Files.createTempDirectory("settings").toFile(), JSettings.SETTINGS_FILE);
        JSettings settings = new JSettings();
        // Loading a path that does not exist creates the file with default values.
        settings.load(file.getPath());

        assertTrue(file.exists());
        assertEquals(new Dimension(700, 600), settings.getSize());
        // The default shown columns are model indexes 0, 13, 10, 11, 26 and 4, in view order.
        assertArrayEquals(new short[] {0, 13, 10, 11, 26, 4}, settings.m_cols);
        assertEquals(5, settings.getSortDeep());
        assertEquals(RenderingHints.VALUE_INTERPOLATION_BILINEAR, settings.getInterpolation());

        settings.setSortDeep(2);
        settings.m_sortData[1] = new JSortData(13, false);
        // A null home folder, a shorter extension list, bicubic interpolation, the colour and the
        // locale must all survive a save and a load.
        settings.m_homeDir = null;
        settings.m_jpgExtensions = new String[] {"jpg", "jpe"};
        settings.setInterpolation(RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        settings.setImgViewBackColor(Color.BLUE);
        settings.setLocale("de");
        settings.save(file.getPath());

        JSettings loaded = new JSettings();
        loaded.load(file.getPath());
        assertEquals(2, loaded.getSortDeep());
        assertTrue(loaded.m_sortData[1].equals(new JSortData(13, false)));
        assertNull(loaded.m_homeDir);
        assertArrayEquals(new String[] {"jpg", "jpe"}, loaded.m_jpgExtensions);
        assertEquals(RenderingHints.VALUE_INTERPOLATION_BICUBIC, loaded.getInterpolation());
        assertEquals(Color.BLUE, loaded.getImgViewBackColor());
        assertEquals("de", loaded.getLocale());
    }
}
