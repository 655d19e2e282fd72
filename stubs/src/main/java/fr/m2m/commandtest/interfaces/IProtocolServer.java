// Stand-in for the maker's command-test library (fr.m2m.commandtest): the server end of the test protocol.
package fr.m2m.commandtest.interfaces;

public interface IProtocolServer
{
	/** Called once a client is accepted; false drops the client. */
	interface IConnectionFinalizer
	{
		boolean run();
	}

	boolean isConnected();

	void connect( int portFirst, int portLast, IConnectionFinalizer finalizer );
}
