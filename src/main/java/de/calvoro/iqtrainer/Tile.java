/*
 * One of the six picture cells: three icons whose codes are drawn at random each round, plus a
 * string code built from them that the game compares to find the pair. randomize picks new codes
 * and copyFrom clones another tile's codes; both push them to the icons through applyCode before
 * building the code.
 */
package de.calvoro.iqtrainer;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Tile{ // Point, keypad. index
    int index; // 0-5
    int x;
    int y;
    int level;

    PatternPiece topIcon;
    int codeB,codeL,codeR;
    ShapeIcon leftIcon;
    ShapeIcon rightIcon;
    String code;

    static Random random=new Random();

    void log(String s){
	System.out.println(s);
    }


    public Tile(int i,int x,int y,int level){
	this.index=i;
	this.x=x;
	this.y=y;
	this.level=level;
	topIcon=new PatternPiece(0,14);
	leftIcon=new ShapeIcon(3,3,0);
	rightIcon=new ShapeIcon(14,3,1);
    }

    public String copyFrom(Tile tile){
	codeB=tile.codeB;
	codeL=tile.codeL;
	codeR=tile.codeR;
	applyCode();
	return buildCode();
    }
    
    public String randomize(){
	int n=8;
	codeB=randomInt(4);
	// Level 2 widens the ranges to 12 top states and 16 shapes, while other levels use 4 and 8;
	// the loop below keeps left and right shapes different.
	if(level==2){
	    codeB=randomInt(12);
	    n=16;
	}
	codeL=randomInt(n);
	codeR=codeL;
	while(codeR==codeL){
	    codeR=randomInt(n);
	}
	applyCode();
	buildCode();
	return code;
    }

    private void applyCode(){
	topIcon.setState(codeB);
	leftIcon.setShape(codeL);
	rightIcon.setShape(codeR);
    }
    
    /**
     * For example, codeB 3, codeL 5 and codeR 1 give "B3L5R1".
     */
    private String buildCode(){
	StringBuffer sb=new StringBuffer();
	sb.append('B');
	sb.append(codeB);
	sb.append('L');
	sb.append(codeL);
	sb.append('R');
	sb.append(codeR);
	code=sb.toString();
	return code;
    }

    public void draw(Graphics g,boolean inverted){

	// Icon Box
	if(inverted){
	    // A selected tile is drawn one pixel up and left, with an extra line along its right and
	    // bottom edges.
	    g.drawLine(x,y+25,x+25,y+25);
	    g.drawLine(x+25,y,x+25,y+25);
	    g.drawRect(x-1,y-1,25,25);
	}
	else{
	    g.drawRect(x,y,25,25);
	}
	// Icon
	topIcon.paint(g,x,y,inverted);
	leftIcon.paint(g,x,y,inverted);
	rightIcon.paint(g,x,y,inverted);
    }

    int randomInt(int n){
	int num=random.nextInt()%n;
	if(num<0)num+=n;
	return num;
    }
    
    String getCode(){
	return code;
    }
    
    public void shuffleParts(){
	// One rotation is shared by all three icons; the code ignores orientation, so tiles still
	// match by code alone.
	int rot=randomInt(2);
	topIcon.setOrientation(rot);
	leftIcon.setOrientation(rot);
	rightIcon.setOrientation(rot);
    }
}
