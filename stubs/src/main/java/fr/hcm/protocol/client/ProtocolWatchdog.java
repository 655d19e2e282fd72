// Stand-in for the HCM protocol client's watchdog: every 5 s, reconnects the client if its link is down.
package fr.hcm.protocol.client;

import java.util.Timer;
import java.util.TimerTask;

public class ProtocolWatchdog implements IProtocolWatchdog {
	private final IProtocolClient client;

	public ProtocolWatchdog(final IProtocolClient pClient) {
		client = pClient;
	}

	@Override
	public void start() {
		new Timer("HCM watchdog", true).schedule(new TimerTask() {
			@Override
			public void run() {
				if (!client.isConnected())
					client.connect();
			}
		}, 5000, 5000);
	}
}
