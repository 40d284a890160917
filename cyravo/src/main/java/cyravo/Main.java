package cyravo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import shared.swing.JSwingHelper;

/**
 * Starts CyraVo: loads the settings and the texts, then shows the main window.
 */
public final class Main
{
    public static JSettings m_settings;
    public static ResourceBundle m_resBundle;
    public static JMainFrame m_mainFrame;
    public static Format m_shortDayOfWeekFormat;    // Short name of the day of week, put before dates
    public static Locale m_sysLocale;               // Locale of the system, before the settings' one is applied

    /**
     * Returns the settings file in the user's home folder
     * @return path of the settings file
     */
    public static String getSettingsFile()
    {
        return System.getProperty("user.home") + File.separator + JSettings.SETTINGS_FILE;
    }

    public static void main(String[] args)
    {
        JSwingHelper.setAnitAliasing();

        m_settings = new JSettings();
        m_settings.load(getSettingsFile());

        // Kept before the settings' locale replaces the default, so the system locale is still
        // known afterwards.
        m_sysLocale = Locale.getDefault();

        if (m_settings.getLocale().length() != 0)
        {
            // This must come before getBundle below, which picks its texts by the default locale.
            Locale.setDefault(new Locale(m_settings.getLocale()));
        }

        m_resBundle = ResourceBundle.getBundle("CyraVoLang");

        // A texts file named in the settings replaces the packaged texts. If it cannot be read,
        // the packaged texts stay and the error is only printed.
        if (m_settings.getResBundleFile().length() != 0)
        {
            try
            {
                FileInputStream in = new FileInputStream(m_settings.getResBundleFile());

                try
                {
                    m_resBundle = new PropertyResourceBundle(in);
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException ex)
            {
                System.err.println(ex);
            }
        }

        // This is made after the locale is set, so the day names follow the settings' locale.
        m_shortDayOfWeekFormat = new SimpleDateFormat("EEE");

        try
        {
            UIManager.setLookAndFeel(m_settings.getLookAndFeel());
        }
        catch (Exception ex)
        {
            System.err.println(ex);
        }

        if (m_settings.isNoBoldFont())
        {
            JSwingHelper.unBoldAllFonts();
        }

        // The frame is built on the event thread, after the look and feel and fonts are set, so it
        // picks them up.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                m_mainFrame = new JMainFrame();
                m_mainFrame.setVisible(true);
            }
        });
    }
}
