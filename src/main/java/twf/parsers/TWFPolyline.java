/*
 * Decodes a Polyline record into an open path and draws it in the current line colour. The record
 * holds one absolute start point, a vertex count, and then that many relative offsets.
 */
package twf.parsers;

import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

import twf.geom.PolygonalPath;

class TWFPolyline implements TWFFunctionParser {

  public TWFPolyline() {}

  public boolean getAllowedInGlobalLayer() { return false; }

  public int     getParserID()       { return 16; }
  
  public String  getFunctionName()   { return "Polyline"; }
  
  
  public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException,
                                           EOFException,
                                           ParseException {
    TWFState st = (TWFState)stack.peek();
    
    Point2D point = is.readPoint(st);
    
    int rest_length = is.readSize();
    
    // At least one offset is required, so every drawn polyline has two or more vertices.
    if (rest_length < 1) {
      throw new ParseException("Polyline: invalid number of vertices!",is.getOffset());
    }
    
    PolygonalPath path = new PolygonalPath(PolygonalPath.WIND_NON_ZERO,rest_length + 1);
    
    float x = (float)point.getX();
    float y = (float)point.getY();
    path.add(x,y);
    
    // Each offset is added to the previous vertex, and the point object is reused as the read
    // buffer. For example, start (10,20) with offsets (5,0) and (0,-3) gives vertices (10,20),
    // (15,20) and (15,17).
    for (int i=0; i < rest_length; i++) {
      is.readRelPoint(st,point);
      x += (float)point.getX();
      y += (float)point.getY();
      path.add(x,y);
    }
    
    path.readOnly();
    st.cmdList.setPaint(st.getLineColor());
    st.cmdList.draw(path);
    
	  return true;
	}
}
