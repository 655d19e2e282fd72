package fr.pelnenia.civavisu.seg.data.criteres;

import java.util.List;

/**
 * Liste des criteres de filtrage des segments 2D.
 */
public interface IListeCriteres2D {

	List<String> getCriteres();
}
