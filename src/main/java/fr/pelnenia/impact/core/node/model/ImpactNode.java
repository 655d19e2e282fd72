/*
 * Root of the model. Its four child nodes are created with it and never replaced, so a child taken
 * from a getter stays the live one.
 */
package fr.pelnenia.impact.core.node.model;

/**
 * Racine du modèle d'une application Capture.
 */
public class ImpactNode {
	private final CalibrationNode calibrationNode = new CalibrationNode();
	private final ReglageNode reglageNode = new ReglageNode();
	private final PrepVerifNode prepVerifNode = new PrepVerifNode();
	private final ApplicationNode applicationNode = new ApplicationNode();

	public CalibrationNode getCalibrationNode() {
		return calibrationNode;
	}

	public ReglageNode getReglageNode() {
		return reglageNode;
	}

	public PrepVerifNode getPrepVerifNode() {
		return prepVerifNode;
	}

	public ApplicationNode getApplicationNode() {
		return applicationNode;
	}
}
