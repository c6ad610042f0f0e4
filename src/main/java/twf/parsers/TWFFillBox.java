/*
 * Fills an axis-aligned rectangle with the fill style of the state on top of the stack: an
 * absolute corner is read, then a relative point used as width and height.
 */
package twf.parsers;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFFillBox implements TWFFunctionParser {
    public TWFFillBox() { }

    public boolean getAllowedInGlobalLayer() { return false; }

    public String getFunctionName() { return "FillBox"; }

    public int getParserID() { return 0x35; }

    public boolean parseFunction(TWFInputStream is, Stack stack)
	throws IOException, EOFException, ParseException {
	TWFState st = (TWFState) stack.peek();
        Point2D lower_left = is.readPoint(st);
        Point2D upper_right = is.readRelPoint(st);
        // Zero or negative extents are rejected; e.g. corner (10, 20) with extent (5, 3) spans x
        // 10..15 and y 20..23.
        if ((upper_right.getX() <= 0) || (upper_right.getY() <= 0))
            throw new ParseException("FillBox: invalid upper-right corner!", is.getOffset());
        Shape box =
            new Rectangle2D.Float((float) lower_left.getX(), (float) lower_left.getY(),
                                  (float) upper_right.getX(), (float) upper_right.getY());
	st.cmdList.setPaint(st.getFillStyle());
        st.cmdList.fill(box);
        return true;
    }
}
