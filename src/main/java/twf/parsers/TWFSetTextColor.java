/*
 * Handles SetTextColor by reading one color, with the top state passed to the reader, and making
 * it that state's text color.
 */
package twf.parsers;

import java.awt.Color;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

/**
 * Implements the <code>SetTextColor</code> TWF function.
 */
class TWFSetTextColor implements TWFFunctionParser {
    public TWFSetTextColor( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetTextColor"; }
    public int getParserID( ) { return 0x69; }
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();
	Color  color;
	color = is.readColor(st);
	st.setTextColor(color);
	return false;
    }
}
