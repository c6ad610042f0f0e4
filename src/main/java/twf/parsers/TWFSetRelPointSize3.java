/*
 * Handles the argumentless SetRelPointSize3 opcode 0x55 by setting relPointSize of the state on
 * top of the stack to 3.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

/**
 * Implements the <code>SetRelPointSize3</code> TWF function.
 */
class TWFSetRelPointSize3 implements TWFFunctionParser {
    public TWFSetRelPointSize3( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetRelPointSize3"; }
    public int getParserID( ) { return 0x55; }
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();
	// Nothing is read from the stream; this field is separate from pointSize, which the setters
	// 0x50 to 0x54 write.
	st.relPointSize = 3;
	return false;
    }
}
