/*
 * A replayable command that sets the image interpolation hint to the stored value. It affects how
 * later commands draw scaled images.
 */
package twf.cmds;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

class SetStretchMode
    implements TWFCommand
{
    public static final String RCSID = "$Id: SetStretchMode.java,v 1.6 1999/03/02 19:06:47 asv Exp $";


    Object stretchmode; 


    public
    SetStretchMode(Object sm)
    {
	stretchmode = sm;
    }


    public
    void
    execute(Graphics2D g2d, Rectangle2D visArea, double factor)
    {
	// The stored value must be a value that is valid for this hint key.
	g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
			     stretchmode);
    }
}
