/*
 * Parses a Layer function: it reads a visibility flag, a detect flag and a name, and rejects the
 * function inside a shape definition. It then pops the state stack down to its bottom entry and
 * pushes a clone of that entry, whose current layer and command list are both set to a new layer
 * built from those arguments.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFLayer implements TWFFunctionParser {

  public TWFLayer() {}

  public boolean getAllowedInGlobalLayer() { return true; }

  public int     getParserID()       { return 1; }
  
  public String  getFunctionName()   { return "Layer"; }
  
  
  public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException,
                                           EOFException,
                                           ParseException {
    TWFState st = (TWFState)stack.peek();
    
    boolean vis = is.readBoolean();
    boolean detect = is.readBoolean();
    String name   = is.readText();
    
    if (st.cmdList instanceof twf.TWFShape) {
      throw new ParseException("Layer found inside shape definition!",is.getOffset());
    }
    
    st.currentLayer.trim();
    
    // pop down to the global layer...
    while (stack.size() != 1) {
      stack.pop();
    }

    // The new layer is set on a clone, not on the bottom entry itself, so the next Layer function
    // finds the bottom entry without it.
    st = (TWFState)((TWFState)stack.peek()).clone();
    
    st.currentLayer = new twf.TWFLayer(name,vis,detect);
    st.cmdList      = st.currentLayer;
    
    stack.push(st);

	  // Returns false, as the non-drawing parsers here do; only Line and RepeatShape return true.
	  return false;
	}
}
