// Stand-in for the maker's command-test library (fr.m2m.commandtest): one request of the test driver, its parameter,
// and the result or the cause of failure sent back.
package fr.m2m.commandtest.interfaces;

public interface IAction<P, R>
{
	EnumActionType getActionType();

	P getParameter();

	R getResult();

	void setResult( R result );

	String getCause();

	void setCause( String cause );
}
