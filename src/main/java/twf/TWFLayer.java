package twf;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import twf.cmds.TWFCommandList;

/**
 * Represents a layer containing various graphical objects
 * included inside a TWF file. A graphical layer might contain
 * object groups, layers, etc...
 *
 * @version $Revision: 1.15 $, $Date: 1999/03/12 19:32:54 $
 */
public class TWFLayer
extends TWFCommandList
{
  /*************************************************************************
   ***
   ***  Constants
   ******
   *************************************************************************/

  /** RCS ID **/
  public static final String RCSID = "$Id: TWFLayer.java,v 1.15 1999/03/12 19:32:54 jdoe Exp $" ;



  /*************************************************************************
   ***
   ***  Internal data
   ******
   *************************************************************************/


  /** Layer's name **/
  String name;

  /** Layer visibility **/
  boolean visible;

  /** Layer's detectable flag **/
  boolean detectable;

  /** Drawing this layer belongs to */
  TWFDrawing drawing = null;




  /*************************************************************************
   ***
   ***  Constructors
   ******
   *************************************************************************/

  /**
   * Creates a Layer.
   */

  public TWFLayer( String layername )
  {
    name = layername;
    visible = true;
    detectable = false;
  }


  /**
   * Creates a named Layer with the specified visibility and
   * detectable flags
   */

  public TWFLayer( String layername, boolean vis, boolean detect )
  {
    name = layername;
    visible = vis;
    detectable = detect;
  }



  /*************************************************************************
   ***
   ***  Public methods
   ******
   *************************************************************************/


  /**
   * Executes all commands in this layer. Actually it executes
   * the TWFCommandList.execute() method, unless the layer is
   * invisible
   */

  public synchronized void execute( Graphics2D g,
                                    Rectangle2D visArea,
                                    double pixel_factor )
  {
    if( visible ) super.execute( g, visArea, pixel_factor );
  }


  public void finalize()
    throws Throwable
  {
    drawing = null;
    name = null;
    super.finalize();
  }



  /**
   * Returns this layer's name
   */

  public String getName()
  {
    return name;
  }



  /**
   * Returns TRUE if this layer is detectable (i.e. can be
   * return by a Drawing#objectAt method)
   *
   * @see TWFDrawing#objectAt(double,double)
   */

  public synchronized boolean isDetectable() {
    return detectable;
  }


  /**
   * Returns TRUE if this layer is global
   */

  public boolean isGlobal()
  {
    return name == null;
  }



  /**
   * Returns TRUE if this layer is visible
   */

  public synchronized boolean isVisible() {
    return visible;
  }


  /**
   * Sets this layer detectable
   */

  public synchronized void setDetectable( boolean detect)
  {
    detectable = detect;
  }



  /**
   * Sets the TWFDrawing object to which this layer will be related
   */

  protected synchronized void setDrawing( TWFDrawing d )
  {
    drawing = d;
  }


  /**
   * Makes this layer visible or not.
   * If it's changed, notifies its TWFDrawing if available
   */

  public synchronized void setVisible( boolean vis )
  {
    if( vis != visible )
    {
      visible = vis;

      if( drawing != null )
      {
        drawing.setChanged();
        drawing.notifyObservers( new TWFDrawing.Notification( TWFDrawing.Notification.LAYER_VISIBILITY ) );
      }
    }
  }
}
