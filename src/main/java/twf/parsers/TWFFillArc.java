package twf.parsers;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFFillArc implements TWFFunctionParser {
	public boolean getAllowedInGlobalLayer() { return false; }
	public String getFunctionName() { return "FillArc"; }
	public int getParserID() { return 22; }
	public boolean parseFunction(TWFInputStream is, Stack stack)
		throws IOException, EOFException, ParseException {
		TWFState st = (TWFState) stack.peek();
		Point2D center = is.readPoint(st);
		Point2D bbox_ur = is.readRelPoint(st);
		float start = is.readAngle(st);
		float end = is.readAngle(st);
		if (bbox_ur.getX() <= 0 || bbox_ur.getY() <= 0) {
			throw new ParseException("FillArc: invalid bounding box dimensions!", is.getOffset());
		}
		/* The bounding box of Arc2D is that of the full ellipse.
		 * Angles are negated, and the arc always runs from start to end with a negative extent.
		 */
		start = -start;
		end   = -end;
		if (start <= end) {end -= 360;}
		Shape arc = new Arc2D.Float(
			(float) (center.getX() - bbox_ur.getX()),
			(float) (center.getY() - bbox_ur.getY()),
			(float) (bbox_ur.getX() * 2),
			(float) (bbox_ur.getY() * 2),
			start, (end - start), Arc2D.PIE);
		st.cmdList.setPaint(st.getFillStyle());
		st.cmdList.fill(arc);
		return true;
	}
}
