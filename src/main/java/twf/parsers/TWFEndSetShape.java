/*
 * Closes the shape definition that BeginSetShape opened by trimming the shape's command list and
 * popping the state that was pushed for it.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFEndSetShape implements TWFFunctionParser {
	public boolean getAllowedInGlobalLayer() { return true; }
	public String getFunctionName() { return "EndSetShape"; }
	public int getParserID() { return 112; }
	public boolean parseFunction(TWFInputStream is, Stack stack)
		throws IOException, EOFException, ParseException {
		TWFState st = (TWFState) stack.peek();
		// Requiring more than one state keeps the bottom state on the stack, even if its command
		// list is a shape.
		if (!(st.cmdList instanceof twf.TWFShape && stack.size() > 1)) {
			throw new ParseException("EndSetShape found outside shape definition!", is.getOffset());
		}
		st.cmdList.trim();
		stack.pop();
		return false;
	}
}
