/*
 * Records drawing calls as a list of commands to replay later with execute, and keeps a running
 * union of their bounds. Setting the composite, paint, stroke or stretch mode only stores the
 * value and marks it pending. A matching flush method then adds a Set command just before the
 * first drawing that needs that value. This way each change is recorded once, however often the
 * setter is called.
 */
package twf.cmds;

import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class TWFCommandList
{
    public static final String RCSID = "$Id: TWFCommandList.java,v 1.29 1999/04/07 18:40:08 asv Exp $";


    List list = new ArrayList(32);

    Composite composite = null;
    /**
     * Each flag starts true, so no Set command is emitted until a setter stores a differing value.
     */
    boolean composite_included = true;

    Paint paint = null;
    boolean paint_included = true;

    Stroke stroke = null;
    boolean stroke_included = true;

    Object stretchmode = null;
    boolean stretchmode_included = true;

    /**
     * Starts as a zero-size rectangle at the origin, and each add takes a union with it, so the
     * result always spans the origin.
     */
    Rectangle2D bounds = new Rectangle2D.Float();


    public
    TWFCommandList()
    {
    }


    public
    synchronized
    void
    copyState(TWFCommandList lst)
    {
	// Goes through the setters, so values that are null or equal to the current ones mark nothing
	// pending.
	setComposite(lst.getComposite());
	setPaint(lst.getPaint());
	setStretchMode(lst.getStretchMode());
	setStroke(lst.getStroke());
    }


    public
    synchronized
    void
    draw(Shape sh)
    {
	Rectangle2D rect;

	// Uses the stroked outline, so line width widens the box. Composite, paint and stroke are then
	// flushed in that order, before the Draw command.
	rect = stroke.createStrokedShape(sh).getBounds2D();

	flushComposite();
	flushPaint();
	flushStroke();

	list.add(new Draw(sh, rect));

	bounds.add(rect);
    }


    public
    synchronized
    void
    drawGlyphVector(GlyphVector gv,
		    AffineTransform tx)
    {
	Rectangle2D rect;

	// The outline is moved by tx first when one is given, so the box matches where the glyphs
	// land. Only composite and paint are flushed.
	if (tx != null) {
	    rect = stroke.createStrokedShape(
		tx.createTransformedShape((gv.getOutline()))).getBounds2D();
	} else
	    rect = stroke.createStrokedShape(gv.getOutline()).getBounds2D();


	flushComposite();
	flushPaint();

	list.add(new DrawGlyphVector(gv, tx, rect));

	bounds.add(rect);
    }


    public
    synchronized
    void
    drawImage(BufferedImage img,
	      Point2D ll,
	      Point2D ur)
    {
	Rectangle2D rect;


	// The box comes from the two corners: ll (10,20) and ur (110,70) give width 100 and height 50.
	// Only composite and stretch mode are flushed.
	rect = new Rectangle2D.Float((float)ll.getX(),
				     (float)ll.getY(),
				     (float)(ur.getX() - ll.getX()),
				     (float)(ur.getY() - ll.getY()));
	flushComposite();
	flushStretchMode();

	list.add(new DrawImage(img, rect));

	bounds.add(rect);
    }


    public
    void
    execute(Graphics2D g2d, Rectangle2D visArea, double factor)
    {
	TWFCommand cmd;


	// The first exception ends the replay, so the remaining commands are not run.
	try {
		ListIterator li;
		li = list.listIterator();
		while (li.hasNext()) {
		    cmd = (TWFCommand)li.next();
		    cmd.execute(g2d, visArea, factor);
		}
	} catch (Exception e) {
	    System.err.println("A serious internal error found.");
	    e.printStackTrace();
	}
    }


    public
    synchronized
    void
    fill(Shape sh)
    {
	Rectangle2D rect;

	// Plain shape bounds are used, with no stroke widening.
	rect = sh.getBounds2D();

	flushComposite();
	flushPaint();

	list.add(new Fill(sh, rect));

	bounds.add(rect);
    }


    public
    void
    finalize()
	throws Throwable
    {
	list.clear();
	list = null;
	super.finalize();
    }


    private
    void
    flushComposite()
    {
	// Adds a command only when a new value is pending, then clears the pending mark.
	if (composite_included == false) {
	    list.add(new SetComposite(composite));
	    composite_included = true;
	}
    }


    private
    void
    flushPaint()
    {
	if (paint_included == false) {
	    list.add(new SetPaint(paint));
	    paint_included = true;
	}
    }


    private
    void
    flushStretchMode()
    {
	if (stretchmode_included == false) {
	    list.add(new SetStretchMode(stretchmode));
	    stretchmode_included = true;
	}
    }


    private
    void
    flushStroke()
    {
	if (stroke_included == false) {
	    list.add(new SetStroke(stroke));
	    stroke_included = true;
	}
    }


    public
    synchronized
    Rectangle2D
    getBounds2D()
    {
	return bounds;
    }


    public
    synchronized
    Composite
    getComposite()
    {
	return composite;
    }


    public
    synchronized
    Paint
    getPaint()
    {
	return paint;
    }


    public
    synchronized
    Object
    getStretchMode()
    {
	return stretchmode;
    }


    public
    synchronized
    Stroke
    getStroke()
    {
	return stroke;
    }


    public
    synchronized
    void
    playList(TWFCommandList cmdlist)
    {
	// All four states are flushed so that the nested list starts from this list's current state.
	flushComposite();
	flushPaint();
	flushStretchMode();
	flushStroke();

	list.add(new PlayList(cmdlist));

	// The same rule applies to all four states. If the nested list last held an equal value, this
	// list takes the nested list's flag. If the nested list held a different non-null value, the
	// context may now hold that value, so this list's value is marked for re-emission. If this
	// list's value is null, its flag stays as it is.
	if (composite != null) {
	    if (composite.equals(cmdlist.getComposite()))
	      composite_included = cmdlist.composite_included;
	    else if (cmdlist.getComposite() != null) 
	      composite_included = false;	
	}

	if (paint != null) {
	    if (paint.equals(cmdlist.getPaint()))
	      paint_included = cmdlist.paint_included;
	    else if (cmdlist.getPaint() != null) 
	      paint_included = false;	
	}

	if (stretchmode != null) {
	    if (stretchmode.equals(cmdlist.getStretchMode()))
	      stretchmode_included = cmdlist.stretchmode_included;
	    else if (cmdlist.getStretchMode() != null) 
	      stretchmode_included = false;	
	}

	if (stroke != null) {
	    if (stroke.equals(cmdlist.getStroke()))
	      stroke_included = cmdlist.stroke_included;
	    else if (cmdlist.getStroke() != null) 
	      stroke_included = false;	
	}

	// No transform applies here, so the nested bounds are unioned as they are.
	bounds.add(cmdlist.getBounds2D());
    }


    public
    synchronized
    void
    playList(TWFCommandList cmdlist,
	     AffineTransform tx)
    {
	Rectangle2D rect;

	flushComposite();
	flushPaint();
	flushStretchMode();
	flushStroke();

	list.add(new PlayList(cmdlist, tx));

	if (composite != null) {
	    if (composite.equals(cmdlist.getComposite()))
	      composite_included = cmdlist.composite_included;
	    else if (cmdlist.getComposite() != null) 
	      composite_included = false;	
	}

	if (paint != null) {
	    if (paint.equals(cmdlist.getPaint()))
	      paint_included = cmdlist.paint_included;
	    else if (cmdlist.getPaint() != null) 
	      paint_included = false;	
	}

	if (stretchmode != null) {
	    if (stretchmode.equals(cmdlist.getStretchMode()))
	      stretchmode_included = cmdlist.stretchmode_included;
	    else if (cmdlist.getStretchMode() != null) 
	      stretchmode_included = false;	
	}

	if (stroke != null) {
	    if (stroke.equals(cmdlist.getStroke()))
	      stroke_included = cmdlist.stroke_included;
	    else if (cmdlist.getStroke() != null) 
	      stroke_included = false;	
	}

	// All four corners are used because a rotation or shear can move any corner to an extreme. The
	// union then covers the whole transformed box.
	rect = cmdlist.getBounds2D();

	// add the transformed corners of the played list's bounds
	bounds.add(tx.transform(new Point2D.Double(rect.getMinX(),
						   rect.getMinY()), null));
	bounds.add(tx.transform(new Point2D.Double(rect.getMaxX(),
						   rect.getMinY()), null));
	bounds.add(tx.transform(new Point2D.Double(rect.getMinX(),
						   rect.getMaxY()), null));
	bounds.add(tx.transform(new Point2D.Double(rect.getMaxX(),
						   rect.getMaxY()), null));
    }


    public
    synchronized
    void
    setComposite(Composite cm)
    {
      // A null value, or one equal to the current value, is ignored, so repeated identical sets
      // add no commands.
      if (cm != null && cm.equals(composite) == false){
	    composite = cm;
	    composite_included = false;
	}
    }


    public
    synchronized
    void
    setPaint(Paint pt)
    {
	if (pt != null && pt.equals(paint) == false) {
	    paint = pt;
	    paint_included = false;
	}
    }


    public
    synchronized
    void
    setStretchMode(Object sm)
    {
	if (sm != null && sm.equals(stretchmode) == false) {
	    stretchmode = sm;
	    stretchmode_included = false;
	}
    }


    public
    synchronized
    void
    setStroke(Stroke st)
    {
      if (st != null && st.equals(stroke) == false) {
	    stroke = st;
	    stroke_included = false;
	}
    }


    public
    synchronized
    void
    trim()
    {
	// After this call, any further recording method throws UnsupportedOperationException from
	// list.add.
	list = Collections.unmodifiableList(list);
    }
}
