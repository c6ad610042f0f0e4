/*
 * Drives a live TWFApplet hosted in an AWT Frame through a dynamic proxy that acts as both
 * AppletStub and AppletContext. The proxy feeds the applet parameters from name=value strings and
 * records every status message. Each test writes a drawing into a temporary folder and calls show
 * to init and start the applet. It then calls await, which blocks until the status line reads a
 * given text and no rendering is pending. Input is injected by calling the applet's listener
 * methods directly with synthetic key, mouse, menu and item events stamped by now, and results are
 * read from the canvas viewport, its screen buffer and the status list.
 */
package twf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static twf.TWFWriter.assertColor;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The viewer: a real TWFApplet in a Frame (needs a display, e.g. xvfb-run) */
public class TWFAppletTest {

	/**
	 * Compared exactly, by equals, with the latest status message in await.
	 */
	static final String LOADED = "Image fully loaded, right-click for menu...";
	static final String ERROR = "Error found, loading aborted...";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Filled by showStatus on whatever thread the applet uses and read by the test thread, so
	 * every access locks the list itself.
	 */
	List status = new ArrayList();
	TWFApplet applet;
	Frame frame;

	/** Two layers: a red box in "a", a blue one in "b", on a navy background */
	static byte[] drawing() {
		// Header with point size 32: WHres 72x72, extent (0,0) to (100,100), then the background
		// colour. Each box is a FillBox from its corner with a 30x30 size, so red covers 10..40
		// and blue 60..90. That puts (25,25) in red, (75,75) in blue and (75,25) in neither.
		return new TWFWriter(32, 0, 3).pt(72, 72).pt(0, 0).pt(100, 100).pt(0, 0).color(0, 0, 128)
			.fn(0).text("Author").text("Jane Roe")
			.layer("a").fn(100).color(255, 0, 0).fn(53).pt(10, 10).rel(30, 30)
			.layer("b").fn(100).color(0, 0, 255).fn(53).pt(60, 60).rel(30, 30).toBytes();
	}

	/**
	 * Closing the outer stream also finishes the deflate stream when compress is set; without
	 * close the .twfz file would lack its trailer.
	 */
	File file(String name, byte[] data, boolean compress) throws Exception {
		File f = new File(dir.getRoot(), name);
		OutputStream out = new FileOutputStream(f);
		if(compress)
			out = new DeflaterOutputStream(out);
		out.write(data);
		out.close();
		return f;
	}

	/** Hosts the applet in a width x height frame with the name=value parameters */
	void show(int width, int height, String... parameters) throws Exception {
		// Cleared so that await and the loading-order check only see messages from this applet
		// instance.
		synchronized(status) { status.clear(); }
		final Map params = new HashMap();
		for(int i = 0; i < parameters.length; i++)
			params.put(parameters[i].split("=")[0].toLowerCase(), parameters[i].split("=")[1]);
		// The document base is the temporary folder, so a relative src such as d.twf resolves to
		// the file written there.
		final URL base = dir.getRoot().toURI().toURL();
		// One proxy answers both interfaces: getAppletContext returns the proxy itself, so
		// showStatus calls on the context land in status, and unlisted methods return null.
		Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {AppletStub.class, AppletContext.class}, (proxy, method, args) -> {
				switch(method.getName()) {
					case "getParameter": return params.get(((String)args[0]).toLowerCase());
					case "getDocumentBase": return base;
					case "getAppletContext": return proxy;
					case "isActive": return true;
					case "showStatus": synchronized(status) { status.add(args[0]); } return null;
				}
				return null;
			});
		applet = new TWFApplet();
		// Set before init, because Applet's getParameter and getDocumentBase delegate to the stub.
		applet.setStub((AppletStub)host);
		frame = new Frame();
		frame.add(applet);
		applet.init();
		frame.setSize(width, height);
		frame.setVisible(true);
		applet.start();
	}

	@After
	public void close() {
		if(frame != null) {
			applet.stop();
			frame.dispose();
		}
	}

	/**
	 * Null before the first message, which keeps await polling.
	 */
	String lastStatus() {
		synchronized(status) {
			return status.isEmpty() ? null : (String)status.get(status.size() - 1);
		}
	}

	/** Waits for the status line, then for the canvas to finish drawing */
	void await(String text) throws Exception {
		// Polls every 10 ms for up to 2000 rounds, about 20 seconds; on timeout the assertEquals
		// reports the last status seen.
		for(int i = 0; i < 2000 && !text.equals(lastStatus()); i++)
			Thread.sleep(10);
		assertEquals(text, lastStatus());
		now();
	}

	/** A time after the last rendering, once no rendering is pending */
	long now() throws Exception {
		// Same 20-second cap, then spins until the clock is strictly past both render timestamps,
		// so any event stamped with the returned time is newer than every rendering so far.
		for(int i = 0; i < 2000 && (applet.cv.dirty || applet.rendering); i++)
			Thread.sleep(10);
		long t;
		while((t = System.currentTimeMillis()) <= Math.max(applet.lastRenderBegin, applet.lastRenderEnd))
			Thread.sleep(1);
		return t;
	}

	void key(int code) throws Exception {
		// Calls keyPressed directly on the test thread, so the viewport has already changed when
		// this returns.
		applet.keyPressed(new KeyEvent(applet.cv, KeyEvent.KEY_PRESSED, now(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	void menu(MenuItem item) throws Exception {
		now();
		// The action command is the item's label and the source is the item itself.
		applet.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
	}

	void mode(CheckboxMenuItem item, boolean state) {
		// The state is set before the event is sent, matching AWT, which toggles the checkbox
		// before itemStateChanged is called.
		item.setState(state);
		applet.itemStateChanged(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item,
			state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}

	MouseEvent mouse(int id, int modifiers, int x, int y) throws Exception {
		// One click, not a popup trigger, with the event source on the canvas.
		return new MouseEvent(applet.cv, id, now(), modifiers, x, y, 1, false);
	}

	void drag(int x1, int y1, int x2, int y2) throws Exception {
		// Press, a single drag step straight to the end point, then release there, all with button
		// 1.
		applet.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, x1, y1));
		applet.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_MASK, x2, y2));
		applet.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON1_MASK, x2, y2));
	}

	void assertViewport(double x, double y, double w, double h) {
		// Rectangle2D equals compares doubles exactly, so expected viewports must come out
		// bit-identical, e.g. 37.5 after two halvings.
		assertEquals(new Rectangle2D.Double(x, y, w, h), applet.cv.getViewport());
	}

	/** The canvas' colour at drawing point (x, y) */
	Color shown(double x, double y) {
		// Maps drawing units through the drawing's current transform to screen-buffer pixels; the
		// int casts pick the pixel that contains the point.
		Point2D p = applet.drawing.transform.transform(new Point2D.Double(x, y), null);
		return new Color(((BufferedImage)applet.cv.scrbuf).getRGB((int)p.getX(), (int)p.getY()));
	}

	/** True if the canvas draws again within two seconds of the action */
	boolean redraws(Runnable action) throws Exception {
		// Polls for up to 200 x 10 ms, about 2 seconds, for nrenders to change.
		long renders = applet.nrenders;
		action.run();
		for(int i = 0; i < 200 && applet.nrenders == renders; i++)
			Thread.sleep(10);
		return applet.nrenders != renders;
	}

	@Test
	public void showsPlainAndCompressedDrawings() throws Exception {
		file("d.twf", drawing(), false);
		show(300, 300, "src=d.twf");
		await(LOADED);
		// The loading message must come before the loaded message, not just both be present.
		int loading = status.indexOf("Loading image, right-click for menu...");
		assertTrue(loading >= 0 && loading < status.indexOf(LOADED));
		assertEquals(new Color(0, 0, 128), applet.cv.getBackground());
		assertViewport(0, 0, 100, 100);
		assertColor(Color.red, shown(25, 25));
		assertColor(Color.blue, shown(75, 75));
		assertColor(new Color(0, 0, 128), shown(75, 25));
		close();

		// The deflated bytes are kept to serve from a URL below.
		final byte[] deflated = Files.readAllBytes(file("d.twfz", drawing(), true).toPath());
		show(300, 300, "src=d.twfz");
		await(LOADED);
		assertColor(Color.red, shown(25, 25));

		// The path has no file suffix, so here only the content type marks the served bytes as
		// deflated.
		URL served = new URL("test", null, -1, "/drawing", new URLStreamHandler() {
			protected URLConnection openConnection(URL u) {
				return new URLConnection(u) {
					public void connect() {}
					public String getContentType() { return "image/x-twf-zlib-compressed"; }
					public InputStream getInputStream() { return new ByteArrayInputStream(deflated); }
				};
			}
		});
		assertTrue(TWFWriter.load(new TWFDrawing(served)));
	}

	@Test
	public void zoomsByKeysMenuAndCtrlClick() throws Exception {
		file("d.twf", drawing(), false);
		show(300, 300, "src=d.twf");
		await(LOADED);
		key(KeyEvent.VK_ADD);
		assertViewport(25, 25, 50, 50);
		key(KeyEvent.VK_PLUS);
		assertViewport(37.5, 37.5, 25, 25);
		key(KeyEvent.VK_MINUS);
		assertViewport(25, 25, 50, 50);
		key(KeyEvent.VK_HOME);
		assertViewport(0, 0, 100, 100);
		menu(applet.zoom_in);
		assertViewport(25, 25, 50, 50);
		menu(applet.zoom_out);
		assertViewport(0, 0, 100, 100);
		applet.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK, 50, 50));
		assertViewport(-50, -50, 200, 200);
		menu(applet.def_view);
		assertViewport(0, 0, 100, 100);
	}

	@Test
	public void pansByATenthOfTheVisibleAreaAndBack() throws Exception {
		file("d.twf", drawing(), false);
		// The frame is not square, so the visible area is larger than the 100-unit viewport, and
		// the tenth-of-visible-area step exceeds 10.
		show(500, 250, "src=d.twf");				// wider than the drawing
		await(LOADED);
		double step = applet.drawing.getVisibleArea().getWidth() / 10;
		assertTrue(step > 10);
		key(KeyEvent.VK_LEFT);
		assertViewport(-step, 0, 100, 100);
		key(KeyEvent.VK_RIGHT);
		assertViewport(0, 0, 100, 100);
		menu(applet.pan_right);
		assertViewport(step, 0, 100, 100);
		menu(applet.pan_left);
		assertViewport(0, 0, 100, 100);
		// Vertical pans use a tenth of the visible height; Up raises y because the drawing's y
		// axis points up.
		step = applet.drawing.getVisibleArea().getHeight() / 10;
		key(KeyEvent.VK_UP);
		assertViewport(0, step, 100, 100);
		menu(applet.pan_down);
		assertViewport(0, 0, 100, 100);
	}

	@Test
	public void dragsZoomOrMoveInTheChosenMode() throws Exception {
		file("d.twf", drawing(), false);
		show(300, 300, "src=d.twf");
		await(LOADED);
		Point2D p1 = applet.cv.canvas2TWF(new Point(40, 50), null), p2 = applet.cv.canvas2TWF(new Point(160, 120), null);
		drag(40, 50, 160, 120);
		assertEquals(new Rectangle2D.Double(p1.getX(), p2.getY(), p2.getX() - p1.getX(), p1.getY() - p2.getY()),
			applet.cv.getViewport());
		key(KeyEvent.VK_HOME);

		mode(applet.move, true);
		assertFalse(applet.zoom.getState());
		p1 = applet.cv.canvas2TWF(new Point(100, 100), null);
		p2 = applet.cv.canvas2TWF(new Point(130, 80), null);
		drag(100, 100, 130, 80);
		// Move mode shifts the viewport by the drag reversed, p1 minus p2 in drawing units, and
		// keeps its 100x100 size.
		assertEquals(new Rectangle2D.Double(p1.getX() - p2.getX(), p1.getY() - p2.getY(), 100, 100),
			applet.cv.getViewport());
		key(KeyEvent.VK_HOME);
		drag(100, 100, 105, 105);				// too short to do anything
		assertViewport(0, 0, 100, 100);

		// Clearing the only selected mode leaves it selected; selecting the other one clears the
		// first.
		mode(applet.move, false);				// exactly one mode stays on
		assertTrue(applet.move.getState() && !applet.zoom.getState());
		mode(applet.zoom, true);
		assertTrue(applet.zoom.getState() && !applet.move.getState());
	}

	@Test
	public void layerMenuHidesALayer() throws Exception {
		file("d.twf", drawing(), false);
		show(300, 300, "src=d.twf");
		await(LOADED);
		assertEquals(2, applet.layermnu.getItemCount());
		final CheckboxMenuItem b = (CheckboxMenuItem)applet.layermnu.getItem(1);
		assertEquals("b", b.getLabel());
		assertTrue(redraws(() -> mode(b, false)));
		now();
		assertColor(Color.red, shown(25, 25));
		assertColor(new Color(0, 0, 128), shown(75, 75));
	}

	@Test
	public void debugKeysPrintMemoryTimesAndComments() throws Exception {
		file("d.twf", drawing(), false);
		show(300, 300, "src=d.twf");
		await(LOADED);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			key(KeyEvent.VK_D);
			key(KeyEvent.VK_G);
			key(KeyEvent.VK_C);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text, text.contains("Used memory:") && text.contains("Loading time:")
			&& text.contains("Average rendering time:"));
		assertTrue(text, text.contains("Running garbage collector... done!"));
		// The comments are printed in Map.toString form.
		assertTrue(text, text.contains("{Author=Jane Roe}"));
	}

	@Test
	public void parametersSetRedrawingKeysAndMouse() throws Exception {
		file("d.twf", drawing(), false);
		show(300, 300, "src=d.twf");
		await(LOADED);
		final TWFDrawing d = applet.drawing;
		assertFalse(redraws(() -> applet.update(d, new TWFDrawing.Notification(TWFDrawing.Notification.LOAD_DATA))));
		assertTrue(redraws(() -> applet.cv.update(d, new TWFDrawing.Notification(TWFDrawing.Notification.LOAD_LAYER))));
		assertTrue(applet.cv.getKeyListeners().length > 0 && applet.cv.getMouseListeners().length > 0);
		close();

		// With Progressive on, LOAD_DATA does redraw. With keys and mouse disabled, no key
		// listener sits on the canvas or the applet, and neither the canvas nor the zoom-in item
		// has a mouse or action listener.
		show(300, 300, "src=d.twf", "Progressive=true", "EnableKeys=false", "EnableMouse=false");
		await(LOADED);
		final TWFDrawing p = applet.drawing;
		assertTrue(redraws(() -> applet.update(p, new TWFDrawing.Notification(TWFDrawing.Notification.LOAD_DATA))));
		assertEquals(0, applet.cv.getKeyListeners().length + applet.getKeyListeners().length);
		assertEquals(0, applet.cv.getMouseListeners().length + applet.zoom_in.getActionListeners().length);
	}

	@Test
	public void errorsAbortLoadingWithAStatus() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			file("bad.twf", "GIF89a".getBytes(), false);
			show(300, 300, "src=bad.twf");
			await(ERROR);
			close();
			show(300, 300);
		} finally {
			System.setErr(err);
		}
		String text = printed.toString();
		assertTrue(text, text.contains("java.text.ParseException: not a TWF file"));
		assertTrue(text, text.contains("Missing 'src' parameter, nothing to do!"));
	}
}
