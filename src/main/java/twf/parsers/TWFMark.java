/*
 * Parses a Mark function by reading its single point and discarding it, so the stream stays
 * aligned for the next function; nothing is drawn.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFMark implements TWFFunctionParser {

  public TWFMark() {}

  /**
   * readFunction rejects this function while the global layer is the active command list.
   */
  public boolean getAllowedInGlobalLayer() { return false; }

  public int     getParserID() { return 48; }
  
  public String  getFunctionName()   { return "Mark"; }
  
  
  public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException,EOFException,ParseException {
    TWFState st = (TWFState)stack.peek();
    
    is.readPoint(st);
    
	  return false;
	}
}
