// Stand-in for the maker's command-test library (fr.m2m.commandtest): an action that asks for a text.
package fr.m2m.commandtest.actions;

import fr.m2m.commandtest.interfaces.EnumActionType;

public class ActionGetString extends Action<Void, String>
{
	public ActionGetString( final EnumActionType actionType )
	{ super( actionType, null ); }
}
