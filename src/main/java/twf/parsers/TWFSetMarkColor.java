/*
 * Handles SetMarkColor by reading one color argument with the top state and dropping the returned
 * value.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

/**
 * Implements the <code>SetMarkColor</code> TWF function.
 */
class TWFSetMarkColor implements TWFFunctionParser {
    public TWFSetMarkColor( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetMarkColor"; }
    public int getParserID( ) { return 0x62; }
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();

	// The read is needed to consume the color's bytes; without it the next opcode would be read
	// from the wrong position.
	is.readColor(st);
	return false;
    }
}
