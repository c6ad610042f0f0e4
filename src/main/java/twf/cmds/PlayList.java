/*
 * Replays a nested command list, optionally under an affine transform. The visible area is mapped
 * back through the inverse transform so nested commands test against their own coordinates, and
 * the graphics transform is restored afterwards.
 */
package twf.cmds;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;

class PlayList
    implements TWFCommand
{
    public static final String RCSID = "$Id: PlayList.java,v 1.8 1999/04/07 18:38:22 asv Exp $";


    TWFCommandList cmdlist;
    AffineTransform transform, inverse;


    public
    PlayList(TWFCommandList lst)
    {
	cmdlist = lst;
	transform = null;
	inverse = null;
    }


    public
    PlayList(TWFCommandList lst,
	    AffineTransform trns)
    {
	cmdlist = lst;
	transform = trns;

	try {
	    // The inverse is computed once here; if this fails it stays null and execute draws
	    // nothing.
	    inverse = trns.createInverse();
	} catch (NoninvertibleTransformException e) {
	    System.err.println("twf.cmds.PlayList: invalid inverse transform!");   
	    inverse = null;   
	}
    }


    public
    void
    execute(Graphics2D g2d, 
	    Rectangle2D visArea,
	    double factor)
    {
	if (transform != null) {
	    if (inverse == null) return;	// a singular transform shows nothing
	    AffineTransform bkp;
	    bkp = g2d.getTransform();   

	    // map the visible area into the played list's coordinates
	    Rectangle2D inverseArea = inverse.createTransformedShape(visArea).getBounds2D();
	    g2d.transform(transform);
	    cmdlist.execute(g2d, inverseArea, factor);

	    // Restoring the saved transform keeps later commands in the outer list from inheriting
	    // this one.
	    g2d.setTransform(bkp);
	} else 
	    cmdlist.execute(g2d, visArea, factor);
    }
}
