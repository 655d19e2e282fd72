package fr.pelnenia.visudck.us.ibst.data.algo;

/**
 * Fabrique de projecteurs propre à une vue (les constructeurs de SpecimenAlgoScanBuilders n'en ont pas besoin).
 */
public interface IProjectorFactory {
}
