/*
 * Displays a TWFDrawing by rendering it into an offscreen image and copying that image to the
 * screen. The image is redrawn only when the dirty flag is set or the drawing reports a change.
 * Each setViewport call stores the viewport in drawing coordinates, has the drawing recompute its
 * transform for the canvas size, marks the image dirty and repaints. As an observer of the
 * drawing, the canvas redraws on layer, visibility, error and load-end events and resets the
 * viewport when the header arrives.
 */
package twf;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/*

	TWFCanvas displays the TWFDrawing set by its setDrawing()
	method.
 
	Rendering is accomplished by an offscreen image, which can be
	marked as dirty by setDirty().

 */

public class TWFCanvas extends Canvas implements Observer {

	TWFDrawing	drawing = null;		// TWF Drawing
	Rectangle2D	viewport = new Rectangle2D.Double();
	Image		scrbuf = null;		// Offscreen image buffer
	boolean		dirty = true;		// Dirty flag
	/**
	 * Each pan step moves one tenth of the drawing's visible area.
	 */
	int pan_factor = 10;
	private static final AffineTransform identity = new AffineTransform();
	/**
	 * Optional rendering hints applied to the offscreen graphics on each redraw; null leaves the
	 * defaults.
	 */
	Map hintMap = null;

	public TWFCanvas() {
		setDrawing(null);
	}

	public TWFCanvas(TWFDrawing draw) {
		setDrawing(draw);
	}

	public Point2D canvas2TWF(Point2D cv_pt, Point2D twf_pt) {
		if(drawing == null)
			return null;
		// Delegates to the drawing's transform; the result is null while no drawing is set.
		return drawing.canvas2TWF(cv_pt, twf_pt);
	}

	public Rectangle2D getViewport() {
		// Returns the live rectangle, not a copy.
		return viewport;
	}

	public void paint(Graphics g) {
		if(drawing == null) {
			g.clearRect(0, 0, getWidth(), getHeight());
			return;
		}
		// The buffer is recreated and the transform updated when the canvas size changes. The
		// catch covers the case where no buffer exists yet.
		try {
			if(	(scrbuf.getHeight(null) != getHeight())
				|| (scrbuf.getWidth(null) != getWidth())) {
				scrbuf.flush();
				scrbuf = createImage(getWidth(), getHeight());
				setDirty();
				drawing.updateTransform(viewport, getSize());
			}
		} catch(NullPointerException e) {
			scrbuf = createImage(getWidth(), getHeight());
			setDirty();
			drawing.updateTransform(viewport, getSize());
		}
		Graphics2D g2d = (Graphics2D)g;
		// The drawing is re-rendered only when needed; otherwise the existing buffer is copied as
		// it is.
		if(dirty || drawing.hasChanged()) {
			Graphics2D buf_g2d = (Graphics2D)scrbuf.getGraphics();
			if(hintMap != null) {
				buf_g2d.setRenderingHints(hintMap);
			}
			buf_g2d.clearRect(0, 0, getWidth(), getHeight());
			drawing.render(buf_g2d);
			buf_g2d.dispose();
			dirty = false;
		}
		g2d.drawImage(scrbuf, 0, 0, null);
	}

	public void panDown() {
		if((drawing == null) || (drawing.getVisibleArea() == null))
			return;
		setViewport(	viewport.getX(),
				viewport.getY()-
					(drawing.getVisibleArea().getHeight())/pan_factor,
				viewport.getWidth(), viewport.getHeight());
	}

	public void panLeft() {
		if((drawing == null) || (drawing.getVisibleArea() == null))
			return;
		setViewport(	viewport.getX()-
					(drawing.getVisibleArea().getWidth())/pan_factor,
				viewport.getY(),
				viewport.getWidth(), viewport.getHeight());
	}

	public void panRight() {
		if((drawing == null) || (drawing.getVisibleArea() == null))
			return;
		setViewport(	viewport.getX()+(drawing.getVisibleArea().getWidth()/pan_factor),
				viewport.getY(),
				viewport.getWidth(), viewport.getHeight());
	}

	public void panUp() {
		if((drawing == null) || (drawing.getVisibleArea() == null))
			return;
		setViewport(	viewport.getX(),
				viewport.getY()+
					(drawing.getVisibleArea().getHeight())/pan_factor,
				viewport.getWidth(), viewport.getHeight());
	}

	public void setDirty() {
		dirty = true;
	}

	/**
	 * Moves the observer registration from the old drawing to the new one, takes the background
	 * from the drawing when it gives one, and resets the viewport.
	 */
	public void setDrawing(TWFDrawing draw) {
		if(drawing != null)
			drawing.deleteObserver(this);
		drawing = draw;
		if(draw == null) {
			setBackground(Color.white);
			scrbuf = null;
		} else {
			draw.addObserver(this);
			if(drawing.getBackground() != null)
				setBackground(drawing.getBackground());
			else
				setBackground(Color.white);
		}
		useDefaultViewport();
	}

	public void setRenderingHints(Map m) {
		hintMap = m;
	}

	public void setViewport(double x, double y, double width, double height) {
		// A zero-sized viewport, or any call without a drawing, is ignored and leaves the previous
		// viewport in place.
		if((width == 0) || (height == 0))
			return;
		if(drawing == null)
			return;
		viewport.setRect(x, y, width, height);
		drawing.updateTransform(viewport, getSize());
		setDirty();
		repaint();
	}

	public void setViewport(Rectangle2D vp) {
		if(vp == null)
			return;
		setViewport(vp.getX(), vp.getY(), vp.getWidth(), vp.getHeight());
	}

	public void update(Graphics g) {
		// Calls paint directly, so the screen is not cleared with the background before the buffer
		// is copied.
		paint(g);
	}

	public void update(Observable o, Object arg) {

		TWFDrawing.Notification not = (TWFDrawing.Notification)arg;
		switch(not.getMessage()) {
			case TWFDrawing.Notification.LOAD_LAYER:
			case TWFDrawing.Notification.LOAD_ERROR:
			case TWFDrawing.Notification.LOAD_END:
			case TWFDrawing.Notification.LAYER_VISIBILITY:
				setDirty();
				repaint();
				break;

			case TWFDrawing.Notification.LOAD_HEADER:
				if(drawing.getBackground() != null)
					setBackground(drawing.getBackground());
				useDefaultViewport();
				break;
		}
	}

	public void useDefaultViewport() {
		// Uses the unit square 0,0,1,1 when the drawing has no default viewport; with no drawing
		// at all, setViewport ignores the call.
		if((drawing == null) || (drawing.getDefaultViewport() == null))
			setViewport(0, 0, 1, 1);
		else
			setViewport(drawing.getDefaultViewport());
	}
}
