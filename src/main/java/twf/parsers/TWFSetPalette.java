/*
 * Handles SetPalette by reading a color array from the stream and making it the palette of the
 * state on top of the stack.
 */
package twf.parsers;

import java.awt.Color;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

/**
 * Implements the <code>SetPalette</code> TWF function.
 */
class TWFSetPalette implements TWFFunctionParser {
    public TWFSetPalette( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetPalette"; }
    public int getParserID( ) { return 0x6c; }
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();
	Color[] palette = is.readColorArray(st);
	// The new array replaces any earlier palette outright; no colors are merged.
	st.palette = palette;
	return false;
    }
}
