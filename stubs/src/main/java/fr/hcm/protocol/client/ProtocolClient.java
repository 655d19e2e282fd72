// Stand-in for the HCM protocol client: the HCM service is emulated in process, so the link always connects and
// each message Capture sends is logged. The emulated service takes the mouse for the touch screen: each button
// release in a window of the process ends a touch-screen action.
package fr.hcm.protocol.client;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

public class ProtocolClient implements IProtocolClient {
	private final IProtocolClientEvents events;
	private boolean connected;
	private boolean listening;

	public ProtocolClient(final IProtocolClientEvents pEvents) {
		events = pEvents;
	}

	private void send(final String pMessage) {
		if (!connected)
			throw new IllegalStateException("HCM not connected");
		System.out.println("HCM <- " + pMessage);
	}

	@Override
	public synchronized boolean connect() {
		connected = true;
		if (!listening) {
			Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
				if (e.getID() == MouseEvent.MOUSE_RELEASED)
					events.onTouchScreenActionEnded();
			}, AWTEvent.MOUSE_EVENT_MASK);
			listening = true;
		}
		return connected;
	}

	@Override
	public synchronized boolean isConnected() {
		return connected;
	}

	@Override
	public synchronized void ready() {
		send("READY");
	}

	@Override
	public synchronized void failure() {
		send("FAILURE");
	}

	@Override
	public synchronized void shutdown() {
		send("SHUTDOWN");
	}

	@Override
	public synchronized void reboot() {
		send("REBOOT");
	}
}
