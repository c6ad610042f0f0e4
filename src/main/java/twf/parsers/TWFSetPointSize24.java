/*
 * Handles the argumentless SetPointSize24 opcode 0x51 by setting the point size of the state on
 * top of the stack to 24.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

/**
 * Implements the <code>SetPointSize24</code> TWF function.
 */
class TWFSetPointSize24 implements TWFFunctionParser {
    public TWFSetPointSize24( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetPointSize24"; }
    public int getParserID( ) { return 0x51; }
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();
	// No bytes are read, because the opcode fixes the value; 0x50 to 0x54 are the five such
	// setters.
	st.pointSize = 24;
	return false;
    }
}
