package fr.pelnenia.civavisu.src.ibst;

/**
 * Grille d'acquisition d'un résultat IBST : lignes (incrément mécanique), rafales (balayage mécanique),
 * séquences (balayage électronique) et tirs.
 */
public interface IIbstGridPart {

    int getNbLigne();

    int getNbRafale(int ligne);

    int getNbSequence();

    int getNbTir();

    double getIncrement(int ligne) throws InterruptedException;

    double getBalayage(int ligne, int rafale) throws InterruptedException;

    double getBalayageMin() throws InterruptedException;

    int getNumRafale(int ligne, double position) throws InterruptedException;

    int getFirstLigneNum() throws InterruptedException;

    int getFirstRafaleNum(int ligne) throws InterruptedException;

    int getFirstSequenceNum() throws InterruptedException;

    int getFirstTirNum() throws InterruptedException;

    boolean hasLignes() throws InterruptedException;

    boolean hasRafales() throws InterruptedException;

    boolean hasSequences() throws InterruptedException;

    boolean hasTirs() throws InterruptedException;

    boolean isConcatenation();

    /** @return les indices réels (ligne, rafale, séquence, tir) des indices affichés, copiés dans realIndexes s'il est donné. */
    int[] getRealIndexes(int[] indexes, int[] realIndexes);

    double getPasBalayageMecanique();

    double getPasIncrementMecanique();
}
