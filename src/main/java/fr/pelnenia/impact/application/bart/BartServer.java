/*
 * Listens on the loopback interface for one client and turns each text line it sends into a call
 * on the events interface. open starts a daemon thread running serve unless one is still alive.
 * serve binds the port, accepts once and asks the events object whether to keep the client. It
 * then reads UTF-8 lines until the client closes. thConnection is the shared state: open checks it
 * under the object lock and serve clears it under the same lock. serve always ends by reporting
 * the disconnection.
 */
package fr.pelnenia.impact.application.bart;

import fr.pelnenia.impact.app.EnumBartDisplayMode;
import fr.pelnenia.impact.app.IBartServer;
import fr.pelnenia.impact.app.IBartServerEvents;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ModelMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import unnamed.IApplication;

/**
 * Serveur BART : un client à la fois, qui envoie des lignes "MODE &lt;EnumBartDisplayMode&gt; &lt;rafale&gt;" ou "SETTINGS".
 */
public class BartServer implements IBartServer {
	private final IBartServerEvents bartEvents;
	private final IApplication application;
	private final int port;
	private Thread thConnection;

	public BartServer(final IBartServerEvents pBartEvents, final IApplication pApplication, final int pPort, final BartParameterManager pBartParameterManager) {
		bartEvents = pBartEvents;
		application = pApplication;
		port = pPort;
	}

	@Override
	public synchronized boolean open() {
		// A live listener means the server is already open, so a second call returns true without
		// binding the port twice.
		if (thConnection != null && thConnection.isAlive())
			return true;
		thConnection = new Thread(this::serve, "BART waiting connection");
		thConnection.setDaemon(true);
		thConnection.start();
		return true;
	}

	private void serve() {
		// Backlog 1 and the loopback address allow one pending local connection, and accept runs
		// once, so each thread serves a single client; both sockets close when the block ends.
		try (ServerSocket lServer = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
				Socket lClient = lServer.accept()) {
			if (!bartEvents.acceptBartClientConnection())
				return;
			final BufferedReader lIn = new BufferedReader(new InputStreamReader(lClient.getInputStream(), StandardCharsets.UTF_8));
			for (String lLine = lIn.readLine(); lLine != null; lLine = lIn.readLine()) {
				// Splitting the trimmed line on runs of whitespace gives the words: "MODE <mode>
				// 3" gives three words, and a MODE line with any other word count is ignored.
				final String[] lWords = lLine.trim().split("\\s+");
				if (lWords[0].equals("SETTINGS"))
					bartEvents.settingsBartUpdated();
				else if (lWords[0].equals("MODE") && lWords.length == 3)
					bartEvents.changeBartMode(EnumBartDisplayMode.valueOf(lWords[1]), application.getModelImpact(ModelMode.Reglage, Integer.parseInt(lWords[2])));
			}
		} catch (final IOException | IllegalArgumentException e) {
			// An unknown mode name or a non-numeric count throws IllegalArgumentException, since
			// NumberFormatException is a subclass. This ends the session the same way an I/O error
			// does, and the error is logged, not rethrown.
			LogSettings.printLn("BART server: " + e);
		} finally {
			// Clearing the field under the lock pairs with the check in open, so an open after
			// this point starts a fresh listener.
			synchronized (this) {
				thConnection = null;
			}
			bartEvents.clientBartDisconnected();
		}
	}
}
