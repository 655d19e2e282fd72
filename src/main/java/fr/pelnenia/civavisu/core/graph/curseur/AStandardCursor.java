package fr.pelnenia.civavisu.core.graph.curseur;

import fr.pelnenia.civavisu.core.graph.GrObj;

import java.awt.Color;

/**
 * Curseur : une ligne avec une étiquette facultative, dessinée dans sa couleur ou, à défaut, dans celle du
 * contexte graphique.
 */
public abstract class AStandardCursor extends GrObj {

	private boolean labelVisible = true;
	private Color color;

	public boolean isLabelVisible() {
		return labelVisible;
	}

	public void setLabelVisible(boolean labelVisible) {
		if (this.labelVisible != labelVisible) {
			this.labelVisible = labelVisible;
			notifyUpdate();
		}
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
		notifyUpdate();
	}
}
