/*
 * Holds one boolean node for each LICFeature value, each created with false in the constructor.
 * Because of this, getFeatureNode returns a node for any feature, and callers can keep that node
 * while its value changes.
 */
package fr.m2m.capture.license;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;

import java.util.EnumMap;
import java.util.Map;

/**
 * Droits de licence, un noeud par fonction.
 */
public class LicenseFeatureNode {
	private final Map<LICFeature, BooleanPropertyNode> featureNodes = new EnumMap<>(LICFeature.class);

	public LicenseFeatureNode() {
		for (final LICFeature lFeature : LICFeature.values())
			featureNodes.put(lFeature, new BooleanPropertyNode(false));
	}

	public BooleanPropertyNode getFeatureNode(final LICFeature pFeature) {
		return featureNodes.get(pFeature);
	}
}
