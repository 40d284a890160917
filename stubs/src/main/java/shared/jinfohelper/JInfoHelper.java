// Replacement of the maker's helper library shared.*, written for this project.
package shared.jinfohelper;

import java.io.File;

/**
 * Information on the running Java.
 */
public final class JInfoHelper {

	/**
	 * Returns the java executable of the running JVM.
	 *
	 * @return  its file path
	 */
	public static String getJavaExecutablePath() {
		String name= File.separatorChar == '\\' ? "java.exe" : "java";
		return(System.getProperty("java.home") + File.separator + "bin" + File.separator + name);
	}

}
