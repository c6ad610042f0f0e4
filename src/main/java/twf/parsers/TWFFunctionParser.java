/*
 * Contract for one TWF function: its numeric id, its name, whether it is allowed in the global
 * layer, and parsing its operands against the stacked state.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

interface TWFFunctionParser {
    public int getParserID();
    public String getFunctionName();
    public boolean getAllowedInGlobalLayer();
    public boolean parseFunction(TWFInputStream is, Stack stack)
	throws IOException, EOFException, ParseException;
}
