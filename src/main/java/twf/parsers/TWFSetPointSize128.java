/*
 * Handles the argumentless SetPointSize128 opcode 0x54 by setting the point size of the state on
 * top of the stack to 128.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

/**
 * Implements the <code>SetPointSize128</code> TWF function.
 */
class TWFSetPointSize128 implements TWFFunctionParser {
    public TWFSetPointSize128( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetPointSize128"; }
    public int getParserID( ) { return 0x54; }
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();
	// No bytes are read, because the opcode fixes the value; 0x50 to 0x54 are the five such
	// setters.
	st.pointSize = 128;
	return false;
    }
}
