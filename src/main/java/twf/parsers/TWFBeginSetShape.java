/*
 * Opens a shape definition. It reads the upper-right corner of a bounding box and checks that
 * parsing is at global-layer level and not already inside a shape. It then registers a new
 * TWFShape with the state and pushes a cloned state whose command list is that shape, so later
 * commands are recorded into it until EndSetShape pops it.
 */
package twf.parsers;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

import twf.TWFLayer;
import twf.TWFShape;

/** TWFBeginSetShape command parser.
 *<p>
 */
class TWFBeginSetShape implements TWFFunctionParser {
	public boolean getAllowedInGlobalLayer() { return true; }
	public String getFunctionName() { return "BeginSetShape"; }
	public int getParserID() { return 111; }
	public boolean parseFunction(TWFInputStream is, Stack stack)
		throws IOException, EOFException, ParseException {
		TWFState st = (TWFState) stack.peek();
		// The point is read before any check, so the stream has already advanced when one of the
		// errors below is thrown.
		Point2D bbox_ur = is.readPoint(st);
		if (!(st.cmdList instanceof TWFLayer &&     /* ensure within global layer */
		      ((TWFLayer) st.cmdList).isGlobal() && st.currentLayer.isGlobal())) {
			throw new ParseException("BeginSetShape: cannot define shape outside global layer!",
				is.getOffset());
		}
		// Can't be in the middle of a shape definition
		if (st.cmdList instanceof TWFShape) {
			throw new ParseException("BeginSetShape not allowed within shape definition!", is.getOffset());
		}
		if (bbox_ur.getX() <= 0 || bbox_ur.getY() <= 0) {
			throw new ParseException("BeginSetShape: invalid bounding box!", is.getOffset());
		}
		// The box is centred on the origin: an upper-right corner of (10, 4) gives x = -10, y =
		// -4, width 20 and height 8.
		TWFShape sh = new TWFShape(new Rectangle2D.Double(-bbox_ur.getX(), -bbox_ur.getY(), bbox_ur.getX()*2, bbox_ur.getY()*2));
		sh.copyState(st.cmdList);
		try {
			// An IndexOutOfBoundsException from addShape is reported as a parse error at the
			// current offset.
			st.addShape(sh);
		} catch (IndexOutOfBoundsException e) {
			throw new ParseException("BeginSetShape: too many shapes defined!",
				is.getOffset());
		}
		// Following commands go into the new shape
		st = (TWFState) st.clone();
		st.cmdList = sh;
		stack.push(st);
		return false;
	}
}
