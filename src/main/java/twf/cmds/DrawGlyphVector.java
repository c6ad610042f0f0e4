/*
 * Holds one glyph-vector drawing for later replay. On replay it skips the glyphs when they are
 * off-screen, fills their box when they are tiny, and otherwise draws them.
 */
package twf.cmds;

import java.awt.Graphics2D;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

class DrawGlyphVector
    implements TWFCommand
{
    public static final String RCSID = "$Id: DrawGlyphVector.java,v 1.5 1999/03/03 19:24:12 asv Exp $";


    GlyphVector gv;
    AffineTransform tx;
    Rectangle2D   bounds;


    public
    DrawGlyphVector(GlyphVector gvv, AffineTransform t, Rectangle2D bounds)
    {
	gv = gvv;
	tx = t;
	this.bounds = bounds;
    }


    public
    void
    execute(Graphics2D g2d, Rectangle2D visArea, double factor)
    {
	if (visArea.intersects(bounds) == false) return;

	// When the box scaled by factor is under 1.0 in both directions (e.g. 0.4 × 2.0 = 0.8), its
	// rectangle is filled in place of the glyphs.
	if (bounds.getWidth() * factor < 1.0 &&
	    bounds.getHeight() * factor < 1.0)
	    g2d.fill(bounds);
	else {
	    AffineTransform save;

	    // Restoring the saved transform keeps tx from affecting later commands.
	    save = g2d.getTransform();
	    g2d.transform(tx);
	    g2d.drawGlyphVector(gv, 0.0f, 0.0f);
	    g2d.setTransform(save);
	}
    }
}
