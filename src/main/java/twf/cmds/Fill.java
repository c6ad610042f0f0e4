/*
 * Holds one shape fill for later replay. It skips the fill when off-screen, and fills only the
 * bounding box when that box is tiny.
 */
package twf.cmds;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

class Fill
    implements TWFCommand
{
    public static final String RCSID = "$Id: Fill.java,v 1.5 1999/03/03 19:24:12 asv Exp $";


    Shape       shape;
    Rectangle2D bounds;


    public
    Fill(Shape sh,
	 Rectangle2D  bounds)
    {
	shape = sh;
	this.bounds = bounds;
    }


    public
    void
    execute(Graphics2D g2d, Rectangle2D visArea, double factor)
    {
	if (visArea.intersects(bounds) == false) return;

	// If the box scaled by factor is under 1.0 both ways, the cheaper rectangle is filled instead.
	if (bounds.getWidth() * factor < 1.0 &&
	    bounds.getHeight() * factor < 1.0)
	    g2d.fill(bounds);
	else
	    g2d.fill(shape);
    }
}
