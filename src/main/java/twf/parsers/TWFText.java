/*
 * Draws a text string for the Text function. It reads a reference point and a string from the
 * stream and measures the string in the current font. It then shifts the string so that the chosen
 * alignment point sits on the reference point, rotates it by the text direction, and adds a glyph
 * drawing command to the command list of the state on top of the stack.
 */
package twf.parsers;

import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFText implements TWFFunctionParser 
{
    public TWFText() {}

    public boolean getAllowedInGlobalLayer() {return false;}

    public String getFunctionName() {
	return "Text";
    }

    public int getParserID() {
	return 23;
    }

    public boolean parseFunction(TWFInputStream is, Stack stack)
	throws IOException, EOFException, ParseException
    {
	TWFState st = (TWFState) stack.peek();
	Point2D ref_point = is.readPoint(st);
	String text = is.readText();
	if (text.length() == 0) return false;	// nothing to draw
	// Now here comes the complicated part : we need to build a font
	// render context to pass the appropriate size details to the beast.
	FontRenderContext dummyContext
	    = new FontRenderContext(new AffineTransform(), true, true);
	TextLayout t = new TextLayout(text, st.getFont(), dummyContext);
	double  as = t.getAscent(),
	    ds = t.getDescent(),
	    w = t.getAdvance();
	
	// dx and dy move the left end of the baseline; for CENTER with ascent 10, descent 2 and width
	// 40, dx = -20 and dy = -(10-2)/2 = -4.
	double dx = 0, dy = 0;
	switch(st.getTextAlignment()) {
	case TWFState.SOUTH_WEST :
	    dy += ds;
	    break;
	case TWFState.SOUTH :
	    dx -= w/2;
	    dy += ds;
	    break;
	case TWFState.SOUTH_EAST :
	    dx -= w;
	    dy += ds;
	    break;
	case TWFState.WEST :
	    dy -= (as - ds)/2;
	    break;
	case TWFState.CENTER :
	    dx -= w/2;
	    dy -= (as - ds)/2;
	    break;
	case TWFState.EAST :
	    dx -= w;
	    dy -= (as - ds)/2;
	    break;
	case TWFState.NORTH_WEST :
	    dy -= as;
	    break;
	case TWFState.NORTH :
	    dx -= w/2;
	    dy -= as;
	    break;
	case TWFState.NORTH_EAST :
	    dx -= w;
	    dy -= as;
	break;
	case TWFState.BASE_LEFT :
	    break;
	case TWFState.BASE_CENTER :
	    dx -= w/2;
	    break;
	case TWFState.BASE_RIGHT :
	    dx -= w;
	    break;
	// setTextAlignment stores any int without checking it, so an unknown value is caught only
	// here.
	default :
	    throw new ParseException("Text internal error: illegal text_alignment state found!",
				     is.getOffset());
	}

	AffineTransform tx = new AffineTransform();
	tx.translate(ref_point.getX(), ref_point.getY());
	tx.rotate(Math.toRadians(st.getTextDirection()));
	// The flip mirrors the glyphs vertically, and because the last translate runs after it, dy is
	// negated there.
	tx.scale(1, -1);
	tx. translate(dx, -dy);

	GlyphVector gv = st.getFont().createGlyphVector(dummyContext, text);
	st.cmdList.setPaint(st.getTextColor());
	st.cmdList.drawGlyphVector(gv, tx);
	return true;
    }
}
