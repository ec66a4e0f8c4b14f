package de.calvoro.iqtrainer;

/**
 * One stored player; language picks the text language (0 or 1).
 */
class PlayerRecord{
    String name;
    /**
     * Defaults to 1, but stored defaults are written with 0.
     */
    int language=1;
    int points;
    String password;
    
    public PlayerRecord(){
    }
    
    public String toString(){
	return name+" "+language+" "+points+" "+password;
    }
}
