package cyravo;

/**
 * Each row from the drop down combo box in {@link JColChooserDialog}
 * is a {@link JColChooserData} object.
 */
final class JColChooserData {
	/** Name of the column */
	public String m_name;
	
	/** Index of the column in the model */
	public int m_modelColIndex;
	
	/**
	 * Constructor
	 * 
	 * @param str  name of the column
	 * @param modelColIndex  index of the column in model
	 */
	JColChooserData(String str, int modelColIndex) {
		m_name= str;
		m_modelColIndex= modelColIndex;
	}
	
	@Override
	public String toString() {
		// The combo box shows each row through toString, so this text is what the user sees.
		return(m_name);
	}
	
}
