/*
 * Reads a 16-bit edge id, looks up that edge's shape in the current state and strokes it in the
 * line colour.
 */
package twf.parsers;

import java.awt.Shape;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFDrawEdge implements TWFFunctionParser {
	public boolean getAllowedInGlobalLayer() { return false; }
	public String getFunctionName() { return "DrawEdge"; }
	public int getParserID() { return 61; }
	public boolean parseFunction(TWFInputStream is, Stack stack)
		throws IOException, EOFException, ParseException {
		TWFState st = (TWFState) stack.peek();
		int edge_id = is.readInt16();
		Shape edge = st.getEdge(edge_id);
		// A null from getEdge means there is no edge for that id, so parsing stops with the stream
		// offset instead of drawing.
		if (edge == null) {
			throw new ParseException("DrawEdge: invalid edge id " + edge_id, is.getOffset());
		}
		st.cmdList.setPaint(st.getLineColor());
		st.cmdList.draw(edge);
		return true;
	}
}
