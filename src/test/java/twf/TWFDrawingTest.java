/*
 * Builds TWF byte streams with TWFWriter, loads them through TWFDrawing and renders the default
 * viewport into a 102x102 image, then samples pixels with at to check each drawing function. Most
 * tests start from drawing(), so filled interiors read red, strokes blue and untouched pixels the
 * white background. at maps drawing units to pixels with a one-pixel border and a flipped y axis.
 * Because assertColor allows 40 per channel, samples sit a unit or more inside or outside each
 * shape's edge. The last tests check layer flags, comments and load errors.
 */
package twf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static twf.TWFWriter.assertColor;
import static twf.TWFWriter.at;
import static twf.TWFWriter.render;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Iterator;

import org.junit.Test;

import twf.geom.PolygonalPath;
import twf.parsers.TWFState;

/** Decoding and drawing: TWF bytes through the parsers into a rendered image */
public class TWFDrawingTest {

	/** A 0..100 drawing with one layer, red fill and blue lines two units wide */
	static TWFWriter drawing() {
		// Returned unfinished, so each test appends its own functions inside layer a.
		return new TWFWriter(32, 0, 0, 100, 100).layer("a")
			.fn(100).color(255, 0, 0).fn(95).color(0, 0, 255).fn(97).b(2, 0, 0, 2);
	}

	static BufferedImage show(TWFWriter w) throws Exception {
		// Fails on LOAD_ERROR; the 102x102 size matches the mapping that at assumes.
		return render(w.load(), 102, 102);
	}

	@Test
	public void fillFunctionsCoverTheirArea() throws Exception {
		BufferedImage img = show(drawing()
			.fn(53).pt(5, 5).rel(10, 10)				// FillBox
			.fn(54).pt(30, 10).size(6)				// FillCircle
			.fn(55).pt(50, 10).rel(8, 3)				// FillEllipse
			.fn(20).pt(70, 5).size(2).rel(10, 0).rel(0, 10)	// FillPolygon
			.fn(22).pt(10, 40).rel(8, 8).pt(1, 0).pt(0, 1)	// FillArc, 0 to 90 degrees
			.fn(21).size(1).pt(30, 30).rel(0, 20).rel(20, 0));	// FillCubicBezier, back to its start
		// The FillBox from (5,5) with size 10 covers 5..15, so (10,10) is inside and (17,10)
		// outside.
		assertColor(Color.red, at(img, 10, 10));
		assertColor(Color.white, at(img, 17, 10));
		// The circle has centre (30,10) and radius 6, and (30,17) lies 7 units from the centre.
		assertColor(Color.red, at(img, 30, 10));
		assertColor(Color.white, at(img, 30, 17));
		// The ellipse has radii 8 and 3 about (50,10), so (56,10) is inside and (50,14) is 4 units
		// above.
		assertColor(Color.red, at(img, 56, 10));
		assertColor(Color.white, at(img, 50, 14));
		assertColor(Color.red, at(img, 78, 7));
		assertColor(Color.white, at(img, 72, 13));
		assertColor(Color.red, at(img, 13, 43));			// counter-clockwise from east to north
		assertColor(Color.white, at(img, 13, 37));
		assertColor(Color.white, at(img, 7, 43));
		assertColor(Color.red, at(img, 35, 40));
		assertColor(Color.white, at(img, 45, 35));
	}

	@Test
	public void drawFunctionsStrokeTheirOutline() throws Exception {
		// Samples sit on each outline and, for the closed shapes, inside it. (15,60) is the middle
		// of the Line, (60,60) lies on the DrawBox's bottom edge while (60,65) is in its empty
		// middle, and (93,65) lies 8 units east of the circle's centre.
		BufferedImage img = show(drawing()
			.fn(49).pt(5, 60).rel(20, 0)				// Line
			.fn(16).pt(5, 70).size(2).rel(10, 0).rel(0, 10)	// Polyline
			.fn(17).pt(30, 60).size(2).rel(10, 0).rel(0, 10)	// DrawPolygon
			.fn(50).pt(50, 60).rel(20, 10)				// DrawBox
			.fn(51).pt(85, 65).size(8)				// DrawCircle
			.fn(52).pt(15, 85).rel(10, 5)				// DrawEllipse
			.fn(19).pt(45, 85).rel(8, 8).pt(1, 0).pt(0, 1)	// DrawArc
			.fn(18).size(1).pt(65, 80).rel(0, 10).rel(10, 0).rel(0, -10));	// DrawCubicBezier
		assertColor(Color.blue, at(img, 15, 60));
		assertColor(Color.blue, at(img, 10, 70));
		assertColor(Color.blue, at(img, 15, 75));
		// DrawPolygon joins its last vertex back to the first, and this point lies on that closing
		// side.
		assertColor(Color.blue, at(img, 35, 65));			// the closing side
		assertColor(Color.white, at(img, 38, 62));
		assertColor(Color.blue, at(img, 60, 60));
		assertColor(Color.white, at(img, 60, 65));
		assertColor(Color.blue, at(img, 93, 65));
		assertColor(Color.white, at(img, 85, 65));
		assertColor(Color.blue, at(img, 25, 85));
		assertColor(Color.blue, at(img, 15, 90));
		// The arc about (45,85) with radius 8 passes through its northern point (45,93) but not
		// through its southern point (45,77).
		assertColor(Color.blue, at(img, 45, 93));
		assertColor(Color.white, at(img, 45, 77));			// not on the arc from east to north
		assertColor(Color.blue, at(img, 70, 87.5));
		assertColor(Color.white, at(img, 70, 80));
	}

	@Test
	public void everyPointSizeAndRelativePointSize() throws Exception {
		TWFWriter w = drawing();
		int[] sizes = {16, 24, 32, 64, 128};
		for(int i = 0; i < sizes.length; i++)
			w.pointSize(0x50 + i, sizes[i]).fn(53).pt(5 + 15 * i, 5).rel(6, 6);
		// Absolute points go back to 32 bits before the relative-size loop, whose boxes are all
		// written with pt.
		w.pointSize(0x52, 32);
		int[] rel_sizes = {8, 16, 24, 32, 64, 128};
		for(int i = 0; i < rel_sizes.length; i++)
			w.relPointSize(0x57 + i, rel_sizes[i]).fn(53).pt(5 + 15 * i, 40).rel(6, 6);
		w.relPointSize(0x55, 3).fn(20).pt(5, 70).size(9).bits("000000000010010010100100100");
		w.relPointSize(0x56, 6).fn(20).pt(20, 70).size(2).bits("011000000011");
		BufferedImage img = show(w);
		// Box i spans 5+15i to 11+15i, so 8+15i is its middle and 12+15i lies one unit past its
		// right edge.
		for(int i = 0; i < sizes.length; i++)
			assertColor(Color.red, at(img, 8 + 15 * i, 8));
		for(int i = 0; i < rel_sizes.length; i++) {
			assertColor(Color.red, at(img, 8 + 15 * i, 43));
			assertColor(Color.white, at(img, 12 + 15 * i, 43));
		}
		assertColor(Color.red, at(img, 6.5, 71.5));
		assertColor(Color.white, at(img, 9, 71.5));
		assertColor(Color.red, at(img, 22.5, 70.5));
		assertColor(Color.white, at(img, 20.5, 72.5));
	}

	@Test
	public void lineAndFillStyles() throws Exception {
		TWFWriter w = drawing()
			.fn(96).u16(0xFF00).fn(49).pt(0, 90).rel(100, 0)	// SetLineDashes: 8 on, 8 off
			.fn(101).pt(0, 0).color(255, 0, 0).pt(100, 0).color(0, 0, 255)
			.fn(53).pt(0, 70).rel(100, 10)				// SetGradientFill
			.fn(100).color(255, 0, 0).fn(53).pt(0, 50).rel(10, 10)
			.fn(94).b(3).fn(100).color(0, 255, 0).fn(53).pt(0, 50).rel(20, 10)	// SetBlendMode DstOver
			.fn(94).b(2)
			.fn(108).b(2).color(0, 0, 255).color(0, 255, 0);	// SetPalette
		int[][] colors = {{0, 0x80}, {1, 0}, {2, 128}, {3, 0x80, 0}, {4, 0x40, 0}, {5, 0, 0, 0x80, 0}, {7, 0, 0, 0, 128}, {6, 10, 20, 30}};
		for(int i = 0; i < colors.length; i++) {
			// Row i of colors gives the colour-size code and then the fill-colour bytes in that
			// size; its box starts at x=5+10i and is sampled at 7+10i against expected[i].
			w.fn(93).b(colors[i][0]).fn(100);			// SetColorSize, then a fill colour in it
			for(int j = 1; j < colors[i].length; j++)
				w.b(colors[i][j]);
			w.fn(53).pt(5 + 10 * i, 20).rel(5, 5);
		}
		BufferedImage img = show(w);
		assertColor(Color.blue, at(img, 4, 90));
		assertColor(Color.white, at(img, 12, 90));
		assertColor(Color.blue, at(img, 20, 90));
		assertColor(Color.red, at(img, 2, 75));
		assertColor(Color.blue, at(img, 98, 75));
		assertColor(Color.red, at(img, 5, 55));
		assertColor(Color.white, at(img, 15, 55));
		Color[] expected = {Color.green, Color.blue, new Color(128, 128, 128), new Color(128, 128, 128),
			new Color(64, 64, 64), new Color(128, 128, 128), new Color(128, 128, 128), new Color(10, 20, 30)};
		for(int i = 0; i < expected.length; i++)
			assertColor(expected[i], at(img, 7 + 10 * i, 22));
	}

	/** Counts the pixels of colour c between drawing points (x0, y0) and (x1, y1) */
	static int count(BufferedImage img, Color c, int x0, int y0, int x1, int y1) {
		int n = 0;
		for(int x = x0; x < x1; x++)
			for(int y = y0; y < y1; y++)
				if(at(img, x, y).equals(c))
					n++;
		return n;
	}

	static BufferedImage text(int alignment, int dx, int dy) throws Exception {
		// The alignment code and the direction vector come from the caller; the text colour is
		// blue and the three letters start at (50,50).
		return show(drawing().fn(106).b(3, 1, 20).fn(105).color(0, 0, 255)
			.fn(107).b(alignment).pt(dx, dy).fn(23).pt(50, 50).text("HHH"));
	}

	@Test
	public void textFollowsItsFontAlignmentAndDirection() throws Exception {
		BufferedImage img = text(9, 1, 0);			// BASE_LEFT: right of and above the point
		// More than 50 blue pixels must fall on the expected side, and none past a one-unit margin
		// on the other sides of the point.
		assertTrue(count(img, Color.blue, 50, 50, 100, 70) > 50);
		assertEquals(0, count(img, Color.blue, 0, 0, 49, 100) + count(img, Color.blue, 0, 0, 100, 49));
		img = text(11, 1, 0);					// BASE_RIGHT: left of the point
		assertTrue(count(img, Color.blue, 0, 50, 50, 70) > 50);
		assertEquals(0, count(img, Color.blue, 51, 0, 100, 100));
		img = text(5, 1, 0);					// NORTH_WEST: below the point
		assertTrue(count(img, Color.blue, 50, 30, 100, 50) > 50);
		assertEquals(0, count(img, Color.blue, 0, 51, 100, 100));
		img = text(9, 0, 1);					// turned to point up: left of the point
		assertTrue(count(img, Color.blue, 30, 50, 50, 100) > 50);
		assertEquals(0, count(img, Color.blue, 51, 0, 100, 100));
	}

	@Test
	public void shapesArePlacedStampedAndRepeated() throws Exception {
		BufferedImage img = show(new TWFWriter(32, 0, 0, 100, 100)
			.fn(111).pt(10, 10).fn(100).color(255, 0, 0).fn(53).pt(0, 0).rel(10, 10).fn(112)
			.layer("a")
			.fn(24).b(0).pt(25, 25).pt(1, 0).pt(20, 20)		// Shape at twice its size
			.fn(24).b(0).pt(75, 25).pt(0, 1).pt(10, 10)		// Shape turned by 90 degrees
			.fn(56).b(0).pt(25, 75)				// StampShape
			.fn(57).pt(75, 75));					// RepeatShape
		// Drawn at twice its size, the box lands at 25..45, so (42,42) is inside and (22,22)
		// outside.
		assertColor(Color.red, at(img, 42, 42));
		assertColor(Color.white, at(img, 22, 22));
		// Turned by 90 degrees, the box spans x 65..75 and y 25..35.
		assertColor(Color.red, at(img, 70, 30));
		assertColor(Color.white, at(img, 80, 30));
		// Stamped at its own size, the box covers 25..35, and (37,37) relative offsets put (37,87)
		// outside it.
		assertColor(Color.red, at(img, 30, 80));
		assertColor(Color.white, at(img, 37, 87));
		assertColor(Color.red, at(img, 80, 80));
		assertColor(Color.white, at(img, 70, 70));
	}

	@Test
	public void edgesMakeFacesWithReversedEdgesAndHoles() throws Exception {
		BufferedImage img = show(drawing()
			.fn(59).pt(10, 10).size(2).b(16).size(1).point(16, 30, 0).b(8).size(2).point(8, 7, 0).point(8, 3, 0)	// edge 1
			.fn(59).pt(10, 50).size(2).b(32).size(1).point(32, 36, 0).b(3).size(4).bits("000000000000")	// edge 2
			.fn(59).pt(20, 20).size(1).b(24).size(1).point(24, 10, 0)	// edge 3
			.fn(59).pt(20, 30).size(1).b(128).size(1).point(128, 10, 0)	// edge 4
			.fn(60).size(2).u16(3).u16(-4 & 0xFFFF).size(0)	// face 0: a square
			.fn(60).size(2).u16(1).u16(-2 & 0xFFFF).size(1).u16(0)	// face 1: a square with face 0 as its hole
			.fn(63).u16(1)						// FillFace
			.fn(61).u16(1)						// DrawEdge
			.fn(62).u16(3).u16(4));					// DrawEdgeRange
		assertColor(Color.red, at(img, 15, 30));
		assertColor(Color.red, at(img, 45, 30));
		assertColor(Color.white, at(img, 25, 25));
		assertColor(Color.blue, at(img, 30, 10));
		assertColor(Color.blue, at(img, 25, 20));
		assertColor(Color.blue, at(img, 25, 30));
		// the id that addEdge / addFace returns finds what was added
		TWFState st = new TWFState();
		PolygonalPath edge = new PolygonalPath();
		assertSame(edge, st.getEdge(st.addEdge(edge)));
		assertSame(edge, st.getFace(st.addFace(edge)));
	}

	@Test
	public void layersAndComments() throws Exception {
		// The first layer uses the flag byte that layer() writes and the second uses another one.
		// The box in the second layer does not appear.
		TWFDrawing d = new TWFWriter(32, 0, 0, 100, 100).fn(0).text("Author").text("Jane Roe")
			.layer("shown").fn(100).color(255, 0, 0).fn(53).pt(10, 10).rel(10, 10)
			.fn(1).b(0x40).text("hidden").fn(53).pt(50, 50).rel(10, 10).load();
		BufferedImage img = render(d, 102, 102);
		assertColor(Color.red, at(img, 15, 15));
		assertColor(Color.white, at(img, 55, 55));
		assertEquals("Jane Roe", d.getComments().get("Author"));
		// Layers come back in file order, and only the two named ones are listed.
		Iterator it = d.getLayers();
		TWFLayer shown = (TWFLayer)it.next(), hidden = (TWFLayer)it.next();
		assertEquals("shown", shown.getName());
		assertTrue(shown.isVisible() && !shown.isDetectable());
		assertEquals("hidden", hidden.getName());
		assertTrue(!hidden.isVisible() && hidden.isDetectable());
		assertFalse(it.hasNext());
	}

	@Test
	public void lineStyleGivesTheLineWidth() throws Exception {
		BufferedImage img = show(drawing().fn(97).b(0, 0, 0, 8).fn(16).pt(10, 50).size(2).rel(40, 0).rel(40, 10)
			.fn(97).b(2, 0, 0, 0).fn(49).pt(10, 20).rel(80, 0));
		assertColor(Color.blue, at(img, 30, 53));
		assertColor(Color.white, at(img, 30, 56));
		// Counts every blue pixel in column 31, which crosses the 8-wide polyline and the second
		// line; together they must give exactly 9.
		int n = 0;
		for(int y = 0; y < 102; y++)
			if(img.getRGB(31, y) == Color.blue.getRGB())
				n++;
		assertEquals(8 + 1, n);
	}

	static boolean loads(TWFWriter w) throws Exception {
		// Unlike TWFWriter.load(), this returns false on LOAD_ERROR instead of throwing.
		return TWFWriter.load(new TWFDrawing(new ByteArrayInputStream(w.toBytes())));
	}

	@Test
	public void malformedFilesEndInLoadError() throws Exception {
		assertFalse(TWFWriter.load(new TWFDrawing(new ByteArrayInputStream("GIF89a".getBytes()))));
		assertFalse(loads(new TWFWriter(32, 1, 3)));			// other version
		assertFalse(loads(new TWFWriter(32, 0, 2)));			// other release
		assertFalse(loads(drawing().fn(200)));				// unknown function
		assertFalse(loads(new TWFWriter(32, 0, 0, 100, 100).fn(53).pt(0, 0).rel(5, 5)));	// drawing in the global layer
		assertFalse(loads(drawing().layer("a")));			// duplicate layer name
		assertTrue(loads(drawing().layer("b")));
	}
}
