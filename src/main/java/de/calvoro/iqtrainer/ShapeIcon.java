/*
 * Draws a small square or circle icon. Codes 0 to 3 are full-size outlines or fills, and 4 to 7
 * are the same shapes inset. Codes from 8 overlay an outer outline with an inner shape. For
 * example, 11 gives a circle with a small circle outline, and 13 gives a circle with a small
 * filled square. Codes with no matching case draw nothing.
 */
package de.calvoro.iqtrainer;

import javax.microedition.lcdui.Graphics;

public class ShapeIcon { 
	int shape;
	int offsetX, offsetY;
	int variant;
	
	public ShapeIcon( int offsetX, int offsetY, int variant) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.variant = variant;
	}

	int cellSize = 25;

	
	public void setShape( int n) {
		shape=n;
	}
	public void paint( Graphics g, int x, int y, boolean top) { 
    	x+=offsetX;
    	y+=offsetY;
    	
        if( top) {
            x--;
            y--;
        }
        if( shape<8) // single shape icons
        	drawShape( g, x, y, shape);
        else {       // mixed shape icons
        	drawShape( g, x, y, (shape-8)%2);
        	drawShape( g, x, y, 4+(shape-8)/2);
        }

    }
	void drawShape( Graphics g, int x, int y, int n) {
        // drawRect and drawArc span w+1 pixels, so the fills use w+1 to match: both cover 10
        // pixels. The inset pair likewise covers 6 pixels each.
        int w=9;
        switch( n) {
          case 0:
            g.drawRect( x, y, w, w);
            break;
          case 1:
            g.drawArc( x, y, w, w, 0, 360);
            break;
          case 2:
            g.fillRect( x, y, w+1, w+1);
            break;
          case 3:
            g.fillArc( x, y, w+1, w+1, 0, 360);
            break;
          case 4:
            g.drawRect( x+2, y+2, w-4, w-4);
            break;
          case 5:
            g.drawArc( x+2, y+2, w-4, w-4, 0, 360);
            break;
          case 6:
            g.fillRect( x+2, y+2, w-3, w-3);
            break;
          case 7:
            g.fillArc( x+2, y+2, w-3, w-3, 0, 360);
            break;
        } 
	}
	public void setOrientation(int orientation) {
      // The two variants swap horizontal positions, 14 and 3. Orientation 1 places both on row 14,
      // and any other value on row 3.
      if( orientation==1)
        if( variant==0) {
        	offsetX = 14; 
        	offsetY = 14;
        }
        else {
        	offsetX = 3; 
        	offsetY = 14;
        }
	  else
        if( variant==0) {
        	offsetX = 3; 
        	offsetY = 3;
        }
        else {
        	offsetX = 14; 
        	offsetY = 3;
        }
	  
	}
	
}
