/*
 * Wraps an HCM protocol client with connection retries, and reconnects before any message when the
 * client reports it is disconnected.
 */
package fr.pelnenia.impact.application;

import fr.hcm.protocol.client.IProtocolClient;

/**
 * Client HCM qui essaie plusieurs fois de se connecter, et se reconnecte avant d'envoyer un message.
 */
public class HCMProtocolClientWrapperRetry implements IProtocolClient {
	private static final int ATTEMPTS = 3;
	private static final long PAUSE_MS = 500;

	private final IProtocolClient client;

	public HCMProtocolClientWrapperRetry(final IProtocolClient pClient) {
		client = pClient;
	}

	@Override
	public boolean connect() {
		// With ATTEMPTS at 3, the loop tries twice, pausing 500 ms after each failure, and the
		// third try's result is returned. An interrupt during a pause returns false and restores
		// the interrupt flag.
		for (int lAttempt = 1; lAttempt < ATTEMPTS; lAttempt++) {
			if (client.connect())
				return true;
			try {
				Thread.sleep(PAUSE_MS);
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return client.connect();
	}

	@Override
	public boolean isConnected() {
		return client.isConnected();
	}

	private IProtocolClient connected() {
		// The connect result is not checked; the message goes to the wrapped client either way.
		if (!client.isConnected())
			connect();
		return client;
	}

	@Override
	public void ready() {
		connected().ready();
	}

	@Override
	public void failure() {
		connected().failure();
	}

	@Override
	public void shutdown() {
		connected().shutdown();
	}

	@Override
	public void reboot() {
		connected().reboot();
	}
}
