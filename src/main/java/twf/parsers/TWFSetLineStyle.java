/*
 * Reads join, begin, end and width bytes in that order, then replaces the current line stroke. The
 * end cap, dash array and dash phase are kept from the old stroke. Join codes 0 and 1 both mean
 * miter and reset the miter limit to 10, while round and bevel keep the old limit. A width of 0
 * gives a PixelStroke of width 1 instead of a BasicStroke.
 */
package twf.parsers;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

import twf.geom.PixelStroke;

/**
 * Implements the <code>SetLineStyle</code> TWF function.
 */
class TWFSetLineStyle implements TWFFunctionParser {
    public TWFSetLineStyle( ) { }
    public boolean getAllowedInGlobalLayer( ) { return true; }
    public String getFunctionName( ) { return "SetLineStyle"; }
    public int getParserID( ) { return 0x61; }
    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();
	Stroke   ns;
	int begin, end, join;
	int join2D;
	float milim, lwidth;

	BasicStroke s = (BasicStroke)st.getLineStyle();

	milim = s.getMiterLimit();
	join = is.readByte();
	switch (join) {
	case 0:
	case 1: join2D = BasicStroke.JOIN_MITER; milim = 10f; break;
	case 2: join2D = BasicStroke.JOIN_ROUND; break;
	case 3: join2D = BasicStroke.JOIN_BEVEL; break;
	default: throw new ParseException("Invalid join mode", is.getOffset());
	}
	begin = is.readByte();
	end = is.readByte();
	lwidth = (float)is.readByte();
	if (lwidth == 0f) ns = new PixelStroke(1f, s.getEndCap(), join2D, 1f, s.getDashArray(), s.getDashPhase());
	else ns = new BasicStroke(lwidth, s.getEndCap(), join2D, milim, s.getDashArray(), s.getDashPhase());

	// Begin and end codes are stored as read; the stroke's end cap still comes from the old style.
	st.setLineStyleBegin(begin);
	st.setLineStyleEnd(end);
	st.setLineStyle(ns);
	st.cmdList.setStroke(ns);
	return false;
    }
}
