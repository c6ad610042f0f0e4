/*
 * Reads one colour, which the stream decodes using the top state, and makes it the fill style
 * through setFillStyle; it is allowed in the global layer and draws nothing.
 */
package twf.parsers;

import java.awt.Color;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFSetFillColor implements TWFFunctionParser {

  public TWFSetFillColor() {}

  public boolean getAllowedInGlobalLayer() { return true; }

  public int     getParserID()     { return 100; }
  
  public String  getFunctionName() { return "SetFillColor"; }
  
  
  public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException,
                                           EOFException,
                                           ParseException {
    TWFState st = (TWFState)stack.peek();    
    
    Color color = is.readColor(st);
    st.setFillStyle(color);
    
    // Returns false, like the other setters.
    return false;
	}
}
