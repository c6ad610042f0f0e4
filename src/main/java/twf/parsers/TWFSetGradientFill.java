/*
 * Reads a start point and colour, then an end point and colour, in that order, and sets the fill
 * style to a linear gradient between them.
 */
package twf.parsers;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFSetGradientFill implements TWFFunctionParser {

  public TWFSetGradientFill() {}

  public boolean getAllowedInGlobalLayer() { return true; }

  public int     getParserID() { return 101; }
  
  public String  getFunctionName() { return "SetGradientFill"; }
  
 
  public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException,
                                           EOFException,
                                           ParseException {
    TWFState st = (TWFState)stack.peek();    
    
    Point2D start = is.readPoint(st);
    Color start_color = is.readColor(st);
    Point2D end = is.readPoint(st);
    Color end_color = is.readColor(st);
    
    // The four-argument GradientPaint is acyclic: points before the start take the start colour,
    // and points beyond the end take the end colour.
    st.setFillStyle(new GradientPaint(start,start_color,end,end_color));
    
	  return false;
	}
}
