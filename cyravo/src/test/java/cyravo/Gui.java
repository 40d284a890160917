package cyravo;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * Starts CyraVo as a user does, with a settings file in a temporary home folder, and waits on its window.
 */
final class Gui
{
    static File home;

    /** Closes the last window, writes the settings (HomeDir is the home folder unless they name another), starts Main and returns its window */
    static JMainFrame start(String settings) throws Exception
    {
        // Each start leaves just one main window, so the previous one is closed first.
        if (Main.m_mainFrame != null)
        {
            edt(() -> { Main.m_mainFrame.dispose(); return null; });
        }
        home = Files.createTempDirectory("cyravo").toFile();
        // The caller's settings come after these keys, so the caller can name another HomeDir.
        write(new File(home, JSettings.SETTINGS_FILE), "HomeDir=" + home + "\nFillListTimer=0\nImgDisplayTimer=0\n" + settings);
        // This must be set before Main.main, which reads user.home to find the settings file.
        System.setProperty("user.home", home.getPath());
        // Packaged English texts are used unless the settings name a locale.
        Locale.setDefault(Locale.ENGLISH);
        Main.main(new String[0]);
        // main returns before its queued Runnable runs. This call is queued after it, so
        // m_mainFrame is set by then.
        return edt(() -> Main.m_mainFrame);
    }

    /** The settings file as saved now */
    static Properties saved() throws IOException
    {
        Properties props = new Properties();
        FileInputStream in = new FileInputStream(new File(home, JSettings.SETTINGS_FILE));
        props.load(in);
        in.close();
        return props;
    }

    static void write(File file, String text) throws IOException
    {
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }

    /** Copies a test image into a folder */
    static File copy(String fixture, File dir, String name) throws IOException
    {
        File file = new File(dir, name);
        Files.copy(Gui.class.getResourceAsStream(fixture), file.toPath());
        return file;
    }

    static <T> T edt(Callable<T> work) throws Exception
    {
        // invokeAndWait throws when called on the event thread, so the work runs directly here.
        if (SwingUtilities.isEventDispatchThread())
        {
            return work.call();
        }
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result[0] = work.call();
            }
            catch (Exception ex)
            {
                // Runnable cannot throw checked exceptions. invokeAndWait reports this one as an
                // InvocationTargetException.
                throw new RuntimeException(ex);
            }
        });
        @SuppressWarnings("unchecked") T t = (T)result[0];
        return t;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // 200 tries of 50 ms each give up after about 10 seconds.
        for (int i = 0; i < 200; i++)
        {
            if (edt(condition))
            {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The showing window of a class, once it is there */
    static <T extends Window> T window(Class<T> cls) throws Exception
    {
        final List<T> found = new ArrayList<T>();
        waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                if (cls.isInstance(w) && w.isShowing())
                {
                    found.add(cls.cast(w));
                    return true;
                }
            }
            return false;
        });
        // The condition adds to found only when it returns true, so one element is there.
        return found.get(0);
    }

    /** Presses the button with that text */
    static void click(Container parent, String text)
    {
        for (javax.swing.JButton button : find(parent, javax.swing.JButton.class))
        {
            if (text.equals(button.getText()))
            {
                // Every button with that text is pressed, not only the first.
                button.doClick();
            }
        }
    }

    /** The components of a class below a container, in layout order */
    static <T> List<T> find(Container parent, Class<T> cls)
    {
        List<T> list = new ArrayList<T>();
        for (java.awt.Component c : parent.getComponents())
        {
            if (cls.isInstance(c))
            {
                list.add(cls.cast(c));
            }
            if (c instanceof Container)
            {
                // Children of a match are searched too, depth first, so order follows the
                // component tree.
                list.addAll(find((Container)c, cls));
            }
        }
        return list;
    }
}
