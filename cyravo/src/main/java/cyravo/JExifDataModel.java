package cyravo;

import java.net.URL;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/* Table model holding the EXIF data of the loaded images, with sort support */

public final class JExifDataModel extends AbstractTableModel
{
    private ResourceBundle m_resBundle;                     // Needed for column headers and cell text

    private ArrayList<JIfdData> m_data;                     // Table model data
    /**
     * Shared with every comparator built in sort(). Entry 0 is the primary column; later entries
     * break ties.
     */
    public JSortData[] m_sortData;                          // Sort information, see JSortData for details

    // Tag shown in each column; values below 0x100 are pseudo tags for file and summary columns
    public static final int[] m_colTag = {
        0,        // File name
        1,        // Image dimension
        271,      // Make
        272,      // Model
        274,      // Orientation
        2,        // X and Y resolution
        305,      // Software
        306,      // DateTime
        531,      // YCbCrPositioning
        33432,    // Copyright
        33434,    // ExposureTime
        33437,    // FNumber
        34850,    // ExposureProgram
        34855,    // ISOSpeedRatings
        36864,    // ExifVersion
        36867,    // DateTimeOriginal
        36868,    // DateTimeDigitized
        37121,    // ComponentsConfiguration
        37122,    // CompressedBitsPerPixel
        37377,    // ShutterSpeedValue
        37378,    // ApertureValue
        37379,    // BrightnessValue
        37380,    // ExposureBiasValue
        37381,    // MaxApertureValue
        37383,    // MeteringMode
        37384,    // LightSource
        37385,    // Flash
        37386,    // FocalLength
        40961,    // ColorSpace
        3,        // Focal plane X and Y resolution
        41495,    // SensingMethod
        41985,    // CustomRendered
        41986,    // ExposureMode
        41987,    // WhiteBalance
        41988,    // DigitalZoomRatio
        41989,    // FocalLengthIn35mmFilm
        41990,    // SceneCaptureType
        41991,    // GainControl
        41992,    // Contrast
        41993,    // Saturation
        41994,    // Sharpness
        41996,    // SubjectDistanceRange
        4,        // File size
        5,        // File date
    };

    // Constructor gets instance of resource bundle and sort data
    public JExifDataModel(ResourceBundle resBundle, JSortData[] sortData)
    {
        m_data = new ArrayList();
        m_resBundle = resBundle;
        // The array is kept, not copied, so sort changes made here are seen by whoever passed it
        // in.
        m_sortData = sortData;
    }

    // Get actual column to sort after
    public int getSortCol() { return m_sortData[0].m_sortCol; }

    // Get actual sort order
    public boolean getSortUp() { return m_sortData[0].m_sortUp; }

    // Shift sort array by one entry, dropping the oldest one
    private void shiftSortArray()
    {
        // Runs from the last index down so entry i is set from entry i-1 before that one changes;
        // going upward would spread entry 0 everywhere. For example, [A,B,C] becomes [A,A,B], then
        // setSortCol puts the new column into entry 0. Only setSortCol shifts, so a following
        // setSortUp sets the new column's direction.
        for (int i = m_sortData.length - 1; i > 0; i--) m_sortData[i].setData(m_sortData[i - 1]);
    }

    // Set column to sort after
    public void setSortCol(int sortCol) { shiftSortArray(); m_sortData[0].m_sortCol = sortCol; }

    // Set sort order
    public void setSortUp(boolean sortUp) { m_sortData[0].m_sortUp = sortUp; }

    // Get column icon, up/down, or nothing
    public Icon getColIcon(int col)
    {
        ImageIcon colIcon = null;   // No icon if column is not sort column

        if (col == m_sortData[0].m_sortCol)
        {
            // Looked up relative to the JMainFrame class; only the primary sort column gets an
            // icon.
            URL url = JMainFrame.class.getResource(m_sortData[0].m_sortUp ? "down.gif" : "up.gif");
            colIcon = new ImageIcon(url);
        }

        return colIcon;
    }

    // Methods to give control over model contents
    public void addData(JIfdData data) { m_data.add(data); fireTableRowsInserted(m_data.size() - 1, m_data.size() - 1); }
    /**
     * The inserted range is the tail of the list: 10 rows plus 3 added fires rows 10 to 12.
     */
    public void addData(ArrayList<JIfdData> data) { m_data.addAll(data); fireTableRowsInserted(m_data.size() - data.size(), m_data.size() - 1); }
    /**
     * The size is taken before clearing so the deleted range can still be reported; an empty model
     * fires nothing.
     */
    public void removeAll() { int max = m_data.size(); m_data.clear(); if (max > 0) fireTableRowsDeleted(0, max - 1); }
    /**
     * An out-of-range row is ignored without an event.
     */
    public void removeRow(int row) { if (row >= 0 && row < m_data.size()) { m_data.remove(row); fireTableRowsDeleted(row, row); } }

    // Get number of table entries and columns
    public int getRowCount() { return m_data.size(); }
    /**
     * Column count follows m_colTag; a new tag there needs a colheader key, or getColumnName
     * throws.
     */
    public int getColumnCount() { return m_colTag.length; }

    // Get single data entry
    public JIfdData getRowData(int row) { return m_data.get(row); }

    // Find row by data (very ineffective!)
    public int findRow(JIfdData data)
    {
        // Matches by identity, not equals. Returns 0 when nothing matches, the same as a match in
        // the first row.
        int result = 0;
        int row = 0;

        for (JIfdData traverse : m_data)
        {
            if (data == traverse)
            {
                result = row;
                break;
            }
            row++;
        }

        return result;
    }

    // Find row by file name
    public int findRow(String filename)
    {
        // Compares the full path exactly; -1 means no row has that file.
        int result = -1;
        int row = 0;

        for (JIfdData traverse : m_data)
        {
            if (traverse.getFilePath().equals(filename))
            {
                result = row;
                break;
            }
            row++;
        }

        return result;
    }

    // Get contents for a specific table cell
    public Object getValueAt(int row, int col)
    {
        // Only checked with assertions on; otherwise a bad column fails at m_colTag[col].
        assert col >= 0 && col < m_colTag.length;

        Object value = null;
        JIfdData data = m_data.get(row);    // Get row data

        // Getters that produce display text write it to temp[0]; the flash case also builds its
        // text there.
        String[] temp = new String[1];  // Temporary string array, needed to fill data format strings

        // Only a missing resource key is caught. A code with no text, e.g. orientation 9 looking
        // up data_orientation_0x0009, shows data_unknown instead. Other exceptions reach the
        // caller.
        try
        {
            // Cases are chosen by tag, so reordering m_colTag moves columns without touching them;
            // a tag without a case gives null.
            switch (m_colTag[col])
            {
                // File name
                case 0:
                    value = data.getFileName();
                    break;

                    // Image dimension
                case 1:
                    value = String.format("%1$dx%2$d", data.getPixelXDimension(), data.getPixelYDimension());
                    break;

                    // X and Y resolution
                case 2:
                    // The unit text is argument 3 and is used for both axes; unit 2 builds the key
                    // data_unit_0x0002.
                    value = String.format("%1$.1f/%3$s x %2$.1f/%3$s",
                            data.getXResolution(), data.getYResolution(), m_resBundle.getString(String.format("data_unit_0x%1$04X", data.getResolutionUnit())));
                    break;

                    // Focal plane X and Y resolution
                case 3:
                    value = String.format("%1$.1f/%3$s x %2$.1f/%3$s",
                            data.getFocalPlaneXResolution(), data.getFocalPlaneYResolution(), m_resBundle.getString(String.format("data_unit_0x%1$04X", data.getFocalPlaneResolutionUnit())));
                    break;

                    // Image file size ("nice" format)
                case 4:
                    StringBuilder strBuilder = new StringBuilder();

                    // Below 1024 bytes the number stands alone with no unit. 1536 gives "1.5 "
                    // plus the KByte text; 3145728 gives "3.00 " plus the MByte text. Unit names
                    // come from Main.m_resBundle, not this model's bundle.
                    if (data.getFileSize() < 1024)
                    {
                        strBuilder.append(Long.toString(data.getFileSize()));
                    }
                    else if (data.getFileSize() < 1024 * 1024)
                    {
                        strBuilder.append(String.format("%1$.1f ", (float)data.getFileSize() / 1024.0f));
                        strBuilder.append(Main.m_resBundle.getString("KByte"));
                    }
                    else
                    {
                        strBuilder.append(String.format("%1$.2f ", (float)data.getFileSize() / (1024.0f * 1024.0f)));
                        strBuilder.append(Main.m_resBundle.getString("MByte"));
                    }

                    value = strBuilder.toString();
                    break;

                    // Image file date
                case 5:
                    Date fileDate = data.getFileDate();

                    if (fileDate != null)
                    {
                        StringBuffer strBuffer = new StringBuffer();
                        // Weekday from Main.m_shortDayOfWeekFormat, then date and time in the
                        // default locale's short style.
                        Main.m_shortDayOfWeekFormat.format(fileDate, strBuffer, new FieldPosition(0));
                        value = strBuffer + ", " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(fileDate);
                    }
                    else
                    {
                        value = "";
                    }
                    break;

                    // Camera manufacturer
                case 271:
                    value = data.getMake();
                    break;

                    // Camera model
                case 272:
                    value = data.getModel();
                    break;

                    // Image orientation
                case 274:
                    value = m_resBundle.getString(String.format("data_orientation_0x%1$04X", data.getOrientation()));
                    break;

                    // Software
                case 305:
                    value = data.getSoftware();
                    break;

                    // Time and date of last change to the image
                case 306:
                    // EXIF date text that is empty or does not parse gives an empty cell; the
                    // original and digitized dates work the same way.
                    Date changeDateTime = JIfdData.getDateFromString(data.getChangeDateTime());

                    if (changeDateTime != null)
                    {
                        StringBuffer strBuffer = new StringBuffer();
                        Main.m_shortDayOfWeekFormat.format(changeDateTime, strBuffer, new FieldPosition(0));
                        value = strBuffer + ", " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(changeDateTime);
                    }
                    else
                    {
                        value = "";
                    }
                    break;

                    // Image position
                case 531:
                    value = m_resBundle.getString(String.format("data_ycbcrposition_0x%1$04X", data.getYCbCrPosition()));
                    break;

                    // Copyright
                case 33432:
                    value = data.getCopyright();
                    break;

                    // Exposure time
                case 33434:
                    // Only the text written to temp[0] is shown; the returned microseconds are not
                    // used here.
                    data.getExposureTime(temp);

                    value = temp[0];
                    break;

                    // F number
                case 33437:
                    data.getFNumber(temp);

                    value = temp[0];
                    break;

                    // Exposure program
                case 34850:
                    value = m_resBundle.getString(String.format("data_exposureprogram_0x%1$04X", data.getExposureProgram()));
                    break;

                    // ISO sensitivity
                case 34855:
                    value = data.getISOSpeedRatings();
                    break;

                    // EXIF version
                case 36864:
                    value = data.getExifVersion();
                    break;

                    // Time and date original image data was generated
                case 36867:
                    Date originalDateTime = JIfdData.getDateFromString(data.getOriginalDateTime());

                    if (originalDateTime != null)
                    {
                        StringBuffer strBuffer = new StringBuffer();
                        Main.m_shortDayOfWeekFormat.format(originalDateTime, strBuffer, new FieldPosition(0));
                        value = strBuffer + ", " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(originalDateTime);
                    }
                    else
                    {
                        value = "";
                    }
                    break;

                    // Time and date image was made digital data
                case 36868:
                    Date digitizedDateTime = JIfdData.getDateFromString(data.getDigitizedDateTime());

                    if (digitizedDateTime != null)
                    {
                        StringBuffer strBuffer = new StringBuffer();
                        Main.m_shortDayOfWeekFormat.format(digitizedDateTime, strBuffer, new FieldPosition(0));
                        value = strBuffer + ", " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(digitizedDateTime);
                    }
                    else
                    {
                        value = "";
                    }
                    break;

                    // Picture components configuration
                case 37121:
                    value = data.getComponentsConfig();
                    break;

                    // Image compression mode
                case 37122:
                    value = data.getCompressedBitsPerPixel();
                    break;

                    // Shutter speed
                case 37377:
                    value = data.getShutterSpeedValue();
                    break;

                    // Aperture
                case 37378:
                    value = data.getApertureValue();
                    break;

                    // Brightness
                case 37379:
                    value = data.getBrightnessValue();
                    break;

                    // Exposure bias
                case 37380:
                    value = data.getExposureBiasValue();
                    break;

                    // Max aperture
                case 37381:
                    value = data.getMaxApertureValue();
                    break;

                    // Metering mode
                case 37383:
                    value = m_resBundle.getString(String.format("data_meteringmode_0x%1$04X", data.getMeteringMode()));
                    break;

                    // Light source
                case 37384:
                    value = m_resBundle.getString(String.format("data_lightsource_0x%1$04X", data.getLightSource()));
                    break;

                    // Flash (bitfield!)
                case 37385:
                    // Example: 0x19 sets bit 0 (fired) and mode bits 3-4 to 3, giving the "yes"
                    // text plus the auto-mode text. Return-light values 0 and 1, and mode 2, add
                    // nothing while the flash fired.
                    int flash = data.getFlash();

                    // Read flash bitfield: bit 0 fired
                    if ((flash & 0x01) != 0)
                    {
                        temp[0] = m_resBundle.getString("data_flash_yes");

                        // Strobe return light detection (bits 1-2)
                        if (((flash & 0x06) >> 1) == 2)
                        {
                            temp[0] += ", " + m_resBundle.getString("data_flash_strobereturnnotdetected");
                        }
                        else if (((flash & 0x06) >> 1) == 3)
                        {
                            temp[0] += ", " + m_resBundle.getString("data_flash_strobereturndetected");
                        }

                        // Flash mode (bits 3-4)
                        if (((flash & 0x18) >> 3) == 0)
                        {
                            temp[0] += ", " + m_resBundle.getString("data_flash_modeunknown");
                        }
                        else if (((flash & 0x18) >> 3) == 1)
                        {
                            temp[0] += ", " + m_resBundle.getString("data_flash_modecompulsory");
                        }
                        else if (((flash & 0x18) >> 3) == 3)
                        {
                            temp[0] += ", " + m_resBundle.getString("data_flash_modeauto");
                        }

                        // Red-eye reduction mode (bit 6)
                        if ((flash & 0x40) != 0)
                        {
                            temp[0] += ", " + m_resBundle.getString("data_flash_moderedeyereduction");
                        }
                    }
                    // No flash function (bit 5)
                    else if ((flash & 0x20) != 0)
                    {
                        // Bit 5 is looked at only when bit 0 is clear.
                        temp[0] = m_resBundle.getString("data_flash_notavailable");
                    }
                    else
                    {
                        temp[0] = m_resBundle.getString("data_flash_no");

                        // Flash mode
                        if (((flash & 0x18) >> 3) == 2)
                        {
                            // Mode 2 is reported only when the flash did not fire.
                            temp[0] += ", " + m_resBundle.getString("data_flash_modecompulsorysuppression");
                        }
                    }

                    value = temp[0];    // Return full string
                    break;

                    // Focal length
                case 37386:
                    value = data.getFocalLength();
                    break;

                    // Color space
                case 40961:
                    value = m_resBundle.getString(String.format("data_colorspace_0x%1$04X", data.getColorSpace()));
                    break;

                    // Sensing mode
                case 41495:
                    value = m_resBundle.getString(String.format("data_sensingmode_0x%1$04X", data.getSensingMode()));
                    break;

                    // Rendering processing type
                case 41985:
                    value = m_resBundle.getString(String.format("data_customrendered_0x%1$04X", data.getCustomRendered()));
                    break;

                    // Exposure mode
                case 41986:
                    value = m_resBundle.getString(String.format("data_exposuremode_0x%1$04X", data.getExposureMode()));
                    break;

                    // White balance mode
                case 41987:
                    value = m_resBundle.getString(String.format("data_whitebalance_0x%1$04X", data.getWhiteBalance()));
                    break;

                    // Digital zoom ratio
                case 41988:
                    value = data.getDigitalZoomRatio();
                    break;

                    // Focal length in 35 mm film
                case 41989:
                    value = data.getFocalLength35mm();
                    break;

                    // Scene capture type
                case 41990:
                    value = m_resBundle.getString(String.format("data_scenecapturetype_0x%1$04X", data.getSceneCaptureType()));
                    break;

                    // Gain control (Image enhancement)
                case 41991:
                    value = m_resBundle.getString(String.format("data_gaincontrol_0x%1$04X", data.getGainControl()));
                    break;

                    // Contrast
                case 41992:
                    value = m_resBundle.getString(String.format("data_contrast_0x%1$04X", data.getContrast()));
                    break;

                    // Saturation
                case 41993:
                    value = m_resBundle.getString(String.format("data_saturation_0x%1$04X", data.getSaturation()));
                    break;

                    // Sharpness
                case 41994:
                    value = m_resBundle.getString(String.format("data_sharpness_0x%1$04X", data.getSharpness()));
                    break;

                    // Subject distance range
                case 41996:
                    value = m_resBundle.getString(String.format("data_subjectdistancerange_0x%1$04X", data.getSubjectDistanceRange()));
                    break;

                default:
                    break;
            }
        }
        catch (MissingResourceException e)
        {
            // Set unknown data
            value = m_resBundle.getString("data_unknown");
        }

        return value;
    }

    // Get name of a column
    @Override
    public String getColumnName(int col)
    {
        String name = null;   // Default value if column is illegal

        // Only checked with assertions on; the if below also guards, giving a null header for a
        // bad column.
        assert col >= 0 && col < m_colTag.length;

        if (col >= 0 && col < m_colTag.length)
        {
            // The key holds the tag as four hex digits, e.g. 271 gives colheader_tag_0x010F. A
            // missing key throws MissingResourceException here, uncaught.
            name = m_resBundle.getString(String.format("colheader_tag_0x%1$04X", m_colTag[col]));
        }

        return name;
    }

    // Sort the table data
    public void sort()
    {
        // Collections.sort is stable, so rows equal on every sort column keep their order; row
        // indices taken earlier no longer match afterwards.
        Collections.sort(m_data, new JExifDataComparator(m_sortData));

        // Rows move as a whole, so views are told that all data changed rather than given ranges.
        fireTableDataChanged();
    }
};
