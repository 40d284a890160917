package jstart;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import shared.classpathhelper.JClassPathHelper;
import shared.files.JPathHelper;
import shared.jinfohelper.JInfoHelper;
import shared.swing.JSwingHelper;

/**
* Main class for the launcher application.
*/

public class Main {


/**
 * Looks for an ini named after the launcher jar, in the same folder, and starts the jar it names
 * with its options.
 */
public static void main (String[] args) {
	// Enable anti-aliasing
	JSwingHelper.setAnitAliasing();
	// Use non-bold fonts
	JSwingHelper.unBoldAllFonts();
	// Try to set cross-platform look and feel
	try {
		UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
	} catch (Exception ex) {
	}

	// Get complete classpath
	Main launcher = new Main();
	// This is the folder holding the launcher jar, e.g. /opt/app for /opt/app/jstart.jar. Relative
	// jar names in the ini resolve against it, not the working folder.
	StringBuilder sb = new StringBuilder(JClassPathHelper.getClassPath(launcher, true));
	// This is the full path of the jar itself, used only to take its file name.
	String javaname = JClassPathHelper.getClassPath(launcher, false);
	// Output classpath
	System.err.println(sb);

	// Get start- and endpositions of classname
	int startpos = javaname.lastIndexOf(File.separatorChar);
	int endpos = javaname.lastIndexOf(".");

	// Append separator if necessary
	JPathHelper.addSeparator(sb);
	// Get path of startup directory
	String startpath = sb.toString();

	// Append filename of expected ini-file
	sb.append(javaname.substring(startpos + 1, endpos));
	// /opt/app/jstart.jar gives /opt/app/jstart.ini, so a renamed copy reads its own ini.
	sb.append(".ini");
	// Create file object
	File filename = new File(sb.toString());

	// Try to open file
	FileInputStream fis = null;
	try {
		fis = new FileInputStream(filename);

		Properties props = new Properties();
		props.load(fis);

		// Check if a minimal Java version is required
		String requiredVersion = props.getProperty("minver");
		if (requiredVersion != null) {
			String runningVersion = System.getProperty("java.version");
			if (runningVersion != null) {
				// Current java version
				String[] currParts = runningVersion.split("\\.");
				// A version without a dot, such as "17", skips the check; "1.8.0_292" compares as
				// 1.8.
				if (currParts.length >= 2) {
					int cMajor = new Integer(currParts[0]).intValue();
					int cMinor = new Integer(currParts[1]).intValue();

					// Required Java version
					String[] reqParts = requiredVersion.split("\\.");
					if (reqParts.length >= 2) {
						int rMajor = new Integer(reqParts[0]).intValue();
						int rMinor = new Integer(reqParts[1]).intValue();

						// Compare versions
						if ((cMajor < rMajor) || ((cMajor == rMajor) && (cMinor < rMinor))) {
							// Version mismatch, show error-message
							StringBuffer msg = new StringBuffer();
							msg.append("The application requires Java version ");
							msg.append(rMajor).append(".").append(rMinor);
							msg.append("\nbut you have still version ");
							msg.append(cMajor).append(".").append(cMinor).append('!');
							JOptionPane.showMessageDialog(
								null,
								msg.toString(),
								"Java runtime",
								JOptionPane.ERROR_MESSAGE,
								new ImageIcon(Main.class.getResource("icon.png")));

							// Application is not able to run
							System.exit(1);
						}
					}
				}
			}
		}

		// Get number of provided options
		int cnt = 1;
		// Counting stops at the first missing number, so op1, op2, op4 gives cnt 3 and op4 is
		// ignored.
		while (props.getProperty("op" + cnt) != null) {
			cnt++;
		}

		// Set parameter array
		String[] params = new String[cnt + 2];
		// Startup java (not necessarily same version)
		params[0] = JInfoHelper.getJavaExecutablePath();

		// Parse all valid parameters ranging from op1 to opN
		for (int i = 1; i < cnt; i++) {
			params[i] = props.getProperty("op" + i);
		}

		// With cnt 3 the array holds java, op1, op2, -jar, jar path. Options must come before -jar
		// to reach the new JVM.
		params[params.length - 2] = "-jar";

		// Read application name
		String appName = props.getProperty("jar");
		// Check if it is an relative path
		if (!(new File(appName).isAbsolute())) {
			// Append startpath to filename
			appName = startpath + appName;
		}
		// Append jarfilename as last parameter
		params[params.length - 1] = appName;

		// Execute java-application
		Runtime rt = Runtime.getRuntime();
		// Does not wait for the child or read its output; this process exits right away with
		// status 0.
		rt.exec(params);
		// Terminate current instance
		System.exit(0);
	} catch (IOException ex) {
		// A missing ini lands here. The message names the file, and main returns without starting
		// anything.
		System.err.println(ex);
	} finally {
		// Close file
		try {
			if (fis != null) {
				fis.close();
			}
		} catch (IOException exe) {
		}
	}
}

}
