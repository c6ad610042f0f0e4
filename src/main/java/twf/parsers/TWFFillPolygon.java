/*
 * Fills a closed polygon: an absolute start vertex, a step count, then that many relative steps,
 * each added to the running position to give the next vertex.
 */
package twf.parsers;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

import twf.geom.PolygonalPath;

class TWFFillPolygon implements TWFFunctionParser {
    public TWFFillPolygon() { }

    public boolean getAllowedInGlobalLayer() { return false; }

    public String getFunctionName() { return "FillPolygon"; }

    public int getParserID() { return 0x14; }

    public boolean parseFunction(TWFInputStream is, Stack stack)
	throws IOException, EOFException, ParseException {

	TWFState st = (TWFState) stack.peek();
	Point2D start = is.readPoint(st);
	int size = is.readSize();

	// At least two steps are required, which with the start gives three or more vertices.
	if (size < 2)
	    throw new ParseException("FillPolygon: invalid number of vertices!",
                                     is.getOffset());

        PolygonalPath path = new PolygonalPath(GeneralPath.WIND_NON_ZERO, size+2);
        // One point object is reused for every relative read, while the running position is kept
        // in x and y.
        Point2D p = new Point2D.Float();
	float x = (float) start.getX();
	float y = (float) start.getY();

	path.add(x, y);

	for (int i = 0; i < size; i++) {
	    is.readRelPoint(st, p);
	    x += p.getX();
            y += p.getY();
            path.add(x, y);
	}
	path.closePath();
        path.readOnly();
	st.cmdList.setPaint(st.getFillStyle());
	st.cmdList.fill(path);
	return true;
    }
}
