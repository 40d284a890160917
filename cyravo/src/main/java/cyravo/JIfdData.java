package cyravo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * The EXIF data of one JPEG file: the tags of IFD0 and of the Exif sub-IFD,
 * together with the file's name, size and date.
 */
public final class JIfdData {
	/** Tag of IFD0 pointing to the Exif sub-IFD */
	private static final int EXIF_IFD_POINTER= 34665;
	
	/** Size in bytes of one value of each TIFF type (index = type) */
	private static final int TYPE_SIZE[]= { 0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8 };
	
	/** Channel names of ComponentsConfiguration (index = value) */
	private static final String COMPONENTS[]= { "", "Y", "Cb", "Cr", "R", "G", "B" };
	
	private String m_fileName;
	private String m_filePath;
	private long m_fileSize;
	private Date m_fileDate;
	
	/** Tag values: String (ASCII), Long (integers), Double (rationals), byte[] (UNDEFINED) */
	private HashMap<Integer, Object> m_tags= new HashMap<Integer, Object>();
	
	private RandomAccessFile m_raFile;
	private long m_tiffStart;
	/**
	 * False means big-endian ("MM"); readTiff sets it before any readShort or readLong.
	 */
	private boolean m_bIntel;
	
	/**
	 * Reads the EXIF data of a file. A file without (readable) EXIF data
	 * gives an object with only its file fields set.
	 * 
	 * @param file  JPEG file
	 */
	public JIfdData(File file) {
		m_fileName= file.getName();
		m_filePath= file.getAbsolutePath();
		m_fileSize= file.length();
		// File fields are set before reading, so they survive a file without readable EXIF data.
		m_fileDate= new Date(file.lastModified());
		
		try {
			m_raFile= new RandomAccessFile(file, "r");
			// The inner finally closes the file even when reading throws. The outer catches then
			// drop partly read tags, so hasExif reports false.
			try {
				readJpeg();
			} finally {
				m_raFile.close();
			}
		} catch (IOException e) {
			m_tags.clear();
		} catch (RuntimeException e) {
				// corrupt data, e.g. a negative count
			m_tags.clear();
		}
		m_raFile= null;
	}
	
	/**
	 * Walks the JPEG markers from SOI up to the APP1 segment holding EXIF data.
	 */
	private void readJpeg() throws IOException {
		// A file not starting with SOI (0xFFD8) leaves the tag map empty.
		if (m_raFile.readUnsignedShort() != 0xFFD8) {
			return;
		}
		while (true) {
			int marker= m_raFile.readUnsignedShort();
				// end of the headers: start of scan, end of image or no marker
			if ((marker & 0xFF00) != 0xFF00 || marker == 0xFFDA || marker == 0xFFD9) {
				return;
			}
			// The segment length counts its own two bytes, so the next marker sits at the length
			// field's position plus the length: field at 20, length 16, next marker at 36.
			long next= m_raFile.getFilePointer() + m_raFile.readUnsignedShort();
			if (marker == 0xFFE1) {
				JExif exif= new JExif();
				// An APP1 segment that JExif does not accept is skipped like any other.
				if (exif.read(m_raFile)) {
					readTiff(exif.getOffset() + 6);
					return;
				}
			}
			m_raFile.seek(next);
		}
	}
	
	/**
	 * Reads the TIFF header, IFD0 and the Exif sub-IFD.
	 * 
	 * @param tiffStart  file offset of the TIFF header; all IFD offsets count from it
	 */
	private void readTiff(long tiffStart) throws IOException {
		m_tiffStart= tiffStart;
		m_raFile.seek(tiffStart);
		// "II" (0x4949) is little-endian and "MM" (0x4D4D) big-endian; anything else ends the read
		// as an error.
		int order= m_raFile.readUnsignedShort();
		if (order == 0x4949) {
			m_bIntel= true;
		} else if (order != 0x4D4D) {
			throw new IOException("unknown byte order");
		}
		readShort();
		readIfd(readLong());
		// The pointer is taken out so it does not count as a tag, and it is followed only when
		// stored as an integer type.
		Object exifIfd= m_tags.remove(EXIF_IFD_POINTER);
		if (exifIfd instanceof Long) {
			// Sub-IFD entries replace IFD0 entries with the same tag.
			readIfd((Long)exifIfd);
		}
	}
	
	/**
	 * Reads the entries of one IFD into the tag map.
	 * 
	 * @param offset  offset of the IFD from the TIFF header
	 */
	private void readIfd(long offset) throws IOException {
		long pos= m_tiffStart + offset;
		m_raFile.seek(pos);
		int count= readShort();
		for (int i= 0; i < count; i++) {
			// Entries are 12 bytes each after the 2-byte count. Seeking for every entry is needed
			// because readValue moves the pointer; entry index 3 starts at pos + 38.
			m_raFile.seek(pos + 2 + 12 * i);
			int tag= readShort();
			int type= readShort();
			long n= readLong();
			// Unknown types and zero counts are skipped.
			if (type < 1 || type >= TYPE_SIZE.length || n < 1) {
				continue;
			}
			long size= n * TYPE_SIZE[type];
			// n is below 2^32 and a type is at most 8 bytes, so the long product cannot overflow.
			// A size past the file length rejects the whole file.
			if (size > m_raFile.length()) {
				throw new IOException("corrupt entry");
			}
				// a value of at most 4 bytes stands in the entry itself
			if (size > 4) {
				// Otherwise the value is read in place from the entry's value field, where the
				// pointer now stands.
				m_raFile.seek(m_tiffStart + readLong());
			}
			m_tags.put(tag, readValue(type, (int)n));
		}
	}
	
	/**
	 * Reads the value of an entry at the file pointer; of numbers only the first.
	 */
	private Object readValue(int type, int n) throws IOException {
		switch (type) {
			case 2:		// ASCII
				byte text[]= new byte[n];
				m_raFile.readFully(text);
				int len= 0;
				// Text ends at the first NUL and is then trimmed: "Canon\0\0" gives "Canon".
				// ISO-8859-1 maps each byte to one char.
				while (len < n && text[len] != 0) {
					len++;
				}
				return(new String(text, 0, len, "ISO-8859-1").trim());
			case 7:		// UNDEFINED
				byte data[]= new byte[n];
				m_raFile.readFully(data);
				return(data);
			case 1:		// BYTE
			case 6:
				return(Long.valueOf(m_raFile.readUnsignedByte()));
			case 3:		// SHORT
			case 8:
				return(Long.valueOf(readShort()));
			case 4:		// LONG
				return(Long.valueOf(readLong()));
			case 9:		// SLONG
				// The int cast restores the sign: 0xFFFFFFFF becomes -1.
				return(Long.valueOf((int)readLong()));
			case 5:		// RATIONAL
				long num= readLong();
				long den= readLong();
				// A zero denominator gives 0.0 instead of Infinity or NaN; 1/250 gives 0.004.
				return(Double.valueOf(den == 0 ? 0.0 : (double)num / den));
			case 10:	// SRATIONAL
				// Both halves are signed, so -1/3 stored as 0xFFFFFFFF/3 gives about -0.333.
				int snum= (int)readLong();
				int sden= (int)readLong();
				return(Double.valueOf(sden == 0 ? 0.0 : (double)snum / sden));
			default:
				return(null);
		}
	}
	
	private int readShort() throws IOException {
		int value= m_raFile.readUnsignedShort();
		// reverseBytes moves the two bytes to the top half: 0x3412 becomes 0x12340000, and >>> 16
		// yields 0x1234.
		return(m_bIntel ? Integer.reverseBytes(value) >>> 16 : value);
	}
	
	private long readLong() throws IOException {
		int value= m_raFile.readInt();
		// Masked to an unsigned 32-bit value in a long, so offsets above 2^31 stay positive.
		return((m_bIntel ? Integer.reverseBytes(value) : value) & 0xFFFFFFFFL);
	}
	
	private String getString(int tag) {
		Object value= m_tags.get(tag);
		// In these three helpers, a missing tag or one of another type gives "", 0 or 0.0, so
		// absent and zero look the same.
		return(value instanceof String ? (String)value : "");
	}
	
	private int getInt(int tag) {
		Object value= m_tags.get(tag);
		return(value instanceof Long ? ((Long)value).intValue() : 0);
	}
	
	private double getDouble(int tag) {
		Object value= m_tags.get(tag);
		return(value instanceof Double ? (Double)value : 0.0);
	}
	
	/**
	 * Returns true if the file had EXIF data.
	 */
	public boolean hasExif() {
		return(! m_tags.isEmpty());
	}
	
	public String getFileName() { return(m_fileName); }
	public String getFilePath() { return(m_filePath); }
	public long getFileSize() { return(m_fileSize); }
	public Date getFileDate() { return(m_fileDate); }
	
	public String getMake() { return(getString(271)); }
	public String getModel() { return(getString(272)); }
	public String getSoftware() { return(getString(305)); }
	public String getChangeDateTime() { return(getString(306)); }
	public String getCopyright() { return(getString(33432)); }
	public String getOriginalDateTime() { return(getString(36867)); }
	public String getDigitizedDateTime() { return(getString(36868)); }
	
	public String getExifVersion() {
		Object value= m_tags.get(36864);
		// Up to the first 4 bytes, decoded in the platform's default charset, e.g. "0230".
		return(value instanceof byte[] ? new String((byte[])value, 0, Math.min(4, ((byte[])value).length)) : "");
	}
	
	public String getComponentsConfig() {
		StringBuilder str= new StringBuilder();
		Object value= m_tags.get(37121);
		if (value instanceof byte[]) {
			for (byte b : (byte[])value) {
				// Codes 1 to 6 map to channel names and others are dropped: bytes 1,2,3,0 give
				// "YCbCr".
				if (b > 0 && b < COMPONENTS.length) {
					str.append(COMPONENTS[b]);
				}
			}
		}
		return(str.toString());
	}
	
	public int getOrientation() { return(getInt(274)); }
	public int getResolutionUnit() { return(getInt(296)); }
	public int getYCbCrPosition() { return(getInt(531)); }
	public int getExposureProgram() { return(getInt(34850)); }
	public int getISOSpeedRatings() { return(getInt(34855)); }
	public int getMeteringMode() { return(getInt(37383)); }
	public int getLightSource() { return(getInt(37384)); }
	public int getFlash() { return(getInt(37385)); }
	public int getColorSpace() { return(getInt(40961)); }
	public int getPixelXDimension() { return(getInt(40962)); }
	public int getPixelYDimension() { return(getInt(40963)); }
	public int getFocalPlaneResolutionUnit() { return(getInt(41488)); }
	public int getSensingMode() { return(getInt(41495)); }
	public int getCustomRendered() { return(getInt(41985)); }
	public int getExposureMode() { return(getInt(41986)); }
	public int getWhiteBalance() { return(getInt(41987)); }
	public int getFocalLength35mm() { return(getInt(41989)); }
	public int getSceneCaptureType() { return(getInt(41990)); }
	public int getGainControl() { return(getInt(41991)); }
	public int getContrast() { return(getInt(41992)); }
	public int getSaturation() { return(getInt(41993)); }
	public int getSharpness() { return(getInt(41994)); }
	public int getSubjectDistanceRange() { return(getInt(41996)); }
	
	public double getXResolution() { return(getDouble(282)); }
	public double getYResolution() { return(getDouble(283)); }
	public double getFocalPlaneXResolution() { return(getDouble(41486)); }
	public double getFocalPlaneYResolution() { return(getDouble(41487)); }
	public double getCompressedBitsPerPixel() { return(getDouble(37122)); }
	public double getShutterSpeedValue() { return(getDouble(37377)); }
	public double getApertureValue() { return(getDouble(37378)); }
	public double getBrightnessValue() { return(getDouble(37379)); }
	public double getExposureBiasValue() { return(getDouble(37380)); }
	public double getMaxApertureValue() { return(getDouble(37381)); }
	public double getFocalLength() { return(getDouble(37386)); }
	public double getDigitalZoomRatio() { return(getDouble(41988)); }
	
	/**
	 * Returns the f-number.
	 * 
	 * @param text  if not null, text[0] gets its display form, e.g. "f/2.8"
	 * @return  f-number, 0 if missing
	 */
	public double getFNumber(String text[]) {
		double fNumber= getDouble(33437);
		if (text != null) {
			text[0]= fNumber == 0.0 ? "" : String.format("f/%.1f", fNumber);
		}
		return(fNumber);
	}
	
	/**
	 * Returns the exposure time in microseconds.
	 * 
	 * @param text  if not null, text[0] gets its display form, e.g. "1/250 s"
	 * @return  exposure time in microseconds, 0 if missing
	 */
	public int getExposureTime(String text[]) {
		double time= getDouble(33434);
		if (text != null) {
			if (time == 0.0) {
				text[0]= "";
			} else if (time < 1.0) {
				// 0.004 s gives "1/250 s".
				text[0]= String.format("1/%d s", Math.round(1.0 / time));
			} else {
				// 2.0 gives "2 s" and 2.5 gives "2.5 s".
				text[0]= time == Math.rint(time) ? String.format("%d s", (long)time) : String.format("%.1f s", time);
			}
		}
		// Rounded to whole microseconds: 0.004 s gives 4000.
		return((int)Math.round(time * 1000000.0));
	}
	
	/**
	 * Converts an EXIF date ("yyyy:MM:dd HH:mm:ss").
	 * 
	 * @param str  date text
	 * @return  date, or null for "" or text that does not parse
	 */
	public static Date getDateFromString(String str) {
		try {
			// A new formatter per call keeps SimpleDateFormat instances unshared between threads.
			// "" throws ParseException and so gives null.
			return(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(str));
		} catch (ParseException e) {
			return(null);
		}
	}
	
}
