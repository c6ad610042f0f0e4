package twf.geom;

import java.awt.BasicStroke;
import java.util.Arrays;

/** A BasicStroke with its own equality test.
 *<p>
 * Two PixelStrokes are equal when their end caps, line joins, miter
 * limits, dash phases and dash arrays match.
 */
public class PixelStroke extends BasicStroke {

/** Constructs a PixelStroke with the specified attributes.
 * <p>
 * See the BasicStroke constructor for a description of each parameter.
 */
public PixelStroke(float stroke_width, int end_ends,
                   int segment_joins, float miter_limit,
                   float[] dash_pattern, float dash_phase)
{
	super(stroke_width, end_ends, segment_joins, miter_limit, dash_pattern, dash_phase);
} // end PixelStroke Constructor

/** Equality test for PixelStrokes
 *<p>
 * Compares end cap, line join, miter limit, dash phase and dash array.
 * The line width is not compared.
 */
public boolean equals(Object target) {
	if (!(target instanceof PixelStroke)) {return false;}

	PixelStroke tmp = (PixelStroke) target;

	if (getEndCap()     != tmp.getEndCap())     {return false;}
	if (getLineJoin()   != tmp.getLineJoin())   {return false;}
	if (getMiterLimit() != tmp.getMiterLimit()) {return false;}
	if (getDashPhase()  != tmp.getDashPhase())  {return false;}
	if (!Arrays.equals(getDashArray(), tmp.getDashArray())) {return false;}

	return true; /* passes compare */
} // end PixelStroke::equals

} /* end twf.geom.PixelStroke */
