/*
 * Strokes a run of stored edges, given by a first and a last 16-bit id, into the current command
 * list in the line colour.
 */
package twf.parsers;

import java.awt.Shape;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFDrawEdgeRange implements TWFFunctionParser {
	public boolean getAllowedInGlobalLayer() { return false; }
	public String getFunctionName() { return "DrawEdgeRange"; }
	public int getParserID() { return 62; }
	public boolean parseFunction(TWFInputStream is, Stack stack)
		throws IOException, EOFException, ParseException {
		TWFState st = (TWFState) stack.peek();
		int edge_id_start = is.readInt16();
		int edge_id_end = is.readInt16();
		// The start must be strictly below the end, so equal ids are rejected and a range always
		// names at least two edges.
		if (edge_id_start >= edge_id_end) {
			throw new ParseException(
				"DrawEdgeRange: invalid id range [" + edge_id_start + ", " + edge_id_end + "]",
				is.getOffset());
		}
		st.cmdList.setPaint(st.getLineColor());
		// Both ends are inclusive, so ids 3 and 5 draw edges 3, 4 and 5. An unknown id stops the
		// loop with a parse error, and edges already drawn stay in the command list.
		for (int j = edge_id_start; j <= edge_id_end; j++) {
			Shape edge = st.getEdge(j);
			if (edge == null) {
				throw new ParseException("DrawEdgeRange: invalid edge id " + j, is.getOffset());
			}
			st.cmdList.draw(edge);
		}
		return true;
	}
}
