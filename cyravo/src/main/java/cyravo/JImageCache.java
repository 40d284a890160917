/*
 * Keeps a bounded, first-in first-out list of loaded images keyed by file name. add appends only
 * unseen files and evicts the oldest entries past the limit, find and get look entries up, and
 * remove and clear drop them. Each can optionally request garbage collection, and debug settings
 * print the contents.
 */
package cyravo;

import java.util.ArrayList;

final class JImageCache
{
  /**
   * Oldest entry sits at index 0, because add appends new entries at the end.
   */
  private ArrayList<JImageData> m_list;
  private int m_size;
  private boolean m_bCallGc;

  private void trace ()
  {
    if ( Main.m_settings.isDebug () )
    {
      System.err.println ( "Cache:" );
      for ( JImageData data : m_list )
      {
        System.err.println ( "\t" + data );
      }
    }
  } //trace

  public JImageCache ( int nSize, boolean bCallGc )
  {
    m_size = nSize;
    m_bCallGc = bCallGc;
    m_list = new ArrayList<JImageData> ();
  }

  protected JImageData find ( String szFile )
  {
    if ( this.m_list != null )
    {
      if ( this.m_list.size () > 0 )
      {
        // Scans from the newest end; since add rejects duplicates, the first match is the only
        // one.
        for ( int i = this.m_list.size () - 1; i >= 0; i-- )
        {
          if ( this.m_list.get ( i ).getFile ().equals ( szFile ) )
          {
            return this.m_list.get ( i );
          }
        }
      }
    }
    return null;
  } //find

  public void remove ( String szFile )
  {
    if ( this.m_list != null )
    {
      if ( this.m_list.size () > 0 )
      {
        boolean changed = false;
        for ( int i = this.m_list.size () - 1; i >= 0; i-- )
        {
          if ( this.m_list.get ( i ).getFile ().equals ( szFile ) )
          {
            this.m_list.remove ( i );
            changed = true;
            break;
          }
        }
        if ( changed )
        {
          if ( m_bCallGc )
          {
            System.gc ();
          }
        }
      }
    }
    if ( Main.m_settings.isDebug () )
    {
      trace ();
    }
  } //remove

  public void add ( JImageData data )
  {
    // Re-adding a cached file leaves it in place, so its age is not refreshed.
    if ( find ( data.getFile () ) == null )
    {
      this.m_list.add ( data );
      boolean changed = false;
      // With m_size 3, adding a fourth file removes the oldest; with m_size 0 the entry just added
      // is removed again.
      while ( this.m_list.size () > m_size )
      {
        this.m_list.remove ( 0 );
        changed = true;
      }
      if ( changed )
      {
        if ( m_bCallGc )
        {
          System.gc ();
        }
      }
    }
    if ( Main.m_settings.isDebug () )
    {
      trace ();
    }
  } //add

  public JImageData get ( String szFile )
  {
    return find ( szFile );
  } //get

  public void clear ()
  {
    this.m_list.clear ();
    if ( m_bCallGc )
    {
      System.gc ();
    }
  } //clear
}
