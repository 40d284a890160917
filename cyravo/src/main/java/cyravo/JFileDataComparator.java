package cyravo;

import java.io.File;
import java.util.Comparator;

/**
 * Comparator class to sort the folders of a tree node
 * (JPathTreeNode) by name, ignoring case
 */
class JFileDataComparator implements Comparator<File> {
	
	/**
	 * Compares only the last name element, ignoring case; parent directories play no part.
	 */
	public int compare(File a, File b) {
		return(a.getName().compareToIgnoreCase(b.getName()));
	}
	
}
