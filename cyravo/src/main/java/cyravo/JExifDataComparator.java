/*
 * Orders JIfdData records for a sort on several columns, where each JSortData entry names a column
 * and a direction. The column's value in JExifDataModel.m_colTag picks which pair of getters is
 * compared. When the values tie, compare calls itself with m_index moved to the next entry and
 * then steps m_index back. Because m_index is instance state that changes during each call, one
 * comparator must not serve two sorts running at the same time.
 */
package cyravo;

import java.util.Comparator;

/**
 * Compares EXIF data by a list of sort columns. Ties on one column are
 * resolved by the next one; each column sorts up or down on its own.
 */
class JExifDataComparator implements Comparator<JIfdData> {
	private JSortData[] m_sortData;
	/**
	 * Position in m_sortData of the column compared at the current recursion depth; it is 0
	 * between calls because compare undoes each increment before returning.
	 */
	private int m_index= 0;
	
	/**
	 * The array is kept as given and must hold at least one entry, since compare reads
	 * m_sortData[0] first.
	 */
	public JExifDataComparator(JSortData[] sortData) {
		m_sortData= sortData;
	}
	
	public int compare(JIfdData a, JIfdData b) {
		int result= 0;
		
		// A tag value that matches no case leaves result at 0, so that column counts as a tie and
		// the next column decides.
		switch (JExifDataModel.m_colTag[m_sortData[m_index].m_sortCol]) {
			case 0:
				result= a.getFileName().compareTo(b.getFileName());
				break;
			case 4:
				result= (int)(a.getFileSize()-b.getFileSize());
				break;
			case 5:
				result= a.getFileDate().compareTo(b.getFileDate());
				break;
			case 271:
				result= a.getMake().compareTo(b.getMake());
				break;
			case 272:
				result= a.getModel().compareTo(b.getModel());
				break;
			case 274:
				result= a.getOrientation()-b.getOrientation();
				break;
			case 1:
				// Compares pixel areas as width times height; the sign of the difference is mapped
				// to -1, 0 or 1 so that a fractional difference is not turned into 0 by an int
				// cast.
				double diff= a.getPixelXDimension()*a.getPixelYDimension()-b.getPixelXDimension()*b.getPixelYDimension();
				
				if (diff < 0) {
					result= -1;
				} else if (diff > 0) {
					result= 1;
				} else {
					result= 0;
				}
				
				break;
			case 2:
				double resA= a.getXResolution()*a.getYResolution();
				double resB= b.getXResolution()*b.getYResolution();
				
				// When the two records use different resolution units, only resA is scaled, by a
				// factor chosen by whether a's unit is 2, before the products are compared; with
				// equal units the raw products are compared.
				if (a.getResolutionUnit() != b.getResolutionUnit()) {
					if (a.getResolutionUnit() == 2) {
						resA*= 0.15500031000062;
					} else {
						resA*= 6.4516;
					}
				}
				
				if (resA < resB) {
					result= -1;
				} else if (resA > resB) {
					result= 1;
				} else {
					result= 0;
				}
				
				break;
			case 3:
				// Uses the same scheme as the resolution case, with the focal plane values and
				// unit; resA and resB are the variables declared in that case, reused because a
				// switch shares one scope.
				resA= a.getFocalPlaneXResolution()*a.getFocalPlaneYResolution();
				resB= b.getFocalPlaneXResolution()*b.getFocalPlaneYResolution();
				if (a.getFocalPlaneResolutionUnit() != b.getFocalPlaneResolutionUnit()) {
					if (a.getFocalPlaneResolutionUnit() == 2) {
						resA*= 0.15500031000062;
					} else {
						resA*= 6.4516;
					}
				}

				if (resA < resB) {
					result= -1;
				} else if (resA > resB) {
					result= 1;
				} else {
					result= 0;
				}
				
				break;
			case 33432:
				result= a.getCopyright().compareTo(b.getCopyright());
				break;
			case 37121:
				result= a.getComponentsConfig().compareTo(b.getComponentsConfig());
				break;
			case 37122:
				// diff is the variable declared in the pixel-area case; each floating value below
				// repeats the same sign mapping.
				diff= a.getCompressedBitsPerPixel()-b.getCompressedBitsPerPixel();
				if (diff < 0) {
					result= -1;
				} else if (diff > 0) {
					result= 1;
				} else {
					result= 0;
				}
				break;
			case 36864:
				result= a.getExifVersion().compareTo(b.getExifVersion());
				break;
			case 36868:
				result= a.getDigitizedDateTime().compareTo(b.getDigitizedDateTime());
				break;
			case 36867:
				result= a.getOriginalDateTime().compareTo(b.getOriginalDateTime());
				break;
			case 33437:
				diff= a.getFNumber(null)-b.getFNumber(null);
				if (diff < 0) {
					result= -1;
				} else if (diff > 0) {
					result= 1;
				} else {
					result= 0;
				}
				break;
			case 33434:
				// Integer getters are compared by plain subtraction, whose sign gives the order.
				result= a.getExposureTime(null)-b.getExposureTime(null);
				break;
			case 34855:
				result= a.getISOSpeedRatings()-b.getISOSpeedRatings();
				break;
			case 37377:
				diff= a.getShutterSpeedValue()-b.getShutterSpeedValue();
				if (diff < 0) {
					result= -1;
				} else if (diff > 0) {
					result= 1;
				} else {
					result= 0;
				}
				break;
			case 37381:
				diff= a.getMaxApertureValue()-b.getMaxApertureValue();
				if (diff < 0) {
					result= -1;
				} else if (diff > 0) {
					result= 1;
				} else {
					result= 0;
				}
				break;
			case 37386:
				diff= a.getFocalLength()-b.getFocalLength();
				if (diff < 0) {
					result= -1;
				} else if (diff > 0) {
					result= 1;
				} else {
					result= 0;
				}
				break;
			case 41996:
				result= a.getSubjectDistanceRange()-b.getSubjectDistanceRange();
				break;
			case 41991:
				result= a.getGainControl()-b.getGainControl();
				break;
			case 37380:
				diff= a.getExposureBiasValue()-b.getExposureBiasValue();
				if (diff < 0) {
					result= -1;
				} else if (diff > 0) {
					result= 1;
				} else {
					result= 0;
				}
				break;
			case 37379:
				diff= a.getBrightnessValue()-b.getBrightnessValue();
				if (diff < 0) {
					result= -1;
				} else if (diff > 0) {
					result= 1;
				} else {
					result= 0;
				}
				break;
			case 37378:
				diff= a.getApertureValue()-b.getApertureValue();
				if (diff < 0) {
					result= -1;
				} else if (diff > 0) {
					result= 1;
				} else {
					result= 0;
				}
				break;
			case 41988:
				diff= a.getDigitalZoomRatio()-b.getDigitalZoomRatio();
				if (diff < 0) {
					result= -1;
				} else if (diff > 0) {
					result= 1;
				} else {
					result= 0;
				}
				break;
			case 41989:
				result= a.getFocalLength35mm()-b.getFocalLength35mm();
				break;
			case 41987:
				result= a.getWhiteBalance()-b.getWhiteBalance();
				break;
			case 41990:
				result= a.getSceneCaptureType()-b.getSceneCaptureType();
				break;
			case 34850:
				result= a.getExposureProgram()-b.getExposureProgram();
				break;
			case 37383:
				result= a.getMeteringMode()-b.getMeteringMode();
				break;
			case 37385:
				result= a.getFlash()-b.getFlash();
				break;
			case 37384:
				result= a.getLightSource()-b.getLightSource();
				break;
			case 41986:
				result= a.getExposureMode()-b.getExposureMode();
				break;
			case 531:
				result= a.getYCbCrPosition()-b.getYCbCrPosition();
				break;
			case 40961:
				result= a.getColorSpace()-b.getColorSpace();
				break;
			case 41495:
				result= a.getSensingMode()-b.getSensingMode();
				break;
			case 306:
				result= a.getChangeDateTime().compareTo(b.getChangeDateTime());
				break;
			case 41985:
				result= a.getCustomRendered()-b.getCustomRendered();
				break;
			case 305:
				result= a.getSoftware().compareTo(b.getSoftware());
				break;
			case 41993:
				result= a.getSaturation()-b.getSaturation();
				break;
			case 41994:
				result= a.getSharpness()-b.getSharpness();
				break;
			case 41992:
				result= a.getContrast()-b.getContrast();
				break;
		}
		
		// A tie is never negated here: the recursive call has already applied the next column's
		// own direction, and if every column ties the result stays 0.
		if (result == 0) {
				// tie: compare by the next sort column, if any
			if (++m_index < m_sortData.length) {
				// For example, with sort data {make up, size down}, two records with the same make
				// tie at index 0. Index 1 then compares size: a larger a gives a positive result,
				// which the recursive call negates, so a sorts first.
				result= compare(a, b);
			}
			// Restores m_index whether or not a further column existed, so it is back at 0 for the
			// next top-level call.
			m_index--;
		} else if (! m_sortData[m_index].m_sortUp){
			result= -result;
		}
		
		return(result);
	}
	
	public boolean equals(Object obj) {
		boolean result= false;
		
		if (obj instanceof JExifDataComparator) {
			JExifDataComparator other= (JExifDataComparator)obj;
			// Arrays use Object.equals, so two comparators are equal only when they hold the same
			// array instance.
			if (other.m_sortData.equals(m_sortData)) {
				result= true;
			}
		}
		
		return(result);
	}
	
}
