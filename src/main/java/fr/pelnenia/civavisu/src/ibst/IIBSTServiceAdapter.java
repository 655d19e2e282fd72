package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.ceaaccess.model.EUnit;
import fr.pelnenia.ceaaccess.model.us.EspaceRepresentation;
import fr.pelnenia.ceaaccess.model.us.IModelUS;

/**
 * Accès au serveur IBST qui sert un résultat : grille, trajets, repères et signaux.
 * Les tableaux rendus peuvent être réutilisés par le serveur.
 */
public interface IIBSTServiceAdapter {

    void close();

    boolean isClosed();

    int getNbLigne() throws InterruptedException;

    int getNbRafale(int ligne) throws InterruptedException;

    int getNbSequence() throws InterruptedException;

    int getNbTir() throws InterruptedException;

    EUnit getIncrementUnite() throws InterruptedException;

    EUnit getBalayageUnite() throws InterruptedException;

    boolean hasAngle() throws InterruptedException;

    IModelUS getModel() throws InterruptedException;

    /** @return les décalages (incrément, balayage) de la loi électronique de la séquence. */
    double[] getDecalageSequence(int sequence) throws InterruptedException;

    int[] getCorrespondingCursors(int[] cursors) throws InterruptedException;

    int[] getCorrespondingCursorsInv(int[] cursors) throws InterruptedException;

    boolean hasTrajets() throws InterruptedException;

    int getNumeroSegmentDansPiece() throws InterruptedException;

    boolean isNumeroSegmentDansPieceOK() throws InterruptedException;

    /**
     * @param reuse tableau que le serveur peut remplir et rendre
     * @return les points du trajet [x, y, z, temps de vol]*, null sans trajet
     */
    double[] getTrajet3D(int ligne, int rafale, int sequence, int tir, int mode, double[] reuse) throws InterruptedException;

    int getOrientationPlanReconstruction() throws InterruptedException;

    EspaceRepresentation getEspaceRepresentation(int mode) throws InterruptedException;

    /** @return l'origine et les trois axes du repère du capteur, null s'il n'est pas connu. */
    double[] getRepereControleCapteur(int ligne, int sequence) throws InterruptedException;

    double[] getRepereControlePseudoCapteur(int ligne, int sequence, int rafale) throws InterruptedException;

    boolean hasSommes();

    boolean hasVoies();

    boolean hasPics();

    /** @return true si les échantillons sont des entiers courts (short). */
    boolean isShortSamples();

    double getTpsMin() throws InterruptedException;

    double getDt() throws InterruptedException;

    int getNbEch() throws InterruptedException;

    int getNbVoies() throws InterruptedException;

    double getAmpReference() throws InterruptedException;

    /** @return les échantillons de la somme du tir, null s'ils manquent. */
    double[] getSomme(int ligne, int rafale, int sequence, int tir) throws InterruptedException;

    double[] getVoie(int ligne, int rafale, int sequence, int tir, int voie) throws InterruptedException;

    /** @return l'amplitude et le temps de vol du pic du tir, null s'il manque. */
    double[] getPic(int ligne, int rafale, int sequence, int tir) throws InterruptedException;

    /** @return le temps de l'événement de synchronisation du tir, NaN s'il n'y en a pas. */
    double getTpsEvtSync(int ligne, int rafale, int sequence, int tir) throws InterruptedException;
}
