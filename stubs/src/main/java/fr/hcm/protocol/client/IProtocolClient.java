// Stand-in for the HCM protocol client: Capture's link to the HCM service.
package fr.hcm.protocol.client;

public interface IProtocolClient {
	boolean connect();

	boolean isConnected();

	void ready();

	void failure();

	void shutdown();

	void reboot();
}
