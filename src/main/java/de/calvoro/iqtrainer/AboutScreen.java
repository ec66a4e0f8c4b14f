/*
 * Shows a modal info alert with a fixed two-language about text and, on displays reporting more
 * than one color, an icon. show is static and builds a new Alert on every call; the private
 * constructor keeps the class from being instantiated.
 */
package de.calvoro.iqtrainer;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class AboutScreen {

    private static String aboutText=
    "Copyright 2003 Max Beispiel All Rights Reserved.\n"+
    "Dieser Trainer übt die Komzentration. "+
    "Das hilft, im Kartenspiel NumNum öfter zu gewinnen\n"+
    "NumNum gibt es als gedrucktes Kartenspiel mit 110 Spielkarten, als PC-Spiel für Windows "+
    "und es kann online gespielt werden unter www.braintrainer.example.\n"+
    "-----\n"+
    "ENGLISH: This program trains your concentration. "+
    "This helps you to win in the cardgame NumNum."+
    "There is a printed cardgame with 110 cards, "+
    "a computergame running on Windows "+
    "and you can play online at www.braintrainer.example.";

    private Displayable screen;

    private AboutScreen() {
    }

    public static void show(Display display){
    	Alert alert=new Alert("IQTrainer 1.0");
    	alert.setTimeout(Alert.FOREVER);
	System.out.println("isColor=:"+display.isColor());
    	// Displays with one color or fewer get no image; otherwise isColor picks the first
    	// resource path and other displays get the second.
    	if(display.numColors()>1){
    	    String resource;
    	    resource=display.isColor()
    		?"/icons/numnum-16.png"
    		:"/icons/numnum-2.png";
    	    try{
    		// If the resource can't be read the exception is dropped and the alert shows text
    		// only.
    		alert.setImage(Image.createImage(resource));
    	    }catch(IOException ioe){
    	    }
    	}
        alert.setString(aboutText);
    	display.setCurrent(alert);
    }
}
