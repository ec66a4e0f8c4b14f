/*
 * MIDlet entry point that leads the user from a player list to a level list and then into a
 * MemoryGameCanvas. startApp must open ScoreStore before asking it for names, and shows a welcome
 * alert over the player list. commandAction serves both lists, telling them apart by which
 * Displayable fired. Picking a player sets the shared MemoryGameCanvas.currentPlayer, whose
 * language the level labels and later texts use.
 */
package de.calvoro.iqtrainer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class IQTrainer extends MIDlet implements CommandListener{

    private List playerList,levelList;
    MemoryGameCanvas game;
    /**
     * List index 0 to 2 is handed to the canvas, which adds one to get level 1 to 3.
     */
    private static final GameState[] levels={
	new GameState(1),
	new GameState(2),
	new GameState(3),
    };

    public void startApp() {
	ScoreStore.open();
	String[] names=ScoreStore.getNames();
	playerList=new List(MemoryGameCanvas.text(MemoryGameCanvas.TXT_SELECT)
			    +" "+MemoryGameCanvas.text(MemoryGameCanvas.TXT_USER),
			    List.IMPLICIT, names, null);
	Display.getDisplay(this).setCurrent(playerList);
	Alert alert=new Alert("IQ Trainer 1.0","Train your brain! \nwww.braintrainer.example\n(c)2003 Max Beispiel\n"+
			      "Set your name and language in menu.options",
			      null,
			      AlertType.INFO);
	alert.setTimeout(Alert.FOREVER);
	// Passing playerList as the next screen makes it appear once the alert is dismissed.
	Display.getDisplay(this).setCurrent(alert,playerList);
	playerList.setCommandListener(this);
    }
    
    public void commandAction(Command c,Displayable d){
	if(d==playerList){
	    MemoryGameCanvas.currentPlayer=ScoreStore.getRecord(playerList.getSelectedIndex());
	    String[] labels=new String[levels.length];
	    for(int i=0;i<levels.length;i++){
		// Each label is given the current player's language.
		labels[i]=levels[i].formatLevel(MemoryGameCanvas.currentPlayer.language);
	    }
	    levelList=new List(MemoryGameCanvas.text(MemoryGameCanvas.TXT_SELECT)
			    +" "+MemoryGameCanvas.text(MemoryGameCanvas.TXT_LEVEL),
			    List.IMPLICIT, labels, null);
	    Display.getDisplay(this).setCurrent(levelList);
	    levelList.setCommandListener(this);
	}
	else if(d==levelList){
	    int level=levelList.getSelectedIndex();
	    try{
		game=new MemoryGameCanvas(this,levelList,levels,level);
		Display.getDisplay(this).setCurrent(game);
	    }catch(Exception e){
		e.printStackTrace();
	    }
	}
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
	// Stopping the game cancels its timer and saves the session score.
	if(game!=null)game.stopGame();
    }
}
