/*
 * Reads a closed outline of cubic Bezier segments and fills it with the current fill style. After
 * a segment count and an absolute start point, each segment's control points and end point are
 * chained, each relative to the point before it, and the last segment returns to the start.
 */
package twf.parsers;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFFillCubicBezier implements TWFFunctionParser {
    public TWFFillCubicBezier() { }

    public boolean getAllowedInGlobalLayer() { return false; }

    public String getFunctionName() { return "FillCubicBezier"; }

    public int getParserID() { return 0x15; }

    public boolean parseFunction(TWFInputStream is, Stack stack)
	throws IOException, EOFException, ParseException {
	TWFState st = (TWFState) stack.peek();
	int nsegs = is.readSize();
	Point2D start = is.readPoint(st);
	Point2D p1, p2, ctrl1, ctrl2;
	
	if (nsegs <= 0)
	    throw new ParseException("DrawCubicBezier: invalid number of segments!",
				     is.getOffset());
	p1 = start;
	// The capacity hint covers the initial move plus three points per segment.
	GeneralPath curve = new GeneralPath(GeneralPath.WIND_NON_ZERO, 3*nsegs+1);
	curve.moveTo((float) start.getX(), (float) start.getY());
	for (int i=0; i<nsegs; i++) {
	    ctrl1 = is.readRelPoint(st);
	    ctrl1.setLocation(p1.getX()+ctrl1.getX(), p1.getY()+ctrl1.getY());
	    ctrl2 = is.readRelPoint(st);
	    ctrl2.setLocation(ctrl1.getX()+ctrl2.getX(), ctrl1.getY()+ctrl2.getY());
	    // The final segment reads no end point and closes on the start, so nsegs = 1 consumes only
	    // two relative points, and n segments consume 3n - 1.
	    if (i != nsegs-1) {
		p2 = is.readRelPoint(st);
		p2.setLocation(ctrl2.getX()+p2.getX(), ctrl2.getY()+p2.getY());
	    }
	    else
		p2 = start;
	    curve.curveTo((float) ctrl1.getX(), (float) ctrl1.getY(),
			  (float) ctrl2.getX(), (float) ctrl2.getY(),
			  (float) p2.getX(), (float) p2.getY());
	    p1 = p2;
	}
	st.cmdList.setPaint(st.getFillStyle());
	st.cmdList.fill(curve);
	return true;
    }	
}
