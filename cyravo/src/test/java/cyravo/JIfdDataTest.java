/*
 * Each test reads fixture JPEGs through JIfdData, wraps them in a one-row JExifDataModel, and
 * checks the value each column shows for both Exif byte orders. The fixtures stay unchanged except
 * for one that is cut short. Files without readable Exif must keep their file fields and fall back
 * to empty or zero tag values. No window is opened. The class setup fills the static Main resource
 * bundle and weekday format before any model is built.
 */
package cyravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The fixtures: ImageMagick's plain JPEGs, ii.jpg and mm.jpg tagged by exiftool with -ExifByteOrder=Little-endian / Big-endian.
 */
public class JIfdDataTest
{
    @BeforeClass
    public static void texts()
    {
        // An English default locale makes the bundle texts and the EEE weekday English, so
        // expected values such as "Top left" and "Fri" match.
        Locale.setDefault(Locale.ENGLISH);
        Main.m_resBundle = ResourceBundle.getBundle("CyraVoLang");
        Main.m_shortDayOfWeekFormat = new SimpleDateFormat("EEE");
    }

    private static JExifDataModel model(File file)
    {
        // The model has one sort key, column 0 ascending. Each model holds a single row, so the
        // sort order never matters here.
        JExifDataModel model = new JExifDataModel(Main.m_resBundle, new JSortData[] {new JSortData(0, true)});
        model.addData(new JIfdData(file));
        return model;
    }

    private static File fixture(String name) throws Exception
    {
        // Each fixture goes into its own new temporary folder, so truncating one copy leaves the
        // resource and every other copy untouched.
        return Gui.copy(name, Files.createTempDirectory("exif").toFile(), name);
    }

    @Test
    public void intelFileShowsItsTags() throws Exception
    {
        JExifDataModel model = model(fixture("ii.jpg"));

        assertEquals("Canon", model.getValueAt(0, 2));
        assertEquals("EOS 5D", model.getValueAt(0, 3));
        assertEquals("8x32", model.getValueAt(0, 1));
        assertEquals("Top left", model.getValueAt(0, 4));
        assertEquals("300.0/inch x 300.0/inch", model.getValueAt(0, 5));
        assertEquals("1/250 s", model.getValueAt(0, 10));
        assertEquals("f/2.8", model.getValueAt(0, 11));
        // ISO comes back as an Integer, and the exposure bias at column 22 comes back as a Double,
        // not as text.
        assertEquals(200, model.getValueAt(0, 13));
        assertEquals("0220", model.getValueAt(0, 14));
        assertEquals("YCbCr", model.getValueAt(0, 17));
        assertEquals(-0.7, (Double)model.getValueAt(0, 22), 1e-9);
        assertEquals("Fired, auto", model.getValueAt(0, 26));
        assertEquals("Uncalibrated", model.getValueAt(0, 28));
        // The date column shows a short weekday, a comma, then the default locale's short date and
        // time. The expected text is built with the same DateFormat, so it holds under any date
        // style.
        assertEquals("Fri, " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                .format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-17 14:30")), model.getValueAt(0, 15));
        assertEquals("", model.getValueAt(0, 7));
    }

    @Test
    public void motorolaFileShowsItsTags() throws Exception
    {
        JExifDataModel model = model(fixture("mm.jpg"));

        assertEquals("Nikon", model.getValueAt(0, 2));
        assertEquals("Right top", model.getValueAt(0, 4));
        assertEquals("72.0/cm x 72.0/cm", model.getValueAt(0, 5));
        assertEquals("2 s", model.getValueAt(0, 10));
        assertEquals("f/8.0", model.getValueAt(0, 11));
        assertEquals("Not fired, compulsory suppression", model.getValueAt(0, 26));
        assertEquals("Manual", model.getValueAt(0, 33));
        // Column 10 shows "2 s", and the raw value for the same time is 2000000, which means the
        // raw exposure time is counted in microseconds.
        assertEquals(2000000, model.getRowData(0).getExposureTime(null));
    }

    @Test
    public void fileWithoutReadableExifKeepsOnlyItsFileFields() throws Exception
    {
        JIfdData none = new JIfdData(fixture("noexif.jpg"));
        assertFalse(none.hasExif());
        assertEquals("noexif.jpg", none.getFileName());
        // The name and the size, 291 bytes, come from the file itself, even though the file has no
        // Exif.
        assertEquals(291, none.getFileSize());
        assertEquals("", none.getMake());

        File cut = fixture("ii.jpg");
        RandomAccessFile raFile = new RandomAccessFile(cut, "rw");
        // Cutting the copy to 200 bytes breaks the Exif. The getters must then give "" and 0.0,
        // while the size reports the cut length.
        raFile.setLength(200);
        raFile.close();
        JIfdData truncated = new JIfdData(cut);
        assertFalse(truncated.hasExif());
        assertEquals("", truncated.getMake());
        assertEquals(0.0, truncated.getFNumber(null), 0.0);
        assertEquals(200, truncated.getFileSize());
        // A full copy of the same fixture still has Exif, which shows that only the cut removed
        // it.
        assertTrue(new JIfdData(fixture("ii.jpg")).hasExif());

        // Empty or unparsable date text gives null instead of an exception.
        assertNull(JIfdData.getDateFromString(""));
        assertNull(JIfdData.getDateFromString("yesterday"));
    }
}
