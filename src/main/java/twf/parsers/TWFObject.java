/*
 * Parses an Object function by reading its text argument and discarding it; this only advances the
 * stream, and the state is peeked but not changed.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFObject implements TWFFunctionParser {

  public TWFObject() {}

  /**
   * Not permitted while the global layer is the active command list.
   */
  public boolean getAllowedInGlobalLayer() { return false; }

  public int     getParserID()       { return 2; }
  
  public String  getFunctionName()   { return "Object"; }
  
  
  public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException,
                                           EOFException,
                                           ParseException {
    TWFState st = (TWFState)stack.peek();
    
    is.readText();
    
	  return false;
	}
}
