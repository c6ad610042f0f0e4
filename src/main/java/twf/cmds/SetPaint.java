/*
 * A replayable command that sets the stored paint on the graphics context. The paint stays in
 * force for later commands.
 */
package twf.cmds;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

class SetPaint
    implements TWFCommand
{
    public static final String RCSID = "$Id: SetPaint.java,v 1.5 1999/03/02 19:06:47 asv Exp $";


    Paint paint;


    public
    SetPaint(Paint pt)
    {
	paint = pt;
    }


    public
    void
    execute(Graphics2D g2d, Rectangle2D visArea, double factor)
    {
	    g2d.setPaint(paint);
    }
}
