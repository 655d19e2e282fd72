package fr.pelnenia.civavisu.core.graph.capture;

import fr.pelnenia.civavisu.core.graph.IDataProgress;

import java.awt.Graphics2D;

/**
 * Copie figée d'un dessin pour un CoordContext donné (export, impression). draw() dessine dans l'espace DESSIN de ce
 * contexte : l'appelant applique getDevClipRect et getDraw2DevTransform comme CvView.paintComponent.
 */
public interface ICapture {

	void draw(Graphics2D g);

	/** Calcul préalable au dessin ; renvoie false s'il n'a pas abouti. */
	boolean preProcess(IDataProgress progress);

	boolean needPreProcessing();
}
