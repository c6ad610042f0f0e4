/*
 * Reads a centre point and an integer radius, then strokes the circle's outline into the current
 * command list in the state's line colour; the command is rejected in the global layer.
 */
package twf.parsers;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFDrawCircle implements TWFFunctionParser {
	public boolean getAllowedInGlobalLayer() { return false; }
	public String getFunctionName() { return "DrawCircle"; }
	public int getParserID() { return 51; }
	public boolean parseFunction(TWFInputStream is, Stack stack)
		throws IOException, EOFException, ParseException {
		TWFState st = (TWFState) stack.peek();
		Point2D center = is.readPoint(st);
		int radius = is.readSize();
		// The ellipse's bounding square spans centre ± radius: centre (5, 5) with radius 2 gives
		// corner (3, 3) and size 4 × 4.
		Shape circle = new Ellipse2D.Float(
			(float) (center.getX() - radius),
			(float) (center.getY() - radius),
			(float) (radius * 2),
			(float) (radius * 2));
		st.cmdList.setPaint(st.getLineColor());
		st.cmdList.draw(circle);
		return true;
	}
}
