package de.calvoro.iqtrainer;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// da CLDC kein FlowLayout bietet...

class WrappedText {
  int charWidth;    // based on Default font
  int lineHeight;   // based on Default font
  int originX=0;	// should be 0 because LEFT of text is designated as baseline
  int baseY;
  int width;
  int spareHeight;

  int charsPerLine;
  Vector lines;
  int currentLine=0;
  int topLine=0;
  int visibleLines;
  String title = "";
  String footer="";
  void debugPrint(String msg) {
    System.out.println( msg);
  }
  
	/**
	 * width and height are in pixels, titleLines is the number of text lines kept above the
	 * separator. The Vector starts empty, so clear() must run before any append or
	 * delete.
	 */
	public WrappedText(int width, int height, int titleLines) {
	  charWidth = Font.getDefaultFont().charWidth('0');
	  lineHeight = Font.getDefaultFont().getHeight();
	  lines = new Vector();
    originX = 0;
	  // The text starts 2 px below the separator drawn at baseY-2. For example, lineHeight 15 and
	  // titleLines 1 give baseY 17 and the separator at y 15.
	  baseY = lineHeight*titleLines + 2;
	  this.width = width;
	  spareHeight = height-lineHeight*titleLines;
	  // Counts only whole lines. For example, height 120, lineHeight 15 and titleLines 1 leave 105 px, which is
	  // 7 visible lines.
	  visibleLines = spareHeight/lineHeight;
	  charsPerLine = width/charWidth;
	}
	public void setFooter(String s) {
	  footer=s;
	}
	public void setTitle(String s) {
	  title=s;
	}
	/**
	 * The current line must be non-empty, because deleteCharAt(-1) throws.
	 */
	public void deleteLastChar() {
	  String last = (String) lines.elementAt(currentLine);
	  StringBuffer sb = new StringBuffer( last);
	  sb.deleteCharAt( sb.length()-1);
	  lines.setElementAt( sb.toString(), currentLine);
	}
	public void clear() {
	  lines.removeAllElements();
	  // Leaves one empty line so that elementAt(currentLine) always has an element.
	  lines.addElement("");
	  currentLine=0;
	  topLine=0;
	}
	public void clearCurrentLine() {
	  lines.setElementAt( "", currentLine);
	}
	/**
	 * Fills the current line up to charsPerLine and splits the rest into full-width chunks. With
	 * 10 chars per line, "abcdefgh"+"ijklmnopqrstuvw" gives "abcdefghij", "klmnopqrst" and "uvw".
	 * It scrolls only when a wrap happened.
	 */
	public void append( String msg) {
	  
	  String last = (String) lines.elementAt(currentLine);
	  String current = last+msg; 
 	  if( current.length()>charsPerLine) {
	    String wrapHead;
	    last = current.substring(0,charsPerLine);
	    lines.setElementAt(last, currentLine);
	    current = current.substring(charsPerLine);
	    while( current.length()>charsPerLine) {
	      wrapHead=current.substring(0,charsPerLine);
          lines.addElement( wrapHead);
          current = current.substring(charsPerLine);
	    }
	    lines.addElement( current);
	    scrollToEnd();
	  }
	  else {
	    lines.setElementAt(last+msg, currentLine);
	  } 
	}
	private void scrollToEnd() {
	  currentLine = lines.size()-1;
	  // Keeps the last line on the bottom visible row. The clamp keeps short texts starting at the
	  // top.
	  topLine = currentLine-visibleLines+1;
	  if( topLine<0)
		  topLine=0;
	}

	public void appendLine(String msg) {
	  append(msg);
	  // Opens an empty line so the next append starts fresh.
	  lines.addElement("");
	  scrollToEnd();
	}
	void paint( Graphics g) {
  	  g.setColor(0);
  	  g.drawLine( originX, baseY-2, width, baseY-2);
  	  g.setFont( Font.getDefaultFont());
      g.drawString( title, originX, 0, Graphics.LEFT|Graphics.TOP);
      g.drawString( footer, originX+width, 0, Graphics.RIGHT|Graphics.TOP);
  	  
      for( int i=0; i<visibleLines; i++) {
        int line = topLine+i;
        if( line>=lines.size())
          break;
        g.drawString( (String) lines.elementAt(line), originX, baseY+i*lineHeight, Graphics.LEFT|Graphics.TOP);
      }
	}
}
