package twf.parsers;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import twf.TWFLayer;
import twf.TWFShape;
import twf.cmds.TWFCommandList;
import twf.geom.PolygonalPath;

/**
 * Holds the current drawing attributes and the per-file collections while parsing. A clone shares
 * the shapes, images, palette, command list, layer and comments with its source, so additions to
 * these show in every state. Edges and faces are per-state list copies.
 */
public class TWFState implements Cloneable
{
    public static final String RCSID = "$Id: TWFState.java,v 1.43 1999/04/20 17:52:13 devuser Exp $";


    public static final Color COLOR_BLACK = Color.black;
    public static final Color COLOR_WHITE = Color.white;

    public static final int SHAPE_BAD_ID = -1;
    public static final int IMAGE_BAD_ID = -1;

    // Constants
    // image scaling methods
    public static final int TILED = 0; 
    public static final int STRETCHED = 1; 

    // mark types
    public static final int MARK_PLUS = 0;
    public static final int MARK_STAR = 1;
    public static final int MARK_CIRCLE = 2; // default
    public static final int MARK_X = 3;
    public static final int MARK_BOX = 4;
    public static final int MARK_DIAMOND = 5;
    public static final int MARK_HOLLOW_CIRCLE = 6;
    public static final int MARK_HOLLOW_BOX = 7;
    public static final int MARK_HOLLOW_DIAMOND = 8;

    // Compass directions [text alignments]
    public static final int NORTH = 0;
    public static final int SOUTH = 1;
    public static final int EAST = 2;
    public static final int WEST = 3;
    public static final int NORTH_EAST = 4;
    public static final int NORTH_WEST = 5;
    public static final int SOUTH_EAST = 6;
    public static final int SOUTH_WEST = 7;
    public static final int CENTER = 8;
    public static final int BASE_LEFT = 9; //default
    public static final int BASE_CENTER = 10;
    public static final int BASE_RIGHT = 11;


    // Variables that can change with state
    public int lastShapeID;
     
    // default point size (for points)
    public int pointSize;
    // relative point size = multiple of default point size
    public int relPointSize;
    // default color size (for colors)
    public int colorSize;

    // Current mark color
    Color markColor;

    // Current mark type
    int markType;

    // Current mark size (this is the size of the bounding box in which the
    // mark is built)
    double markSize;

    // Current line color
    Color lineColor;

    // Current line style
    Stroke linestyle;

    // Line style start and end markers
    int lineStyleBegin, lineStyleEnd;

    // Current fill style
    Paint fillstyle;

    // Text color
    Color textColor;

    // Text font
    Font font;

    // Text alignment, one of the compass direction constants
    int textAlignment;

    // Text direction : CCW angle in degrees.
    float textDirection;

    // Edges
    private List edges;

    // Faces
    private List faces;

    // Current command list we're populating
    public TWFCommandList cmdList;

    // Current palette
    public Color[] palette;

    // Shapes
    private List shapes;

    // Images
    private List images;

    // Current layer
    public TWFLayer currentLayer;

    // Comments map
    public Map comments;

    // Methods
    
    public TWFState() {
	// Starts at SHAPE_BAD_ID (-1), so no shape counts as current until one is set.
	lastShapeID = SHAPE_BAD_ID;
	pointSize = 24;
	relPointSize = 24;
	colorSize = 6;
	markColor = COLOR_BLACK;          
	markType = MARK_CIRCLE;           
	markSize = 10.0;
	lineColor = COLOR_BLACK;          
	// Default stroke: width 1, butt caps, miter joins, miter limit 1.
	linestyle = new BasicStroke((float) 1.0,
				    BasicStroke.CAP_BUTT, 
				    BasicStroke.JOIN_MITER, 
				    (float) 1.0);
	lineStyleBegin = 0;
	lineStyleEnd = 0;
	fillstyle = COLOR_BLACK;          
	textColor = COLOR_BLACK;
	font = new Font("Dialog", Font.PLAIN, 10);
	textAlignment = BASE_LEFT;
	textDirection = (float) 0.0;
	cmdList = null;
	comments = null;
	currentLayer = null;
	// Initialize the palette
	palette = new Color[256];
	// Palette slot 0 defaults to white and every other slot to black.
	palette[0] = COLOR_WHITE;
	for(int i = 1; i < 256; ++i) palette[i] = COLOR_BLACK;
	
	shapes = new ArrayList();
	images = new ArrayList();
	edges = new ArrayList();
	faces = new ArrayList();
	// Add a dummy element to avoid zero indices
	edges.add(null);
    }

    /**
     * Only the edges and faces lists are copied. Entries added to a clone stay out of the source,
     * but the path and shape objects in them are shared.
     */
    private TWFState(TWFState st) {
	lastShapeID = st.lastShapeID;
	pointSize = st.pointSize;
	relPointSize = st.relPointSize;
	colorSize = st.colorSize;
	markColor = st.markColor;          
	markType = st.markType;           
	markSize = st.markSize;
	lineColor = st.lineColor;          
	linestyle = st.linestyle;          
	lineStyleBegin = st.lineStyleBegin;
	lineStyleEnd = st.lineStyleEnd;
	fillstyle = st.fillstyle;          
	textColor = st.textColor;
	font = st.font;
	textAlignment = st.textAlignment;
	textDirection = st.textDirection;
	cmdList = st.cmdList;
	shapes = st.shapes;
	images = st.images;
	currentLayer = st.currentLayer;
	palette = st.palette;
	comments = st.comments;
	// The copy keeps the null placeholder at index 0, so edge indices mean the same in both
	// states.
	edges = new ArrayList(st.edges.size());
	ListIterator li = st.edges.listIterator();
	while(li.hasNext())
	    edges.add(li.next());
	faces = new ArrayList(st.faces.size());
	li = st.faces.listIterator();
	while(li.hasNext())
	    faces.add(li.next());
    }
    
    // Edge management
    // Add a new edge in the edge dictionary
    public int addEdge(PolygonalPath edge) {
	// Slot 0 holds a null placeholder, so the first edge added gets index 1.
	edges.add(edge);
	return edges.size() - 1;
    }

    // Add a new face to the face array
    public int addFace(Shape face) throws IndexOutOfBoundsException {
	// Caps faces at 65535, so indices run 0..65534, matching the range getFace accepts.
	if(faces.size() >= 65535)
	    throw new IndexOutOfBoundsException("Too many faces defined!");
	faces.add(face);
	return faces.size() - 1;
    }

    // Add new image to collection
    public void addImage(BufferedImage img) throws IndexOutOfBoundsException {
	if(images.size() >= 65535) 
	    throw new IndexOutOfBoundsException("Cannot add more than 65535 images!");
	images.add(img);
    }

    // Add new shape to collection
    public void addShape(TWFShape sh) throws IndexOutOfBoundsException {
	// At most 256 shapes, indices 0..255.
	if(shapes.size() >= 256) 
	    throw new IndexOutOfBoundsException("Cannot add more than 256 shapes!");
	shapes.add(sh);
    }

    // Clone a TWFState
    public Object clone() {
	return new TWFState(this);
    }

    // Release references held by this state
    public void finalize() throws Throwable {
	markColor = null;
	lineColor = null;
	linestyle = null;	  
	fillstyle = null;
	textColor = null;
	font = null;
	cmdList = null;
	palette = null;
	shapes = null;
	images = null;
	currentLayer = null;
	edges.clear();
	edges = null;
	faces.clear();
	faces = null;
    }

    // Get an edge by index, or null if out of range
    public PolygonalPath getEdge(int index) {
	// Any out-of-range index, negative included, gives null instead of an exception. Index 0 also
	// gives null because of the placeholder.
	try {
	    return (PolygonalPath)edges.get(index);
	} catch(IndexOutOfBoundsException ioe) {
	    return null;
	}
    }

    // Get a face by index
    public Shape getFace(int index) throws IndexOutOfBoundsException {
	// This check rejects only negative ids and ids of 65535 or more. An id below 65535 but beyond
	// the faces added so far still throws from the list.
	if(index < 0 || index >= 65535) 
	    throw new IndexOutOfBoundsException("Invalid face id!");
	return (Shape)faces.get(index);
    }

    // get current fill style
    public Paint getFillStyle() {
	return fillstyle;
    }

    // get current font
    public Font getFont() {
	return font;
    }
    
    // Get a image by index
    public BufferedImage getImage(int idx) throws IndexOutOfBoundsException {
	// No range check here, so a bad index throws from the list.
	return (BufferedImage) images.get(idx);
    }
    
    // get current line color
    public Color getLineColor() {
	return lineColor;
    }
    
    // get current line style
    public Stroke getLineStyle() {
	return linestyle;
    }
    
    // get current line start marker index
    public int getLineStyleBegin() {
	return lineStyleBegin;
    }
    
    // get current line end marker index
    public int getLineStyleEnd() {
	return lineStyleEnd;
    }
    
    // get current mark color
    public Color getMarkColor() {
	return markColor;
    }
    
    // get current mark size
    public double getMarkSize() {
	return markSize;
    }
    
    // get current mark type index
    public int getMarkType() {
	return markType;
    }
    
    // Get a shape by index
    public TWFShape getShape(int idx) throws IndexOutOfBoundsException {
	return (TWFShape) shapes.get(idx);
    }
    
    // get current text alignment
    public int getTextAlignment() {	
	return textAlignment;
    }
    
    // get current text color
    public Color getTextColor() {
	return textColor;
    }
    
    // get current text direction
    public float getTextDirection() {
	return textDirection;
    }
    
    // set current fill style 
    public void setFillStyle(Paint fs) {
	fillstyle = fs;
    }

    // set current font 
    public void setFont(Font fnt) {
	font = fnt;
    }
    
    // set current line color
    public void setLineColor(Color clr) {
	lineColor = clr;
    }

    // set current line style
    public void setLineStyle(Stroke ls) {
	linestyle = ls;
    }

    // set current line start marker
    public void setLineStyleBegin(int style) {
	lineStyleBegin = style;
    }

    // set current line end marker
    public void setLineStyleEnd(int style) {
	lineStyleEnd = style;
    }
    
    // set current mark color
    public void setMarkColor(Color color) {
	markColor = color;
    }
    
    // set mark size
    public void setMarkSize(double size) {
	markSize = size;
    }
    
    // set current mark type
    public void setMarkType(int type) {
	markType = type;
    }
    
    // set current text alignment
    public void setTextAlignment(int ta) {
	// No range check. A value outside the compass constants makes Text throw a ParseException when
	// it draws.
	textAlignment = ta;
    }
    
    // set current text color
    public void setTextColor(Color c) {
	textColor = c;
    }
    
    // set current text direction;
    public void setTextDirection(float angle) {
	// Stored in degrees. Text converts it to radians when drawing.
	textDirection = angle;
    }
	
}
