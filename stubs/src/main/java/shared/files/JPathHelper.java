// Replacement of the maker's helper library shared.*, written for this project.
package shared.files;

import java.io.File;

/**
 * Helpers for building file paths.
 */
public final class JPathHelper {

	/**
	 * Appends the file separator unless the path is empty or already ends with one.
	 *
	 * @param path  path being built
	 */
	public static void addSeparator(StringBuilder path) {
		if (path.length() != 0 && path.charAt(path.length() - 1) != File.separatorChar) {
			path.append(File.separatorChar);
		}
	}

}
