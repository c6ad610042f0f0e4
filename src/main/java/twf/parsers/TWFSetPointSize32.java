/*
 * Handles the argumentless SetPointSize32 opcode 0x52 by setting the point size of the state on
 * top of the stack to 32.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

/**
 * Implements the <code>SetPointSize32</code> TWF function.
 */
class TWFSetPointSize32 implements TWFFunctionParser {
    public TWFSetPointSize32( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetPointSize32"; }
    public int getParserID( ) { return 0x52; }
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();
	// No bytes are read, because the opcode fixes the value; 0x50 to 0x54 are the five such
	// setters.
	st.pointSize = 32;
	return false;
    }
}
