/*
 * Serves the command GUI protocol: open starts a thread that waits for a client on a port in the
 * given range, and a finalizer asks the events listener whether to accept it. Each received action
 * goes through processAction, which answers queries from the application properties, hardware
 * layer and JVM, sets system properties, or hands GUI commands to a lazily built SdtGui. A client
 * closing the connection makes the server listen again.
 */
package fr.pelnenia.impact.application.commandgui;

import fr.pelnenia.impact.app.ICommandGuiServer;
import fr.pelnenia.impact.app.ICommandGuiServerEvents;
import fr.pelnenia.impact.core.IAppProperties;
import fr.m2m.commandtest.actions.ActionGetInt;
import fr.m2m.commandtest.actions.ActionGetString;
import fr.m2m.commandtest.actions.ActionSendCommandGUI;
import fr.m2m.commandtest.actions.ActionSetBoolean;
import fr.m2m.commandtest.actions.EnumActionErrCode;
import fr.m2m.commandtest.interfaces.IAction;
import fr.m2m.commandtest.interfaces.IProtocolCommandGuiServerEvents;
import fr.m2m.commandtest.interfaces.IProtocolServer;
import fr.m2m.commandtest.protocol.server.ProtocolServer;
import fr.m2m.hal.IHAL;

import java.lang.management.ManagementFactory;

/**
 * Gestion de la communication avec le SDT.
 */
public class CommandGuiServer implements ICommandGuiServer, IProtocolCommandGuiServerEvents
{
	/**
	 * Protocol Gui
	 */
  private final int portFirst;
  private final int portLast;
	/**
	 * Built with this object as handler, so protocol events call back into connexionClosedByClient
	 * and processAction.
	 */
	private final IProtocolServer protocolServer=new ProtocolServer( this );

	private Thread thConnection;
	
	/**
	 * Connexion vers le Commandgui 
	 */
	private final ICommandGuiServerEvents commandGuiServerEvents;

	private final IAppProperties appProperties;

	private final IHAL hal;
  
  private SdtGui sdtGui;

  /**
	 * Constructeur.
	 */
	public CommandGuiServer( final ICommandGuiServerEvents commandGuiServerEvents, final IAppProperties appProperties, final IHAL hal, final int portFirst, final int portLast )
	{
		super();
		
		this.commandGuiServerEvents=commandGuiServerEvents;
		this.appProperties=appProperties;
		
		this.hal=hal;
    this.portFirst  = portFirst;
    this.portLast   = portLast;
		
	}
  
  /**
   * Created on the first GUI command; its constructor also initializes the request service.
   */
  private SdtGui getSdtGui()
  {
    if (sdtGui == null)
    {sdtGui  = new SdtGui(); }

    return sdtGui;
  }

	@Override public void connexionClosedByClient()
	{ open(); }
	
	@Override public boolean open()
	{
		// Returns true without a new thread while one is still waiting or a client is connected,
		// so repeated calls open no second listener.
		if ((thConnection!=null)&&thConnection.isAlive()||protocolServer.isConnected())
		{return true;}
		
		thConnection=new Thread( new Runnable()
		{
			@Override public void run()
			{
				// connect runs on this thread, so open returns at once.
				protocolServer.connect( portFirst, portLast, new IProtocolServer.IConnectionFinalizer()
        {
          @Override public boolean run()
          {
            // A refused client is reported as disconnected before false rejects it.
            if (!commandGuiServerEvents.acceptCommandGuiClientConnection())
            {
              commandGuiServerEvents.clientCommandGuiDisconnected();
              return false;
            }
            return true;
          }
        });
			}
		} );
		
		thConnection.setName( "SDT waiting connection" );
		thConnection.start();
		
		// True means listening has started, not that a client is connected.
		return true;
	}

	@Override public void close()
	{ commandGuiServerEvents.clientCommandGuiDisconnected(); }

	private String buildPlatformId()
	{
    // Example: platform "P1_EMU" with mux "MUX_4" gives "P1" plus "_4", so "P1_4"; only emulated
    // platforms drop "_EMU".
    String platform = getHal().getPlatform().name();
    if (getHal().getPlatform().isEmu())
    { platform = platform.replace("_EMU", ""); }

    String muxus = getHal().getMuxUS().name().replace("MUX_", "_");
		return platform + muxus;
	}

  private IHAL getHal()
  { return hal; }

  @Override public EnumActionErrCode processAction( final IAction<?, ?> action )
	{
		EnumActionErrCode ret;
		
		switch (action.getActionType())
		{
			case DISCONNECT:
				ret=disconnect();
				break;
      case SEND_COMMAND_GUI:
        ret= sendCommandGui((ActionSendCommandGUI) action);
        break;
			case SET_SIGNAL_FROZEN_MODE:
        // Stored as "true" or "false" system properties, read later by other code in this JVM.
        System.setProperty( "hal.emu.signal.frozen", ((ActionSetBoolean)action).getParameter() ? "true" : "false");
				ret=EnumActionErrCode.SUCCESS;
				break;
			case SET_AUTO_CLOSE_ON_ERROR:
        System.setProperty( "error.autoclose", ((ActionSetBoolean)action).getParameter() ? "true" : "false");
				ret=EnumActionErrCode.SUCCESS;
				break;
      case GET_CAPTURE_PID:
      {
        ActionGetInt ag=(ActionGetInt) action;
        String processName = ManagementFactory.getRuntimeMXBean().getName();
        // Parses the digits before '@' in the runtime name, e.g. "4321@host" gives 4321; a name
        // without '@' makes substring throw.
        ag.setResult(Integer.parseInt(processName.substring(0, processName.indexOf('@'))));
        ret=EnumActionErrCode.SUCCESS;
        break;
      }
			case GET_CAPTURE_SOFTWARE_VERSION:
				((ActionGetString)action).setResult( appProperties.getSoftwareVersion() );
				ret=EnumActionErrCode.SUCCESS;
				break;
			case GET_CAPTURE_SOFTWARE_DATE:
				((ActionGetString)action).setResult( appProperties.getSoftwareDate() );
				ret=EnumActionErrCode.SUCCESS;
				break;
			case GET_CAPTURE_PLATFORM_ID:
				((ActionGetString)action).setResult( buildPlatformId() );
				ret=EnumActionErrCode.SUCCESS;
				break;
			case GET_CAPTURE_HOME:
				((ActionGetString)action).setResult( appProperties.getImpactHomeDirPath() );
				ret=EnumActionErrCode.SUCCESS;
				break;
			case GET_CAPTURE_RESULT_EXEC_FILE:
				((ActionGetString)action).setResult( appProperties.getResultExecFile() );
				ret=EnumActionErrCode.SUCCESS;
				break;
			case GET_CAPTURE_RESULT_ERROR_FILE:
				((ActionGetString)action).setResult( appProperties.getResultErrorReportFile() );
				ret=EnumActionErrCode.SUCCESS;
				break;
			// Other action types are answered as unsupported without touching the action.
			default:
			{
				ret=EnumActionErrCode.UNSUPPORTED;
				break;
			}
		}
		
		return ret;
	}

  /**
   * Any throwable leaves FAILED, result false and the root cause message; the result is set either
   * way.
   */
  private EnumActionErrCode sendCommandGui(final ActionSendCommandGUI actionSendCommandGUI)
  {
    EnumActionErrCode ret = EnumActionErrCode.FAILED;
    boolean result = false;
    try
    {
      getSdtGui().treat(actionSendCommandGUI.getParameter());
      result= true;
      ret = EnumActionErrCode.SUCCESS;
    }
    catch (Throwable exception)
    { actionSendCommandGUI.setCause(retrieveCause(exception)); }
    actionSendCommandGUI.setResult(result);

    return ret;
  }

  /**
   * Follows getCause to the innermost throwable and returns its message, or an empty string when
   * it has none.
   */
  public static String retrieveCause(Throwable t)
  {
    Throwable ex = t;
    while (ex.getCause() != null)
    { ex = ex.getCause(); }
    String msg = ex.getMessage();
    return msg != null ? msg : "";
  }

  /**
   * Notifies the listener, then clears the coder simulation; always reports success.
   */
  private EnumActionErrCode disconnect()
	{
		close();
    getHal().setCoderSimu(null);
		return EnumActionErrCode.SUCCESS;
	}
}
