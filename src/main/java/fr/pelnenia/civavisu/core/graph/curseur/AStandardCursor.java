package fr.pelnenia.civavisu.core.graph.curseur;

import fr.pelnenia.civavisu.core.graph.GrObj;

/**
 * Curseur : une ligne avec une étiquette facultative, dessinée dans la couleur du contexte graphique.
 */
public abstract class AStandardCursor extends GrObj {

	private boolean labelVisible = true;

	public boolean isLabelVisible() {
		return labelVisible;
	}

	public void setLabelVisible(boolean labelVisible) {
		if (this.labelVisible != labelVisible) {
			this.labelVisible = labelVisible;
			notifyUpdate();
		}
	}
}
