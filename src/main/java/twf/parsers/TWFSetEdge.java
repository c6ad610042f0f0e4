/*
 * Reads an edge as a polyline and registers it with the top state. The start point is absolute. It
 * is followed by a count of segments, and each segment has its own relative-point size and a run
 * of relative points. Each relative point is added to the running position, and the finished path
 * is made read-only before addEdge stores it.
 */
package twf.parsers;

import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

import twf.geom.PolygonalPath;

class TWFSetEdge implements TWFFunctionParser {

    public TWFSetEdge() {}

    public boolean getAllowedInGlobalLayer() {
        return true;
    }

    public String  getFunctionName() {
        return "SetEdge";
    }
    
    public int     getParserID() {
        return 59;
    }

    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException,EOFException,ParseException {
        TWFState st = (TWFState)stack.peek();
        
        Point2D start = is.readPoint(st);
        int nsegs = is.readSize();

        // A single buffer is reused for every relative point, which is safe because path.add
        // receives copied float coordinates.
        Point2D p = new Point2D.Float();
        
        // relPointSize is overwritten for each segment so that readRelPoint decodes that segment's
        // points; the saved value is written back only after the whole edge has been read without
        // an exception.
        int save = st.relPointSize;

        PolygonalPath path = new PolygonalPath();

        double x = start.getX();
        double y = start.getY();
        path.add((float) x, (float) y);

        for (int j = 0; j < nsegs; j++) {

            st.relPointSize = is.readByte();
            
            if (st.relPointSize != 3 && 
                st.relPointSize != 6 &&
                st.relPointSize != 8 &&
                st.relPointSize != 16 &&
                st.relPointSize != 24 &&
                st.relPointSize != 32 &&	
                st.relPointSize != 64 &&
                st.relPointSize != 128) {
              throw new ParseException("invalid rel_point_size value in SetEdge",is.getOffset());
            }
            
            int size = is.readSize();
            
            for (int i = 0; i < size; i++) {
                is.readRelPoint(st, p);
                // Offsets accumulate: from start (0,0), the offsets (2,1) and then (3,-1) add the
                // points (2,1) and (5,0).
                x += p.getX();
                y += p.getY();
                path.add((float)x,(float)y);
            }
        }
        
        path.readOnly();
        st.addEdge(path);
        
        st.relPointSize = save;

        return false;
    }
}
