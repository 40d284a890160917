/*
 * Keeps the viewer's user settings (table columns, sort order, window geometry, image, zoom and
 * slideshow options, confirmations and folders) in fields and moves them to and from a
 * java.util.Properties file. load fills every field, and creates an empty file first if none
 * exists, so any key that is absent falls back to its DEF_ constant or inline default. The
 * accessors then read and change the fields in memory. save turns each field back into a string
 * under the same key and rewrites the whole file. save reads every array and object field, so load
 * must run before it.
 */
package cyravo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.RenderingHints;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.UIManager;

public final class JSettings {
  /**
   * A relative name, so a File or stream opened on it resolves against the process working
   * directory.
   */
  public static final String SETTINGS_FILE = "cyravo.properties";

  /**
   * Passed to Properties.store, which writes it as the header comment line of the file.
   */
  private static final String COMMENT             = "CyraVo settings";

  /**
   * Property keys. save writes each one and load reads each one, so renaming a key makes files
   * saved earlier fall back to the default for that setting.
   */
  private static final String COLS                = "Cols";
  private static final String COLWIDTH            = "ColWIDTH";
  private static final String SORTCOL             = "SortCol";
  private static final String SORTUP              = "SortUp";
  private static final String SORTDEEP            = "SortDeep";
  private static final String IMGDISPLAYTIMER     = "ImgDisplayTimer";
  private static final String FILLLISTTIMER       = "FillListTimer";
  private static final String JPGEXTENSIONS       = "JpgFileExtensions";
  private static final String HOMEDIR             = "HomeDir";
  private static final String DEBUG               = "Debug";
  private static final String SIZE_W              = "SizeW";
  private static final String SIZE_H              = "SizeH";
  private static final String EXTENDEDSTATE       = "ExtendedState";
  private static final String LOCATION_X          = "Location_x";
  private static final String LOCATION_Y          = "Location_y";
  private static final String DISPLAYALLIMAGES    = "DisplayAllImages";
  private static final String SAVEIMAGE           = "SaveImage";
  private static final String IMGCACHESIZE        = "ImgCacheSize";
  private static final String IMGUSEPRELOAD       = "ImgUsePreload";
  private static final String LOOKANDFEEL         = "LookAndFeel";
  private static final String RESBUNDLEFILE       = "ResBundleFile";
  private static final String NOBOLDFONT          = "NoBoldFont";
  private static final String VERTRESIZEWEIGHT    = "VertResizeWeight";
  private static final String HORRESIZEWEIGHT     = "HorResizeWeight";
  private static final String VERTDIVIDERLOCATION = "VertDividerLocation";
  private static final String HORDIVIDERLOCATION  = "HorDividerLocation";
  private static final String INTERPOLATION       = "Interpolation";
  private static final String ZOOMDELTA           = "ZoomDelta";
  private static final String IMGSCROLLDELTA      = "ImgScrollDelta";
  private static final String LOCALE              = "Locale";
  private static final String DELCONFIRM          = "DelConfirm";
  private static final String OVERWRITECONFIRM    = "OverwriteConfirm";
  private static final String COPYDIRECTORY       = "CopyDirectory";
  private static final String MOVEDIRECTORY       = "MoveDirectory";
  private static final String IMGVIEWBACKCOLOR    = "ImgViewBackColor";
  private static final String CALLGCAFTERCACHEOP  = "CallGcAfterCacheOp";
  private static final String CALLGCINSETJPG      = "CallGcInSetJpg";
  private static final String SLIDESHOWTIMER      = "SlideshowTimer";
  private static final String SLIDESHOWLOOP       = "SlideshowLoop";
  private static final String SLIDESHOWDIRECTION  = "SlideshowDirection";

  /**
   * Defaults are strings because load passes them to getProperty as fallbacks and parses them
   * exactly like stored values. The lists use the same separators that save writes: commas for
   * columns and "|" for extensions.
   */
  private static final String DEF_COLS                = "0,13,10,11,26,4";
  private static final String DEF_COLWIDTH            = "53,17,79,22,46,45";
  private static final String DEF_IMGDISPLAYTIMER     = "250";
  private static final String DEF_FILLLISTTIMER       = "500";
  private static final String DEF_JPGEXTENSIONS       = "jpg|jpeg";
  private static final String DEF_DEBUG               = "false";
  private static final String DEF_SIZE_W              = "700";
  private static final String DEF_SIZE_H              = "600";
  private static final String DEF_EXTENDEDSTATE       = "0";
  private static final String DEF_LOCATION_X          = "10";
  private static final String DEF_LOCATION_Y          = "10";
  private static final String DEF_DISPLAYALLIMAGES    = "false";
  private static final String DEF_SAVEIMAGE           = "2";
  private static final String DEF_IMGCACHESIZE        = "6";
  private static final String DEF_IMGUSEPRELOAD       = "true";
  private static final String DEF_NOBOLDFONT          = "true";
  private static final String DEF_VERTRESIZEWEIGHT    = "0.3";
  private static final String DEF_HORRESIZEWEIGHT     = "0.5";
  private static final String DEF_VERTDIVIDERLOCATION = "220";
  private static final String DEF_HORDIVIDERLOCATION  = "350";
  private static final String DEF_INTERPOLATION       = "1";
  private static final String DEF_ZOOMDELTA           = "0.01";
  private static final String DEF_IMGSCROLLDELTA      = "3";
  /**
   * An empty default; load stores it as it is, with no parsing.
   */
  private static final String DEF_LOCALE              = "";
  private static final String DEF_DELCONFIRM          = "true";
  private static final String DEF_OVERWRITECONFIRM    = "true";
  private static final String DEF_COPYDIRECTORY       = "";
  private static final String DEF_MOVEDIRECTORY       = "";
  /**
   * Parsed with Integer.parseInt and passed to new Color(int), the same form that save writes with
   * getRGB.
   */
  private static final String DEF_IMGVIEWBACKCOLOR    = "-4144960";
  private static final String DEF_CALLGCAFTERCACHEOP  = "false";
  private static final String DEF_CALLGCINSETJPG      = "false";
  private static final String DEF_SLIDESHOWTIMER      = "20000";
  private static final String DEF_SLIDESHOWLOOP       = "false";
  private static final String DEF_SLIDESHOWDIRECTION  = "0";

  /**
   * Filled by load from independent comma lists, so m_cols and m_colWidth can differ in length if
   * the file has lists of different lengths.
   */
  public short[]     m_cols;
  public int[]       m_colWidth;
  /**
   * The array length is the sort depth. getSortDeep returns it and save writes it as SortDeep.
   */
  public JSortData[] m_sortData;
  /**
   * Lower-cased and trimmed on load.
   */
  public String[]    m_jpgExtensions;
  /**
   * Null when the HomeDir entry is present but empty; save then writes an empty string, which
   * loads back as null.
   */
  public String[]    m_homeDir;

  private int        m_imgDisplayTimer;
  private int        m_fillListTimer;

  private boolean    m_bDebug;

  private Dimension  m_size;
  private int        m_extendedState;
  private Point      m_location;

  private boolean    m_bDisplayAllImages;
  private int        m_saveImage;
  private int        m_imgCacheSize;
  private boolean    m_bImgUsePreload;

  private String     m_lookAndFeel;
  private String     m_resBundleFile;
  private boolean    m_bNoBoldFont;

  private float      m_vertResizeWeight;
  private float      m_horResizeWeight;
  private int        m_vertDividerLocation;
  private int        m_horDividerLocation;

  /**
   * Holds one of the RenderingHints interpolation values. load only ever sets bilinear, bicubic or
   * nearest neighbour, and save maps the value back to 1, 2 or 0.
   */
  private Object     m_interpolation;
  private float      m_zoomDelta;
  private int        m_imgScrollDelta;

  private String     m_locale;

  private boolean    m_bDelConfirm;
  private boolean    m_bOverwriteConfirm;

  private String     m_copyDirectory;
  private String     m_moveDirectory;

  private Color      m_imgViewBackColor;

  private boolean    m_bCallGcAfterCacheOp;
  private boolean    m_bCallGcInSetJpg;

  private int        m_slideShowTimer;
  private boolean    m_bSlideShowLoop;
  private int        m_slideShowDirection;
  
  /**
   * Leaves every field at its Java default, with arrays and objects null, until load runs.
   */
  public JSettings() {
    
  }
  
  public boolean isDebug(){
    return m_bDebug;
  }
  
  public boolean isDisplayAllImages(){
    return m_bDisplayAllImages;
  }
  
  public void setDisplayAllImages(boolean p_bDisplayAllImages) {
    m_bDisplayAllImages = p_bDisplayAllImages;
  }
  
  public Point getLocation() {
    return m_location;
  }
  
  public void setLocation(Point p_location) {
    m_location = p_location;
  }
  
  public int getSaveImage(){
    return m_saveImage;
  }
  
  public void setSaveImage(int p_saveImage){
    m_saveImage = p_saveImage;
  }

  public int getExtendedState(){
    return m_extendedState;
  }
  
  public void setExtendedState(int p_extendedState){
    m_extendedState = p_extendedState;
  }
  
  /**
   * Raises each side to at least 50 by replacing m_size with a new Dimension, not by changing the
   * old one. For example, a stored 30x600 becomes 50x600 and stays so for later calls and for
   * save.
   */
  public Dimension getSize() {
    if ( m_size.getWidth() < 50.0 )
      m_size = new Dimension(50, (int)m_size.getHeight());
    if ( m_size.getHeight() < 50.0 )
      m_size = new Dimension( (int)m_size.getWidth(),50);
    return m_size;
  }

  public void setSize(Dimension p_size){
    m_size = p_size;
  }

  public int getImgDisplayTimer() {
    return m_imgDisplayTimer;
  }

  public void setImgDisplayTimer(int p_imgDisplayTimer) {
    m_imgDisplayTimer = p_imgDisplayTimer;
  }

  public int getFillListTimer() {
    return m_fillListTimer;
  }

  public void setFillListTimer(int p_fillListTimer) {
    m_fillListTimer = p_fillListTimer;
  }

  /**
   * The depth is simply the array length, since setSortDeep and load keep no separate count.
   */
  public int getSortDeep(){
    return m_sortData.length;
  }

  /**
   * Resizes the sort array while keeping entries from the front. Growing from 3 to 5 copies
   * entries 0 to 2 and fills indexes 3 and 4 with column 0, ascending. Shrinking to 2 keeps
   * entries 0 and 1. An equal size leaves the array as it is.
   */
  public void setSortDeep(int p_sortDeep){
    JSortData[] sortData = new JSortData[p_sortDeep];

    if ( p_sortDeep > m_sortData.length ){
      System.arraycopy(m_sortData, 0, sortData, 0, m_sortData.length);
      // n is the number of new slots. Offsetting by the old length places them after the copied
      // entries.
      for (int i = 0, n = p_sortDeep - m_sortData.length; i < n; i++){
        sortData[i+m_sortData.length] = new JSortData(0,true);
      }
      m_sortData = sortData;
    }
    else if ( p_sortDeep < m_sortData.length ){
      System.arraycopy(m_sortData, 0, sortData, 0, p_sortDeep);
      m_sortData = sortData;
    }
  }

  public int getImgCacheSize() {
    return m_imgCacheSize;
  }

  public void setImgCacheSize(int p_imgCacheSize) {
    m_imgCacheSize = p_imgCacheSize;
  }

  public boolean isImgUsePreload() {
    return m_bImgUsePreload;
  }

  public void setImgUsePreload(boolean p_imgUsePreload) {
    m_bImgUsePreload = p_imgUsePreload;
  }
  
  public void setLookAndFeel(String p_lookAndFeel){
    m_lookAndFeel = p_lookAndFeel;
  }
  
  public String getLookAndFeel(){
    return m_lookAndFeel;
  }

  public String getResBundleFile() {
    return m_resBundleFile;
  }

  public boolean isNoBoldFont() {
    return m_bNoBoldFont;
  }
  
  public float getVertResizeWeight(){
    return m_vertResizeWeight;
  }
  
  public float getHorResizeWeight(){
    return m_horResizeWeight;
  }
  
  public int getVertDividerLocation(){
    return m_vertDividerLocation;
  }
  
  public void setVertDividerLocation(int p_vertDividerLocation){
    m_vertDividerLocation = p_vertDividerLocation;
  }

  public int getHorDividerLocation(){
    return m_horDividerLocation;
  }
  
  public void setHorDividerLocation(int p_horDividerLocation){
    m_horDividerLocation = p_horDividerLocation;
  }
  
  public Object getInterpolation(){
    return m_interpolation;
  }
  
  public void setInterpolation(Object p_interpolation ){
    m_interpolation = p_interpolation;
  }
  
  public float getZoomDelta() {
    return m_zoomDelta;
  }

  public void setZoomDelta(float p_zoomDelta) {
    m_zoomDelta = p_zoomDelta;
  }

  public int getImgScrollDelta() {
    return m_imgScrollDelta;
  }

  public void setImgScrollDelta(int p_imgScrollDelta) {
    m_imgScrollDelta = p_imgScrollDelta;
  }

  public String getLocale() {
    return m_locale;
  }

  public void setLocale(String p_locale) {
    m_locale = p_locale;
  }

  public boolean isDelConfirm(){
    return m_bDelConfirm;
  }

  public void setDelConfirm(boolean p_bDelConfirm){
    m_bDelConfirm = p_bDelConfirm;
  }

  public boolean isOverwriteConfirm() {
    return m_bOverwriteConfirm;
  }

  public void setOverwriteConfirm(boolean p_bOverwriteConfirm) {
    m_bOverwriteConfirm = p_bOverwriteConfirm;
  }

  public String getCopyDirectory() {
    return m_copyDirectory;
  }

  public void setCopyDirectory(String p_copyDirectory) {
    m_copyDirectory = p_copyDirectory;
  }

  public String getMoveDirectory() {
    return m_moveDirectory;
  }

  public void setMoveDirectory(String p_moveDirectory) {
    m_moveDirectory = p_moveDirectory;
  }

  public Color getImgViewBackColor() {
    return m_imgViewBackColor;
  }

  public void setImgViewBackColor(Color p_imgViewBackColor) {
    m_imgViewBackColor = p_imgViewBackColor;
  }

  public boolean getCallGcAfterCacheOp() {
    return m_bCallGcAfterCacheOp;
  }

  public boolean getCallGcInSetJpg() {
    return m_bCallGcInSetJpg;
  }

  public int getSlideShowTimer(){
    return m_slideShowTimer;
  }
  
  public void setSlideShowTimer(int p_slideShowTimer) {
    m_slideShowTimer = p_slideShowTimer;
  }
  
  public boolean getSlideShowLoop(){
    return m_bSlideShowLoop;
  }
  
  public void setSlideShowLoop(boolean p_bSlideShowLoop) {
    m_bSlideShowLoop = p_bSlideShowLoop;
  }
  
  public int getSlideShowDirection(){
    return m_slideShowDirection;
  }
  
  public void setSlideShowDirection(int p_slideShowDirection) {
    m_slideShowDirection = p_slideShowDirection;
  }
  
  /**
   * Writes a Properties file with no entries, holding only the header comment, so the load that
   * follows finds a readable file and takes every default. Write errors are swallowed.
   */
  private void createDummy(String p_fileToSave){
    Properties properties = new Properties();
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(p_fileToSave);
      properties.store(out, COMMENT);
    }
    catch ( IOException ex ) {
      // ignore
    }
    finally {
      // The close runs even when store fails. The null check covers a FileOutputStream constructor
      // that threw before out was set.
      try {
        if ( out != null){out.close();}
      }
      catch ( IOException ex1) {
        // ignore
      }
    }
  }

  /**
   * Serialises every field under its key and overwrites the file in one store. An IOException is
   * swallowed, so the caller gets no sign that the save failed.
   */
  public void save(String p_fileToSave){
    Properties properties = new Properties();

    StringBuilder cols = new StringBuilder();
    // Joins the values with commas and no trailing separator, because the comma goes in only once
    // the builder already holds text. For example, columns 0, 13 and 10 become "0,13,10", the form
    // load splits again.
    for (short col : m_cols){
      if ( cols.length() != 0 ){
        cols.append(",");
      }
      cols.append(Short.toString(col));
    }
    properties.setProperty(COLS, cols.toString());

    StringBuilder widths = new StringBuilder();
    for (int colWidth : m_colWidth){
      if ( widths.length() != 0 ){
        widths.append(",");
      }
      widths.append(Integer.toString(colWidth));
    }
    properties.setProperty(COLWIDTH, widths.toString());

    StringBuilder sortCols = new StringBuilder();
    StringBuilder sortUps = new StringBuilder();

    // Builds two parallel lists with one entry per sort level. load pairs them by index, so they
    // must keep the same order and length.
    for (JSortData data : m_sortData){
      if ( sortCols.length() != 0 ){
        sortCols.append(",");
      }
      sortCols.append(Integer.toString(data.m_sortCol));

      if ( sortUps.length() != 0 ){
        sortUps.append(",");
      }
      sortUps.append(Boolean.toString(data.m_sortUp));
    }
    properties.setProperty(SORTCOL, sortCols.toString());
    properties.setProperty(SORTUP, sortUps.toString());
    // Written so that load sizes the sort array from the depth rather than from the list lengths.
    properties.setProperty(SORTDEEP, Integer.toString(m_sortData.length));

    properties.setProperty(IMGDISPLAYTIMER, Integer.toString(m_imgDisplayTimer));
    properties.setProperty(FILLLISTTIMER, Integer.toString(m_fillListTimer));

    // Uses "|" as the separator to match the escaped regex split in load.
    StringBuilder ext = new StringBuilder();
    for (String str : m_jpgExtensions){
      if ( ext.length() != 0 ){
        ext.append("|");
      }
      ext.append(str);
    }
    properties.setProperty(JPGEXTENSIONS, ext.toString());

    StringBuilder dirs = new StringBuilder();
    // load() leaves m_homeDir null for an empty home dir entry
    if ( m_homeDir != null ){
      for (String str : m_homeDir){
        if ( dirs.length() != 0 ){
          dirs.append("|");
        }
        dirs.append(str);
      }
    }
    properties.setProperty(HOMEDIR, dirs.toString());

    properties.setProperty(DEBUG, Boolean.toString(m_bDebug));

    // Dimension stores ints, so casting the double from getWidth and getHeight loses nothing.
    properties.setProperty(SIZE_W, Integer.toString((int)m_size.getWidth()));
    properties.setProperty(SIZE_H, Integer.toString((int)m_size.getHeight()));

    properties.setProperty(EXTENDEDSTATE, Integer.toString(m_extendedState));

    properties.setProperty(LOCATION_X, Integer.toString((int)m_location.getX()));
    properties.setProperty(LOCATION_Y, Integer.toString((int)m_location.getY()));

    properties.setProperty(DISPLAYALLIMAGES, Boolean.toString(m_bDisplayAllImages));
    properties.setProperty(SAVEIMAGE, Integer.toString(m_saveImage));

    properties.setProperty(IMGCACHESIZE, Integer.toString(m_imgCacheSize));        
    properties.setProperty(IMGUSEPRELOAD, Boolean.toString(m_bImgUsePreload)); 

    properties.setProperty(LOOKANDFEEL, m_lookAndFeel);  
    properties.setProperty(RESBUNDLEFILE, m_resBundleFile);

    properties.setProperty(NOBOLDFONT, Boolean.toString(m_bNoBoldFont));  

    properties.setProperty(VERTRESIZEWEIGHT, Float.toString(m_vertResizeWeight));  
    properties.setProperty(HORRESIZEWEIGHT, Float.toString(m_horResizeWeight));  
    properties.setProperty(VERTDIVIDERLOCATION, Integer.toString(m_vertDividerLocation));  
    properties.setProperty(HORDIVIDERLOCATION, Integer.toString(m_horDividerLocation));

    // Turns the hint object into the number that load reads back. Bilinear gives 1, bicubic gives
    // 2, and any other value, nearest neighbour included, gives 0, which load reads as nearest
    // neighbour.
    int interpolation = 0;
    if ( m_interpolation.equals(RenderingHints.VALUE_INTERPOLATION_BILINEAR) ) {
      interpolation = 1;
    }
    else
    if ( m_interpolation.equals(RenderingHints.VALUE_INTERPOLATION_BICUBIC) ) {
      interpolation = 2;
    }

    properties.setProperty(INTERPOLATION, Integer.toString(interpolation));
    properties.setProperty(ZOOMDELTA, Float.toString(m_zoomDelta));

    properties.setProperty(IMGSCROLLDELTA, Integer.toString(m_imgScrollDelta));

    properties.setProperty(LOCALE, m_locale);
    
    properties.setProperty(DELCONFIRM, Boolean.toString(m_bDelConfirm));
    properties.setProperty(OVERWRITECONFIRM, Boolean.toString(m_bOverwriteConfirm));

    properties.setProperty(COPYDIRECTORY, m_copyDirectory);
    properties.setProperty(MOVEDIRECTORY, m_moveDirectory);

    // getRGB packs alpha, red, green and blue into one signed int. load rebuilds the colour with
    // new Color(int), which ignores the alpha byte, so the colour comes back opaque.
    properties.setProperty(IMGVIEWBACKCOLOR, Integer.toString(m_imgViewBackColor.getRGB()));

    properties.setProperty(CALLGCAFTERCACHEOP, Boolean.toString(m_bCallGcAfterCacheOp));
    properties.setProperty(CALLGCINSETJPG, Boolean.toString(m_bCallGcInSetJpg));
    
    properties.setProperty(SLIDESHOWTIMER, Integer.toString(m_slideShowTimer));
    properties.setProperty(SLIDESHOWLOOP, Boolean.toString(m_bSlideShowLoop));
    properties.setProperty(SLIDESHOWDIRECTION, Integer.toString(m_slideShowDirection));
        
    // The file is opened and truncated only here, after every property is built, so an exception
    // while building leaves the old file untouched.
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(p_fileToSave);
      properties.store(out, COMMENT);
    }
    catch ( IOException ex ) {
      // ignore
    }
    finally {
      try {
        if ( out != null){out.close();}
      }
      catch ( IOException ex1) {
        // ignore
      }
    }
  }

  /**
   * Reads the file and sets every field. Each key that is missing uses its default. A value that
   * is not a number throws NumberFormatException out of this method after the stream is closed,
   * and the fields after that point are left unset. A boolean value counts as true only for
   * "true", in any case, and anything else gives false.
   */
  public void load(String p_fileToLoad){
    FileInputStream in = null;
    File fileSettings = new File(p_fileToLoad);

    // Creating the empty file first lets the FileInputStream below open it, so a first run takes
    // the defaults.
    if ( !fileSettings.exists() ){
      createDummy(p_fileToLoad);
    }

    {
      Properties properties = new Properties();
      try {
        in = new FileInputStream(fileSettings);
        properties.load(in);
      }
      catch ( IOException ex1 ) {
        // unreadable, or cut short: the defaults below stand in for what is missing
      }
      // This try has no catch, only a finally, so parse errors pass on to the caller, while the
      // input stream is still closed.
      try {

        // An empty value splits into one empty string, which new Short cannot parse.
        String[] cols = properties.getProperty(COLS, DEF_COLS).split(",");
        m_cols = new short[cols.length];
        int i = 0;
        for (String col : cols){
          m_cols[i++] = new Short(col);
        }

        String[] widths = properties.getProperty(COLWIDTH, DEF_COLWIDTH).split(",");
        m_colWidth = new int[widths.length];
        i = 0;
        for (String col : widths){
          m_colWidth[i++] = new Integer(col);
        }

        // The depth comes from SortDeep, default 5, not from the list lengths. Extra levels
        // without a listed column are padded below.
        m_sortData = new JSortData[new Integer( properties.getProperty(SORTDEEP, "5") )];

        String[] sortCols = properties.getProperty(SORTCOL, "0").split(",");
        String[] sortUps = properties.getProperty(SORTUP, "true").split(",");
        // Pairs the two lists by index. For example, SortDeep=3, SortCol "2,4" and SortUp
        // "true,false" give (2, ascending), (4, descending), (0, ascending). The SortUp list is
        // indexed with the same i, so it must have at least as many entries as SortCol.
        for (i = 0; i < m_sortData.length; i++){
          if ( i < sortCols.length ){
            m_sortData[i] = new JSortData(new Integer(sortCols[i]), new Boolean(sortUps[i]));
          }
          else{
            m_sortData[i] = new JSortData(0, true);
          }
        }

        m_imgDisplayTimer = new Integer(properties.getProperty(IMGDISPLAYTIMER, DEF_IMGDISPLAYTIMER));
        m_fillListTimer = new Integer(properties.getProperty(FILLLISTTIMER, DEF_FILLLISTTIMER));

        // String.split takes a regex. An unescaped "|" would match the empty string and split
        // between every character, so it is escaped to split on the literal bar.
        String[] jpgExt = properties.getProperty(JPGEXTENSIONS, DEF_JPGEXTENSIONS).split("\\|");
        m_jpgExtensions = new String[jpgExt.length];
        i = 0;
        for (String ext : jpgExt){
          // Normalised so entries such as " JPG " and "Jpeg" become "jpg" and "jpeg".
          m_jpgExtensions[i++] = ext.toLowerCase().trim();
        }

        // A missing key falls back to the user's home directory. A key that is present but empty
        // gives null instead. Several directories are separated by "|".
        String homeDir = properties.getProperty(HOMEDIR, System.getProperty("user.home"));
        if ( homeDir.length() != 0 ){
          String[] dirs = homeDir.split("\\|");
          m_homeDir = new String[dirs.length];
          i = 0;
          for (String dir : dirs){
            m_homeDir[i++] = dir;
          }
        }
        else{
          m_homeDir = null;
        }

        m_bDebug = new Boolean(properties.getProperty(DEBUG, DEF_DEBUG));
        m_size = new Dimension(
                    new Integer( properties.getProperty(SIZE_W, DEF_SIZE_W)).intValue(),
                    new Integer( properties.getProperty(SIZE_H, DEF_SIZE_H)).intValue()
        );

        m_extendedState = new Integer( properties.getProperty(EXTENDEDSTATE, DEF_EXTENDEDSTATE));

        m_location = new Point(
                       new Integer( properties.getProperty(LOCATION_X, DEF_LOCATION_X)).intValue(),
                       new Integer( properties.getProperty(LOCATION_Y, DEF_LOCATION_Y)).intValue()
        );

        m_bDisplayAllImages = new Boolean(properties.getProperty(DISPLAYALLIMAGES, DEF_DISPLAYALLIMAGES));
        m_saveImage = new Integer( properties.getProperty(SAVEIMAGE, DEF_SAVEIMAGE));

        m_imgCacheSize = new Integer(properties.getProperty(IMGCACHESIZE, DEF_IMGCACHESIZE));
        m_bImgUsePreload = new Boolean(properties.getProperty(IMGUSEPRELOAD, DEF_IMGUSEPRELOAD));

        // A missing key falls back to Swing's cross-platform look-and-feel class name.
        m_lookAndFeel = properties.getProperty(LOOKANDFEEL,UIManager.getCrossPlatformLookAndFeelClassName());
        m_resBundleFile = properties.getProperty(RESBUNDLEFILE, "");

        m_bNoBoldFont = new Boolean(properties.getProperty(NOBOLDFONT, DEF_NOBOLDFONT));

        m_vertResizeWeight = new Float(properties.getProperty(VERTRESIZEWEIGHT, DEF_VERTRESIZEWEIGHT));
        m_horResizeWeight = new Float(properties.getProperty(HORRESIZEWEIGHT, DEF_HORRESIZEWEIGHT));      
        m_vertDividerLocation = new Integer(properties.getProperty(VERTDIVIDERLOCATION, DEF_VERTDIVIDERLOCATION));
        m_horDividerLocation = new Integer(properties.getProperty(HORDIVIDERLOCATION, DEF_HORDIVIDERLOCATION));

        // The reverse of the mapping in save. 1 gives bilinear, 2 gives bicubic, and 0 or any
        // other number gives nearest neighbour, so values out of range never fail.
        int interpolation = new Integer(properties.getProperty(INTERPOLATION, DEF_INTERPOLATION));
        if ( interpolation == 1 ){
          m_interpolation = RenderingHints.VALUE_INTERPOLATION_BILINEAR;
        }
        else
        if ( interpolation == 2 ) {
          m_interpolation = RenderingHints.VALUE_INTERPOLATION_BICUBIC;
        }
        else{
          m_interpolation = RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
        }

        m_zoomDelta = new Float(properties.getProperty(ZOOMDELTA, DEF_ZOOMDELTA));
        m_imgScrollDelta = new Integer(properties.getProperty(IMGSCROLLDELTA, DEF_IMGSCROLLDELTA));

        m_locale = properties.getProperty(LOCALE, DEF_LOCALE);
        m_bDelConfirm = new Boolean(properties.getProperty(DELCONFIRM, DEF_DELCONFIRM));
        m_bOverwriteConfirm = new Boolean(properties.getProperty(OVERWRITECONFIRM, DEF_OVERWRITECONFIRM));
        m_copyDirectory = properties.getProperty(COPYDIRECTORY, DEF_COPYDIRECTORY);
        m_moveDirectory = properties.getProperty(MOVEDIRECTORY, DEF_MOVEDIRECTORY);

        m_imgViewBackColor = new Color(Integer.parseInt(properties.getProperty(IMGVIEWBACKCOLOR, DEF_IMGVIEWBACKCOLOR)));

        m_bCallGcAfterCacheOp = new Boolean(properties.getProperty(CALLGCAFTERCACHEOP, DEF_CALLGCAFTERCACHEOP));
        m_bCallGcInSetJpg = new Boolean(properties.getProperty(CALLGCINSETJPG, DEF_CALLGCINSETJPG));

        m_slideShowTimer = new Integer(properties.getProperty(SLIDESHOWTIMER, DEF_SLIDESHOWTIMER));
        m_bSlideShowLoop = new Boolean(properties.getProperty(SLIDESHOWLOOP, DEF_SLIDESHOWLOOP));
        m_slideShowDirection = new Integer(properties.getProperty(SLIDESHOWDIRECTION, DEF_SLIDESHOWDIRECTION));
        
      }
      finally {
        // Runs whether parsing succeeded or threw. in is null when the FileInputStream constructor
        // failed.
        try {
          if ( in != null){in.close();}
        }
        catch ( IOException ex1) {
          // ignore
        }
      }
    }
  }
}
