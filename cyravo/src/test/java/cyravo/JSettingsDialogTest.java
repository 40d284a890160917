/*
 * The test picks German in the settings dialog and checks that Locale=de is saved. It then starts
 * again with that locale and finds the bundle text, the column name and the menu in German.
 */
package cyravo;

import static org.junit.Assert.assertEquals;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class JSettingsDialogTest
{
    @Test
    public void germanIsOfferedAndShownAfterTheNextStart() throws Exception
    {
        final JMainFrame frame = Gui.start("");
        SwingUtilities.invokeLater(() -> frame.openSettings());
        final JSettingsDialog dlg = Gui.window(JSettingsDialog.class);
        Gui.edt(() -> {
            for (JComboBox<?> box : Gui.find(dlg.getContentPane(), JComboBox.class))
            {
                // The language box is the combo box whose first item is "Default (en)". It offers
                // exactly that default and "de".
                if (box.getItemAt(0).toString().equals("Default (en)"))
                {
                    assertEquals(2, box.getItemCount());
                    box.setSelectedItem("de");
                }
            }
            Gui.click(dlg.getContentPane(), "OK");
            return null;
        });
        Gui.waitFor(() -> !dlg.isShowing());

        assertEquals("de", Gui.saved().getProperty("Locale"));

        // Gui.start sets an English default locale, so the German texts here can only come from
        // the Locale setting.
        JMainFrame german = Gui.start("Locale=de\n");
        assertEquals("Abbrechen", Main.m_resBundle.getString("cancel"));
        assertEquals("Dateiname", Gui.edt(() -> german.m_table.getColumnName(0)));
        assertEquals("Datei", Gui.edt(() -> german.getJMenuBar().getMenu(0).getText()));
    }
}
