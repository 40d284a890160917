/*
 * Each test opens the window on a folder holding one unreadable file and two real images. It
 * checks what the image view paints by rendering the view into an off-screen image and sampling
 * pixels. It also checks that the view reads through the frame's cache, including preloading the
 * next row. A standalone JImageCache shows which entry is dropped when the cache is full.
 */
package cyravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

/**
 * The image view of the window and the cache it reads through.
 */
public class JImageCacheTest
{
    /** Starts on a folder with bad.jpg (no image), ii.jpg (8x32, red) and mm.jpg (32x8, blue) */
    private static JMainFrame startOnImages() throws Exception
    {
        // DisplayAllImages=true lets bad.jpg, which has no Exif, be listed. The rows then follow
        // name order: bad.jpg, ii.jpg, mm.jpg.
        JMainFrame frame = Gui.start("DisplayAllImages=true\n");
        Gui.write(new File(Gui.home, "bad.jpg"), "not an image");
        Gui.copy("ii.jpg", Gui.home, "ii.jpg");
        Gui.copy("mm.jpg", Gui.home, "mm.jpg");
        Gui.edt(() -> { frame.m_tree.setSelectionRow(0); return null; });
        Gui.waitFor(() -> frame.m_model.getRowCount() == 3);
        return frame;
    }

    private static void select(JMainFrame frame, int row) throws Exception
    {
        Gui.edt(() -> { frame.m_table.setRowSelectionInterval(row, row); return null; });
    }

    /** The view's pixel at x and mid height, as painted now */
    private static Color pixel(JMainFrame frame, int x) throws Exception
    {
        return Gui.edt(() -> {
            // The capture is exactly the size of the view. An x below 0 samples the centre
            // instead.
            BufferedImage shot = new BufferedImage(frame.m_view.getWidth(), frame.m_view.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = shot.getGraphics();
            frame.m_view.paint(g);
            g.dispose();
            return new Color(shot.getRGB(x < 0 ? shot.getWidth() / 2 : x, shot.getHeight() / 2));
        });
    }

    private static boolean red(Color c)
    {
        // The colour thresholds allow for drift from scaling and JPEG coding rather than demanding
        // pure red.
        return c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60;
    }

    @Test
    public void selectedRowShowsItsImageScaledOnTheBackground() throws Exception
    {
        final JMainFrame frame = startOnImages();
        Color back = Main.m_settings.getImgViewBackColor();

        select(frame, 1);
        // ii.jpg is tall, at 8x32, so once scaled into the view its centre is red. A pixel 2 from
        // the left edge still shows the background colour.
        Gui.waitFor(() -> red(pixel(frame, -1)));
        assertEquals(back, pixel(frame, 2));
        // preload: the next row's image is read into the cache
        Gui.waitFor(() -> frame.m_cache.get(frame.m_model.getRowData(2).getFilePath()) != null);

        select(frame, 0);
        // bad.jpg cannot be decoded, so the view paints only its background, even at the centre.
        Gui.waitFor(() -> pixel(frame, -1).equals(back));
    }

    @Test
    public void cacheServesCachedPathsAndDropsTheOldest() throws Exception
    {
        final JMainFrame frame = startOnImages();
        BufferedImage green = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        Graphics g = green.getGraphics();
        g.setColor(Color.GREEN);
        g.fillRect(0, 0, 4, 4);
        // A green image is stored under ii.jpg's path before that row is selected. Seeing green
        // proves the view takes the cached entry rather than reading the file.
        Gui.edt(() -> { frame.m_cache.add(new JImageData(frame.m_model.getRowData(1).getFilePath(), green)); return null; });

        select(frame, 1);
        Gui.waitFor(() -> pixel(frame, -1).equals(Color.GREEN));

        JImageCache cache = new JImageCache(2, false);
        // With room for 2 entries, adding c drops a, the oldest, which leaves b and c. Adding b
        // again keeps c, so a stays gone.
        for (String file : new String[] {"a", "b", "c", "b"})
        {
            cache.add(new JImageData(file, green));
        }
        assertNull(cache.get("a"));
        assertNotNull(cache.get("b"));
        assertNotNull(cache.get("c"));
    }
}
