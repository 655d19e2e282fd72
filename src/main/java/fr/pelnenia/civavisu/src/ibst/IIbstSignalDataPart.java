package fr.pelnenia.civavisu.src.ibst;

/**
 * Signaux d'un résultat IBST : axe des temps et présence des sommes, voies et pics.
 */
public interface IIbstSignalDataPart {

    boolean hasSignals();

    boolean hasPeaks();

    boolean hasSommes();

    boolean hasVoies();

    double getTpsMin() throws InterruptedException;

    double getDt() throws InterruptedException;

    int getNbEch() throws InterruptedException;

    int getFirstEchNum() throws InterruptedException;

    int getNbVoies(int ligne, int rafale, int sequence, int tir) throws InterruptedException;
}
