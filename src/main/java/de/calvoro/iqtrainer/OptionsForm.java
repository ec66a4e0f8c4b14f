/*
 * A form that edits a player record's language, name and password. OK saves the language and name
 * at once. If the record already has a password and the field differs, PasswordConfirmForm asks
 * for the old one, and the new one is stored through reset only after it matches. Otherwise reset
 * stores it directly and control goes back to the game canvas. Any other command reloads the
 * fields and discards the edits.
 */
package de.calvoro.iqtrainer;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class OptionsForm extends Form implements CommandListener, Resettable {
  public static final Command okCommand	   = new Command("OK", Command.BACK, 0);

	Display display;
	MemoryGameCanvas parentScreen;
	ChoiceGroup languageChoice;
	TextField nameField;
	TextField passwordField;
	/**
	 * Swapping the record also reloads every control, so the form never shows stale values.
	 */
	public void setSettings(PlayerRecord settings) {
    this.settings = settings;
    refreshFields();
  }
  PlayerRecord settings;
    
	OptionsForm( Display d, MemoryGameCanvas parentScreen, PlayerRecord settings) {
    super( "Options");
    this.display = d;
    this.parentScreen = parentScreen;
    languageChoice = new ChoiceGroup(null, ChoiceGroup.EXCLUSIVE);
    languageChoice.append("deutsch", null);
    languageChoice.append("english", null);
    append( languageChoice);
    append( "---");
    // Names are capped at 6 characters and passwords at 4.
    nameField = new TextField( "Name:", "???", 6, TextField.ANY);
    append( nameField);
    passwordField = new TextField( "Password:", "", 4, TextField.PASSWORD);
    append( passwordField);
    // Must follow the field setup, because refreshFields writes into those controls.
    setSettings( settings);

    this.addCommand( okCommand);

    this.setCommandListener(this);
	}

	public void commandAction( Command c, Displayable s) {
	  if( c==okCommand) {
      // The language choice index, 0 deutsch and 1 english, is stored in settings.language.
      settings.language = languageChoice.getSelectedIndex();
      settings.name = nameField.getString();

      String newPassword = passwordField.getString();
      // extend password check only if there is/was a password
      if( settings.password.length()>0 && !settings.password.equals( newPassword)) {
          // This form is passed as both the return screen and the Resettable. On a correct old
          // password, reset copies the new field value into settings. The language and name are
          // already saved at this point.
          PasswordConfirmForm pf = new PasswordConfirmForm( display, this, "Change Password", "Please enter old password", settings.password,this);
          display.setCurrent( pf);
      }
      else { // make password changes active
        // Also covers setting a first password, since an empty stored password skips the check.
        reset();
        parentScreen.refreshCommands();
        display.setCurrent( parentScreen);
      }                       
	  }
	  else { // steal back old options :-)
	    refreshFields();
	    display.setCurrent( this.parentScreen);
	  }
	}
    void refreshFields() {
      // The index must be 0 or 1, matching the order of the two appends above.
      languageChoice.setSelectedIndex( settings.language, true);
      nameField.setString( settings.name);
      passwordField.setString( settings.password);
    }
    public void reset() {
      settings.password = passwordField.getString();
    }
  }
