package cyravo;

import java.util.Comparator;

/**
 * Comparator class to sort data in the dialog box
 * JColChooserDialog 
 */
class JColChooserDataComparator implements Comparator<JColChooserData> {
	private boolean m_bUp;
	
	/**
	 * Constructor
	 * 
	 * @param bUp  sort direction (UP if true, DOWN if false)
	 */
	public JColChooserDataComparator(boolean bUp) {
		m_bUp= bUp;
	}
	
	public boolean getSortUp() {
		return(m_bUp);
	}
	
	/**
	 * Case-sensitive order by column name; a down sort flips the sign, so equal names still give
	 * 0.
	 */
	public int compare(JColChooserData a, JColChooserData b) {
		int result= a.m_name.compareTo(b.m_name);
		return(m_bUp ? result : -result);
	}
	
	/**
	 * Two comparators count as equal when they sort in the same direction.
	 */
	public boolean equals(Object obj) {
		boolean result= false;
		
		if (obj instanceof JColChooserDataComparator) {
			if (((JColChooserDataComparator)obj).getSortUp() == getSortUp()) {
				result= true;
			}
		}
		
		return(result);
	}
	
}
