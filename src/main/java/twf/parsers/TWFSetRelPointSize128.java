/*
 * Handles the argumentless SetRelPointSize128 opcode 0x5c by setting relPointSize of the state on
 * top of the stack to 128.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

/**
 * Implements the <code>SetRelPointSize128</code> TWF function.
 */
class TWFSetRelPointSize128 implements TWFFunctionParser {
    public TWFSetRelPointSize128( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetRelPointSize128"; }
    public int getParserID( ) { return 0x5c; }
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();
	// Nothing is read from the stream; this field is separate from pointSize, which the setters
	// 0x50 to 0x54 write.
	st.relPointSize = 128;
	return false;
    }
}
