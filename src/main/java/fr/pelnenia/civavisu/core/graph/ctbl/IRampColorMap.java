package fr.pelnenia.civavisu.core.graph.ctbl;

import fr.pelnenia.xtools.geom.g1d.Interval;

import java.awt.image.IndexColorModel;

/**
 * Table de couleurs étalée sur une rampe [min, max] à l'intérieur d'un domaine de valeurs.
 */
public interface IRampColorMap {

	/**
	 * Forme de la rampe : SYMETRIC (couleur selon |v|, domaine [0, max]), ANTISYMETRIC (deux moitiés de palette en
	 * miroir autour de 0, domaine [-max, max]), LINEAR (domaine [min, max]).
	 */
	enum RampShape {
		SYMETRIC, ANTISYMETRIC, LINEAR
	}

	Interval getDomain();

	Interval getRamp();

	RampShape getRampShape();

	/** Palette de référence, avant étalement sur la rampe. */
	IndexColorModel getIndexColorModel();
}
