/*
 * A single recorded drawing step that can be replayed onto a graphics context.
 */
package twf.cmds;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

interface TWFCommand
{
    String RCSID = "$Id: TWFCommand.java,v 1.19 1999/03/02 19:06:47 asv Exp $";


    /**
     * visArea lets a step skip itself when off-screen, and factor gives the scale used for size
     * tests.
     */
    void execute(Graphics2D g2d, Rectangle2D visArea, double factor);
}
