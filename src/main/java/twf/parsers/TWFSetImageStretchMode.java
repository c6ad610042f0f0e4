/*
 * Reads a one-byte stretch mode and passes the matching Java2D interpolation hint value to the
 * active command list's setStretchMode.
 */
package twf.parsers;

import java.awt.RenderingHints;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFSetImageStretchMode implements TWFFunctionParser {

  public TWFSetImageStretchMode() {}

  public boolean getAllowedInGlobalLayer() { return true; }

  public int     getParserID()     { return 104; }
  
  public String  getFunctionName() { return "SetImageStretchMode"; }
  
  
  public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException,
                                           EOFException,
                                           ParseException {
    TWFState st = (TWFState)stack.peek();
    
    int image_mode = is.readByte();
    
    Object stretchmode;
    
    // Byte 0 selects nearest-neighbour and byte 1 selects bilinear; any other byte, for example 2,
    // raises a ParseException and leaves the command list unchanged.
    switch(image_mode) {	 
    	case 0x00:  
        stretchmode = RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
    	  break;
   
    	case 0x01:
    	  stretchmode = RenderingHints.VALUE_INTERPOLATION_BILINEAR;
    	  break;
    	  
    	default: 
    	  throw new ParseException("SetImageStretchMode: invalid stretch mode "+image_mode+
    	                           "!",is.getOffset());
    }
    
    // The mode is set on the active command list, whether a layer or a shape, not on the state
    // object.
    st.cmdList.setStretchMode(stretchmode);
    
	  return false;
	}
}
