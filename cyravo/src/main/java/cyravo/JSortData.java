/*
 * Holds a sort column index and a direction flag; setData copies both fields from another
 * instance, and equals is true only when both fields match.
 */
package cyravo;

//internal class - for comparators
final class JSortData
{
    public JSortData(int sortCol, boolean sortUp)
    {
        m_sortCol = sortCol;
        m_sortUp = sortUp;
    }
    
    public void setData(JSortData data)
    {
        m_sortCol = data.m_sortCol;
        m_sortUp = data.m_sortUp;        
    }
    
    public boolean equals(JSortData data)
    {
        return this.m_sortCol == data.m_sortCol && this.m_sortUp == data.m_sortUp;
    }
    
    public int m_sortCol;
    public boolean m_sortUp;
}
