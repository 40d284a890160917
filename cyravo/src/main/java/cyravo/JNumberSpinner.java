/*
 * Spinner that chooses its editor by model type, so number models display through a format
 * pattern.
 */
package cyravo;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * A JSpinner whose number editor shows plain integers without grouping separators.
 */
public class JNumberSpinner extends JSpinner
{
    public JNumberSpinner ( SpinnerModel model )
    {
        super ( model );
    }

    @Override
    protected JComponent createEditor ( SpinnerModel model )
    {
        if ( model instanceof SpinnerNumberModel )
        {
            // The "#" pattern allows no grouping and no fraction digits, so 12345 shows as 12345,
            // not 12,345.
            return ( new JSpinner.NumberEditor ( this, "#" ) );
        }
        else
        {
            // Other model types fail here when assertions are enabled; otherwise a generic editor
            // is used.
            assert false;
            return ( new JSpinner.DefaultEditor ( this ) );
        }
    }
}
