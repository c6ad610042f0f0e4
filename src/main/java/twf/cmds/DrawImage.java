/*
 * Holds one image, stretched to fit a box, for later replay. On replay it skips the image when it
 * is too small or off-screen, and otherwise draws it.
 */
package twf.cmds;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

class DrawImage
    implements TWFCommand
{
    public static final String RCSID = "$Id: DrawImage.java,v 1.6 1999/03/02 19:06:47 asv Exp $";


    BufferedImage image;
    AffineTransform transform = new AffineTransform();
    Rectangle2D bounds;


    public
    DrawImage(BufferedImage img,
	      Rectangle2D bounds)
    {
	image = img;
	// Moves the image to the box's corner, then scales it to fit: a 100-pixel-wide image in a
	// 50-unit box gets x scale 0.5.
	transform.translate(bounds.getX(), bounds.getY());
	transform.scale(bounds.getWidth() / img.getWidth(),
			bounds.getHeight() / img.getHeight());
	this.bounds = bounds;
    }


    public
    void
    execute(Graphics2D g2d, Rectangle2D visArea, double factor)
    {
	// Unlike glyphs and fills, an image that is too small is skipped outright, not drawn as a box.
	if (bounds.getWidth() * factor < 1.0 &&
	    bounds.getHeight() * factor < 1.0)
	    return;

	if (visArea.intersects(bounds) == false) return;

	g2d.drawImage(image, transform, null);
    }
}
