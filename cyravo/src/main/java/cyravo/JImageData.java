/*
 * Pairs a file name with its loaded Image as a cache entry, fixed at construction; toString gives
 * the name so cache debug listings show files.
 */
package cyravo;

import java.awt.Image;

final class JImageData
{
  private Image m_image;
  private String m_file;

  public JImageData ( String file, Image image )
  {
    this.m_image = image;
    this.m_file = file;
  } // constructor JImageData

  public String getFile ()
  {
    return this.m_file;
  } // getFile

  public Image getImage ()
  {
    return this.m_image;
  } // getImage

  @Override
  public String toString ()
  {
    return this.m_file;
  } // toString
}
