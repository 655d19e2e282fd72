// Stand-in for the HCM protocol client: the HCM service is emulated in process, so the link always connects and
// each message Capture sends is logged.
package fr.hcm.protocol.client;

public class ProtocolClient implements IProtocolClient {
	private boolean connected;

	/** The emulated service has no touch screen: pEvents is never called. */
	public ProtocolClient(final IProtocolClientEvents pEvents) {
	}

	private void send(final String pMessage) {
		if (!connected)
			throw new IllegalStateException("HCM not connected");
		System.out.println("HCM <- " + pMessage);
	}

	@Override
	public synchronized boolean connect() {
		connected = true;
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
