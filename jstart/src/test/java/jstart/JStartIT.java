/*
 * The test builds a one-class probe jar next to a copy of the packaged launcher and writes a
 * jstart.ini naming that jar and a JVM option. It runs the launcher in a separate JVM from an
 * unrelated working folder. The probe writes a file only when it starts with the option, so the
 * file's text proves both the jar and the option were used. A renamed copy of the launcher must
 * then report other.ini, the ini named after its own jar.
 */
package jstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Test;

/**
 * Runs the packaged jstart.jar as a user does, from another working folder.
 */
public class JStartIT
{
    /** The application that the ini starts: leaves a file behind, named by a JVM option */
    public static class Probe
    {
        public static void main(String[] args) throws Exception
        {
            // probe.out is set only through the ini's op1 line. Without it, getProperty gives null
            // and no file is written.
            Files.write(Paths.get(System.getProperty("probe.out")), "started".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Process launch(File launcher) throws Exception
    {
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", launcher.getPath());
        // The working folder is a new empty folder, so the launcher must find the ini and the
        // probe jar next to itself rather than in the current folder.
        pb.directory(Files.createTempDirectory("cwd").toFile());
        // Error output is merged into standard output, so one stream carries all output and
        // output() drains it all.
        pb.redirectErrorStream(true);
        return pb.start();
    }

    private static String output(Process p) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream is read to its end before waitFor, so the child cannot stall on a full output
        // pipe.
        copy(p.getInputStream(), out);
        p.waitFor();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void copy(InputStream in, OutputStream out) throws Exception
    {
        byte[] buf = new byte[8192];
        // The loop stops when read returns -1 at the end of the stream. Only the input is closed,
        // so the jar stream stays open until it is closed below.
        for (int n; (n = in.read(buf)) > 0; )
        {
            out.write(buf, 0, n);
        }
        in.close();
    }

    @Test
    public void startsTheIniJarWithTheIniOptions() throws Exception
    {
        File dir = Files.createTempDirectory("jstart").toFile();
        File launcher = new File(dir, "jstart.jar");
        // The path is relative to the test's working folder and points at the launcher jar built
        // one level up.
        Files.copy(Paths.get("../target/jstart.jar"), launcher.toPath(), StandardCopyOption.REPLACE_EXISTING);

        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Probe.class.getName());
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "probe.jar")), manifest);
        // The entry name comes from the binary class name: jstart.JStartIT$Probe becomes
        // jstart/JStartIT$Probe.class.
        String name = Probe.class.getName().replace('.', '/') + ".class";
        jar.putNextEntry(new JarEntry(name));
        copy(Probe.class.getClassLoader().getResourceAsStream(name), jar);
        jar.close();

        File out = new File(dir, "started.txt");
        // The ini sets a minimum Java version, one JVM option and the jar to run.
        Files.write(new File(dir, "jstart.ini").toPath(),
                ("minver=1.8\nop1=-Dprobe.out=" + out.getPath() + "\njar=probe.jar\n").getBytes(StandardCharsets.ISO_8859_1));

        Process p = launch(launcher);
        output(p);
        assertEquals(0, p.exitValue());
        // The file is polled for up to 200 × 50 ms, about 10 s, in case the probe finishes after
        // the launcher has exited.
        for (int i = 0; i < 200 && !out.exists(); i++)
        {
            Thread.sleep(50);
        }
        assertEquals("started", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));

        File other = new File(dir, "other.jar");
        Files.copy(launcher.toPath(), other.toPath());
        // No other.ini exists beside the copy, and the launcher's output must name that file.
        assertTrue(output(launch(other)).contains("other.ini"));
    }
}
