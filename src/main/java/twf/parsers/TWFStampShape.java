/*
 * Parses a StampShape command by reading a shape ID byte and a center point, then replaying that
 * defined shape's commands into the current command list, shifted to the point.
 */
package twf.parsers;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

import twf.TWFShape;

class TWFStampShape implements TWFFunctionParser
{
    public TWFStampShape() { }

    public boolean getAllowedInGlobalLayer() {return false;}

    public String getFunctionName() { return "StampShape"; }

    public int getParserID() { return 56; }

    public boolean parseFunction(TWFInputStream is, Stack stack)
	throws IOException, EOFException, ParseException
    {
	TWFState st = (TWFState) stack.peek();
	int id = is.readByte();
	Point2D center = is.readPoint(st);

	// Both fields are read before this check, so the error offset points past them.
	if(st.cmdList instanceof TWFShape)
	    throw new ParseException("StampShape found inside shape definition!", is.getOffset());

	TWFShape shape;
	try {
	    // Out-of-range IDs and empty (null) slots both become ParseExceptions.
	    shape = st.getShape(id);
	} catch(IndexOutOfBoundsException ioe) {
	    throw new ParseException("StampShape: shape ID out of bounds!", is.getOffset());
	}

	if(shape == null)
	    throw new ParseException("StampShape: shape "+id+" is not currently defined!", is.getOffset());

	// For example, a center of (10,5) shifts every stamped coordinate by +10 and +5.
	AffineTransform trans = AffineTransform.getTranslateInstance(center.getX(), center.getY());

	st.cmdList.playList(shape, trans);
	st.lastShapeID = id;
	return true;
    }
}
