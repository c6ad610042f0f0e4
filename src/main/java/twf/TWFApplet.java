/*
 * Hosts a TWF drawing in an applet and turns keyboard, mouse and popup-menu input into viewport
 * changes on a TWFCanvas. start() builds a TWFDrawing from the src parameter, registers this
 * applet as its observer, hands the drawing to the canvas and begins loading. update() then
 * receives the drawing's notifications: it records load and render times, adds one checkbox per
 * loaded layer and refreshes the status bar. Mouse drags are tracked in p1/p2 and applied on
 * release, either shifting the viewport (move mode) or replacing it with the dragged rectangle
 * (zoom mode). stop() tears everything down through destroy().
 */
package twf;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class TWFApplet extends Applet
			implements ActionListener, ItemListener, KeyListener, 
				   MouseListener, MouseMotionListener, Observer {

	TWFCanvas cv = new TWFCanvas();			// TWF Canvas

	/**
	 * Popup menu opened by a plain right-button press; init() attaches it to the canvas so it can
	 * be shown over the drawing.
	 */
	PopupMenu menu		= new PopupMenu("TWF Applet");
	/**
	 * Zoom and move checkboxes act as a pair: itemStateChanged unchecks one when the other is
	 * checked, and inMoveMode() reads only move.
	 */
	CheckboxMenuItem	zoom		= new CheckboxMenuItem("Zoom mode", 	true);
	CheckboxMenuItem	move		= new CheckboxMenuItem("Move mode", 	false);
	MenuItem		zoom_in		= new MenuItem("Zoom In (+)");
	MenuItem		zoom_out	= new MenuItem("Zoom Out (-)");
	MenuItem		def_view	= new MenuItem("Initial View (Home)");
	MenuItem		pan_left	= new MenuItem("Move Left (left arrow)");
	MenuItem		pan_right	= new MenuItem("Move Right (right arrow)");
	MenuItem		pan_up		= new MenuItem("Move Up (up arrow)");
	MenuItem		pan_down	= new MenuItem("Move Down (down arrow)");

	/**
	 * Filled in update() with one checkbox per layer as LOAD_LAYER notifications arrive; it stays
	 * disabled until the first one and is emptied again by destroy().
	 */
	Menu			layermnu	= new Menu("Layer visibility...");

	TWFDrawing		drawing 	= null;				// TWF

	/**
	 * Returned by getParameterInfo(); each row is the parameter name, its type and a description.
	 */
	static final String[][] parameterInfo = {
		{"progressive",	"boolean",	"If true, applet will rerender image as each new function is interpreted. The default is false, which means image will be rerendered only after a layer is fully interpreted."},
		{"src", 	"URL",		"The URL of the TWF file to display."}
	};

	static final String appletInfo = "TWF Applet v0.03 beta by Jane Roe <jane.roe@mail.example> and John Doe <john.doe@mail.example>";

	/**
	 * p1 is the drag anchor, set on a plain left press. p2 is the last drag point, kept so the XOR
	 * outline drawn there can be erased by drawing it again. Both are cleared after release.
	 */
	Point		p1	= null;
	Point		p2	= null;

	boolean		error		= false;
	boolean		progressive	= false;
	boolean		rendering	= false;
	/**
	 * Timestamps from the RENDER_BEGIN and RENDER_END notifications. Input events whose time is
	 * not later than the larger of the two are consumed and ignored, so input that queued up
	 * during a render does not replay.
	 */
	long		lastRenderBegin	= 0;
	long		lastRenderEnd	= 0;
	/**
	 * Running mean of render durations in milliseconds over nrenders renders; nrenders is reset to
	 * zero at LOAD_END.
	 */
	double		averageRenderTime	= 0;
	long		nrenders				= 0;

	long	loadBegin = 0, loadEnd = 0;

	/**
	 * Dispatches the popup menu items; these listeners are attached only when mouse input is
	 * enabled.
	 */
	public void actionPerformed(ActionEvent evt) {
		if(evt.getSource() == zoom_out)
			zoomOut();
		else if(evt.getSource() == zoom_in)
			zoomIn();
		else if(evt.getSource() == def_view)
			cv.useDefaultViewport();
		else if(evt.getSource() == pan_left)
			cv.panLeft();
		else if(evt.getSource() == pan_right)
			cv.panRight();
		else if(evt.getSource() == pan_up)
			cv.panUp();
		else if(evt.getSource() == pan_down)
			cv.panDown();
	}

	/**
	 * Detaches from the drawing before dropping it, so no further notifications reach this applet
	 * or the canvas. It then empties the layer menu and resets the flags so a later start() begins
	 * fresh.
	 */
	public void destroy() {
		if(drawing != null) {
			drawing.deleteObserver(this);
			cv.setDrawing(null);
			drawing = null;
		}
		layermnu.removeAll();
		layermnu.setEnabled(false);
		error = false;
		rendering = false;
	}

	public String getAppletInfo() {
		return appletInfo;
	}

	public String[][] getParameterInfo() {
		return parameterInfo;
	}

	private boolean inMoveMode() {
		return move.getState();
	}

	/**
	 * Builds the popup menu and puts the canvas in the center. EnableKeys and EnableMouse are on
	 * when absent; when present, only yes or true (in any case) enables them. Progressive is off
	 * unless it is set to yes or true. Key and mouse listeners go on both the applet and the
	 * canvas.
	 */
	public void init() {
		setLayout(new BorderLayout());
		menu.add(zoom);
		menu.add(move);
		menu.addSeparator();
		menu.add(zoom_in);
		menu.add(zoom_out);
		menu.add(def_view);
		menu.addSeparator();
		menu.add(pan_left);
		menu.add(pan_right);
		menu.add(pan_up);
		menu.add(pan_down);
		menu.addSeparator();
		menu.add(layermnu);
		add(menu);
		layermnu.setEnabled(false);

		String parm;
		add(cv,"Center");
		cv.add(menu);

		parm = getParameter("EnableKeys");
		if((parm == null)
			|| (parm.equalsIgnoreCase("yes") || parm.equalsIgnoreCase("true"))) {

			addKeyListener(this);
			cv.addKeyListener(this);
		}

		parm = getParameter("EnableMouse");
		if((parm == null)
		|| (parm.equalsIgnoreCase("yes") || parm.equalsIgnoreCase("true"))) {
			addMouseListener(this);
			cv.addMouseListener(this);
			cv.addMouseMotionListener(this);
			zoom.addItemListener(this);
			move.addItemListener(this);
			zoom_in.addActionListener(this);
			zoom_out.addActionListener(this);
			def_view.addActionListener(this);
			pan_left.addActionListener(this);
			pan_right.addActionListener(this);
			pan_up.addActionListener(this);
			pan_down.addActionListener(this);
		}

		parm = getParameter("Progressive");
		if((parm != null) && (parm.equalsIgnoreCase("yes")
					|| parm.equalsIgnoreCase("true"))) {
			progressive = true;
		}
	}

	/**
	 * Handles the two mode checkboxes and the layer checkboxes added in update(); nothing happens
	 * until a drawing exists.
	 */
	public void itemStateChanged(ItemEvent evt) {
		if(drawing == null)
			return;
		// Unchecking the mode that is already checked checks it again, so one of the two modes
		// always stays selected.
		if(evt.getSource() == move) {
			if(evt.getStateChange() == ItemEvent.SELECTED) {
				zoom.setState(false);
			} else
				move.setState(true);
				zoom.setState(false);
			return;
		}
		if(evt.getSource() == zoom) {
			if(evt.getStateChange() == ItemEvent.SELECTED) {
				move.setState(false);
			} else
				zoom.setState(true);
				move.setState(false);
			return;
		}
		// Any other source is a layer checkbox. Its label is matched against the layer names and
		// only the first layer with that name gets the new visibility.
		Iterator it = drawing.getLayers();
		CheckboxMenuItem item = (CheckboxMenuItem)evt.getSource();
		String name = item.getLabel();
		TWFLayer layer;
		while(it.hasNext()) {
			layer = (TWFLayer)it.next();
			if(name.equals(layer.getName())) {
				layer.setVisible(item.getState());
				break;
			}
		}
	}

	public void keyPressed(KeyEvent evt) {

		// Keystrokes stamped no later than the latest render event are dropped, so keys pressed
		// during a long render are not replayed afterwards.
		long when = Math.max(lastRenderBegin, lastRenderEnd);
		if(when >= evt.getWhen()) {
			evt.consume();
			return;
		}

		Runtime		rt;
		switch(evt.getKeyCode()) {
			case KeyEvent.VK_UP:
			case KeyEvent.VK_KP_UP:
				cv.panUp();
				break;
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_KP_DOWN:
				cv.panDown();
				break;
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_KP_LEFT:
				cv.panLeft();
				break;
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_KP_RIGHT:
				cv.panRight();
				break;
			case KeyEvent.VK_ADD:
			case KeyEvent.VK_PLUS:
				zoomIn();
				break;
			case KeyEvent.VK_MINUS:
			case KeyEvent.VK_SUBTRACT:
				zoomOut();
				break;
			case KeyEvent.VK_HOME:
				cv.useDefaultViewport();
				break;
			// D, G and C are diagnostic keys that print to standard output.
			case KeyEvent.VK_D:
				rt = Runtime.getRuntime();
				System.out.println("Used memory:\t" + (rt.totalMemory()-rt.freeMemory()) );
				System.out.println("Free memory:\t" + rt.freeMemory() );
				System.out.println("Total memory:\t" + rt.totalMemory() );
				// Times are in milliseconds, so dividing by 1000 gives seconds; for example,
				// loadBegin 1000 and loadEnd 3500 print 2.5 seconds.
				System.out.println("Loading time:\t" + (double)(loadEnd-loadBegin)/1000 + " seconds");
				System.out.println("Last rendering time:\t" + (double)(lastRenderEnd-lastRenderBegin)/1000 + " seconds");
				System.out.println("Average rendering time:\t" + (averageRenderTime/1000) + " seconds");
				break;
			case KeyEvent.VK_G:
				System.out.print("Running garbage collector... ");
				System.gc();
				System.out.println("done!");
				break;
			case KeyEvent.VK_C:
				if(drawing != null)
					System.out.println(drawing.getComments());
				break;
			default:
				return;				// No action required...
		}
	}

	public void keyReleased(KeyEvent evt) {
	}
		
	public void keyTyped(KeyEvent evt) {
	}

	public void mouseClicked(MouseEvent evt) {
	}

	public void mouseDragged(MouseEvent evt) {
		if(drawing == null)
			return;

		long when = Math.max(lastRenderBegin, lastRenderEnd);
		if(when >= evt.getWhen()) {
			evt.consume();
			return;
		}

		// Only a pure left-button drag is tracked; a held modifier key makes the mask differ.
		if(evt.getModifiers() != InputEvent.BUTTON1_MASK)
			return;

		// If the press set no anchor, the first drag event becomes the anchor instead.
		if(p1 == null) {
			p1 = evt.getPoint();
			return;
		}
		Graphics g = cv.getGraphics();
		// XOR drawing against white lets an outline be erased by drawing it again. The old line or
		// rectangle at p2 is drawn once more to remove it before the new one is drawn.
		g.setXORMode(Color.white);

		if(inMoveMode()) {
			// draw move mode drag
			if(p2 != null)
				g.drawLine((int)p1.getX(), (int)p1.getY(),
					   (int)p2.getX(), (int)p2.getY());
			p2 = evt.getPoint();
			g.drawLine((int)p1.getX(), (int)p1.getY(),
				   (int)p2.getX(), (int)p2.getY());
		} else {
			// draw zoom mode drag
			if(p2 != null)
				g.drawRect((int)Math.min(p1.getX(), p2.getX()),
					   (int)Math.min(p1.getY(),p2.getY()),
					   (int)(Math.max(p1.getX(), p2.getX()) -
						 Math.min(p1.getX(), p2.getX())),
					   (int)(Math.max(p1.getY(),p2.getY()) -
						 Math.min(p1.getY(), p2.getY()))
				);
			p2 = evt.getPoint();
			// Rectangles within 10 pixels of the anchor are not shown. Clearing p2 keeps the next
			// event from XOR-drawing an outline that was never drawn.
			if(p1.distance(p2) < 10) {
				p2 = null;
				g.dispose();
				return;
			}
			g.drawRect((int)Math.min(p1.getX(), p2.getX()),
				   (int)Math.min(p1.getY(),p2.getY()),
				   (int)(Math.max(p1.getX(), p2.getX()) -
					 Math.min(p1.getX(), p2.getX())),
				   (int)(Math.max(p1.getY(),p2.getY()) -
					 Math.min(p1.getY(), p2.getY()))
			);
		}
		g.dispose();
	}

	public void mouseEntered(MouseEvent evt) {
		updateStatusBar();
	}

	public void mouseExited(MouseEvent evt) {
	}

	public void mouseMoved(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {

		if(drawing == null)
			return;

		long when = Math.max(lastRenderBegin, lastRenderEnd);
		if(when >= evt.getWhen()) {
			evt.consume();
			return;
		}


		// Modifiers are compared exactly. A plain left press starts a drag, Ctrl plus left zooms
		// out, and a plain right press opens the popup at the click point; other combinations do
		// nothing.
		int mod = evt.getModifiers();
		switch(mod) {
		case InputEvent.BUTTON1_MASK:
			p1 = evt.getPoint();
			p2 = null;
			break;
		case InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK:
			zoomOut();
			break;
		case InputEvent.BUTTON3_MASK:
			menu.show(evt.getComponent(), evt.getX(), evt.getY());
			break;
		}
	}

	public void mouseReleased(MouseEvent evt) {
		if(drawing == null)
			return;

		long when = Math.max(lastRenderBegin, lastRenderEnd);
		if(when >= evt.getWhen()) {
			evt.consume();
			return;
		}

		// This is the canvas's own rectangle, edited in place. It takes effect only when passed
		// back to setViewport, which also recomputes the transform.
		Rectangle2D vp = cv.getViewport();

		if((p1 == null) || (evt.getModifiers() != InputEvent.BUTTON1_MASK))
			return;
		// A release within 10 pixels of the anchor counts as a click and cancels the drag.
		if(p1.distance(evt.getPoint()) < 10) {
			p1 = null;
			p2 = null;
			return;
		}
		p2 = evt.getPoint();
		// Both ends are converted to drawing coordinates because the viewport is kept in those
		// units.
		Point2D twfp1 = cv.canvas2TWF(p1, null);
		Point2D twfp2 = cv.canvas2TWF(p2, null);
		if(inMoveMode()) {
			// The viewport shifts opposite to the drag so the content follows the pointer; for
			// example, a drag from drawing x 10 to 30 moves the viewport x from 100 to 80.
			vp.setRect(	vp.getX()
					- (twfp2.getX() - twfp1.getX()),
					vp.getY()
					- (twfp2.getY() - twfp1.getY()),
					vp.getWidth(), vp.getHeight());
			cv.setViewport(vp);
		} else {
			// The dragged rectangle is normalized with min and max, so dragging in any direction
			// gives a positive width and height for the new viewport.
			vp.setRect(	Math.min(twfp1.getX(),twfp2.getX()),
					Math.min(twfp1.getY(),twfp2.getY()),
					Math.max(twfp1.getX(),twfp2.getX()) -
					Math.min(twfp1.getX(),twfp2.getX()),
					Math.max(twfp1.getY(),twfp2.getY()) -
					Math.min(twfp1.getY(),twfp2.getY())
			);
			cv.setViewport(vp);
		}
		p1 = null;
		p2 = null;
	}

	public void start() {

		String src = getParameter("src");
		if(src == null) {
			System.err.println("Missing 'src' parameter, nothing to do!");
			return;
		}

		try {
			// src is resolved against the page's URL, so a relative path works.
			drawing = new TWFDrawing(new URL(getDocumentBase(), src));
			drawing.addObserver(this);
		} catch(MalformedURLException mue) {
			System.err.println("Invalid 'src' parameter!");
			mue.printStackTrace();
			error = true;
			drawing = null;
			return;
		} catch(IOException ioe) {
			System.err.println("I/O Error opening " + src + "!");
			ioe.printStackTrace();
			error = true;
			drawing = null;
			return;
		}

		// The canvas is given the drawing before loading starts, so it is already observing when
		// the first notifications arrive.
		cv.setDrawing(drawing);
		cv.requestFocus();
		drawing.startLoading();		// Start loading......
	}

	public void stop() {
		// Leaving the page releases the drawing, and the next start() loads it again from src.
		destroy();
	}

	public void update(Observable o, Object arg) {

		// Each notification must carry a TWFDrawing.Notification as its argument.
		TWFDrawing.Notification not = (TWFDrawing.Notification)arg;
		switch(not.getMessage()) {
			case TWFDrawing.Notification.LOAD_BEGIN:
				loadBegin = not.getWhen();
				loadEnd = 0;
				break;
			case TWFDrawing.Notification.LOAD_ERROR:
				loadEnd = not.getWhen();
				error = true;
				break;
			case TWFDrawing.Notification.LOAD_END:
				loadEnd = not.getWhen();
				nrenders = 0;
				break;
			case TWFDrawing.Notification.LOAD_DATA:
				// In progressive mode each chunk of data forces a full redraw; otherwise the
				// canvas waits for the layer and end notifications.
				if(progressive) {
					cv.setDirty();
					cv.repaint();
				}
				break;
			case TWFDrawing.Notification.LOAD_LAYER:
				TWFLayer layer = (TWFLayer)not.getParameter();
				CheckboxMenuItem item;
				// The checkbox is labelled with the layer name and starts at the layer's current
				// visibility; itemStateChanged finds the layer again by that label.
				item =new CheckboxMenuItem(
					layer.getName(), layer.isVisible()
				);
				layermnu.add(item);
				layermnu.setEnabled(true);
				item.addItemListener(this);
				break;
			case TWFDrawing.Notification.RENDER_BEGIN:
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				lastRenderBegin = not.getWhen();
				rendering = true;
				break;
			case TWFDrawing.Notification.RENDER_END:
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				lastRenderEnd = not.getWhen();
				rendering = false;
				updateAverageRenderTime();
				break;
		}
		// The status bar is refreshed after every notification, whatever its kind.
		updateStatusBar();
	}

	private final void updateAverageRenderTime() {
		long time = lastRenderEnd - lastRenderBegin;
		// Incremental mean: an average of 200 over 2 renders plus a 500 ms render gives (400 +
		// 500) / 3 = 300.
		averageRenderTime =
			((averageRenderTime * nrenders) + time) / (nrenders + 1);
		nrenders++;
	}

	private final void updateStatusBar() {
		// Rendering takes precedence, then having no drawing, then the load state. The error flag
		// is checked only once the drawing reports that it is loaded.
		if(rendering) {
			showStatus("Rendering image, please wait...");
			return;
		}
		if(drawing == null)
			showStatus("No image loaded.");
		else {
			if(drawing.isLoaded()) {
				if(error)
					showStatus("Error found, loading aborted...");
				else
					showStatus("Image fully loaded, right-click for menu...");
			} else
				showStatus("Loading image, right-click for menu...");
		}
	}

	private final void zoomIn() {
		if(drawing == null)
			return;
		Rectangle2D vp = cv.getViewport();
		// Halves the size and moves the origin by a quarter, keeping the center: 0,0,100,100
		// becomes 25,25,50,50.
		vp.setRect(vp.getX() + vp.getWidth()/4,
			   vp.getY() + vp.getHeight()/4,
			   vp.getWidth()/2, vp.getHeight()/2);
		cv.setViewport(vp);
	}

	private final void zoomOut() {
		if(drawing == null)
			return;
		Rectangle2D vp = cv.getViewport();
		// Doubles the size around the same center: 25,25,50,50 becomes 0,0,100,100.
		vp.setRect(vp.getX() - vp.getWidth()/2,
			   vp.getY() - vp.getHeight()/2,
			   vp.getWidth()*2, vp.getHeight()*2);
		cv.setViewport(vp);
	}

}
