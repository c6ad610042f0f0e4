package twf.parsers;

import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

import twf.geom.PolygonalPath;

/** Draw a closed wireframe polygon using the current line-draw color.
 * The command gives a start point followed by at least two vertices,
 * each relative to the vertex before it.
 */
class TWFDrawPolygon implements TWFFunctionParser {
	public boolean getAllowedInGlobalLayer() { return false; }
	public String getFunctionName() { return "DrawPolygon"; }
	public int getParserID() { return 17; }
	public boolean parseFunction(TWFInputStream is, Stack stack)
		throws IOException, EOFException, ParseException {
		TWFState st = (TWFState) stack.peek();
		Point2D pt0 = is.readPoint(st);
		Point2D[] pt = is.readRelPointArray(st);
		if (pt.length < 2) {
			throw new ParseException("DrawPolygon: invalid number of vertices!", is.getOffset());
		}
		PolygonalPath path = new PolygonalPath(PolygonalPath.WIND_NON_ZERO, pt.length + 2);
		float x = (float) pt0.getX(), y = (float) pt0.getY();
		path.add(x, y);
		for (int i = 0; i < pt.length; i++) {
			x += (float)pt[i].getX(); /* note: each vertex is relative to the previous one */
			y += (float)pt[i].getY();
			path.add(x, y);
			pt[i] = null; /* help garbage collection a tad */
		}
		path.closePath();
		path.readOnly();
		st.cmdList.setPaint(st.getLineColor());
		st.cmdList.draw(path);
		return true;
	}
}
