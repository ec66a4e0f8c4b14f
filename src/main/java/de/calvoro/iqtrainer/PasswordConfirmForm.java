/*
 * Asks for the stored password before calling the listener's reset. On Yes, a matching entry
 * triggers reset and shows a confirmation alert, then returns to returnTo. A mismatch shows an
 * alert that returns to this form so the user can retry. No returns without resetting.
 */
package de.calvoro.iqtrainer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class PasswordConfirmForm extends Form implements CommandListener {
	public static final Command yesCommand = new Command("Yes", Command.BACK, 0);
	public static final Command noCommand = new Command("No", Command.CANCEL, 1);
    TextField passwordField;
	Display display;
	Displayable returnTo;
	Resettable listener;
    String password;
	PasswordConfirmForm( Display d, Displayable returnTo, String caption, String message, String password, Resettable listener) {
      super( caption);
      display = d;
      this.returnTo=returnTo;
      this.listener = listener;
      this.password = password;
      append( message);
      // With an empty stored password the field is never shown and stays empty, so Yes always
      // matches.
      passwordField = new TextField( "Password:", "", 4, TextField.PASSWORD);
      if( password.length()>0) // Ja, wenn's ein Password gibt, dann hat man es auch schon eingegeben!
        append( passwordField);
      
      this.addCommand( yesCommand);
      this.addCommand( noCommand);

      this.setCommandListener(this);
    }
    public void commandAction( Command yn, Displayable s) {
      if( yn==yesCommand) {
        if( password.equals( passwordField.getString())) {
          listener.reset();

          Alert info = new Alert( "Points", "Points = 0", null, AlertType.CONFIRMATION);
          // The alert is shown first, and returnTo follows when it is dismissed or times out.
          display.setCurrent(info, returnTo);
        }
        else {
          Alert info = new Alert( "Password?");
          info.setType( AlertType.INFO);                   
          // Stays up until the user dismisses it, then reopens this form for another attempt.
          info.setTimeout(Alert.FOREVER);
          info.setString( "Password is not OK");
          display.setCurrent(info, this);
        }
      }
      else {
        display.setCurrent( returnTo); // steal back old points :-)
      }
    }
}
