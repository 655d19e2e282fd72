/*
 * Runs the command-GUI server inside the test JVM against a small Swing frame, with HAL and
 * settings set up in a temporary home, and checks its replies over a loopback socket. setUp picks
 * a free port, builds the server with callbacks that answer connection events, shows the frame and
 * opens the server. Each test then connects through connect and talks line by line through ask,
 * while the atomic fields record what the callbacks and buttons saw so the assertions can check
 * them.
 */
package fr.pelnenia.impact.application.commandgui;

import static org.junit.Assert.*;

import fr.m2m.hal.CaptureHalApiProvider;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.pelnenia.impact.app.ICommandGuiServerEvents;
import fr.pelnenia.impact.application.WrapperHALApp;
import fr.pelnenia.impact.core.AppPropertiesManager;

import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class CommandGuiServerTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();
	/**
	 * Read on each connection through the accept callback; one test turns it off to have a client
	 * refused.
	 */
	private final AtomicBoolean accept = new AtomicBoolean(true);
	private final AtomicInteger disconnections = new AtomicInteger();
	private final AtomicInteger clicks = new AtomicInteger();
	private CommandGuiServer server;
	private int port;
	private JFrame frame;
	private Socket socket;
	private BufferedReader in;

	@Before
	public void setUp() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final File lSettings = new File(home.newFolder("cfg"), "application.properties");
		Files.copy(Paths.get("capture-home/cfg/application.properties"), lSettings.toPath());
		final IHAL lHal = CaptureHalApiProvider.getHAL();
		lHal.initialize(home.newFolder("HAL"), home.getRoot(), home.getRoot(), EnumPlatform.AUTO, EnumMuxUS.MUX_AUTO);
		// Binding port 0 and closing at once gives a port that was free a moment ago; the server
		// gets it as both ends of its range.
		try (ServerSocket lFree = new ServerSocket(0)) {
			port = lFree.getLocalPort();
		}
		// as CaptureApplication builds it and answers its events
		server = new CommandGuiServer(new ICommandGuiServerEvents() {
			@Override
			public boolean acceptCommandGuiClientConnection() {
				return accept.get();
			}

			// Counts the disconnection and calls server.open() again, so a following client can
			// still be taken after one leaves or is refused.
			@Override
			public void clientCommandGuiDisconnected() {
				disconnections.incrementAndGet();
				server.open();
			}
		}, new AppPropertiesManager(lSettings, false, lHal.getPlatform(), lHal.getMuxUS(), "emu", null), new WrapperHALApp(lHal), port, port);
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame("Capture");
			frame.setLayout(new FlowLayout());
			final JTextField lName = new JTextField(10);
			lName.setName("Name");
			frame.add(lName);
			final JButton lOk = new JButton("OK");
			lOk.addActionListener(e -> clicks.incrementAndGet());
			frame.add(lOk);
			final JButton lOff = new JButton("Off");
			lOff.setEnabled(false);
			frame.add(lOff);
			final JButton lSave = new JButton("Save");
			// Throws with a cause chain ending in an IOException; the failure test expects the
			// reply to carry that innermost message, not the outer one.
			lSave.addActionListener(e -> {
				throw new IllegalStateException("save failed", new UncheckedIOException(new IOException("disk full")));
			});
			frame.add(lSave);
			frame.pack();
			frame.setVisible(true);
		});
		assertTrue(server.open());
	}

	@After
	public void tearDown() throws Exception {
		if (socket != null)
			socket.close();
		if (frame != null)
			SwingUtilities.invokeAndWait(frame::dispose);
	}

	/**
	 * Retries only refused connections, every 20 ms for up to 5 seconds, then rethrows; the
	 * 10-second read timeout keeps a missing reply from hanging the test.
	 */
	private void connect() throws Exception {
		final long lEnd = System.currentTimeMillis() + 5000;
		while (true) {
			try {
				socket = new Socket(InetAddress.getLoopbackAddress(), port);
				socket.setSoTimeout(10000);
				in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				return;
			} catch (ConnectException e) {
				if (System.currentTimeMillis() > lEnd)
					throw e;
				Thread.sleep(20);
			}
		}
	}

	/**
	 * Writes one newline-terminated UTF-8 line and reads one reply line from the shared reader,
	 * which connect replaces along with each new socket.
	 */
	private String ask(final String pLine) throws IOException {
		socket.getOutputStream().write((pLine + "\n").getBytes(StandardCharsets.UTF_8));
		return in.readLine();
	}

	@Test
	public void answersTheTestDriver() throws Exception {
		connect();
		assertEquals("SUCCESS " + ProcessHandle.current().pid(), ask("GET_CAPTURE_PID"));
		assertEquals("SUCCESS 3.2.0", ask("GET_CAPTURE_SOFTWARE_VERSION"));
		assertEquals("SUCCESS 2024-06-14", ask("GET_CAPTURE_SOFTWARE_DATE"));
		assertEquals("SUCCESS PANTHER_16_64", ask("GET_CAPTURE_PLATFORM_ID"));
		assertEquals("SUCCESS " + new File(home.getRoot(), "home"), ask("GET_CAPTURE_HOME"));
		assertEquals("SUCCESS " + new File(home.getRoot(), "log/result.exec"), ask("GET_CAPTURE_RESULT_EXEC_FILE"));
		assertEquals("SUCCESS " + new File(home.getRoot(), "log/error_report.txt"), ask("GET_CAPTURE_RESULT_ERROR_FILE"));
		assertEquals("SUCCESS", ask("SET_SIGNAL_FROZEN_MODE true"));
		assertEquals("true", System.getProperty("hal.emu.signal.frozen"));
		assertEquals("SUCCESS", ask("SET_AUTO_CLOSE_ON_ERROR false"));
		assertEquals("false", System.getProperty("error.autoclose"));
		assertEquals("SUCCESS true", ask("SEND_COMMAND_GUI setText Name \"Jane Doe\""));
		assertEquals("SUCCESS true", ask("SEND_COMMAND_GUI click OK"));
		assertEquals(1, clicks.get());
		assertEquals("SUCCESS true", ask("SEND_COMMAND_GUI check Name \"Jane Doe\""));
		// a client that connects meanwhile waits for its turn
		final Socket lNext = new Socket(InetAddress.getLoopbackAddress(), port);
		// The second socket, opened before DISCONNECT, is served only once the first client is
		// gone: the server confirms, closes the first connection so readLine returns null, then
		// answers on the waiting socket, which is stored in the field so tearDown closes it.
		assertEquals("SUCCESS", ask("DISCONNECT"));
		assertNull(in.readLine());
		socket.close();
		socket = lNext;
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		assertEquals("SUCCESS 3.2.0", ask("GET_CAPTURE_SOFTWARE_VERSION"));
	}

	@Test
	public void reportsWhatItCannotDo() throws Exception {
		connect();
		// The failing Save listener, the missing component, the disabled button, the mismatched
		// text and the unknown GUI command each come back as FAILED false with a reason, while an
		// unknown server request gets UNSUPPORTED; none of them reaches the OK listener.
		assertEquals("FAILED false disk full", ask("SEND_COMMAND_GUI click Save"));
		assertEquals("FAILED false no component \"Cancel\" shown", ask("SEND_COMMAND_GUI click Cancel"));
		assertEquals("FAILED false Off is disabled", ask("SEND_COMMAND_GUI click Off"));
		assertEquals("FAILED false Name shows \"\", not \"x\"", ask("SEND_COMMAND_GUI check Name x"));
		assertEquals("FAILED false unknown command \"drag\" (click, setText, select, check)", ask("SEND_COMMAND_GUI drag OK"));
		assertEquals("UNSUPPORTED", ask("GET_CAPTURE_LICENSE"));
		assertEquals(0, clicks.get());
		// a client that leaves: the next one is served
		socket.close();
		connect();
		assertEquals("SUCCESS 3.2.0", ask("GET_CAPTURE_SOFTWARE_VERSION"));
		// a client the application refuses is dropped, and the application told
		accept.set(false);
		// With accept false the server drops the next client, readLine sees end of stream, and the
		// disconnection counter then reads 1.
		socket.close();
		connect();
		assertNull(in.readLine());
		assertEquals(1, disconnections.get());
		// Once accepting again, a new client is served on the same port.
		accept.set(true);
		connect();
		assertEquals("SUCCESS 2024-06-14", ask("GET_CAPTURE_SOFTWARE_DATE"));
	}
}
