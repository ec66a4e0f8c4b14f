/*
 * Keeps the player records in an RMS record store and caches them in a static Vector. open must
 * run first: it creates the Vector, seeds an empty store with default players and loads them.
 * Callers change the cached records from getRecord in place, and save writes the whole Vector back
 * over the same record IDs.
 */
package de.calvoro.iqtrainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ScoreStore {

    private static RecordStore store=null;
    /**
     * RMS record IDs start at 1, so Vector entry i lives at ID i+1; load and save both rely on IDs
     * 1 to 3 existing.
     */
    static final int recordCount=3;
    private static Vector records;

    static void log(String s){
    	System.out.println(s);
    }

    /**
     * Field order here must match load(): name, language, points, password; a null name or
     * password makes writeUTF fail and null is returned.
     */
    private static byte[] encode(PlayerRecord pd){
	log("pd="+pd);
	ByteArrayOutputStream baos=null;
	DataOutputStream os=null;
	byte[] data=null;
	try{
	    baos=new ByteArrayOutputStream();
	    os=new DataOutputStream(baos);
	    os.writeUTF(pd.name);
	    os.writeInt(pd.language);
	    os.writeInt(pd.points);
	    os.writeUTF(pd.password);
	    data=baos.toByteArray();
            os.close();
	}catch(Exception e){
	    log("init:"+e.toString());
	}
	return data;
    }
    
    public static void open(){
	records=new Vector();
	try{
	    store=RecordStore.openRecordStore("pts2",true);
	    // A new or empty store is seeded first, so load finds records to read.
	    if(store.getNumRecords()==0)createDefaults();
	    load();
	}catch(Exception e){
	    log("open error:"+e.getMessage());
	}
    }

    private static void createDefaults(){
    	byte[] data=null;
    	for(int i=0;i<recordCount;i++){
	    PlayerRecord pd=new PlayerRecord();
	    // Language 0 makes new players use the first text of each pair.
	    pd.language=0;
	    pd.name="name-"+i;
	    pd.password="";
	    try{
    		data=encode(pd);
    		store.addRecord(data,0,data.length);
    	    }catch(Exception e){
    		log("init:"+e.toString());
    	    }
	}
    }

    public static void save(){
	byte[] data=null;
	if(store!=null){
	    for(int i=0;i<records.size();i++){
		try{
    		    data=encode((PlayerRecord)records.elementAt(i));
    		    // Overwrites in Vector order, keeping each player at the ID it was loaded from.
    		    store.setRecord(i+1,data,0,data.length);
    		}catch(Exception e){
    		    log("write:"+e.toString());
    		}
	    }
    	}
    }

    private static void load()throws RecordStoreException{
	for(int i=0;i<recordCount;i++){
	    byte[] data=store.getRecord(i+1);
	    if(data!=null){
		PlayerRecord pd=new PlayerRecord();
		ByteArrayInputStream bais=null;
		DataInputStream is=null;
        	try{
    	            bais=new ByteArrayInputStream(data);
    	            is=new DataInputStream(bais);
    		    pd.name=is.readUTF();
    		    pd.language=is.readInt();
    		    pd.points=is.readInt();
    		    pd.password=is.readUTF();
                    is.close();
    		}catch(IOException ioe){
    	    	    log("read:" + ioe.toString());
    		}
    		// The record is added even if reading failed partway, keeping Vector positions aligned
    		// with record IDs.
    		records.addElement(pd);
	    }
	}
    }

    public static void close(){
    	if(store!=null){
    	    try{
    		store.closeRecordStore();
    	    }catch(RecordStoreException rse){
    	    }
    	    store=null;
    	}
    }

    public static String[] getNames(){
	// Sized by recordCount, not by how many records were loaded.
	String[] names=new String[recordCount];
	for(int i=0;i<records.size();i++){
	    PlayerRecord pd=(PlayerRecord)records.elementAt(i);
	    names[i]=pd.name+": "+pd.points+" p";
	}
	return names;
    }

    public static PlayerRecord getRecord(int i){
	// Returns the cached object itself, so a caller's changes are written by the next save().
	return (PlayerRecord)records.elementAt(i);
    }

}
