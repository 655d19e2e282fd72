// Stand-in for the maker's command-test library (fr.m2m.commandtest): a command to carry out on the application's GUI.
package fr.m2m.commandtest.actions;

import fr.m2m.commandtest.interfaces.EnumActionType;

public class ActionSendCommandGUI extends Action<String, Boolean>
{
	public ActionSendCommandGUI( final String command )
	{ super( EnumActionType.SEND_COMMAND_GUI, command ); }
}
