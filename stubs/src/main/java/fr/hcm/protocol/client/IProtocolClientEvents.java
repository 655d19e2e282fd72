// Stand-in for the HCM protocol client: the events the HCM service sends to Capture.
package fr.hcm.protocol.client;

public interface IProtocolClientEvents {
	void onTouchScreenActionEnded();
}
