/*
 * Reads a one-byte mode and sets the command list's compositing rule from a fixed table of eight
 * Porter-Duff rules.
 */
package twf.parsers;

import java.awt.AlphaComposite;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFSetBlendMode implements TWFFunctionParser {

  /**
   * The table index is the mode byte as read: 0 is Clear, 2 is SrcOver and 7 is DstOut. Reordering
   * the entries changes what every mode byte means.
   */
  private static final AlphaComposite[] tbl =
    new AlphaComposite[] {
      AlphaComposite.Clear,
      AlphaComposite.Src,
      AlphaComposite.SrcOver,
      AlphaComposite.DstOver,
      AlphaComposite.SrcIn,
      AlphaComposite.DstIn,
      AlphaComposite.SrcOut,
      AlphaComposite.DstOut
    };     

  public TWFSetBlendMode() {}

  public boolean getAllowedInGlobalLayer() { return true; }

  public int     getParserID()     { return 94; }
  
  public String  getFunctionName() { return "SetBlendMode"; }
  
  
  public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException,
                                           EOFException,
                                           ParseException {
    TWFState st = (TWFState)stack.peek();    

    int mode = is.readByte();
    
    // A mode outside 0 to 7 overflows the table and is reported as a ParseException at the current
    // stream offset.
    try {
      st.cmdList.setComposite(tbl[mode]);
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new ParseException("SetBlendMode: invalid mode " +mode+ " given!",is.getOffset());
    }
  
	  return false;
	}
}
