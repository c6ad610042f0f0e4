/*
 * Replays a predefined shape. It reads a shape id, a center point, a rotation angle and a
 * half-size point, then plays the shape's command list through a transform. The transform scales
 * the shape's bounding box to twice the half-size, rotates it and moves the shape's origin to the
 * center. It then records the id as the last shape used and returns true, unlike the state-setting
 * functions.
 */
package twf.parsers;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

/**
 * Implements the <code>Shape</code> TWF function.<br>
 */
class TWFShape implements TWFFunctionParser {
    public TWFShape( ) { }
    public boolean getAllowedInGlobalLayer( ) { return false; }
    public String getFunctionName( ) { return "Shape"; }
    public int getParserID( ) { return 0x18; }

    public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException, EOFException, ParseException {
	TWFState st =(TWFState)stack.peek();
	Point2D bbox_ur, center;
	int id;
	float rotation;
	double sc_x, sc_y;
	twf.TWFShape shape;
	Rectangle2D sh_bbox;

	id = is.readByte();
	center = is.readPoint(st);
	rotation = is.readAngle(st);
	bbox_ur = is.readPoint(st);

	// assure ourselves we are not calling a shape inside a shape definition
	if (st.cmdList instanceof twf.TWFShape) throw new ParseException("Shape found inside shape definition!", is.getOffset());

	// also assure the bounding box is not empty
	if ((bbox_ur.getX() <= 0) || (bbox_ur.getY() <= 0)) throw new ParseException("Shape: invalid bounding box width!", is.getOffset());

	try{
	    shape = st.getShape(id);
	    // A null entry and an out-of-range id are both rejected, each with its own message.
	    if (shape == null) throw new ParseException("Shape: shape "+id+" is not currently defined!", is.getOffset());
	}catch(IndexOutOfBoundsException e) {
	    throw new ParseException("Shape: shape ID out of bounds!", is.getOffset());
	}

	AffineTransform trans = new AffineTransform();
	sh_bbox = shape.getBoundingBox();
	// With a bounding box 10 wide and a half-width of 20, sc_x is 40 / 10 = 4.
	sc_x = (bbox_ur.getX()*2d) / sh_bbox.getWidth();
	sc_y = (bbox_ur.getY()*2d) / sh_bbox.getHeight();
	// AffineTransform applies these in reverse order, so points are scaled first, then rotated,
	// then moved to the center.
	trans.translate(center.getX(), center.getY());
	trans.rotate(Math.toRadians(rotation));
	trans.scale(sc_x, sc_y);
	st.cmdList.playList(shape, trans);
	st.lastShapeID = id;

	return true;
    }
}
