/*
 * Holds the user preferences as separate observable nodes and converts them to and from a
 * Preferences value. getValue builds a new snapshot from the nodes' current values. setValue
 * copies each field back into its node, firing listeners field by field.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.ObjectPropertyNode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Preferences;

/**
 * Préférences de l'utilisateur.
 */
public class PreferencesNode {
	private final IntegerPropertyNode timeHrOffsetNode = new IntegerPropertyNode(0);
	private final IntegerPropertyNode timeMnOffsetNode = new IntegerPropertyNode(0);
	/**
	 * Null means no last file; savePreferences then leaves the key out.
	 */
	private final ObjectPropertyNode<String> lastOpenedFileNode = new ObjectPropertyNode<>(null);
	private final ObjectPropertyNode<EnumUnit> distanceUnitNode = new ObjectPropertyNode<>(EnumUnit.MM);

	public IntegerPropertyNode getTimeHrOffsetNode() {
		return timeHrOffsetNode;
	}

	public IntegerPropertyNode getTimeMnOffsetNode() {
		return timeMnOffsetNode;
	}

	public ObjectPropertyNode<String> getLastOpenedFileNode() {
		return lastOpenedFileNode;
	}

	public ObjectPropertyNode<EnumUnit> getDistanceUnitNode() {
		return distanceUnitNode;
	}

	public Preferences getValue() {
		return new Preferences(timeHrOffsetNode.get(), timeMnOffsetNode.get(), lastOpenedFileNode.get(), distanceUnitNode.get());
	}

	public void setValue(final Preferences pPreferences) {
		// Fields are set one at a time, so a listener on an earlier node can see later nodes still
		// holding their old values.
		timeHrOffsetNode.set(pPreferences.getTimeHrOffset());
		timeMnOffsetNode.set(pPreferences.getTimeMnOffset());
		lastOpenedFileNode.set(pPreferences.getLastOpenedFile());
		distanceUnitNode.set(pPreferences.getDistanceUnit());
	}
}
