/*
 * Draws a rectangular part of a stored image, scaled into a destination rectangle. Both rectangles
 * arrive as an absolute lower-left corner plus a relative extent. The source is checked against
 * the image bounds, cut out with getSubimage and handed to the command list.
 */
package twf.parsers;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFImage implements TWFFunctionParser {
    public TWFImage() { }

    public boolean getAllowedInGlobalLayer() { return false; }

    public String getFunctionName() { return "Image"; }

    public int getParserID() { return 0x19; }

    public boolean parseFunction(TWFInputStream is, Stack stack)
	throws IOException, EOFException, ParseException {

	TWFState st = (TWFState) stack.peek();
	int image_id = is.readByte();
	Point2D src_ll = is.readPoint(st);
	Point2D src_ur = is.readRelPoint(st);
	Point2D dst_ll = is.readPoint(st);
	Point2D dst_ur = is.readRelPoint(st);
	// Both extents become absolute corners before any check is made.
	src_ur.setLocation(src_ll.getX() + src_ur.getX(),
			   src_ll.getY() + src_ur.getY());
	dst_ur.setLocation(dst_ll.getX() + dst_ur.getX(),
			   dst_ll.getY() + dst_ur.getY());
	BufferedImage img;
	try {
	    img = st.getImage(image_id);
	}
	catch (IndexOutOfBoundsException e) {
	    throw new ParseException("TWFImage: trying to instanciate undefined image id " +
				     image_id + "!", is.getOffset());
	}
	// Source corners are inclusive pixel positions, so each must lie inside the image and the
	// upper-right must lie strictly beyond the lower-left.
	if ((src_ll.getX() < 0.0) || (src_ll.getX() >= img.getWidth()) ||
	    (src_ll.getY() < 0.0) || (src_ll.getY() >= img.getHeight()))
	    throw new ParseException("TWFImage: invalid subimage area lower-left coordinate!",
                                     is.getOffset());
	if ((src_ur.getX() < 0.0) || (src_ur.getX() >= img.getWidth()) ||
	    (src_ur.getX() <= src_ll.getX()) ||
	    (src_ur.getY() < 0.0) || (src_ur.getY() >= img.getHeight()) ||
	    (src_ur.getY() <= src_ll.getY()))
	    throw new ParseException("TWFImage: invalid subimage area upper-right coordinate!",
                                     is.getOffset());
	BufferedImage subimg;
	try {
	    // Inclusive corners add one to each size: lower-left (2, 3) with extent (4, 5) gives
	    // corner (6, 8) and a 5 by 6 subimage at (2, 3). Fractional coordinates are truncated by
	    // the int casts.
	    subimg = img.getSubimage((int) src_ll.getX(), (int) src_ll.getY(),
					(int) (src_ur.getX() - src_ll.getX()) + 1,
					(int) (src_ur.getY() - src_ll.getY()) + 1);
	}
	catch (Exception e) {
	    e.printStackTrace();
	    throw new ParseException("TWFImage: internal error!\n" + e.toString(),
                                     is.getOffset());
	}
	// The destination is checked only after the subimage is cut, so source errors are reported
	// first.
	if ((dst_ur.getX() <= dst_ll.getX()) ||
	    (dst_ur.getY() <= dst_ll.getY()))
	    throw new ParseException("TWFImage: invalid destination rectangle provided!",
                                     is.getOffset());
	st.cmdList.drawImage(subimg, dst_ll, dst_ur);
	return true;
    }	
}
