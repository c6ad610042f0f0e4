/*
 * Parses a Line function and draws it. The start is an absolute point and the end is read as an
 * offset from it. The end is turned into an absolute point, then the line is drawn in the state's
 * line colour on the active command list.
 */
package twf.parsers;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFLine implements TWFFunctionParser {

  public TWFLine() {}

  public boolean getAllowedInGlobalLayer() { return false; }

  public int     getParserID()       { return 49; }
  
  public String  getFunctionName()   { return "Line"; }
  
  
  public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException,
                                           EOFException,
                                           ParseException {
    TWFState st = (TWFState)stack.peek();
    
    Point2D start = is.readPoint(st);
    Point2D end   = is.readRelPoint(st);
    // For example, start (10,5) with offset (3,-2) gives the end point (13,3).
    end.setLocation(start.getX() + end.getX(),start.getY() + end.getY());
    
    Shape line = new Line2D.Float(start,end);
    st.cmdList.setPaint(st.getLineColor());
    st.cmdList.draw(line);

	  // Returns true after drawing, as RepeatShape does.
	  return true;
	}
}
