/*
 * Handles the argumentless SetRelPointSize6 opcode 0x56 by setting relPointSize of the state on
 * top of the stack to 6.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

/**
 * Implements the <code>SetRelPointSize6</code> TWF function.
 */
class TWFSetRelPointSize6 implements TWFFunctionParser {
    public TWFSetRelPointSize6( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetRelPointSize6"; }
    public int getParserID( ) { return 0x56; }
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();
	// Nothing is read from the stream; this field is separate from pointSize, which the setters
	// 0x50 to 0x54 write.
	st.relPointSize = 6;
	return false;
    }
}
