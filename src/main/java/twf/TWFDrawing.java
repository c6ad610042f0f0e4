package twf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Observable;
import java.util.zip.InflaterInputStream;

/**
 * A TWFDrawing contains the data of a TWF file, completely represented
 * in a device-independent fashion. It is used as a container for
 * TWFLayer objects, and draws their elements recursively.
 *
 * @version $Revision: 1.45 $, $Date: 1999/05/14 20:33:29 $
 */
public class TWFDrawing
extends Observable
{
  /*************************************************************************
   ***
   ***  Constants
   ******
   *************************************************************************/

  /** RCS ID **/
  public static final String RCSID = "$Id: TWFDrawing.java,v 1.45 1999/05/14 20:33:29 jdoe Exp $" ;

  /** Extension for compressed TWF files **/
  public static final String TWFZ_FILE_EXT = ".twfz" ;

  /** MIME type for TWF files **/
  public static final String TWF_MIME_TYPE = "image/x-twf" ;

  /** MIME type for compressed TWF files **/
  public static final String TWFZ_MIME_TYPE = "image/x-twf-zlib-compressed" ;




  /*************************************************************************
   ***
   ***  Internal data
   ******
   *************************************************************************/

  /** List of TWFLayer objects added to this drawing **/
  List layers = new ArrayList();

  /** List of named comments in this drawing **/
  Hashtable comments = new Hashtable();

  /** The global layer holds the current state of graphics parameters
    * before any object is added to the drawing **/
  TWFLayer glblayer = new TWFLayer( null );

  /** The current layer which is (or will be) used for rendering object
    * commands as they are read (or added). **/
  TWFLayer curlayer = glblayer;

  /** Rectangle defining the drawing's default viewport */
  Rectangle2D defaultViewport = null;

  /** Drawing background color */
  Color background = null;

  /** TWF->canvas affine transform matrix */
  AffineTransform transform = new AffineTransform();

  /** Rectangle in TWF coordinates defining the area on a canvas
    * where the drawing will be rendered */
  Rectangle2D visibleArea = null;

  /** Pixel/TWF unit ratio, passed to the layers when rendering */
  double pixelTWF_factor = 1.00;

  /** TWF file interpreter */
  TWFInterpreter interpreter = null;

  /** If TRUE, drawing has been loaded & parsed completely */
  boolean done = false;



  /*************************************************************************
   ***
   ***  Constructor
   ******
   *************************************************************************/

  /**
   * Creates a TWFDrawing from a TWF-encoded input stream
   */

  public TWFDrawing( InputStream _in )
  {
    interpreter = new TWFInterpreter( this, _in );
  }


  /**
   * Creates a TWFDrawing from a TWF-encoded URL
   */

  public TWFDrawing( URL _url )
    throws IOException
  {
    URLConnection conn = _url.openConnection();
    InputStream is = null;
    String type = null;
    String file = _url.getFile();

    conn.setUseCaches( true );
    conn.setDoInput( true );
    conn.setDoOutput( false );
    conn.connect();

    if( (type = conn.getContentType()) != null &&
        type.equals( TWF_MIME_TYPE ) )
    {
      is = conn.getInputStream();
    }
    else if( type != null &&
             type.equals( TWFZ_MIME_TYPE ) )
    {
      is = new InflaterInputStream( conn.getInputStream() );
    }
    else if( file.endsWith( TWFZ_FILE_EXT ) )
      is = new InflaterInputStream( conn.getInputStream() );
    else
      is = conn.getInputStream();

    interpreter = new TWFInterpreter( this, is );
  }



  /*************************************************************************
   ***
   ***  Internal methods (called by the TWF interpreter)
   ******
   *************************************************************************/

  /**
   * Adds a graphical layer to the drawing. It will be considered
   * when rendering the drawing. This method should only be
   * called from the TWFInterpreter thread
   */

  protected synchronized void addLayer( TWFLayer _layer )
    throws IllegalArgumentException
  {
    ListIterator li;

    if( _layer == null )
    {
      throw new IllegalArgumentException( "Invalid "+
                                          "layer object passed!" );
    }

    _layer.setDrawing( this );
    _layer.copyState( glblayer );

   // A check for duplicate layer names
    for( li = layers.listIterator(); li.hasNext(); )
    {
      curlayer = (TWFLayer) li.next();

      if( curlayer.getName().equals( _layer.getName() ) )
      {
        throw new IllegalArgumentException( "Duplicate layer name \"" +
                                            curlayer.getName() +
                                            "\" found!" );
      }
    }

    curlayer = _layer;

    layers.add( curlayer );

    setChanged();
    notifyObservers( new Notification( Notification.LOAD_LAYER,
                                       _layer ) );
  }



  /*************************************************************************
   ***
   ***  Public methods (user API)
   ******
   *************************************************************************/



  /**
   * Converts a canvas coordinate (in pixels) to TWF coords.
   * Note this must be called inside a synchronized block!
   */

  public Point2D canvas2TWF( Point2D _cv_pt, Point2D _twf_pt )
  {
    try
    {
      return transform.inverseTransform( _cv_pt, _twf_pt );
    }
    catch( NoninvertibleTransformException nte )
    {
      nte.printStackTrace();
    }

    return null;
  }



  public void finalize()
  {
    layers.clear(); layers = null;
    comments.clear(); comments = null;
    glblayer = null;
    curlayer = null;
    defaultViewport = null;
    visibleArea = null;
    background = null;
    transform = null;
    System.out.println( "TWFDrawing.finalize" );
  }


  /**
   * Informs the observers that this drawing has been completely
   * loaded from its input stream/URL
   */

  protected void finished()
  {
    done = true;
    setChanged();
    notifyObservers( new Notification( Notification.LOAD_END ) );

    interpreter = null;
  }



  /**
   * Returns this drawing's background color
   */

  public Color getBackground() {
    return background;
  }



  /**
   * Returns this drawing's comments table
   */

  public Map getComments() {
    return comments;
  }



  /**
   * Returns the current layer if loading a TWF file.
   * Note this must be called inside a synchronized block
   */

  protected TWFLayer getCurrentLayer()
  {
    return curlayer;
  }



  /**
   * Returns the default viewport rectangle, in TWF coords
   */

  public Rectangle2D getDefaultViewport() {
    return defaultViewport;
  }



  /**
   * Returns an Iterator over the drawing's TWFLayer objects
   */

  public synchronized Iterator getLayers()
  {
    return layers.iterator();
  }



  /**
   * Returns the visible area of this drawing for the
   * last rendering operation performed by it. The visible
   * area is defined as a rectangle in TWF coordinates.
   *
   * @see TWFDrawing#updateTransform(Rectangle2D,Dimension)
   */

  public Rectangle2D getVisibleArea()
  {
    return visibleArea;
  }



  /**
   * Returns TRUE if this drawing is completely loaded
   */

  public boolean isLoaded()
  {
    return done;
  }




  /**
   * Meant to return the drawing object whose bounding box contains
   * the specified point, given in canvas coordinates. Currently it
   * always returns null.
   *
   * @return  String which identifies the object
   */

  public synchronized String objectAt( double x, double y )
  {
    return null;
  }


  /**
   * This method renders the whole drawing according to the specified
   * graphics parameters. TWF coordinates are converted to pixels
   * using the last transformation matrix calculated for this
   * drawing.
   *
   * @see TWFDrawing#updateTransform(Rectangle2D,Dimension)
   */

  public synchronized void render( Graphics2D g )
  {
    ListIterator li;
    TWFLayer tmplayer;

    setChanged();
    notifyObservers( new Notification( Notification.RENDER_BEGIN ) );

    // Main TWF->pixel transform
    g.setTransform( transform );

    // Execute global layer's command list first
    glblayer.execute( g, visibleArea, pixelTWF_factor );

    // and now the rest of layer command lists
    for( li = layers.listIterator(); li.hasNext(); )
    {
      tmplayer = (TWFLayer) li.next();
      if( visibleArea.intersects( tmplayer.getBounds2D() ) )
        tmplayer.execute( g, visibleArea, pixelTWF_factor );
    }

    setChanged();
    notifyObservers( new Notification( Notification.RENDER_END ) );
  }



  /**
   * Sets the `changed' flag of this drawing. Overridden so that
   * the interpreter and the layers of this package can call it.
   *
   * @see java.util.Observable#setChanged()
   */

  protected void setChanged()
  {
    super.setChanged();
  }


  /**
   * Called from the TWFInterpreter thread at the moment when the
   * TWF file header has been parsed
   */

  protected void setHeaderInfo( Point2D WHres,
                                Point2D XYll,
                                Point2D XYur,
                                Point2D XYmm,
                                Color bgcolor )
  {
    defaultViewport = new Rectangle2D.Double( XYll.getX(), XYll.getY(),
                                              XYur.getX() - XYll.getX(),
                                              XYur.getY() - XYll.getY() );
    // Initial visible area
    visibleArea = defaultViewport;

    background = bgcolor;

    setChanged();
    notifyObservers( new Notification( Notification.LOAD_HEADER ) );
  }



  /**
   *  Starts loading the TWF file in another thread
   */

  public void startLoading()
  {
    if( ! done && interpreter != null ) {
      interpreter.start();
    }
  }




  /**
   * Updates the transform matrix for this drawing.
   *
   * @param vp - A rectangle in TWF coordinates that defines the
   *             area of a canvas to be initially viewed
   *
   * @param cvdim - Dimension of the canvas which the transform
   *                is supposed to be applied to
   */

  public void updateTransform( Rectangle2D vp, Dimension cvdim )
  {
    double sc;
    Rectangle2D canvasRect = null;

    sc = Math.min( (cvdim.getWidth() - 2.00) / vp.getWidth(),
                   (cvdim.getHeight() - 2.00) / vp.getHeight() );

    transform.setTransform( sc, 0.00,
                            0.00, -sc,
                            (((cvdim.getWidth() - 2.00 - (sc*vp.getWidth())) / 2.00) - (sc * vp.getX())) + 1.00,
                            (((cvdim.getHeight() - 2.00 - (sc*vp.getHeight())) / 2.00) + (sc * (vp.getY() + vp.getHeight()))) + 1.00 );


    // Calc. visible rectangle in TWF coordinates
    canvasRect = new Rectangle2D.Double();
    canvasRect.setRect( 0.00, 0.00, cvdim.getWidth(), cvdim.getHeight() );

    try
    {
      visibleArea = transform.createInverse().createTransformedShape( canvasRect ).getBounds2D();
    }
    catch( NoninvertibleTransformException nte )
    {
      return;
    }


    // Calc. factor for deciding pixel vs. unit TWF size
    pixelTWF_factor = Math.max( cvdim.getWidth() / visibleArea.getWidth(),
                                cvdim.getHeight() / visibleArea.getHeight() );
  }



  /*************************************************************************
   ***
   ***  Inner classes
   ******
   *************************************************************************/



  /**
   * TWFDrawing.Notification is used for passing information about the
   * current state of this drawing to its observers
   */

  public static class Notification
  {
    /** The drawing has started being rendered into a canvas */
    public static final int RENDER_BEGIN = 0;

    /** The drawing has been rendered completely */
    public static final int RENDER_END = 1;

    /* The drawing has started being loaded from an InputStream/URL */
    public static final int LOAD_BEGIN = 2;

    /** The drawing's header has been loaded and parsed */
    public static final int LOAD_HEADER = 3;

    /** A drawing command has been read from the interpreter's input
      * stream and added to the drawing */
    public static final int LOAD_DATA = 4;

    /** A new layer definition has been read from the interpreter
      * stream and is being processed for adding to the drawing */
    public static final int LOAD_LAYER = 5;

    /* An error has occurred while parsing the drawing */
    public static final int LOAD_ERROR = 6;

    /* The drawing has been loaded and parsed completely */
    public static final int LOAD_END = 7;

    /** Layer's visibility has changed */
    public static final int LAYER_VISIBILITY = 8;


    /* Notification code. It's one of these integer constants */
    int message;

    /* When this Notification object was created */
    long when = System.currentTimeMillis();

    /* Optional parameter passed to Observers */
    Object parameter = null;



    public Notification( int msg )
    {
      message = msg;
    }



    public Notification( int msg, Object param )
    {
      message = msg;
      parameter = param;
    }



    public int getMessage()
    {
      return message;
    }



    public Object getParameter()
    {
      return parameter;
    }



    public long getWhen()
    {
      return when;
    }
  }
}
