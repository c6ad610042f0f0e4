package twf;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Stack;

import twf.parsers.TWFInputStream;
import twf.parsers.TWFParserTable;
import twf.parsers.TWFState;

/**
 * This class is used as the `low level' class to decode a TWF stream
 * and build a TWFDrawing object from it.
 *
 * @version $Revision: 1.42 $, $Date: 1999/05/13 13:16:41 $
 */


class TWFInterpreter
extends Thread
{
  /*************************************************************************
   ***
   ***  Constants
   ******
   *************************************************************************/
  /** RCS ID **/
  public static final String RCSID = "$Id: TWFInterpreter.java,v 1.42 1999/05/13 13:16:41 jdoe Exp $" ;

  /** TWF version **/
  public static final int TWF_VERSION = 0 ;

  /** TWF release **/
  public static final int TWF_RELEASE = 3 ;


  /*************************************************************************
   ***
   ***  Internal data
   ******
   *************************************************************************/


  /**
   * Reference to the conceptual TWF drawing we are working on.
   * TWFInterpreter will add layer and command objects to it
   * as they are decoded from the TWF stream
   */
  private TWFDrawing drawing = null;

  /**
   * Our version of the input stream. Needed for handling
   * binary - UNICODE mixed information from TWF files
   */

  private TWFInputStream in;



  /**
   * Current stack of states.
   */
  private Stack stack = new Stack();



  /*************************************************************************
   ***
   ***  Constructor
   ******
   *************************************************************************/

  /**
   * Creates a Thread from the data given as an InputStream.
   */

  public TWFInterpreter( TWFDrawing _drawing, InputStream _in )
  {
    drawing = _drawing;
    in = new TWFInputStream( _in );

    // A daemon thread does not keep the JVM alive if the load is still running.
    setDaemon( true );
  }



  /*************************************************************************
   ***
   ***  Private methods
   ******
   *************************************************************************/

  /**
   * Checks the twf version and released version from the stream.
   * These need to be supported
   */

  private void checkVersionRelease (int version, int release)
        throws ParseException {

    // Version and release must match exactly; any other value stops the load.
    if (version != TWF_VERSION)
      throw new ParseException ("cannot handle this version of file", in.getOffset());

    if (release != TWF_RELEASE)
      throw new ParseException ("cannot handle this release of file", in.getOffset());
  }



  /**
   * Good-bye... Free all used resources
   *
   * @throws Throwable   if an error occurs
   */

  public void finalize() throws Throwable
  {
    in = null;
    if( stack != null ) { stack.clear(); stack = null; }
    drawing = null;
    super.finalize();
  }




  /**
   * Once a file has been completely parsed, we don't need the
   * InputStream anymore.
   */

  private void finished()
  {
    in = null;
    // The stack is dropped here; readFunctions leaves its loop right after this call, so it is not
    // used again.
    if( stack != null ) { stack.clear(); stack = null; }
    System.gc();
    drawing.finished();
  }



  /**
   * Continue to read Functions until EOF is reached
   */

  private void readFunctions()
    throws ParseException, IOException
  {
    int c;
    TWFState st;

    while( true )
    {
      try {
        c = in.readFunctionID();
      }
      catch (EOFException e) {
        drawing.getCurrentLayer().trim();
        finished();
        break;
      }

      // Observers get LOAD_DATA only when the parser reports that the function changed the
      // drawing.
      if (TWFParserTable.readFunction( c, in, stack ))
      {
        drawing.setChanged();
        drawing.notifyObservers(
          new TWFDrawing.Notification( TWFDrawing.Notification.LOAD_DATA ) );
      }

      // The top of the stack is the state a parser left active, so a layer switch made by a
      // function shows up here and is added to the drawing; a failure is rethrown with the current
      // stream offset.
      st = (TWFState) stack.peek();

      if( st.currentLayer != drawing.getCurrentLayer() )
      {
        try {
          drawing.addLayer( st.currentLayer );
        }
        catch( Exception e ) {
          throw new ParseException( e.getMessage(), in.getOffset() );
        }
      }
    }
  }



  /**
   * Read the twf header (ie file signature, size ...)
   */

  private void readHeader()
    throws ParseException, IOException
  {
    TWFState st = new TWFState();
    int version, release;
    int point_size;
    Color bgcolor = null;

    Point2D WHres = null,
            XYll = null,
            XYur = null,
            XYmm = null;



    // Check the file signature

    if (in.readByte() != 'T')
      throw new ParseException ("not a TWF file", in.getOffset());

    if (in.readByte() != 'W')
      throw new ParseException ("not a TWF file", in.getOffset());

    if (in.readByte() != 'F')
      throw new ParseException ("not a TWF file", in.getOffset());

    if (in.readByte() != 0x98)
      throw new ParseException ("not a TWF file", in.getOffset());

    if (in.readByte() != 0xE1)
      throw new ParseException ("not a TWF file", in.getOffset());

    // Skip the next header byte

    in.readByte();

    // Header layout: 'T', 'W', 'F', two signature bytes, one ignored byte, version, release, point
    // size, one ignored byte, then four points and a color.
    version = in.readByte();
    release = in.readByte();

    checkVersionRelease (version, release);

    // Recover the 'point_size':

    point_size = in.readByte();
    in.readByte();

    // This header state is the bottom of the stack, which readFunctions peeks after every
    // function.
    stack.push (st);

    // The point size is set before the header points and color are read with this state.
    st.pointSize = st.relPointSize = point_size;

    WHres = in.readPoint(st);
    XYll = in.readPoint(st);
    XYur = in.readPoint(st);
    XYmm = in.readPoint(st);
    bgcolor = in.readColor(st);

    // Ok, declare all parameters that have been read from the header
    drawing.setHeaderInfo( WHres, XYll, XYur, XYmm, bgcolor );

    // Initial state

    st.currentLayer = drawing.getCurrentLayer();
    // Commands start going straight into the current layer.
    st.cmdList = st.currentLayer;
    st.comments = drawing.getComments();

    st.cmdList.setStretchMode( RenderingHints.VALUE_INTERPOLATION_BILINEAR );
    st.cmdList.setStroke( st.getLineStyle() );
    st.cmdList.setComposite( AlphaComposite.SrcOver );
  }



  /*************************************************************************
   ***
   ***  Public methods
   ******
   *************************************************************************/


  /**
   * This is where everything gets parsed. First, the header
   * is checked from the input stream, and then the rest of the
   * TWF file gets read & interpreted
   */

  public void run()
  {
    System.gc();

    drawing.setChanged();
    drawing.notifyObservers( new TWFDrawing.Notification( TWFDrawing.Notification.LOAD_BEGIN ) );

    try
    {
      readHeader();
      readFunctions();
    }
    catch (Exception e)
    {
      // Any exception, runtime ones included, ends the load with LOAD_ERROR, and finished() still
      // runs, so the drawing is told the load ended on both paths.
      e.printStackTrace();

      drawing.setChanged();
      drawing.notifyObservers( new TWFDrawing.Notification( TWFDrawing.Notification.LOAD_ERROR ) );

      finished();
    }
  }
}
