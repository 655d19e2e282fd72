package fr.pelnenia.civavisu.seg.data.criteres;

/**
 * Liste des criteres de filtrage des segments 2D.
 */
public interface IListeCriteres2D {
}
