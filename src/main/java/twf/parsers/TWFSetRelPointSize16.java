/*
 * Handles the argumentless SetRelPointSize16 opcode 0x58 by setting relPointSize of the state on
 * top of the stack to 16.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

/**
 * Implements the <code>SetRelPointSize16</code> TWF function.
 */
class TWFSetRelPointSize16 implements TWFFunctionParser {
    public TWFSetRelPointSize16( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetRelPointSize16"; }
    public int getParserID( ) { return 0x58; }
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();
	// Nothing is read from the stream; this field is separate from pointSize, which the setters
	// 0x50 to 0x54 write.
	st.relPointSize = 16;
	return false;
    }
}
