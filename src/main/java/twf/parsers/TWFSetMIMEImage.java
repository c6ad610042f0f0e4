/*
 * Reads a MIME type string and encoded image bytes from the stream, decodes the bytes with the AWT
 * toolkit, and stores the result as a BufferedImage in the TWFState on top of the stack. Images
 * are accepted only while that state's current layer is global. Images the toolkit does not return
 * as a BufferedImage are copied pixel by pixel into an ARGB buffer and flipped vertically.
 */
package twf.parsers;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

/**
 * Implements the <code>SetMIMEImage</code> TWF function.
 */
class TWFSetMIMEImage implements TWFFunctionParser {
    public TWFSetMIMEImage( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetMIMEImage"; }
    public int getParserID( ) { return 0x6e; }


    /**
     * Sets an image in the internal buffer.
     */
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();
	byte[] image;
	BufferedImage bi;
	String MIME_type;
	Image img;

	MIME_type = is.readText();
	image = is.readByteArray();
	// Both arguments are read before this check, so the error offset points past them.
	if (!st.currentLayer.isGlobal()) throw new ParseException("TWFSetMIMEImage: cannot set an image outside global layer!", is.getOffset());

	// The MIME type is used only in error messages; decoding relies on the bytes alone.
	img = Toolkit.getDefaultToolkit().createImage(image);
	if (img == null) throw new ParseException("SetMIMEImage: cannot load image from MIME type "+MIME_type+"!", is.getOffset());
	// throw image's array away because no more needed
	image = null;

	if (!(img instanceof BufferedImage)) {
	    System.err.println("Converting from Image to BufferedImage...");
	    // A width and height of -1 grab the whole image, and true forces default RGB ints, which
	    // match TYPE_INT_ARGB below.
	    PixelGrabber pg = new PixelGrabber(img, 0, 0, -1, -1, true);
	    try {
		if (!pg.grabPixels()) throw new ParseException("SetMIMEImage: cannot load image from MIME type "+MIME_type+"!", is.getOffset());
	    } catch (InterruptedException e) {
		throw new ParseException("SetMIMEImage: interrupted while grabbing image pixels!", is.getOffset());
	    }
	    int w = pg.getWidth();
	    int h = pg.getHeight();
	    int[] pixels = (int[]) pg.getPixels();
	    bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

	    // rows are stored bottom-up, as the drawing's y axis points up
	    for (int y=0; y<h; y++) for (int x=0; x<w; x++) bi.setRGB(x, h-1-y, pixels[y*w+x]);
	    img.flush();
	}else
	    bi = (BufferedImage)img;

	try {
	    // An IndexOutOfBoundsException from addImage is reported as a parse error at the current
	    // offset.
	    st.addImage(bi);
	}catch(IndexOutOfBoundsException e) {
	    throw new ParseException("TWFSetMIMEImage: Too many images defined!", is.getOffset());
	}
	return false;
    }
}
