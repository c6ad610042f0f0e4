/*
 * Reads three bytes (typeface, style and point size), maps them to a logical AWT font and makes it
 * the state's current font. An unknown code or a negative size aborts with a ParseException at the
 * current offset.
 */
package twf.parsers;

import java.awt.Font;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

class TWFSetFont implements TWFFunctionParser {

  public TWFSetFont() {}

  public boolean getAllowedInGlobalLayer() { return true; }

  public int     getParserID()     { return 106; }
  
  public String  getFunctionName() { return "SetFont"; }
  
  
  public boolean parseFunction(TWFInputStream is, Stack stack) throws IOException,
                                           EOFException,
                                           ParseException {
    TWFState st = (TWFState)stack.peek();
    
    int typeface_code = is.readByte();
    int style_code    = is.readByte();
    int size          = is.readByte();
    
    String typeface;
    int style;
    
    switch(typeface_code) {
    
	    case 0x00: typeface = "Dialog";     break;
    	case 0x01: typeface = "Monospaced"; break;
      case 0x02: typeface = "Serif";      break;
      case 0x03: typeface = "SansSerif";  break; 
  	  default:  throw new ParseException("invalid typeface",is.getOffset());
    }
    
    // Style codes equal the Font constants, and 3 combines BOLD with ITALIC. For example, bytes 01
    // 03 0C give Monospaced bold italic at 12 points.
    switch(style_code) {
    	case 0x00: style = Font.PLAIN;      break;
      case 0x01: style = Font.BOLD;       break;
	    case 0x02: style = Font.ITALIC;     break;
    	case 0x03: style = Font.BOLD |
    	                   Font.ITALIC;     
                                          break;        
      default:   throw new ParseException("invalid font style",is.getOffset());
    }
    
    // A size of zero passes this check and is handed to Font unchanged.
    if (size < 0) {
      throw new ParseException("invalid font size",is.getOffset());
    }
    
    Font font = new Font(typeface,style,size);
    st.setFont(font);
    
    return false;
	}
}
