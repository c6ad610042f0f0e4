package twf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Writes TWF bytes for the tests (the layouts that twf.parsers read), and
 * loads and renders them the way the canvas does.
 */
class TWFWriter {

	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	DataOutputStream out = new DataOutputStream(bytes);
	int pointSize, relPointSize;

	/** Header of version 0 release 3, WHres 72x72, white background */
	TWFWriter(int point_size, double llx, double lly, double urx, double ury) {
		this(point_size, 0, 3);
		pt(72, 72).pt(llx, lly).pt(urx, ury).pt(0, 0).color(255, 255, 255);
	}

	/** Signature, version and release only */
	TWFWriter(int point_size, int version, int release) {
		pointSize = relPointSize = point_size;
		// Signature, then version, release and point size, in this order.
		b('T', 'W', 'F', 0x98, 0xE1, 0, version, release, point_size, 0);
	}

	TWFWriter b(int... v) {
		// ByteArrayOutputStream.write keeps only the low 8 bits, so a value above 255 or below 0
		// wraps to one byte.
		for(int i = 0; i < v.length; i++)
			bytes.write(v[i]);
		return this;
	}

	TWFWriter u16(int v) {
		// Big-endian: high byte first.
		return b(v >> 8, v);
	}

	TWFWriter size(int n) {
		// Lengths up to 0x7F take one byte, up to 0x3FFF two with the top bits 10, and up to
		// 0x3FFFFF three with 11. For example, 300 is written as 0x81, 0x2C.
		if(n < 0x80)
			return b(n);
		if(n < 0x4000)
			return b(0x80 | (n >> 8), n);
		return b(0xC0 | (n >> 16), n >> 8, n);
	}

	TWFWriter text(String s) {
		// One byte per char, so only the low 8 bits of each char are kept.
		size(s.length());
		for(int i = 0; i < s.length(); i++)
			b(s.charAt(i));
		return this;
	}

	TWFWriter data(byte[] d) {
		size(d.length);
		bytes.write(d, 0, d.length);
		return this;
	}

	TWFWriter point(int size, double x, double y) {
		try {
			switch(size) {
				case 8:  return b(((int)x & 0xF) << 4 | ((int)y & 0xF));
				case 16: return b((int)x, (int)y);
				// Twelve bits each: x's high 8 bits, then x's low 4 beside y's high 4, then y's
				// low 8. For example, (1, 2) gives 0x00, 0x10, 0x02.
				case 24: return b((int)x >> 4 & 0xFF, ((int)x & 0xF) << 4 | ((int)y >> 8 & 0xF), (int)y);
				case 32: return u16((int)x).u16((int)y);
				// out writes straight into bytes, so floats and doubles stay in order with b().
				case 64: out.writeFloat((float)x); out.writeFloat((float)y); return this;
				default: out.writeDouble(x); out.writeDouble(y); return this;
			}
		} catch(IOException e) {
			throw new RuntimeException(e);
		}
	}

	TWFWriter pt(double x, double y) {
		return point(pointSize, x, y);
	}

	TWFWriter rel(double x, double y) {
		return point(relPointSize, x, y);
	}

	/** Bit-packed values (relative points of size 3 and 6), padded to a byte */
	TWFWriter bits(String s) {
		while(s.length() % 8 != 0)
			s += "0";
		for(int i = 0; i < s.length(); i += 8)
			b(Integer.parseInt(s.substring(i, i + 8), 2));
		return this;
	}

	TWFWriter color(int r, int g, int b) {
		return b(r, g, b);
	}

	/** Function ID, then its arguments */
	TWFWriter fn(int id) {
		return b(id);
	}

	TWFWriter pointSize(int id, int size) {
		// Later pt() calls use this size, as the reader does after the same function.
		pointSize = size;
		return fn(id);
	}

	TWFWriter relPointSize(int id, int size) {
		relPointSize = size;
		return fn(id);
	}

	TWFWriter layer(String name) {
		return fn(1).b(0x80).text(name);
	}

	byte[] toBytes() {
		return bytes.toByteArray();
	}

	/**
	 * Loads the drawing and waits for LOAD_END: true unless LOAD_ERROR came first.
	 * The drawing must say it is loaded when LOAD_END is told (the status line reads it then).
	 */
	static boolean load(final TWFDrawing d) throws InterruptedException {
		// Arrays let the observer set results. countDown happens-before await returns, so both
		// values are visible here.
		final boolean[] ok = {true}, loaded = {false};
		final CountDownLatch end = new CountDownLatch(1);
		// The observer is added before startLoading so no notification is missed.
		d.addObserver((o, arg) -> {
			int msg = ((TWFDrawing.Notification)arg).getMessage();
			if(msg == TWFDrawing.Notification.LOAD_ERROR)
				ok[0] = false;
			if(msg == TWFDrawing.Notification.LOAD_END) {
				loaded[0] = d.isLoaded();
				end.countDown();
			}
		});
		d.startLoading();
		// Fails after 20 s without LOAD_END, or when the drawing did not report itself loaded.
		if(!end.await(20, TimeUnit.SECONDS) || !loaded[0])
			throw new AssertionError("no LOAD_END on a loaded drawing");
		return ok[0];
	}

	TWFDrawing load() throws InterruptedException {
		TWFDrawing d = new TWFDrawing(new ByteArrayInputStream(toBytes()));
		if(!load(d))
			throw new AssertionError("LOAD_ERROR");
		return d;
	}

	/** Renders the default viewport into w x h pixels over the drawing's background */
	static BufferedImage render(TWFDrawing d, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(d.getBackground());
		g.fillRect(0, 0, w, h);
		// The transform must match the viewport and image size before rendering.
		d.updateTransform(d.getDefaultViewport(), new Dimension(w, h));
		d.render(g);
		return img;
	}

	/** Fails unless the colours match within a small tolerance per channel */
	static void assertColor(Color expected, Color actual) {
		// A tolerance of 40 per channel absorbs blending at edges: (128, 128, 128) matches (100,
		// 150, 140).
		if(Math.abs(expected.getRed() - actual.getRed()) > 40
				|| Math.abs(expected.getGreen() - actual.getGreen()) > 40
				|| Math.abs(expected.getBlue() - actual.getBlue()) > 40)
			throw new AssertionError("expected " + expected + " but was " + actual);
	}

	/** The colour at drawing point (x, y) of a 0..100 drawing rendered into 102x102 */
	static Color at(BufferedImage img, double x, double y) {
		// One-pixel margin with y flipped: drawing (0, 0) is pixel (1, 101), and (100, 100) is
		// pixel (101, 1).
		return new Color(img.getRGB((int)(x + 1), (int)(101 - y)));
	}
}
