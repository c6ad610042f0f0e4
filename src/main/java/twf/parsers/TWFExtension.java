/*
 * Reads two text values, a parameter name and its value, and stores them under that name in the
 * current state's comments; it draws nothing and is allowed in any layer.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFExtension implements TWFFunctionParser {
	public boolean getAllowedInGlobalLayer() { return true; }
	public String getFunctionName() { return "Extension"; }
	public int getParserID() { return 0; }
	public boolean parseFunction(TWFInputStream is, Stack stack)
		throws IOException, EOFException, ParseException {
		TWFState st = (TWFState) stack.peek();
		String parameter = is.readText();
		String value = is.readText();
		st.comments.put(parameter, value);
		return false;
	}
}
