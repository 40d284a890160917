package cyravo;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This class contains information specific to EXIF files; primarily, the file
 * offset at which the EXIF header was looked for. 
 */
public final class JExif {
	/** Static literal defining this particular type of file */
	public static final String EXIF= "Exif";
	
	private long m_offset= 0;
	
	/**
	 * Returns the file offset recorded by the last call to read().
	 * 
	 * @return  file offset
	 */
	long getOffset() {
		return(m_offset);
	}
	
	/**
	 * Returns true if the file pointer is at an EXIF header within the
	 * file, and false otherwise. The current offset is recorded first.
	 * If the header is found, the two bytes following it are skipped as
	 * well; otherwise the file pointer is left after the bytes read.
	 * 
	 * @param raFile  file containing IFD
	 * @return  true if file has EXIF data and pointer moved past its header;
	 * 			false otherwise
	 */
	boolean read(RandomAccessFile raFile) {
		boolean bResult= false;
		
		try {
				// record current offset
			m_offset= raFile.getFilePointer();
				// check for the EXIF header
			byte header[]= new byte[4];
			// A short read near the end of the file leaves the array incomplete, so the comparison
			// fails.
			raFile.read(header);
			String str= new String(header, 0, 4);
			if (str.equals(EXIF)) {
				// Skip the two bytes after the identifier so the pointer lands on the data that
				// follows.
				raFile.skipBytes(2);
				bResult= true;
			}
			
		} catch (IOException e) {
			// No action necessary; returning false to denote EXIF
			// was not found.
		}

		return(bResult);
	}
	
}
