/*
 * A replayable command that sets the stored composite on the graphics context. It affects every
 * later command in the same replay.
 */
package twf.cmds;

import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

class SetComposite
    implements TWFCommand
{
    public static final String RCSID = "$Id: SetComposite.java,v 1.5 1999/03/02 19:06:47 asv Exp $";


    Composite composite; 


    public
    SetComposite(Composite cm)
    {
	composite = cm;
    }


    public
    void
    execute(Graphics2D g2d, Rectangle2D visArea, double factor)
    {
	// Changes the context's composite for all later commands.
	g2d.setComposite(composite);
    }
}
