// Stand-in for the maker's command-test library (fr.m2m.commandtest): the actions a test driver (SDT) can send.
package fr.m2m.commandtest.interfaces;

public enum EnumActionType
{
	DISCONNECT,
	SEND_COMMAND_GUI,
	SET_SIGNAL_FROZEN_MODE,
	SET_AUTO_CLOSE_ON_ERROR,
	GET_CAPTURE_PID,
	GET_CAPTURE_SOFTWARE_VERSION,
	GET_CAPTURE_SOFTWARE_DATE,
	GET_CAPTURE_PLATFORM_ID,
	GET_CAPTURE_HOME,
	GET_CAPTURE_RESULT_EXEC_FILE,
	GET_CAPTURE_RESULT_ERROR_FILE,
	/** a request whose action this library does not know */
	UNKNOWN
}
