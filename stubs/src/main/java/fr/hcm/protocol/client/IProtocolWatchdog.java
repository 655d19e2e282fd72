// Stand-in for the HCM protocol client: the watchdog that keeps the link to the HCM service up.
package fr.hcm.protocol.client;

public interface IProtocolWatchdog {
	void start();
}
