/*
 * Runs a memory game with six tiles on a 3 by 2 grid. Each round one pair is made identical, and
 * the player picks that pair with keypad keys 1 to 6 while a time bar rises. Key presses, a
 * TickTask firing every 700 ms and paint share the state counter. Keys set it to 5 after a pair is
 * picked, the timer counts it down, and paint shows results, deals rounds and restarts the clock
 * at particular values. Points in score stay with the session until saveScore adds them to the
 * shared currentPlayer and persists them through ScoreStore.
 */
package de.calvoro.iqtrainer;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class MemoryGameCanvas extends Canvas implements CommandListener, Resettable{

    MIDlet midlet;
    Display display;
    Displayable parent,resumeScreen;
    OptionsForm settingsScreen;
    
    Tile[] tiles;
    Timer timer;
    TimerTask tickTask;
    /**
     * -1 before any pick; 0 all tiles shown and picks open; 5 after a picked pair, 8 after a
     * timeout; TickTask lowers it toward 0 and paint acts at 3 (points line), 2 (next round or
     * retry) and 1 (clock restart).
     */
    int level,state=-1;
    boolean selecting,matched,timedOut;
    long startTime;
    long pauseStart;
    int totalTime;
    /**
     * Solve time in ms; once nonzero it freezes the time bar until newRound sets it back to 0.
     */
    int elapsed;
    String message,detail;
    Tile first,second;
    boolean ready=false;
    int score=0;
    int matches=0;
    int lastPoints;
    private int total;

    public final int sizeLimit=100;
    int timeLimit=100;
    List playerList;

    // Drawing
    int width,gridX;
    int height;

    static Random random=new Random();

    static final int CMD_INFO=0;
    static final int CMD_KEYS=1;
    static final int CMD_HELP=2;
    static final int CMD_LEVEL=3;
    static final int CMD_OPTIONS=4;
    static final int CMD_POINTS=5;
    static final int CMD_EXIT=6;
    static final int CMD_RESET=7;
    static final int CMD_USER=8;
    static final int CMD_START=9;
    Vector commands=null;
    
    // ---- texts ---
    static final int TXT_BLANK=0;
    static final int TXT_LEVEL=1;
    static final int TXT_POINTS=2;
    static final int TXT_HELP=3;
    static final int TXT_INSTRUCTIONS=4;
    static final int TXT_HIGHSCORE=5;
    static final int TXT_WRONG=6;
    static final int TXT_KEYS=7;
    static final int TXT_KEY_HELP=8;
    static final int TXT_CONGRATS=9;
    static final int TXT_ALREADY_GAINED=10;
    static final int TXT_RESULT=11;
    static final int TXT_SESSION=12;
    static final int TXT_TOTAL=13;
    static final int TXT_RESET_QUESTION=14;
    static final int TXT_FOR=15;
    static final int TXT_USER=16;
    static final int TXT_SELECT=17;
    static final int TXT_AVERAGE=18;

    private static String[] texts={
	"",
	"",
	"Level","Level",
	"Punkte","Points",
	"Hilfe","Help",
	"Klicke die Nummern der beiden Bilder, die gleich sind.\n"+
	"Je schneller du bist, desto mehr Punkte gibt es.\n"+
	"excellent = 10 Punkte\n"+
	"very good = 5\n"+
	"good = 2\n"+
	"OK = 1\n"+
	"NoNo = -1\n"+
	"Time Over = -1\n\n",

	"Click the numbers of the two pictures, that are the same.\n"+
	"The faster you are the more points you get.\n"+
	"excellent = 10 points\n"+
	"very good = 5\n"+
	"good = 2\n"+
	"OK = 1\n"+
	"NoNo = -1\n"+
	"Time Over = -1\n",

	"HighScore","HighScore",
	"ist nicht richtig!","isn't right!",
	"Tasten","Keys",
	"1 für links oben, bis 6 für rechts unten\n"+
	"|1|2|3|\n"+
	"|4|5|6|\n",
	"1 for top left until 6 for bottom right\n"+
	"|1|2|3|\n"+
	"|4|5|6|\n",
	"Gratuliere", "Congratulation",
	"Du hast schon ", "You have gained already ",
	"Lösung: ", "Result: ",
	" diesmal", " session",
	" gesamt", " total",
	"Punkte auf 0 zurücksetzen ?", "Reset points to zero ?",
	" für : ", " for : ",
	"Benutzer", "User",
	"Wähle ", "Select ",
	" im Durchschnitt", " average",

    };

    /**
     * Shared by all screens; text() reads its language, so replacing it switches the language of
     * every text built afterwards.
     */
    static PlayerRecord currentPlayer=new PlayerRecord();
    

    /**
     * Texts are stored in pairs, German then English; language 0 or 1 picks one, e.g. TXT_HELP
     * with language 1 reads index 7, "Help".
     */
    static String text(int i){
	return texts[i*2+currentPlayer.language];
    }
    
    void showMessage(int title,int content){
    	Alert alert=new Alert(text(title));
    	alert.setString(text(content));
    	alert.setTimeout(Alert.FOREVER);
    	display.setCurrent(alert);
    }

    void showTimedAlert(String title,String text,AlertType type){
	Alert alert=new Alert(title);
	alert.setTimeout(2000);
	alert.setString(text);
	alert.setType(type);
	display.setCurrent(alert);
    }


    void log(String s){
    	System.out.println(s);
    }
    
    public MemoryGameCanvas(MIDlet midlet,
			    Displayable parent,
			    GameState[] levels,
			    int levelIndex){
	this.midlet=midlet;
	this.parent=parent;
	display=Display.getDisplay(midlet);
	width=getWidth();
	height=getHeight();
	level=levelIndex+1;
	score=0;
	// The grid is 87 px wide (three columns 29 px apart), so this centers it; tile k =
	// row*3+column, which matches keys 1 to 6 read left to right, top to bottom.
	gridX=(width-87)/2;
	settingsScreen=new OptionsForm(display,this,currentPlayer);
	buildCommands();
	setCommandListener(this);
	timer=new Timer();
	// First tick after 1 s, then every 700 ms; each tick lowers state and repaints.
	timer.schedule(new TickTask(this),1000,700);
	tiles=new Tile[6];
	int k=0;
	for(int j=0;j<2;j++){
	    int y=j*27;
	    for(int i=0;i<3;i++){
		int x=gridX+i*29;
		tiles[k]=new Tile(k,x,y,level);
		k++;
	    }
	}
	newRound();
    }

    private void buildCommands(){
	// Old commands are removed first, so a rebuild after a player or language change leaves only
	// the newly labelled set on the canvas.
	if(commands!=null){
	    for(int i=0;i<commands.size();i++){
		removeCommand((Command)commands.elementAt(i));
	    }
	    commands.removeAllElements();
	}
	commands=new Vector();
	commands.addElement(new MenuCommand(this,"Info",Command.HELP,5,CMD_INFO));
	commands.addElement(new MenuCommand(this,text(TXT_KEYS),Command.HELP,5,CMD_KEYS));
	commands.addElement(new MenuCommand(this,text(TXT_HELP),Command.HELP,5,CMD_HELP));
	commands.addElement(new MenuCommand(this,"Options",Command.SCREEN,3,CMD_OPTIONS));
	commands.addElement(new MenuCommand(this,text(TXT_LEVEL),Command.SCREEN,1,CMD_LEVEL));
	commands.addElement(new MenuCommand(this,text(TXT_POINTS),Command.SCREEN,3,CMD_POINTS));
	commands.addElement(new MenuCommand(this,"Exit",Command.EXIT,6,CMD_EXIT));
	commands.addElement(new MenuCommand(this,"Reset Points",Command.SCREEN,6,CMD_RESET));
	commands.addElement(new MenuCommand(this,"User",Command.SCREEN,8,CMD_USER));
	commands.addElement(new MenuCommand(this,"Start",Command.SCREEN,3,CMD_START));

	for(int i=0;i<commands.size();i++){
	    addCommand((Command)commands.elementAt(i));
	}
	
    }
    
    public void commandAction(Command c,Displayable d){
	// A pick in the player list built by CMD_USER: the chosen record becomes currentPlayer, the
	// options form and menu labels follow its language, and the saved resumeScreen is shown again.
	if(d==playerList){
	    currentPlayer=ScoreStore.getRecord(playerList.getSelectedIndex());
	    settingsScreen.setSettings(currentPlayer);
	    buildCommands();
	    display.setCurrent(resumeScreen);
	    repaint();
	}
	else{
	    // Every other command is cast to MenuCommand, whose action code picks the branch.
	    switch (((MenuCommand)c).action){
		case CMD_INFO:
		    AboutScreen.show(display);
		    break;
		case CMD_KEYS:
		    showMessage(TXT_KEYS,TXT_KEY_HELP);
		    break;
		case CMD_HELP:
		    showMessage(TXT_HELP,TXT_INSTRUCTIONS);
		    break;
		case CMD_LEVEL:
		    // Session points are folded into the stored total before leaving for the level list.
		    saveScore();
		    display.setCurrent(parent);
		    break;
		case CMD_OPTIONS:
		    display.setCurrent(settingsScreen);
		    break;
		case CMD_POINTS:
		    showResult();
		    break;
		case CMD_EXIT:
		    stopGame();
		    midlet.notifyDestroyed();
		    break;
		case CMD_RESET:
		    // The form is given this canvas as the Resettable, so a confirmed reset ends in
		    // reset() below.
		    PasswordConfirmForm alert=new PasswordConfirmForm(display,this,"Reset",
		    			    text(TXT_RESET_QUESTION),
		    			    currentPlayer.password,this);
		    display.setCurrent(alert);
		    break;
		case CMD_USER:
		    saveScore();
		    String[] names=ScoreStore.getNames();
		    playerList=new List(text(TXT_SELECT)+" "+text(TXT_USER),
				    List.IMPLICIT, names, null);
		    // Remembered so the player-list branch above can return here after the pick.
		    resumeScreen=display.getCurrent();
		    display.setCurrent(playerList);
		    playerList.setCommandListener(this);
		    break;
		case CMD_START:
		    newRound();
		    repaint();
		    break;
	    }
	}
    }

    public void reset(){
	// Clears both the stored total and the unsaved session points, then persists.
	currentPlayer.points=0;
	score=0;
	ScoreStore.save();
    }
    
    public void showNotify(){
	// pauseStart 0 means not hidden. Shifting startTime by the hidden span keeps the clock from
	// running while another screen is up; for example, 3000 ms hidden adds 3000 to startTime.
	if(pauseStart!=0){
	    log("pauseTime="+pauseStart);
	    startTime+=System.currentTimeMillis()-pauseStart;
	    pauseStart=0;
	}
    }

    public void hideNotify(){
	pauseStart=System.currentTimeMillis();
    }
    
    public void paint(Graphics g){
	
	// Background
	g.setColor(0,240,0);
	g.fillRect(0,0,width,height);
	g.setColor(0,0,0);
	
	int count=6;
	
	// While state is 1, each repaint moves startTime to now, so the round's clock runs from the
	// last repaint before state drops to 0.
	if(state==1){
	    startTime=System.currentTimeMillis();
	}
	// State 2 ends the message. After a match or timeout a new round is dealt; after a wrong pair
	// the same tiles stay and only the picks are cleared.
	if(state==2){
	    if(matched||timedOut){
		newRound();
	    }
	    else{
		state=0;
		first=null;
		second=null;
	    }
	}
	
	// Tiles appear in stages: state 2 draws none, 1 the top row, 0 all six; states outside 0 to 2
	// draw all six.
	if(state<=2&&state>=0){
	    count=6-(state*3);
	}
	
	for(int i=0;i<count;i++){
	    Tile tile=tiles[i];
	    boolean selected=false;
	    if(selecting){
		if(first!=null&&first.index==i)selected=true;
		if(second!=null&&second.index==i)selected=true;
	    }
	    tile.draw(g,selected);
	}
	
	// TimeBar
	if(drawTimeBar(g)){ // final tick reached
	    // Only the first full-bar paint of a round costs a point; timedOut blocks repeats until
	    // clearSelection resets it.
	    if(!timedOut){ // Time over
		state=8;
		timedOut=true;
		matched=false;
		addScore(-1);
		message="Time over!";
		detail=null;
	    }
	    elapsed=(int)(System.currentTimeMillis()-startTime);
	}
	
	if(state>=3){
	    // At 3 the box switches to the points just gained and the session score; for example,
	    // lastPoints 5 and score 12 show +5 and 12 Points.
	    if(state==3){ // init result screen
		if(lastPoints>0){
		    message="+"+lastPoints;
		}
		else{
		    message=""+lastPoints;
		}
		detail=score+" "+text(TXT_POINTS);
	    }
	    drawMessageBox(g);
	}
    }

    private void addScore(int points){
	lastPoints=points;
	score+=points;
    }

    void drawMessageBox(Graphics g){
	g.setColor(0xffffff);
	g.fillRect(15,10,65,35);
	g.setColor(0);
	g.drawRect(15,10,65,35);
	if(detail!=null){
	    g.drawString(message, 45,15,
		    	Graphics.TOP|Graphics.HCENTER);
	    g.drawString(detail, 45,27,
		    	Graphics.TOP|Graphics.HCENTER);
	}
	else{
	    g.drawString(message, 45,21,
		    	Graphics.TOP|Graphics.HCENTER);
	}
    }

    public boolean drawTimeBar(Graphics g){
	int unitHeight=height/15;
	// One unit per second, and 15 units fill the height: with height 150 the unit is 10, so after
	// 15000 ms tickHeight reaches 150 and true is returned.
	int tickHeight=unitHeight*(int)(System.currentTimeMillis()-startTime)/1000;
	// After a match or timeout, elapsed holds the bar at that time instead of the live clock.
	if(elapsed>0)tickHeight=(elapsed/1000)*unitHeight;
	if(tickHeight>height)tickHeight=height;
	g.setColor(0);
	g.fillRect(width-4,height-tickHeight,4,tickHeight);
	return tickHeight==height;
    }
    
    public String formatElapsed(){
	int sec=elapsed/1000;
	// For example, elapsed 2345 gives sec 2 and tenth 3, so "2.3 sec".
	int tenth=(elapsed-sec*1000)/100;
	return ""+sec+"."+tenth+" sec";
    }

    public String formatAverage(){
	if(matches>0){
	    int avg=totalTime/matches;
	    int sec=avg/1000;
	    int tenth=(avg-sec*1000)/100;
	    return ""+sec+"."+tenth+" sec";
	}
	else{
	    return "-";
	}
    }

    public synchronized void keyPressed(int keyCode){
	int selected=-1;
	int action=getGameAction(keyCode);
	// Keys 1 to 6 pick tiles 0 to 5; key 0 yields 0, which the range check below ignores, and star
	// clears the picks.
	switch(keyCode){
	    case KEY_NUM0:selected=0;break;
	    case KEY_NUM1:selected=1;break;
	    case KEY_NUM2:selected=2;break;
	    case KEY_NUM3:selected=3;break;
	    case KEY_NUM4:selected=4;break;
	    case KEY_NUM5:selected=5;break;
	    case KEY_NUM6:selected=6;break;
	    case KEY_STAR:
		clearSelection();
		repaint();
		return;
	}
	
	// While the message box (states 3 to 8) is shown the pair is already judged.
	if(selected>0&&selected<7&&state<3){
	    if(first==null){
		first=tiles[selected-1];
	    }
	    else{
		// Pressing the key of the first pick again drops that pick.
		if(first.index==selected-1){
		    first=null;
		}
		else{
    		    second=tiles[selected-1];
    		    // State 5 shows the verdict while the timer counts down; checkMatch fills message
    		    // and points first.
    		    state=5;
    		    checkMatch();
		}
	    }
	}
	repaint();
    }

    private void checkMatch(){
	int points=0;
	// Tiles match when their code strings are equal; newRound makes sure at least one such pair
	// exists.
	if(first.getCode().equals(second.getCode())){
	    matched=true;
	    matches++;
	    elapsed=(int)(System.currentTimeMillis()-startTime);
	    totalTime+=elapsed;
	    // Faster answers score more: 2500 ms falls in the under-3000 band for 5 points, and 10000
	    // ms or more scores 0.
	    if(elapsed<1600){
		points=10;
		message="Excellent!";
	    }
	    else if(elapsed<3000){
		points=5;
		message="Very good!";
	    }
	    else if(elapsed<5000){
		points=2;
		message="good!";
	    }
	    else if(elapsed<10000){
		points=1;
		message="OK";
	    }
	    else{
		message="Hmm..";
	    }
	    detail=formatElapsed();
	}
	else{
	    matched=false;
	    message="NoNo!";
	    points=-1;
	    detail=null;
	}
	addScore(points);
    }

    void newRound(){
	for(int i=0;i<tiles.length;i++){
	    Tile tile=tiles[i];
	    tile.randomize();
	    if(level==3)tile.shuffleParts();
	}
	// Select two random tiles and then copy one to the other
	int a=randomInt(6);
	int b=a;
	while(b==a){
	    b=randomInt(6);
	}
	first=tiles[a];
	second=tiles[b];
	first.copyFrom(second);
	clearSelection();
	// Reset timer
	startTime=System.currentTimeMillis();
	elapsed=0;
    }


    int randomInt(int n){
	// nextInt()%n can be negative; adding n maps it into 0..n-1, so -7%6 is -1, which becomes 5.
	int num=random.nextInt()%n;
	if(num<0)num+=n;
	return num;
    }

    private void clearSelection(){
	first=null;
	second=null;
	selecting=true;
	timedOut=false;
    }


    // ---------- Result ----------------

    void showResult(){
	Alert alert=new Alert(text(TXT_POINTS));
	alert.setType(AlertType.INFO);
	alert.setTimeout(Alert.FOREVER);
	alert.setString(buildResultText());
	display.setCurrent(alert,this);
    }

    private String buildResultText(){
	StringBuffer sb=new StringBuffer();
	sb.append(text(TXT_POINTS));
	sb.append(text(TXT_FOR));
	sb.append(currentPlayer.name);
	sb.append("\n");
	sb.append(score);
	sb.append(text(TXT_SESSION));
	sb.append("\n");
	total=currentPlayer.points+score;
	sb.append(total);
	sb.append(text(TXT_TOTAL));
	sb.append("\n");
	sb.append(formatAverage());
	sb.append(text(TXT_AVERAGE));
	sb.append("\n");
	return sb.toString();
    }

    public void refreshCommands(){
	buildCommands();
    }
    
    public void stopGame(){
	timer.cancel();
	saveScore();
    }

    public void saveScore(){
	// Zeroing score after adding it means a second call adds nothing; for example, points 40 and
	// score 7 store 47 and leave score 0.
	total=currentPlayer.points+score;
	currentPlayer.points=total;
	ScoreStore.save();
	score=0;
    }


    static class MenuCommand extends Command{
	final private MemoryGameCanvas canvas;
	int action;
    
        MenuCommand(MemoryGameCanvas c,String label,int commandType,int priority,int action){
    	    super(label,commandType,priority);
    	    canvas=c;
    	    this.action=action;
    	}
    }

    /**
     * Timer task which counts the state down and forces canvas repaints.
     */

    static class TickTask extends TimerTask{
    
	final private MemoryGameCanvas canvas;
	
	TickTask(MemoryGameCanvas p){
	    canvas=p;
	}
		
	public void run(){
	    // Stops at 0; negative states are left as they are. keyPressed holds the same lock.
	    synchronized(canvas){
		if(canvas.state>0)canvas.state--;
	    }
	    // Repainting each tick advances the time bar and lets paint act on the new state.
	    canvas.repaint();
        }
    }
    
}
