// Stand-in for the maker's command-test library (fr.m2m.commandtest): an action that sets a switch.
package fr.m2m.commandtest.actions;

import fr.m2m.commandtest.interfaces.EnumActionType;

public class ActionSetBoolean extends Action<Boolean, Void>
{
	public ActionSetBoolean( final EnumActionType actionType, final boolean value )
	{ super( actionType, value ); }
}
