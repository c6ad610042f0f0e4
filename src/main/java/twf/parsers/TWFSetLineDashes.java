/*
 * Turns a 16-bit mask from the stream into a dash pattern and installs it as the current line
 * stroke, both in the top state and in its command list. Alternate bit runs become dash and gap
 * lengths. Width, cap, join and miter limit are copied from the current style.
 */
package twf.parsers;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;
import java.util.Vector;

import twf.geom.PixelStroke;

/**
 * Implements the <code>SetLineDashes</code> TWF function.
 */
class TWFSetLineDashes implements TWFFunctionParser {
    public TWFSetLineDashes( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetLineDashes"; }
    public int getParserID( ) { return 0x60; }
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();
	Vector dash = new Vector();
	int d = is.readUint16();
	int i,l;

	// each run of equal bits, from the most significant one, gives a dash or gap length
	for (i=15; i>=0;) {
	    // A leading zero bit yields a first dash of length 0, so 0x0001 gives 0, 15, 1 before
	    // padding.
	    for (l=0; (d>>i&0x1)==1;) {l+=1; i-=1; if (i<0) break;}
	    dash.add(new Float((float)l));
	    if (i<0) break;
	    for (l=0; (d>>i&0x1)==0;) {l+=1; i-=1; if (i<0) break;}
	    dash.add(new Float((float)l));

	}
	// Pads an odd count with a zero gap, so 0x0001 ends as 0, 15, 1, 0.
	if (dash.size() % 2 == 1) dash.add(new Float(0F));
	float dasharr[] = new float[dash.size()];
	for (i=0; i<dash.size(); i++) dasharr[i] = ((Float)dash.elementAt(i)).floatValue();

	BasicStroke s = (BasicStroke)st.getLineStyle();
	Stroke ns;
	// Keeps the current stroke's class and restarts the pattern at phase 0.
	if (s instanceof PixelStroke)
	    ns = new PixelStroke(
				 s.getLineWidth(), s.getEndCap(), s.getLineJoin(), s.getMiterLimit(),
				 dasharr, 0
				 );else{
	    ns = new BasicStroke(
				 s.getLineWidth(), s.getEndCap(), s.getLineJoin(), s.getMiterLimit(),
				 dasharr, 0
				 );
	}
	st.setLineStyle(ns);
	st.cmdList.setStroke(ns);
	return false;
    }
}
