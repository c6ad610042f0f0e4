/*
 * Reads an alignment code byte and an angle, checks that the code lies in 0 to 11, and stores both
 * in the top state as text alignment and direction.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

/**
 * Implements the <code>SetTextAlignment</code> TWF function.
 */
class TWFSetTextAlignment implements TWFFunctionParser {
    public TWFSetTextAlignment( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetTextAlignment"; }
    public int getParserID( ) { return 0x6b; }
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();
	int align;
	float direction;
	align = is.readByte();
	direction = is.readAngle(st);
	// The check runs after both reads, so on failure the reported offset is past the angle and
	// nothing is stored.
	if ((align < 0) || (align > 11)) throw new ParseException("invalid text alignment mode", is.getOffset());
	st.setTextAlignment(align);
	st.setTextDirection(direction);
	return false;
    }
}
