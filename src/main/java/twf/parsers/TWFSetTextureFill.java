/*
 * Reads a lower-left point and an image id, then sets a texture fill that tiles the image at its
 * own pixel size, with the tile grid anchored at that point.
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
 * Implements the <code>SetTextureFill</code> TWF function.
 */
class TWFSetTextureFill implements TWFFunctionParser {
    public TWFSetTextureFill( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetTextureFill"; }
    public int getParserID( ) { return 0x66; }



    /**
     * Sets a filling texture supplied as a BufferedImage.
     */
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();
	BufferedImage tex;
	Point2D p_ll = is.readPoint(st);
	int id = is.readByte();

	try{
	    // An id outside the image table is reported as a ParseException that names the id.
	    tex = st.getImage(id);
	}catch(IndexOutOfBoundsException e) {
	    throw new ParseException("SetTextureFill: attempt to instanciate undefined image "+id+"!", is.getOffset());
	}

	// For a 32 by 16 image at (10, 5), tiles start at x = 10, 42, 74 and y = 5, 21, 37.
	st.setFillStyle(new TexturePaint(tex,
					 new Rectangle2D.Double(p_ll.getX(), p_ll.getY(),
								tex.getWidth(), tex.getHeight())
					 )
		       );
	return false;
		
    }
}
