/*
 * Installs a stroke on the graphics context, rebuilding a pixel stroke so its width tracks the
 * scale factor.
 */
package twf.cmds;

import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import twf.geom.PixelStroke;

class SetStroke
    implements TWFCommand
{
    public static final String RCSID = "$Id: SetStroke.java,v 1.7 1999/03/08 19:05:05 asv Exp $";


    Stroke stroke; 


    public
    SetStroke(Stroke st)
    {
	stroke = st;
    }


    public
    void
    execute(Graphics2D g2d, Rectangle2D visArea, double factor)
    {
	// update the width of pixelStroke
	if (stroke instanceof PixelStroke) {
	    // Width becomes 1/factor (factor 4 gives 0.25), so width times factor stays 1; the rebuilt
	    // stroke replaces the field for later calls.
	    if (((PixelStroke)stroke).getLineWidth() != (float)(1.0 / factor))
		stroke = new PixelStroke((float)(1.0 / factor),
					 ((PixelStroke)stroke).getEndCap(),
					 ((PixelStroke)stroke).getLineJoin(),
					 ((PixelStroke)stroke).getMiterLimit(),
					 ((PixelStroke)stroke).getDashArray(),
					 ((PixelStroke)stroke).getDashPhase());
	}

	g2d.setStroke(stroke);
    }
}
