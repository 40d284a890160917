// Replacement of the maker's helper library shared.*, written for this project.
package shared.classpathhelper;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Tells where a class was loaded from.
 */
public final class JClassPathHelper {

	/**
	 * Returns the class-path entry (jar or classes folder) that the class of obj was loaded from.
	 *
	 * @param obj  object whose class is looked up
	 * @param bDirOnly  true for the folder that holds that entry
	 * @return  file path of the entry, or of its folder
	 */
	public static String getClassPath(Object obj, boolean bDirOnly) {
		File entry;
		try {
			entry= new File(obj.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (URISyntaxException ex) {
			throw new IllegalStateException(ex);
		}
		return(bDirOnly ? entry.getAbsoluteFile().getParent() : entry.getAbsolutePath());
	}

}
