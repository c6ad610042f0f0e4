/*
 * Draws a whole stored image, scaled into a destination rectangle given as an absolute lower-left
 * corner and a relative extent.
 */
package twf.parsers;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFFullImage implements TWFFunctionParser {
    public TWFFullImage() { }

    public boolean getAllowedInGlobalLayer() { return false; }

    public String getFunctionName() { return "FullImage"; }

    public int getParserID() { return 0x3a; }

    public boolean parseFunction(TWFInputStream is, Stack stack)
	throws IOException, EOFException, ParseException {

	TWFState st = (TWFState) stack.peek();
	// The id is a single unsigned byte, so 0 to 255.
	int id = is.readByte();
	Point2D dst_ll = is.readPoint(st);
	Point2D dst_ur = is.readRelPoint(st);
	// Turns the extent into an absolute corner, e.g. (10, 10) plus (40, 30) gives (50, 40).
	dst_ur.setLocation(dst_ll.getX() + dst_ur.getX(),
			   dst_ll.getY() + dst_ur.getY());
	
	BufferedImage img;
	try {
	    img = st.getImage(id);
	}
	catch (IndexOutOfBoundsException e) {
	    throw new ParseException("TWFFullImage: trying to instanciate "+
                                     "undefined image id " + id + "!", is.getOffset());
	}
	// Checked after the lookup, so an unknown id is reported before a bad area; both extents must
	// be positive.
	if ((dst_ll.getX() >= dst_ur.getX()) ||
	    (dst_ll.getY() >= dst_ur.getY()))
	    throw new ParseException("TWFFullImage: invalid destination area!",
                                     is.getOffset());
	st.cmdList.drawImage(img, dst_ll, dst_ur);
	return true;
    }	
}
