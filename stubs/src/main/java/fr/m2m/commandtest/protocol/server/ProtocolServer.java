// Stand-in for the maker's command-test library (fr.m2m.commandtest): the TCP server a test driver (SDT) talks to.
//
// Wire format: plain UTF-8 text on localhost, one line per request and one line per reply, so that
// `nc localhost <port>` can drive it.
//   request: ACTION_TYPE[ parameter]          e.g. GET_CAPTURE_PID, SET_AUTO_CLOSE_ON_ERROR true, SEND_COMMAND_GUI click OK
//   reply:   ERR_CODE[ result][ cause]        e.g. SUCCESS 4242, SUCCESS true, FAILED false no component "OK", UNSUPPORTED
// ACTION_TYPE is a name of EnumActionType (an unknown name is handed over as UNKNOWN); a SET_ action takes true or false.
// After the reply to DISCONNECT the server closes the connection, as when the client closes it.
package fr.m2m.commandtest.protocol.server;

import fr.m2m.commandtest.actions.Action;
import fr.m2m.commandtest.actions.ActionGetInt;
import fr.m2m.commandtest.actions.ActionGetString;
import fr.m2m.commandtest.actions.ActionSendCommandGUI;
import fr.m2m.commandtest.actions.ActionSetBoolean;
import fr.m2m.commandtest.actions.EnumActionErrCode;
import fr.m2m.commandtest.interfaces.EnumActionType;
import fr.m2m.commandtest.interfaces.IAction;
import fr.m2m.commandtest.interfaces.IProtocolCommandGuiServerEvents;
import fr.m2m.commandtest.interfaces.IProtocolServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProtocolServer implements IProtocolServer
{
	private static final Logger LOGGER=Logger.getLogger( ProtocolServer.class.getName() );

	private final IProtocolCommandGuiServerEvents events;

	private volatile Socket client;

	private ServerSocket server;

	public ProtocolServer( final IProtocolCommandGuiServerEvents events )
	{ this.events=events; }

	@Override public boolean isConnected()
	{ return client!=null; }

	/**
	 * Accepts on the first free port of [portFirst, portLast] until a client is accepted by the finalizer, then
	 * returns; the client is served on its own thread. The port stays open between clients, so that a client that
	 * connects meanwhile waits for its turn.
	 */
	@Override public void connect( final int portFirst, final int portLast, final IConnectionFinalizer finalizer )
	{
		final Thread lConnecting=Thread.currentThread();
		try
		{
			if (server==null)
			{
				server=bind( portFirst, portLast );
				LOGGER.info( "Command-GUI server listening on localhost:"+server.getLocalPort() );
			}
			while (true)
			{
				final Socket lSocket=server.accept();
				if (finalizer.run())
				{
					client=lSocket;
					final Thread lThread=new Thread( () -> serve( lSocket, lConnecting ), "SDT connection" );
					lThread.setDaemon( true );
					lThread.start();
					return;
				}
				lSocket.close();
			}
		}
		catch (IOException e)
		{ throw new IllegalStateException( "Command-GUI server on ports "+portFirst+"-"+portLast+": "+e.getMessage(), e ); }
	}

	private static ServerSocket bind( final int portFirst, final int portLast ) throws IOException
	{
		IOException lLast=new IOException( "empty port range" );
		for (int lPort=portFirst; lPort<=portLast; lPort++)
		{
			try
			{ return new ServerSocket( lPort, 1, InetAddress.getLoopbackAddress() ); }
			catch (IOException e)
			{ lLast=e; }
		}
		throw lLast;
	}

	private void serve( final Socket socket, final Thread connecting )
	{
		try (socket;
			BufferedReader lIn=new BufferedReader( new InputStreamReader( socket.getInputStream(), StandardCharsets.UTF_8 ) );
			Writer lOut=new OutputStreamWriter( socket.getOutputStream(), StandardCharsets.UTF_8 ))
		{
			String lLine;
			while ((lLine=lIn.readLine())!=null)
			{
				if (lLine.isBlank())
				{continue;}
				final String[] lWords=lLine.strip().split( "\\s+", 2 );
				final String lParameter=lWords.length>1 ? lWords[1] : "";
				String lReply;
				EnumActionType lType=EnumActionType.UNKNOWN;
				try
				{ lType=EnumActionType.valueOf( lWords[0] ); }
				catch (IllegalArgumentException e)
				{ /* handed over as UNKNOWN */ }
				try
				{
					final IAction<?, ?> lAction=decode( lType, lParameter );
					final EnumActionErrCode lCode=events.processAction( lAction );
					lReply=lCode
						+(lAction.getResult()!=null ? " "+lAction.getResult() : "")
						+(lAction.getCause()!=null ? " "+lAction.getCause() : "");
				}
				catch (RuntimeException e)
				{ lReply=EnumActionErrCode.FAILED+" "+(e.getMessage()!=null ? e.getMessage() : e); }
				lOut.write( lReply.replaceAll( "[\r\n]+", " " )+"\n" );
				lOut.flush();
				if (lType==EnumActionType.DISCONNECT)
				{break;}
			}
		}
		catch (IOException e)
		{ LOGGER.log( Level.INFO, "Command-GUI connection lost", e ); }
		client=null;
		try
		{ connecting.join( 1000 ); }
		catch (InterruptedException e)
		{ Thread.currentThread().interrupt(); }
		events.connexionClosedByClient();
	}

	private static IAction<?, ?> decode( final EnumActionType type, final String parameter )
	{
		switch (type)
		{
			case GET_CAPTURE_PID:
				return new ActionGetInt( type );
			case SET_SIGNAL_FROZEN_MODE:
			case SET_AUTO_CLOSE_ON_ERROR:
				if (!parameter.equalsIgnoreCase( "true" )&&!parameter.equalsIgnoreCase( "false" ))
				{throw new IllegalArgumentException( type+" takes true or false, not \""+parameter+"\"" );}
				return new ActionSetBoolean( type, Boolean.parseBoolean( parameter ) );
			case SEND_COMMAND_GUI:
				return new ActionSendCommandGUI( parameter );
			case DISCONNECT:
			case UNKNOWN:
				return new Action<Void, Void>( type, null );
			default:
				return new ActionGetString( type );
		}
	}
}
