// Stand-in for the maker's command-test library (fr.m2m.commandtest): an action that asks for a number.
package fr.m2m.commandtest.actions;

import fr.m2m.commandtest.interfaces.EnumActionType;

public class ActionGetInt extends Action<Void, Integer>
{
	public ActionGetInt( final EnumActionType actionType )
	{ super( actionType, null ); }
}
