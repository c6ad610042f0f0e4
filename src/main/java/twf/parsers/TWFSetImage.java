/*
 * Reads an image of w by h colours and adds it to the top state's image list. Both dimensions are
 * read first. The function is then rejected unless the current layer is global and both dimensions
 * are nonzero. Pixels are read row by row, left to right, each through readColor.
 */
package twf.parsers;

import java.awt.image.BufferedImage;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFSetImage implements TWFFunctionParser {

  public TWFSetImage() {}

  public boolean getAllowedInGlobalLayer() { return true; }

  public int     getParserID() { return 109; }
  
  public String  getFunctionName() { return "SetImage"; }
  
  
  public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException,
                                           EOFException,
                                           ParseException {
    TWFState st = (TWFState)stack.peek();    
    
    int w = is.readUint16();
    int h = is.readUint16();
    
    if (!(st.currentLayer.isGlobal())) {
      throw new ParseException("TWFSetImage: cannot set an image outside global layer!",is.getOffset());
    }
    
    if (w == 0 || h == 0) {
      throw new ParseException("TWFSetImage: invalid image dimensions!",is.getOffset());
    }
    
    // ARGB keeps whatever alpha readColor returns; for example, a 4 by 3 image consumes 12 colour
    // reads.
    BufferedImage bi = new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
    
    // rows are stored bottom-up
    for (int y=0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        bi.setRGB(x,y,is.readColor(st).getRGB());
      }
    }
    
    // addImage reports a full image list with an IndexOutOfBoundsException, which is turned into a
    // "too many images" ParseException.
    try {
      st.addImage(bi);
    } catch (IndexOutOfBoundsException e) {
      throw new ParseException("TWFSetImage: too many images defined!",is.getOffset());
    }
    
	  return false;
	}
}
