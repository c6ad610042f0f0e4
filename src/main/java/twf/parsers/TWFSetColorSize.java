/*
 * Reads a one-byte colour-size mode and stores it in the top state's colorSize after checking that
 * it lies between 0 and 7; nothing is drawn.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFSetColorSize implements TWFFunctionParser {

  public TWFSetColorSize() {}

  /**
   * Allowed in the global layer.
   */
  public boolean getAllowedInGlobalLayer() { return true; }

  public int     getParserID()     { return 93; }
  
  public String  getFunctionName() { return "SetColorSize"; }
  
  
  public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException,
                                           EOFException,
                                           ParseException {
    TWFState st = (TWFState)stack.peek();
    
    int mode = is.readByte();
    
    // A value such as 8, or a negative result from readByte, raises a ParseException and leaves
    // colorSize unchanged.
    if (mode < 0 || mode > 7) {
      throw new ParseException("TWFSetColorSize - Invalid color size specified!",is.getOffset());
    }
    
    st.colorSize = mode;
    
	  return false;
	}
}
