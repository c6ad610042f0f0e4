/*
 * Handles SetMarkStyle by reading its arguments, a byte followed by a size value, and using
 * neither.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

/**
 * Implements the <code>SetMarkStyle</code> TWF function.<br>
 * <em>This function is completely ignored.</em>
 */
class TWFSetMarkStyle implements TWFFunctionParser {
    public TWFSetMarkStyle( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetMarkStyle"; }
    public int getParserID( ) { return 0x63; }
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();

	// Both reads must stay, in this order, so the stream is left at the start of the next
	// function.
	is.readByte();
	is.readSize();
	return false;
    }
}
