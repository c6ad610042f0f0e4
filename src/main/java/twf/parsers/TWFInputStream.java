/*
 * Reads the binary drawing stream by bits and bytes from one DataInputStream and decodes sizes,
 * points, colors and text from it, taking point and color widths from the TWFState passed in.
 * currentBit tracks a partly consumed byte. Every byte-aligned read discards its remaining bits,
 * so only bit-level reads share a byte. offset counts the bytes consumed and is what parsers
 * attach to a ParseException. Multi-byte values are big-endian, as DataInputStream reads them.
 */
package twf.parsers;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

/**
 * Class for reading and parsing TWF
 * files
 */
public class TWFInputStream {
    public static final String RCSID="$Id: TWFInputStream.java,v 1.25 1999/04/09 19:15:25 devuser Exp $";

    DataInputStream in;
    /**
     * -1 means there is no partly read byte, so the next readBit fetches a fresh one.
     */
    int currentBit = -1;
    /**
     * The byte being consumed by readBit, most significant bit first.
     */
    int currentByte;
    /**
     * Bytes consumed so far, including bytes read directly from in, which update it by hand.
     */
    int offset = 0;

    // Unit steps for the 3-bit chain-code encoding of relative points
    private static final double[][] COMPASSDIRECTIONS =
    { { 1.0,  0.0},
      { 1.0,  1.0},
      { 0.0,  1.0},
      {-1.0,  1.0},
      {-1.0,  0.0},
      {-1.0, -1.0},
      { 0.0, -1.0},
      { 1.0, -1.0}};
        
        
    public TWFInputStream(InputStream input) {
        in = new DataInputStream(input);
    }

    public void finalize() throws Throwable {
        in = null;
    }

    // Return number of bytes read so-far
    public int getOffset() { return offset; }

    // Read one byte
    private final int read() throws IOException, EOFException {
        // Any whole-byte read drops leftover bits, so later bit reads start on a new byte.
        currentBit = -1;
        offset++;
        return in.readUnsignedByte();
    }

    // Read a point and return its direction as an angle in degrees
    public float readAngle(TWFState st)
        throws IOException, ParseException, EOFException {
            Point2D p = readPoint(st);
            double angle;

            // A zero vector has no direction and maps to 0; otherwise atan2 gives -180..180, e.g.
            // (0, 1) gives 90.
            if ((p.getX() == 0.0) && (p.getY() == 0.0))
                angle = 0.0;
            else
                angle = Math.toDegrees(Math.atan2(p.getY(), p.getX()));
            return (float) angle;
        }

    // Read one bit.
    public int readBit() throws IOException, EOFException {
        if (currentBit < 0) {
            currentByte = read();
            currentBit = 7;
        }
        // Bits come out most significant first: byte 0xA0 yields 1, 0, 1, 0, 0, 0, 0, 0.
        int res = (currentByte >> currentBit) & 0x1;
        currentBit--;
        return res;
    }

    // Read n bits.
    public int readBits(int n) throws IOException, IllegalArgumentException, EOFException {
        int res = 0;
        // At most 31 bits keeps the result a non-negative int, and n = 0 returns 0 without
        // reading.
        if ((n < 0) || (n > 31)) throw new IllegalArgumentException("Invalid number"+
								    "of bits requested from TWFInputStream.readBits().");
        for (int i = 0; i < n; i++)
            res = (res << 1) | readBit();
        return res;
    }

    public boolean readBoolean() throws IOException, EOFException {
        return readBit() == 1;
    }

    // Read a byte
    public int readByte() throws IOException, EOFException {
	return read();
    }

    // Read a ByteArray
    public byte[] readByteArray()
	throws IOException, EOFException {
	int nbytes = readSize();
	byte[] ret = new byte[nbytes];
	currentBit = -1;
	// The raw bytes are read directly from in, so offset is advanced here by the prefixed length.
	offset += nbytes;
	in.readFully(ret);
	return ret;
    }

    public Color readColor(TWFState st)
	throws IOException, ParseException, EOFException {
	int r, g, b, a;
	Color clr;
	// Alpha defaults to opaque; only palette entries, case 5 and case 7 set it.
	float fr, fg, fb, fa = 1.0f;

	// colorSize picks the encoding: 0 and 1 index the palette by one bit or one byte, 2 to 4 are
	// gray in 8, 12 or 16 bits, 5 is 16-bit gray plus 16-bit alpha, 6 is RGB bytes and 7 is RGBA
	// bytes.
	switch(st.colorSize) {
	case 0:
	    r = readBit();
	    if (r >= st.palette.length)
		throw new ParseException("access to invalid palette position", getOffset());
	    clr = st.palette[r];
	    fr = ((float) clr.getRed()) / 255.0f;
	    fg = ((float) clr.getGreen()) / 255.0f;
	    fb = ((float) clr.getBlue()) / 255.0f;
	    fa = ((float) clr.getAlpha()) / 255.0f;
	    break;
	case 1:
	    r = read();
	    if (r >= st.palette.length)
		throw new ParseException("access to invalid palette position "+r, getOffset());
	    clr = st.palette[r];
	    fr = ((float) clr.getRed()) / 255.0f;
	    fg = ((float) clr.getGreen()) / 255.0f;
	    fb = ((float) clr.getBlue()) / 255.0f;
            fa = ((float) clr.getAlpha()) / 255.0f;
	    break;
	case 2:
	    r = read();
	    fr = ((float) r) / 255.0f;
	    fg = fr;
	    fb = fr;
	    break;
	case 3:
	    r = readBits(12);
	    // 12-bit gray is scaled by 4095, e.g. 2048 gives about 0.5.
	    fr = ((float) r) / 4095.0f;
	    fg = fr;
	    fb = fr;
	    break;
	case 4:
	    r = readUint16();
	    fr = ((float) r) / 65535.0f;
	    fg = fr;
	    fb = fr;
	    break;
	case 5:
	    r = readUint16();
	    fr = ((float) r) / 65535.0f;
	    fg = fr;
	    fb = fr;
            r = readUint16();
	    fa = ((float) r) / 65535.0f;
	    break;
	case 6:
	    r = read(); fr = ((float) r) / 255.0f;
	    g = read(); fg = ((float) g) / 255.0f;
	    b = read(); fb = ((float) b) / 255.0f;
	    break;
	case 7:
	    r = read(); fr = ((float) r) / 255.0f;
	    g = read(); fg = ((float) g) / 255.0f;
	    b = read(); fb = ((float) b) / 255.0f;
            a = read(); fa = ((float) a) / 255.0f;
	    break;
	default:
	    throw new ParseException("Invalid color_size value "+st.colorSize, offset);
	}
	return new Color(fr, fg, fb, fa);
    }

    // Read an array of colors
    public Color[] readColorArray(TWFState st)
	throws IOException, ParseException, EOFException {
	// The count is a single byte, so at most 255 colors, unlike the readSize prefix used
	// elsewhere.
	int ncolors = readByte();
	Color[] ret = new Color[ncolors];
	for (int i=0; i<ncolors; i++)
	    ret[i] = readColor(st);
	return ret;
    }

    // Read a byte
    public int readFunctionID() throws IOException, EOFException {
	return read();
    }

    // Read an int16
    public int readInt16() throws IOException, EOFException {
	// Reads directly from in, so bit state and offset are updated by hand; the value is a signed
	// big-endian short.
	currentBit = -1;
	offset += 2;
	return in.readShort();
    }

    // Read a point from the input stream
    public Point2D readPoint(TWFState st)
	throws IOException, ParseException, EOFException {
        // Point2D.Float stores coordinates as float, so 128-bit double points are rounded here.
        Point2D pt = new Point2D.Float();
        readPoint(st, pt);
        return pt;
    }

    public void readPoint(TWFState st, Point2D pt) throws IOException, ParseException, EOFException {
	double x, y;
	int b1, b2, b3;
	// Points are byte-aligned, so any leftover bits are dropped first.
	currentBit = -1;
	switch(st.pointSize) {
	case 16:
	    currentBit = -1;
	    offset += 2;
	    x = in.readByte();
	    y = in.readByte();
	    break;
	case 24:
	    b1 = read();
	    b2 = read();
	    b3 = read();
	    // 24 bits hold two 12-bit two's complement values: bytes 0x01 0x23 0x45 give (18, 837),
	    // and a 12-bit value of 4095 becomes -1.
	    x = ((b1 << 4) | ((b2 >> 4) & 0x0f)); if (x > 2047) x = x - 4096;
	    y = ((b2 & 0x0f) << 8) | (b3); if (y > 2047) y = y - 4096;
	    break;
	case 32:
	    x = readInt16();
	    y = readInt16();
	    break;
	case 64:
            offset += 8;
	    x = in.readFloat();
	    y = in.readFloat();
	    break;
	case 128:
            offset += 16;
	    x = in.readDouble();
	    y = in.readDouble();
	    break;
	default:
	    throw new ParseException("Invalid point_size value "+st.pointSize, offset);
	}
	pt.setLocation(x, y);
    }	


    // Read an array of points from the input stream
    public Point2D[] readPointArray(TWFState st)
	throws IOException, ParseException, EOFException {
	int npoints = readSize();
	Point2D[] ret = new Point2D[npoints];
	for (int i=0; i<npoints; i++)
	    ret[i] = readPoint(st);
	return ret;
    }

    public Point2D  readRelPoint(TWFState st) throws IOException, ParseException, EOFException {
        Point2D pt = new Point2D.Float();
	readRelPoint(st, pt);
        return  pt; 
    }

    // Read a point relative to another point; size 3 uses chain-code encoding
    public void readRelPoint(TWFState st, Point2D pt) throws IOException, ParseException, EOFException {
	double x, y;
        int b, p;
	int b1, b2, b3;

	// Sizes 3 and 6 read bits without realigning, so consecutive small steps share bytes; sizes 8
	// and up are byte-aligned.
	switch(st.relPointSize) {
        case 3:
            // Three bits choose one of the eight unit steps, e.g. code 2 gives (0, 1).
            p = readBits(3);
            x = COMPASSDIRECTIONS[p][0];
            y = COMPASSDIRECTIONS[p][1];
            break;
	case 6:
	    x = readBits(3);
	    y = readBits(3);
	    // Two 3-bit two's complement values, each in the range -4..3.
	    if (x > 3) x = x - 8;
	    if (y > 3) y = y - 8;
	    break;
        case 8:
	    b = read();
	    // Two signed nibbles in -8..7: byte 0xF2 gives (-1, 2).
	    x = ((b >> 4) & 0x0f); if (x > 7) x = x - 16;
	    y = (b & 0x0f);        if (y > 7) y = y - 16;
            break;
	case 16:
	    currentBit = -1;
	    offset += 2;
	    x = in.readByte();
	    y = in.readByte();
	    break;
	case 24:
	    b1 = read();
	    b2 = read();
	    b3 = read();
	    x = ((b1 << 4) | ((b2 >> 4) & 0x0f)); if (x > 2047) x = x - 4096;
	    y = ((b2 & 0x0f) << 8) | (b3); if (y > 2047) y = y - 4096;
	    break;
	case 32:
	    x = readInt16();
	    y = readInt16();
	    break;
	case 64:
	    currentBit = -1;
            offset += 8;
	    x = in.readFloat();
	    y = in.readFloat();
	    break;
	case 128:
	    currentBit = -1;
            offset += 16;
	    x = in.readDouble();
	    y = in.readDouble();
	    break;
	default:
	    throw new ParseException("Invalid point_size value "+st.pointSize, offset);
	}
	pt.setLocation(x, y);
    }	

    public Point2D[] readRelPointArray(TWFState st) throws IOException, ParseException, EOFException {
	int npoints = readSize();
	Point2D[] ret = new Point2D[npoints];
	for (int i=0; i<npoints; i++)
	    ret[i] = readRelPoint(st);
	return ret;
    }

    public int readSize() throws IOException, EOFException {
	int ret;
	ret = read();
	// Variable-length size: a clear top bit means 0..127 in one byte, prefix 10 adds one byte for
	// a 14-bit value, and prefix 11 adds two bytes for 22 bits. Bytes 0x81 0x02 give 258.
	if ((ret & 0x80) == 0x80) {
	    if ((ret & 0x40) == 0x40) {
		ret &= 0x3f;
		ret <<= 16;
		ret |= read() << 8;
		ret |= read();
	    } else {
		ret &= 0x7f;
		ret <<= 8;
		ret |= read();
	    }
	}
	return ret;
    }

    // Read a text string
    public String readText()
	throws IOException, EOFException {
	int size = readSize();
        byte[] buf = new byte[size];
	currentBit = -1;
	offset += size;
	in.readFully(buf);
	return new String(buf, "ISO8859_1");
    }

    // Read an unsigned int16
    public int readUint16() throws IOException, EOFException {
	currentBit = -1;
	offset += 2;
        return in.readUnsignedShort();
    }

    // Skip n bytes
    public int skipBytes(int n) throws IOException, EOFException {
	// May skip fewer than n bytes; offset grows by the count actually skipped, and bit state is
	// cleared only if something was skipped.
	int ret = in.skipBytes(n);
	if (ret > 0) currentBit = -1;
	offset += ret;
	return ret;
    }
}
