/*
 * Starts the application in a child JVM using the current Java binary and class path, the
 * capture-home directory as its home and a test session id, then drives it through its command-GUI
 * server as an outside client would. The first port of the configured range is held, so the child
 * must listen on a later one, which the test finds by asking each port for the process id. It then
 * clicks Quit and Power off, waits for a clean exit and checks the merged output log; it is
 * skipped when no display is available.
 */
package fr.pelnenia.impact.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The start as a user runs it: Capture in its own JVM on the shipped settings, driven through its command-GUI server.
 */
public class CaptureMainTest {
	/**
	 * Sends one request line, flushed by the auto-flush writer, and returns the first reply line,
	 * or null at end of stream; the socket timeout set by the caller bounds the wait.
	 */
	private static String ask(final Socket pSocket, final String pRequest) throws IOException {
		final PrintWriter lOut = new PrintWriter(new java.io.OutputStreamWriter(pSocket.getOutputStream(), StandardCharsets.UTF_8), true);
		lOut.println(pRequest);
		return new BufferedReader(new InputStreamReader(pSocket.getInputStream(), StandardCharsets.UTF_8)).readLine();
	}

	private static ServerSocket holdPort(final int pPort) {
		try {
			return new ServerSocket(pPort);
		} catch (final IOException e) {
			return null;
		}
	}

	@Test
	public void startShowsHomePanelAndListensOnAFreePortOfTheRange() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		final File lHome = new File("capture-home").getAbsoluteFile();
		final Properties lSettings = new Properties();
		lSettings.load(Files.newInputStream(new File(lHome, "cfg/application.properties").toPath()));
		final int lFirst = Integer.parseInt(lSettings.getProperty("port.commandGuiServer.first"));
		final int lLast = Integer.parseInt(lSettings.getProperty("port.commandGuiServer.last"));
		final File lLog = File.createTempFile("capture", ".log");

		// the first port of the range is busy (held here, or by another program)
		try (ServerSocket lBusy = holdPort(lFirst)) {
			// try-with-resources accepts the null that holdPort returns for a port it cannot bind
			// and then closes nothing; a held socket is released only after the child has exited
			// or been destroyed.
			final ProcessBuilder lBuilder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
					"-DCAP_SESSION_ID=test", CaptureMain.class.getName());
			lBuilder.environment().put("GEK_APP_HOME", lHome.getPath());
			lBuilder.redirectErrorStream(true).redirectOutput(lLog);
			final Process lCapture = lBuilder.start();
			try {
				Socket lClient = null;
				for (int lTry = 0; lClient == null && lTry < 300 && lCapture.isAlive(); lTry++) {
					for (int lPort = lFirst + 1; lClient == null && lPort <= lLast; lPort++) {
						try {
							final Socket lSocket = new Socket("localhost", lPort);
							lSocket.setSoTimeout(10000);
							// A port counts only when it answers with the child's own pid, so a
							// listener belonging to another program or process is closed and
							// skipped.
							if (("SUCCESS " + lCapture.pid()).equals(ask(lSocket, "GET_CAPTURE_PID")))
								lClient = lSocket;
							else
								lSocket.close();
						} catch (final IOException e) {
							// not listening yet, or another program
						}
					}
					Thread.sleep(100);
				}
				assertTrue("no command-GUI server answers; log:\n" + Files.readString(lLog.toPath()), lClient != null);
				assertNotEquals(lFirst, lClient.getPort());
				// the home panel comes after the splash: its Quit button opens the end popup, whose Power off button quits
				String lReply = null;
				// Quit exists only once the home panel has replaced the splash, so the click is
				// retried up to 100 times, sleeping 100 ms after each reply that is not SUCCESS
				// true.
				for (int lTry = 0; lTry < 100 && !"SUCCESS true".equals(lReply); lTry++, Thread.sleep(100))
					lReply = ask(lClient, "SEND_COMMAND_GUI click Quit");
				assertEquals("SUCCESS true", lReply);
				ask(lClient, "SEND_COMMAND_GUI click \"Power off\"");
				assertTrue(lCapture.waitFor(30, TimeUnit.SECONDS));
				assertEquals(0, lCapture.exitValue());
			} finally {
				lCapture.destroyForcibly();
			}
		}
		final String lOutput = Files.readString(lLog.toPath());
		// Any Exception in the child's output fails the test and the ready line must be present;
		// the log is deleted only when both checks pass.
		assertFalse(lOutput, lOutput.contains("Exception"));
		assertTrue(lOutput, lOutput.contains("HCM <- READY"));
		lLog.delete();
	}
}
