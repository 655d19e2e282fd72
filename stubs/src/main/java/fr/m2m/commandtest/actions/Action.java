// Stand-in for the maker's command-test library (fr.m2m.commandtest): an action with its parameter, result and cause.
package fr.m2m.commandtest.actions;

import fr.m2m.commandtest.interfaces.EnumActionType;
import fr.m2m.commandtest.interfaces.IAction;

public class Action<P, R> implements IAction<P, R>
{
	private final EnumActionType actionType;
	private final P parameter;
	private R result;
	private String cause;

	public Action( final EnumActionType actionType, final P parameter )
	{
		this.actionType=actionType;
		this.parameter=parameter;
	}

	@Override public EnumActionType getActionType()
	{ return actionType; }

	@Override public P getParameter()
	{ return parameter; }

	@Override public R getResult()
	{ return result; }

	@Override public void setResult( final R result )
	{ this.result=result; }

	@Override public String getCause()
	{ return cause; }

	@Override public void setCause( final String cause )
	{ this.cause=cause; }
}
