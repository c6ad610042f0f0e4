/*
 * Handles the argumentless SetRelPointSize32 opcode 0x5a by setting relPointSize of the state on
 * top of the stack to 32.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

/**
 * Implements the <code>SetRelPointSize32</code> TWF function.
 */
class TWFSetRelPointSize32 implements TWFFunctionParser {
    public TWFSetRelPointSize32( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetRelPointSize32"; }
    public int getParserID( ) { return 0x5a; }
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();
	// Nothing is read from the stream; this field is separate from pointSize, which the setters
	// 0x50 to 0x54 write.
	st.relPointSize = 32;
	return false;
    }
}
