/*
 * Wraps an HCM protocol client so that RuntimeExceptions from connect and the four messages are
 * logged, not thrown. connect then returns false. isConnected passes straight through, so its
 * exceptions still propagate.
 */
package fr.pelnenia.impact.application;

import fr.hcm.protocol.client.IProtocolClient;
import fr.pelnenia.impact.core.LogSettings;

/**
 * Client HCM dont les échecs sont journalisés au lieu d'interrompre l'application.
 */
public class HCMProtocolClientWrapper implements IProtocolClient {
	private final IProtocolClient client;

	public HCMProtocolClientWrapper(final IProtocolClient pClient) {
		client = pClient;
	}

	/**
	 * Runs one message call and logs its name with the exception message if it fails.
	 */
	private void send(final Runnable pMessage, final String pName) {
		try {
			pMessage.run();
		} catch (final RuntimeException e) {
			LogSettings.printLn("HCM " + pName + " failed: " + e.getMessage());
		}
	}

	@Override
	public boolean connect() {
		try {
			return client.connect();
		} catch (final RuntimeException e) {
			LogSettings.printLn("HCM connect failed: " + e.getMessage());
			return false;
		}
	}

	@Override
	public boolean isConnected() {
		return client.isConnected();
	}

	@Override
	public void ready() {
		send(client::ready, "ready");
	}

	@Override
	public void failure() {
		send(client::failure, "failure");
	}

	@Override
	public void shutdown() {
		send(client::shutdown, "shutdown");
	}

	@Override
	public void reboot() {
		send(client::reboot, "reboot");
	}
}
