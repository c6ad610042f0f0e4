/*
 * Maps one-byte function IDs to parser objects and dispatches each function read from the stream
 * to its parser. A 256-slot table is filled once when the class initializes, with each parser
 * placed at the index it reports. readFunction looks up the parser and applies the global-layer
 * restriction using the state on top of the stack. It then delegates to the parser and returns its
 * result. Unknown or out-of-range IDs become ParseExceptions that carry the stream offset.
 */
package twf.parsers;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

public final class TWFParserTable {

  /**
   * Indexed by parser ID; slots that no parser claims stay null and mark unknown functions.
   */
  private static TWFFunctionParser[] parsers = initParsers();
  
  
  private static final void add(TWFFunctionParser[] cmds, TWFFunctionParser cmd) {
    int id = cmd.getParserID();
      
    // The first parser registered for an ID keeps the slot; a later parser with the same ID is
    // reported on stderr and dropped.
    if (cmds[id] != null) {
      System.err.println("TWFParserTable: duplicate entry for function " + id + "!");
      return;
    }
     
    try {
      cmds[id] = cmd;
    } catch (ArrayIndexOutOfBoundsException aioobe) {
      System.err.println("TWFParserTable.add: Invalid parser ID!");
      aioobe.printStackTrace();
    }
  }

 
  private static final TWFFunctionParser[] initParsers() {
    TWFFunctionParser[] cmds = new TWFFunctionParser[256];
    
    for (int i=0; i < 0x100; i++) cmds[i] = null;
    
    // Registration order matters only when two parsers report the same ID, because the earlier one
    // is kept.
    add(cmds,new TWFBeginSetShape());
    add(cmds,new TWFDrawArc());
    add(cmds,new TWFDrawCubicBezier());
    add(cmds,new TWFDrawBox());
    add(cmds,new TWFDrawCircle());
    add(cmds,new TWFDrawEllipse());
    add(cmds,new TWFEndSetShape());
    add(cmds,new TWFExtension());
    add(cmds,new TWFFillArc());
    add(cmds,new TWFFillBox());
    add(cmds,new TWFFillCircle());
    add(cmds,new TWFFillCubicBezier());
    add(cmds,new TWFFillEllipse());
    add(cmds,new TWFFullImage());
    add(cmds,new TWFImage());
    add(cmds,new TWFLayer());
    add(cmds,new TWFLine());
    add(cmds,new TWFMark());
    add(cmds,new TWFObject());
    add(cmds,new TWFDrawPolygon());
    add(cmds,new TWFFillPolygon());
    add(cmds,new TWFPolyline());
    add(cmds,new TWFRepeatShape());
    add(cmds,new TWFSetBlendMode());
    add(cmds,new TWFSetFillColor());
    add(cmds,new TWFSetFont());
    add(cmds,new TWFSetTextColor());
    add(cmds,new TWFSetTextAlignment());
    add(cmds,new TWFSetGradientFill());
    add(cmds,new TWFSetColorSize());
    add(cmds,new TWFSetImage());
    add(cmds,new TWFSetImageStretchMode());
    add(cmds,new TWFSetLineColor());
    add(cmds,new TWFSetLineDashes());
    add(cmds,new TWFSetLineStyle());
    add(cmds,new TWFSetMarkColor());
    add(cmds,new TWFSetMarkStyle());
    add(cmds,new TWFSetMIMEImage());
    add(cmds,new TWFSetPalette());
    add(cmds,new TWFSetPointSize128());
    add(cmds,new TWFSetPointSize16());
    add(cmds,new TWFSetPointSize24());
    add(cmds,new TWFSetPointSize32());
    add(cmds,new TWFSetPointSize64());
    add(cmds,new TWFSetRelPointSize128());
    add(cmds,new TWFSetRelPointSize16());
    add(cmds,new TWFSetRelPointSize24());
    add(cmds,new TWFSetRelPointSize3());
    add(cmds,new TWFSetRelPointSize32());
    add(cmds,new TWFSetRelPointSize6());
    add(cmds,new TWFSetRelPointSize64());
    add(cmds,new TWFSetRelPointSize8());
    add(cmds,new TWFSetStretchedTextureFill());
    add(cmds,new TWFSetTextureFill());
    add(cmds,new TWFShape());
    add(cmds,new TWFStampShape());
    add(cmds,new TWFText());
    
    
    // edge and face modeling functions
    add(cmds, new TWFSetEdge());
    add(cmds, new TWFSetFace());
    add(cmds, new TWFDrawEdge());
    add(cmds, new TWFDrawEdgeRange());
    add(cmds, new TWFFillFace());
    
    return cmds;
  }

  
  /**
   * cmd is the function ID read from the stream. The top state supplies the active command list,
   * and the parser may push or pop stack entries, as Layer does.
   */
  public static boolean readFunction(int cmd, TWFInputStream is, Stack stack)
                 throws IOException, EOFException, ParseException {
    try {    
      TWFFunctionParser parser = TWFParserTable.parsers[cmd];
      
      TWFState st = (TWFState)stack.peek();
      
      // Only a layer command list is checked here. For example, Line (ID 49) is rejected while the
      // global layer is active, but accepted inside a shape definition, where each parser applies
      // its own checks.
      if (st.cmdList instanceof twf.TWFLayer) {
        twf.TWFLayer layer = (twf.TWFLayer)st.cmdList;
        
        if (layer.isGlobal() && !(parser.getAllowedInGlobalLayer())) {
          throw new ParseException("Function "+cmd+" ("+parser.getFunctionName()+
                                   ") cannot appear inside global layer!",is.getOffset());
        }
      }
      
      return parser.parseFunction(is,stack);
    } catch (NullPointerException e) {
      throw new ParseException("Invalid TWF function "+cmd+" found!\n",is.getOffset());
    } catch (ArrayIndexOutOfBoundsException aioobe) {
      aioobe.printStackTrace();
      throw new ParseException("Invalid function ID "+cmd+" found.",is.getOffset());
    }
  }
}
