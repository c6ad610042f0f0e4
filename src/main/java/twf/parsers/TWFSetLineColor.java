/*
 * Reads one colour through the stream's state-aware readColor and stores it with setLineColor;
 * Line later reads it back through getLineColor to use as its paint.
 */
package twf.parsers;

import java.awt.Color;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFSetLineColor implements TWFFunctionParser {

  public TWFSetLineColor() {}

  /**
   * Allowed in the global layer, unlike the drawing functions.
   */
  public boolean getAllowedInGlobalLayer() { return true; }

  public int     getParserID()     { return 95; }
  
  public String  getFunctionName() { return "SetLineColor"; }
  
  
  public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException,
                                           EOFException,
                                           ParseException {
    TWFState st = (TWFState)stack.peek();    
    
    Color color = is.readColor(st);
    st.setLineColor(color);
    
	  return false;
	}
}
