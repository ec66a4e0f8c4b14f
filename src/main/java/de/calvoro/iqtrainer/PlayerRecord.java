package de.calvoro.iqtrainer;

/**
 * One stored player; level here also selects the text language (0 or 1).
 */
class PlayerRecord{
    String name;
    /**
     * Defaults to 1, but stored defaults are written with 0.
     */
    int level=1;
    int points;
    String tag;
    
    public PlayerRecord(){
    }
    
    public String toString(){
	return name+" "+level+" "+points+" "+tag;
    }
}
