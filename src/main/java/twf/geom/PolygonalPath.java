package twf.geom;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** A Shape made of straight line segments between a list of points.
 *<p>
 * The path may be marked read-only, after which it can no longer be
 * changed, and a read-only path can hand out an instance that iterates
 * its points in reverse order.
 */
public final class PolygonalPath implements Shape, Cloneable {

/**
 * Same values as PathIterator.WIND_EVEN_ODD and PathIterator.WIND_NON_ZERO, so the rule can be
 * returned from getWindingRule unchanged.
 */
public static final int WIND_EVEN_ODD = 0;
public static final int WIND_NON_ZERO = 1;

/** All array coordinates are (x,y) pairs in the <code>coords</code> array */
float coords[] = null;
/** Number of points in the list */
int npoints = 0;
/** Winding rule */
int windingRule;

/** Only true if a final `closePath' is in effect */
boolean closed = false;
/** Iterate in the reverse direction if true */
boolean reversed = false;
/** The path can no longer be changed when true */
boolean read_only = false;

static final int INIT_SIZE = 64;

/** Constructs an empty PolygonalPath */
public PolygonalPath() { this(WIND_NON_ZERO, INIT_SIZE); }

/** Constructs an empty PolygonalPath with the given winding rule */
public PolygonalPath(int rule) { this(rule, INIT_SIZE); }

/** Constructs an empty PolygonalPath with the given winding rule and initial capacity */
public PolygonalPath(int rule, int initialCapacity) {
	// The rule is stored unchecked here; only setWindingRule rejects values other than the two
	// constants.
	windingRule = rule;
	// Capacity is counted in points, at two floats each: the default 64 gives a 128-float array.
	coords = new float[2 * initialCapacity];
	npoints = 0;
} // end PolygonalPath Constructor

/** Adds a point to a shape.
 * This routine returns immediately if the instance has been marked read-only.
 * <p>
 * Returns true iff the path was updated.
 */
synchronized public boolean add(float x, float y) {
	// A read-only path may share its array with an inverted instance, so it must never be written.
	if (read_only) {return false;}

	// Must run before the writes, since a full array has no slot at npoints*2.
	ensureCapacity();
	coords[npoints*2 + 0] = x;
	coords[npoints*2 + 1] = y;
	npoints++;

	return true;
} // end PolygonalPath::add

/** Return a polygonal path object that is not in read-only mode */
public Object clone() {
	try {
		PolygonalPath _clone = (PolygonalPath) super.clone();
		// The array is copied so that changes to the clone cannot reach this path. The reversed
		// flag is carried over.
		_clone.coords = (float[]) coords.clone();
		_clone.read_only = false;
		return _clone;
	} catch (CloneNotSupportedException e) {
		throw new InternalError();
	}
} // end PolygonalPath::clone

synchronized public void closePath() { closed = true; }

/** Returns the winding rule for this path */
synchronized public int getWindingRule() { return windingRule; }

/** Tests if the specified rectangular area is entirely within this Shape
 * @see #intersects
 */
public boolean contains(double x, double y, double w, double h) {
	// A new Area is built from the current points and winding rule on every call. Nothing is
	// cached.
	Area self = new Area(this);
	return self.contains(x, y, w, h);
} // end PolygonalPath::contains

/** Tests if the specified Rectangle2D is entirely contained within this Shape
 * @see #intersects
 */
public boolean contains(Rectangle2D rect) {
	Area self = new Area(this);
	return self.contains(rect);
} // end PolygonalPath::contains

/** Tests if a specified coordinate is inside a boundary of this Shape
 * @see #intersects
 */
public boolean contains(double x, double y) {
	Area self = new Area(this);
	return self.contains(x, y);
} // end PolygonalPath::contains

/** Tests if the specified coordinates are inside the boundary of the Shape
 * @see #intersects
 */
public boolean contains(Point2D pt) {
	Area self = new Area(this);
	return self.contains(pt);
} // end PolygonalPath::contains

/** creates new shape after transforming this shape */
synchronized public Shape createTransformedShape(AffineTransform t) {
	// The clone is writable, so the transform applies even when this path is read-only, and this
	// path stays untouched.
	PolygonalPath gp = (PolygonalPath) clone();
	if (t != null) {gp.transform(t);}
	return gp;
}

/**
 * Grows only when exactly full, and by INIT_SIZE floats (32 points), not by doubling. For example,
 * 128 floats become 192 on the 65th point.
 */
private void ensureCapacity() {
	// coords[] contains pairs of (x,y) for each point,
	// and so the length is 2 times npoints
	if (npoints * 2 == coords.length) {

		float arr[] = new float[coords.length + INIT_SIZE];
		System.arraycopy(coords, 0, arr, 0, npoints*2);
		coords = arr;
	}
} // end PolygonalPath::ensureCapacity

public void finalize() { coords = null; }

/** Returns the integer bounding box enclosing this Shape
 * @see #getBounds2D
 */
public Rectangle getBounds() { return getBounds2D().getBounds(); }

/** Returns the high-precision bounding box enclosing this Shape */
synchronized public Rectangle2D getBounds2D() {
	float x1,y1,x2,y2;

	// An empty path yields a zero-size rectangle at the origin. A single point yields zero width
	// and height.
	if (npoints >= 1) {
		x1 = x2 = coords[0];
		y1 = y2 = coords[1];
	} else {
		x1 = y1 = x2 = y2 = 0;
	}

	float x,y;

	for (int i = 1; i < npoints; i++)
		{
		x = coords[i*2 + 0];
		y = coords[i*2 + 1];

		// The else is sound because x1 <= x2 always holds, so a value below x1 cannot also exceed
		// x2. The same holds for y.
		if (x < x1) {x1 = x;} else
		if (x > x2) {x2 = x;}

		if (y < y1) {y1 = y;} else
		if (y > y2) {y2 = y;}
	}

	return new Rectangle2D.Float(x1, y1, x2 - x1, y2 - y1);
} // end PolygonalPath::getBounds2D

synchronized public Point2D getCurrentPoint() {
	// There is no current point on an empty path.
	if (npoints < 1) {return null;}

	/* note: an inverted instance has its `reversed' flag toggled,
	 * so its current point is the first point of the list
	 */
	if (reversed) {
		return new Point2D.Float(coords[0], coords[1]);
	} else {
		return new Point2D.Float(
			coords[(npoints-1)*2 + 0], coords[(npoints-1)*2 + 1]);
	}
}

/** Iterates along the Shape boundary and provides access to the geometry
 * of the outline of the Shape
 */
public PathIterator getPathIterator(final AffineTransform t) {
	// The iterator receives the reversed flag, so an inverted instance walks the same points
	// backwards.
	return new PolygonalPathIterator(this, t, reversed);
}

/** Returns flattened iterator
 */
public PathIterator getPathIterator(AffineTransform t, double flatness) {
	// The path holds only straight segments, so flattening passes them through unchanged.
	return new FlatteningPathIterator(getPathIterator(t), flatness);
}

/** Return an inverted instance sharing this path's points,
 * or null if this path is not read-only
 */
public PolygonalPath getInvertedInstance() {
	// Sharing the array is allowed only because neither instance can then be changed through add
	// or transform.
	if (!read_only) {return null;}

	try {
		PolygonalPath path = (PolygonalPath) super.clone();
		path.reversed = !path.reversed; /* toggle to indicate state */
		path.read_only = true; /* shares the point array with this path */
		return path;
	} catch (CloneNotSupportedException e) {
		throw new InternalError();
	}
} // end PolygonalPath::getInvertedInstance

/** Set the Read-Only bit on the instance */
public void readOnly() {
	// No point can be added once this is set, so the spare capacity is trimmed to exactly
	// npoints*2 floats.
	read_only = true;

	// Truncate array to size here
	//
	if (coords.length != npoints*2) {

		float arr[] = new float[npoints*2];
		System.arraycopy(coords, 0, arr, 0, npoints*2);
		coords = arr;
	}
}

/** Sets the specified winding rule for this path */
public void setWindingRule(int rule) {
	if (rule != WIND_EVEN_ODD && rule != WIND_NON_ZERO) {throw
			new IllegalArgumentException(
				"winding rule must be WIND_EVEN_ODD or WIND_NON_ZERO");}

	windingRule = rule;
} // end PolygonalPath::setWindingRule

/** Returns true if the interior of the Shape intersects the
 * interior of the specified rectangle
 * @see #contains
 */
public boolean intersects(double x, double y, double w, double h) {
	Area self = new Area(this);
	return self.intersects(x, y, w, h);
} // end PolygonalPath::intersects

/** Returns true if the interior of the Shape intersects the
 * interior of the specified rectangle
 * @see #contains
 */
public boolean intersects(Rectangle2D rect) {
	Area self = new Area(this);
	return self.intersects(rect);
} // end PolygonalPath::intersects

/** transforms this shape using the specified transform */
public boolean transform(AffineTransform t_xform) {
	if (read_only) {return false;}

	// The last argument counts points, not floats, so only the 2*npoints used floats are
	// transformed in place.
	t_xform.transform(coords, 0, coords, 0, npoints);
	return true;
}

} // end class PolygonalPath
