/*
 * Draws a block of horizontal lines. state%4 picks one of four 11-row patterns, and state/4 of 1
 * or 2 adds a solid bar on the left or right. For example, state 6 uses pattern 2 with the left
 * bar.
 */
package de.calvoro.iqtrainer;

import javax.microedition.lcdui.Graphics;

public class PatternPiece { 
    int state;
    String[] patterns = {
        "11100000111"
      ,	"00011111000"
      , "11001110011"
      , "00110001100"
    };
    int offsetX, offsetY;
    /**
     * drawLine includes both endpoints, so each line covers 25 pixels.
     */
    int lineLength = 24;
    
    public PatternPiece(int offsetX, int offsetY) {
    	this.offsetX = offsetX;
    	this.offsetY = offsetY;
    }
    public void setState(  int state) {
      this.state = state;
    }
    public void paint( Graphics g, int xMin, int y, boolean top) {
		int x = xMin;
		y += offsetY;
		x += offsetX;
        if( top) {
          // Shifts the piece one pixel up and left.
          x--;
          y--;
        }
        drawPattern( g, x, y, patterns[state%4]);
        if( state/4==1) {
            g.fillRect( x+4, y, 4, 11);
          }
          else if( state/4==2) {
            g.fillRect( x+18, y, 4, 11);
          }
    }
    private void drawPattern( Graphics g, int x, int y, String pattern) {
        int dy = y;
        for( int i=0; i<pattern.length(); i++) {
          if( pattern.charAt(i)=='1')
            g.drawLine( x, dy, x+lineLength, dy);
          // Advances for every row, so '0' rows leave gaps.
          dy++;
        }
    }

    public void setOrientation(int orientation) {
      if( orientation==1)
        offsetY=1;
      else
        offsetY=14;
    }
  }
