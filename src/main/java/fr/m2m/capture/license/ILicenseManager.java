/*
 * Exposes the per-feature license nodes and the product type node; stop() ends the manager.
 */
package fr.m2m.capture.license;

import fr.pelnenia.impact.core.node.ObjectPropertyNode;

public interface ILicenseManager {
	LicenseFeatureNode getLicenseFeatureNode();

	ObjectPropertyNode<String> getProductTypeNode();

	void stop();
}
