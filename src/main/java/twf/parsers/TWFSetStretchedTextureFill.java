/*
 * Reads a lower-left point, an upper-right point and an image id, then sets a texture fill that
 * stretches that image over an anchor rectangle. The upper-right point is used as a size, not a
 * corner. The rectangle starts at the lower-left point and is one unit larger than each of its
 * coordinates, so (99, 49) gives 100 by 50.
 */
package twf.parsers;

import java.awt.TexturePaint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

/**
 * Implements the <code>SetStretchedTextureFill</code> TWF function.
 */
class TWFSetStretchedTextureFill implements TWFFunctionParser {
    public TWFSetStretchedTextureFill( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetStretchedTextureFill"; }
    public int getParserID( ) { return 0x67; }



    /**
     * Sets a filling texture supplied as a BufferedImage.
     */
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();
	Point2D p_ll = is.readPoint(st);
	Point2D p_ur = is.readPoint(st);
	int id = is.readByte();
	BufferedImage tex;
	try{
	    // An id outside the image table becomes a ParseException at the offset reached after all
	    // three arguments.
	    tex = st.getImage(id);
	}catch(IndexOutOfBoundsException e) {
	    throw new ParseException("SetStretchedTextureFill: attempt to instanciate undefined image "+id+"!", is.getOffset());
	}

	if ((p_ur.getX() <= 0) || (p_ur.getY() <= 0)) throw new ParseException("SetStretchedTextureFill: invalid upper-right coordinate!", is.getOffset());
	st.setFillStyle(new TexturePaint(tex,
					 new Rectangle2D.Double(p_ll.getX(), p_ll.getY(),
								p_ur.getX()+1, p_ur.getY()+1)
					 )
		       );
	return false;
		
    }
}
