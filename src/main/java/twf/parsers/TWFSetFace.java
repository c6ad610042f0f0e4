/*
 * Builds a face outline from stored edges, optionally cuts earlier faces out of it as holes, and
 * registers the result with the parser state. Signed 16-bit edge ids come first, then a hole count
 * and unsigned 16-bit face ids. Referenced edges and hole faces must already be stored, or parsing
 * fails.
 */
package twf.parsers;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

import twf.geom.PolygonalPath;

class TWFSetFace implements TWFFunctionParser {

  public TWFSetFace() {}

  public boolean getAllowedInGlobalLayer() { return true; }

  public int     getParserID() { return 60; }
  
  public String  getFunctionName() { return "SetFace"; }
  
  
  public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException,
                                           EOFException,
                                           ParseException {
    TWFState st = (TWFState)stack.peek();
    
    int nedges = is.readSize();

    // Appending with connect set chains each edge onto the end of the previous one, building a
    // single outline.
    GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
    
    for (int i=0; i < nedges; i++) {
      int id = is.readInt16();
      
      PolygonalPath edge;
      
      // a negative id refers to the edge traversed in reverse
      if (id >= 0) {
        edge = st.getEdge(id);
      } else {
        edge = st.getEdge(-id);
      }
      
      if (edge == null) {
        throw new ParseException("SetFace: invalid edge id "+id,is.getOffset());
      }
      
      // Inversion comes after the null check, and id 0 has no negative form, so edge 0 can only be
      // used forward.
      if (id < 0) {
        edge = edge.getInvertedInstance();
      }

      path.append(edge,true);
	  }
	  
	  path.closePath();
	  
	  int nholes = is.readSize();
    
    // Without holes the path itself is stored, and no Area is built.
    if (nholes == 0) {
      st.addFace(path);
      return false;
    }
    
    Area area = new Area(path);

    for (int i=0; i < nholes; i++) {
      int hole_id = is.readUint16();
      
      Shape hole;
      
      try {
        hole = st.getFace(hole_id);
      } catch (IndexOutOfBoundsException e) {
        throw new ParseException("TWFSetFace: invalid face id "+hole_id+" given in hole list!",
                                 is.getOffset());
      }
      
      // A hole already stored as an Area is subtracted directly, and other shapes are converted
      // first.
      if (hole instanceof Area) {
        area.subtract((Area)hole);
      } else {
        area.subtract(new Area(hole));
      }
    }

    try {
      st.addFace(area);
    } catch (IndexOutOfBoundsException e) {
      throw new ParseException("TWFSetFace: too many faces defined!",is.getOffset());
    }
    
	  return false;
	}
}
