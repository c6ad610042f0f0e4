package twf.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/** Auxiliary iterator class for the PolygonalPath class
 *<p>
 * The PolygonalPathIterator walks the points of a PolygonalPath,
 * forwards or backwards.
 */
class PolygonalPathIterator implements PathIterator {

	/** Index of the current point within the path */
	int pointIdx;
	/** The path being iterated */
	PolygonalPath path;

	AffineTransform affine;

	/** Iterate in the reverse direction if true */
	boolean reversed;

PolygonalPathIterator(PolygonalPath path) {
	this(path, null, false);
} // end Default Constructor

/** Constructs a polygonal path iterator */
PolygonalPathIterator(PolygonalPath path, AffineTransform affine,
                      boolean reversed)
{
	this.path = path;
	this.affine = affine;
	this.reversed = reversed;

	if (reversed) {pointIdx = path.npoints - 1;} else {pointIdx = 0;}
} // end Full Constructor

public int currentSegment(double[] coords) {

	if (    (pointIdx >= path.npoints && path.closed && !reversed)
	     || (pointIdx < 0 && path.closed && reversed) )
	{
		return PathIterator.SEG_CLOSE;
	}

	if (affine != null) {
		affine.transform(path.coords, pointIdx*2, coords, 0, 1);
	} else {
		coords[0] = path.coords[pointIdx*2 + 0];
		coords[1] = path.coords[pointIdx*2 + 1];
	}

	return (    (!reversed && pointIdx == 0)
		     || (reversed && pointIdx == path.npoints - 1) ) ? SEG_MOVETO : SEG_LINETO;
} // end PolygonalPathIterator::currentSegment

public int currentSegment(float[] coords) {

	if (    (pointIdx >= path.npoints && path.closed && !reversed)
	     || (pointIdx < 0 && path.closed && reversed) )
	{
		return PathIterator.SEG_CLOSE;
	}

	if (affine != null) {
		affine.transform(path.coords, pointIdx*2, coords, 0, 1);
	} else {
		coords[0] = path.coords[pointIdx*2 + 0];
		coords[1] = path.coords[pointIdx*2 + 1];
	}

	return (    (!reversed && pointIdx == 0)
		     || (reversed && pointIdx == path.npoints - 1) ) ? SEG_MOVETO : SEG_LINETO;
} // end PolygonalPathIterator::currentSegment

public int getWindingRule() {return path.getWindingRule();}

public boolean isDone() {
	if (!reversed) {return
		!path.closed && pointIdx == path.npoints ||
		pointIdx > path.npoints;
	} else {return
		!path.closed && pointIdx == -1 ||
		pointIdx < -1;
	}
} // end PolygonalPathIterator::isDone

/** Advances to the next point in the array */
public void next() {
	if (reversed) {
        pointIdx--;
    } else {
        pointIdx++;
	}
}

} /* end class PolygonalPathIterator */
