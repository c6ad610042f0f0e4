package twf;

import java.awt.geom.Rectangle2D;

import twf.cmds.TWFCommandList;

/**
 * Represents a shape containing various graphical objects
 */
public class TWFShape
extends TWFCommandList
{
  /*************************************************************************
   ***
   ***  Internal data
   ******
   *************************************************************************/

  /** Shape's bounding box in shape-local coordinates */
  Rectangle2D bbox;


  /*************************************************************************
   ***
   ***  Constructors
   ******
   *************************************************************************/

  /**
   * Creates a shape with the specified bounding box
   *
   * @param boundingbox - Bounding box of this shape in shape-local coords
   */

  public TWFShape( Rectangle2D boundingbox )
  {
    bbox = boundingbox;
  }


  /*************************************************************************
   ***
   ***  Public methods
   ******
   *************************************************************************/

  /**
   * Returns this shape's bounding box
   */

  public Rectangle2D getBoundingBox()
  {
    return bbox;
  }
}
