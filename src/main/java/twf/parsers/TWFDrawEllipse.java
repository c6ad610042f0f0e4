/*
 * Parses a DrawEllipse command: reads a center and a relative point holding both radii, rejects
 * any radius that is not positive, and outlines the ellipse in the current line color on the top
 * state's command list.
 */
package twf.parsers;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFDrawEllipse implements TWFFunctionParser {
	public boolean getAllowedInGlobalLayer() { return false; }
	public String getFunctionName() { return "DrawEllipse"; }
	public int getParserID() { return 52; }
	public boolean parseFunction(TWFInputStream is, Stack stack)
		throws IOException, EOFException, ParseException {
		TWFState st = (TWFState) stack.peek();
		Point2D center = is.readPoint(st);
		Point2D bbox_ur = is.readRelPoint(st);
		if (bbox_ur.getX() <= 0 || bbox_ur.getY() <= 0) {
			throw new ParseException("DrawEllipse: invalid bounding box dimensions!", is.getOffset());
		}
		// Ellipse2D takes the bounding box, so center (10,10) with radii (4,2) gives corner (6,8)
		// and size 8 by 4.
		Shape ellipse = new Ellipse2D.Float(
			(float) (center.getX() - bbox_ur.getX()),
			(float) (center.getY() - bbox_ur.getY()),
			(float) (bbox_ur.getX() * 2),
			(float) (bbox_ur.getY() * 2));
		st.cmdList.setPaint(st.getLineColor());
		st.cmdList.draw(ellipse);
		return true;
	}
}
