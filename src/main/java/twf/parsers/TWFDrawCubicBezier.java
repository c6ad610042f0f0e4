package twf.parsers;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

/** Draw a chain of cubic Bezier segments in the current line color.
 *<p>
 * The command gives the number of segments and a start point, then for
 * each segment two control points and an end point.
 */
class TWFDrawCubicBezier implements TWFFunctionParser {
	public boolean getAllowedInGlobalLayer() { return false; }
	public String getFunctionName() { return "DrawCubicBezier"; }
	public int getParserID() { return 18; }
	public boolean parseFunction(TWFInputStream is, Stack stack)
		throws IOException, EOFException, ParseException {
		TWFState st = (TWFState) stack.peek();
		int nsegs = is.readSize();
		Point2D pt1 = is.readPoint(st);
		if (nsegs <= 0) {
			throw new ParseException("DrawCubicBezier: invalid number of segments!", is.getOffset());
		}
		Point2D pt0 = pt1;
		GeneralPath curve = new GeneralPath(GeneralPath.WIND_NON_ZERO, nsegs*3 + 1);
		curve.moveTo((float) pt1.getX(), (float) pt1.getY());
		for (int i = 0; i < nsegs; i++) {
			/* The control1 point is a DELTA from the previous anchor point
			 */
			Point2D control1 = is.readRelPoint(st);
			control1.setLocation(pt0.getX() + control1.getX(), pt0.getY() + control1.getY());
			/* The control2 point is read as a DELTA from the control1 point
			 */
			Point2D control2 = is.readRelPoint(st);
			control2.setLocation(control1.getX() + control2.getX(), control1.getY() + control2.getY());
			/* The anchor point is read as a DELTA from the control2 point
			 */
			pt1 = is.readRelPoint(st);
			pt1.setLocation(control2.getX() + pt1.getX(), control2.getY() + pt1.getY());
			curve.curveTo(
				(float) control1.getX(), (float) control1.getY(),
				(float) control2.getX(), (float) control2.getY(),
				(float) pt1.getX(), (float) pt1.getY());
			pt0 = pt1;
		}
		st.cmdList.setPaint(st.getLineColor());
		st.cmdList.draw(curve);
		return true;
	}
}
