/*
 * Draws the most recently defined shape again, translated to a point read from the stream. The
 * function is refused inside a shape definition. The shape ID is not read from the stream; it
 * comes from the state's lastShapeID.
 */
package twf.parsers;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFRepeatShape implements TWFFunctionParser {

  public TWFRepeatShape() {}

  public boolean getAllowedInGlobalLayer() { return false; }

  public int     getParserID()       { return 57; }
  
  public String  getFunctionName()   { return "RepeatShape"; }
  
  
  public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException,
                                           EOFException,
                                           ParseException {
    TWFState st = (TWFState)stack.peek();

    Point2D center = is.readPoint(st);
    
    if (st.cmdList instanceof twf.TWFShape) {
      throw new ParseException("RepeatShape found inside shape definition!",is.getOffset());
    }
    
    int id = st.lastShapeID;
    twf.TWFShape shape = null;
    
    try {
      // getShape can fail in two ways: an ID outside its range throws, and an undefined slot
      // returns null. Both become ParseExceptions that carry the stream offset.
      shape = st.getShape(id);
    } catch (IndexOutOfBoundsException e) {
      throw new ParseException("RepeatShape: shape ID out of bounds!",is.getOffset());
    }
    
    if (shape == null) {
      throw new ParseException("RepeatShape: shape "+id+" is not currently defined!",is.getOffset());
    }
    
    
    // This is a pure translation; for example, center (40,20) maps shape coordinate (0,0) to
    // (40,20) and (5,5) to (45,25).
    AffineTransform trans = AffineTransform.getTranslateInstance(center.getX(),center.getY());
    st.cmdList.playList(shape,trans);
    
	  return true;
	}
}
