// Stand-in for the maker's command-test library (fr.m2m.commandtest): what the command-GUI server's owner is told.
package fr.m2m.commandtest.interfaces;

import fr.m2m.commandtest.actions.EnumActionErrCode;

public interface IProtocolCommandGuiServerEvents
{
	void connexionClosedByClient();

	EnumActionErrCode processAction( IAction<?, ?> action );
}
