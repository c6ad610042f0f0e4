/*
 * Fills a previously defined face, looked up in the current state by a 16-bit id, with the current
 * fill style.
 */
package twf.parsers;

import java.awt.Shape;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFFillFace implements TWFFunctionParser {
    public TWFFillFace() { }

    public boolean getAllowedInGlobalLayer() { return false; }

    public String getFunctionName() { return "FillFace"; }

    public int getParserID() { return 0x3f; }

    public boolean parseFunction(TWFInputStream is, Stack stack)
	throws IOException, EOFException, ParseException {
	TWFState st = (TWFState) stack.peek();
        int face_id = is.readUint16();
        try {
            Shape sh = st.getFace(face_id);
            st.cmdList.setPaint(st.getFillStyle());
            st.cmdList.fill(sh);
            return true;
        }
        catch (IndexOutOfBoundsException e) {
            throw new ParseException("TWFFillFace: invalid face id " + face_id,
                                     is.getOffset());
        }
    }	
}
