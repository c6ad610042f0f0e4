/*
 * Checks that pixel data embedded in a drawing keeps its orientation: raw rows given to SetImage,
 * and a PNG embedded with its MIME type and read both from bytes and from a deflated .twfz file.
 * Images are rendered through TWFWriter.render at 102x102 and sampled with at, whose y axis points
 * up like the drawing's.
 */
package twf;

import static twf.TWFWriter.assertColor;
import static twf.TWFWriter.at;
import static twf.TWFWriter.render;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Embedded images show the same way up as their pictures */
public class TWFImagesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void setImageRowsAreStoredBottomUp() throws Exception {
		// A 4x4 image of raw RGB triples, one row of four pixels at a time.
		TWFWriter w = new TWFWriter(32, 0, 0, 100, 100).fn(109).u16(4).u16(4);	// SetImage
		int[][] rows = {{255, 0, 0}, {0, 0, 255}, {0, 255, 0}, {0, 0, 0}};
		for(int y = 0; y < 4; y++)
			for(int x = 0; x < 4; x++)
				w.color(rows[y][0], rows[y][1], rows[y][2]);
		BufferedImage img = render(w.layer("a").fn(104).b(0)			// SetImageStretchMode: nearest neighbour
			.fn(58).b(0).pt(10, 10).rel(40, 40)			// FullImage
			.fn(25).b(0).pt(0, 0).rel(1, 1).pt(60, 10).rel(20, 20)	// Image: the bottom-left 2x2 pixels
			.fn(103).pt(0, 60).pt(39, 39).b(0).fn(53).pt(0, 60).rel(40, 40)	// SetStretchedTextureFill
			.load(), 102, 102);
		// The 40-unit-tall image from y=10 gives each of the four rows 10 units. The first row
		// written, red, lands at 10..20 and the last, black, at 40..50.
		assertColor(Color.red, at(img, 30, 15));
		assertColor(Color.blue, at(img, 30, 25));
		assertColor(Color.green, at(img, 30, 35));
		assertColor(Color.black, at(img, 30, 45));
		assertColor(Color.red, at(img, 70, 13));
		assertColor(Color.blue, at(img, 70, 27));
		assertColor(Color.red, at(img, 20, 65));
		assertColor(Color.black, at(img, 20, 95));
	}

	/** A PNG whose top half is yellow, its bottom half blue noise that does not compress */
	static byte[] png() throws Exception {
		BufferedImage pic = new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB);
		// A fixed seed gives the same noise, and so the same PNG, on every run.
		Random random = new Random(1);
		for(int y = 0; y < 150; y++)
			for(int x = 0; x < 150; x++)
				pic.setRGB(x, y, y < 75 ? 0xFFFF00 : 0x0000FF | random.nextInt(0x10000));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(pic, "png", out);
		return out.toByteArray();
	}

	@Test
	public void mimeImageShowsTheRightWayUpPlainAndCompressed() throws Exception {
		byte[] twf = new TWFWriter(32, 0, 0, 100, 100).fn(110).text("image/png").data(png())
			.layer("a").fn(58).b(0).pt(0, 0).rel(100, 100).toBytes();
		File twfz = dir.newFile("mime.twfz");
		OutputStream out = new DeflaterOutputStream(new FileOutputStream(twfz));
		out.write(twf);
		out.close();
		TWFDrawing plain = new TWFDrawing(new ByteArrayInputStream(twf));
		// The deflated copy is read from a file URL with a .twfz suffix, the plain one from a byte
		// stream.
		TWFDrawing compressed = new TWFDrawing(twfz.toURI().toURL());
		TWFDrawing[] drawings = {plain, compressed};
		for(int i = 0; i < drawings.length; i++) {
			if(!TWFWriter.load(drawings[i]))
				throw new AssertionError("LOAD_ERROR");
			BufferedImage img = render(drawings[i], 102, 102);
			// The picture's top row must land at the top of the drawing, unlike SetImage rows.
			assertColor(Color.yellow, at(img, 50, 90));
			// Masking with 0xFF00FF drops the noisy green channel, leaving red 0 and blue full.
			assertColor(Color.blue, new Color(at(img, 50, 10).getRGB() & 0xFF00FF));
		}
	}
}
