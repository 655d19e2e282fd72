package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.ceaaccess.model.EUnit;
import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.civavisu.src.ibst.util.DimCoplanairesImm;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.util.IProgressMonitor;
import fr.pelnenia.xtools.geom.g3d.Vector3d;

import java.io.File;
import java.io.IOException;

/**
 * Source d'un résultat IBST : grille d'acquisition, trajets et géométrie, signaux et leurs maxima.
 * Les numéros de ligne, rafale, séquence, tir et voie sont ceux de la grille (le premier vaut 0).
 */
public interface IIBSTSrc {

    void close();

    boolean isClosed();

    // grille

    int getNbLigne() throws InterruptedException;

    int getNbRafale(int ligne) throws InterruptedException;

    int getNbRafaleMax() throws InterruptedException;

    int getNbSequence() throws InterruptedException;

    int getNbTir() throws InterruptedException;

    int getFirstLigneNum() throws InterruptedException;

    int getFirstRafaleNum(int ligne) throws InterruptedException;

    int getFirstSequenceNum() throws InterruptedException;

    int getFirstTirNum() throws InterruptedException;

    boolean hasLignes() throws InterruptedException;

    boolean hasRafales() throws InterruptedException;

    boolean hasSequences() throws InterruptedException;

    boolean hasTirs() throws InterruptedException;

    boolean hasAngle() throws InterruptedException;

    boolean isConcatenation();

    boolean hasRealLignes() throws InterruptedException;

    boolean hasRealRafales() throws InterruptedException;

    boolean hasRealSequences() throws InterruptedException;

    boolean hasRealTirs() throws InterruptedException;

    /** @return la ligne dont l'incrément est le plus proche de position. */
    int getNumLigne(double position) throws InterruptedException;

    /** @return la rafale de la ligne dont le balayage est le plus proche de position. */
    int getNumRafale(int ligne, double position) throws InterruptedException;

    double getAngle(int tir) throws InterruptedException;

    /** @return les indices réels (acquisition concaténée) des indices d'affichage. */
    int[] getRealIndexes(int[] indexes, int[] realIndexes);

    /** @return les indices du modèle correspondant aux indices de la grille. */
    int[] getCorrespondingCursors(int[] cursors) throws InterruptedException;

    double getIncrement(int ligne) throws InterruptedException;

    double getBalayage(int ligne, int rafale) throws InterruptedException;

    /** @return les bornes des positions d'incrément des lignes. */
    double getIncrementMin() throws InterruptedException;

    double getIncrementMax() throws InterruptedException;

    /** @return les bornes des positions de balayage des rafales de toutes les lignes. */
    double getBalayageMin() throws InterruptedException;

    double getBalayageMax() throws InterruptedException;

    EUnit getUniteIncrement() throws InterruptedException;

    EUnit getUniteBalayage() throws InterruptedException;

    IBSTIndexationTool getIndexationTool() throws InterruptedException;

    // trajets et géométrie

    boolean hasRayPath() throws InterruptedException;

    RayPath3D getRayPath3D(int ligne, int rafale, int sequence, int tir) throws InterruptedException;

    IModelUS getModel() throws InterruptedException;

    boolean isCylindricGeometry();

    boolean isParalGeometry();

    GeomCylindr getGeomCylindr();

    Vector3d getDirectionIncrement() throws InterruptedException;

    Vector3d getDirectionBalayage() throws InterruptedException;

    Vector3d getDirectionBalayageElectronique() throws InterruptedException;

    Vector3d getDirectionTir() throws InterruptedException;

    /** @return l'étendue de la zone représentée dans la pièce. */
    SpecimenBounds getUserBounds() throws InterruptedException;

    double[] getRepereControle(int ligne, int sequence) throws InterruptedException;

    DimCoplanairesImm getDimCoplanairesImm() throws InterruptedException;

    UserBounds getUserBoundsReference() throws InterruptedException;

    /**
     * @return les contours de la pièce coupée par le plan (origine, u, v) du repère, en coordonnées (u, v) : chaque
     *         tableau est une polyligne de couples (u, v).
     */
    double[][] getProfilPiece(CoordSystemImm plan) throws InterruptedException;

    /** @return les contours des défauts coupés par le plan (origine, u, v) du repère, comme getProfilPiece. */
    double[][] getProfilDefauts(CoordSystemImm plan) throws InterruptedException;

    // signaux

    boolean hasSignals();

    boolean hasSommes() throws InterruptedException;

    boolean hasVoies();

    double getTpsMin() throws InterruptedException;

    double getTpsMax() throws InterruptedException;

    double getDt() throws InterruptedException;

    int getFirstEchNum() throws InterruptedException;

    int getNbVoies(int ligne, int rafale, int sequence, int tir) throws InterruptedException;

    /** @return le numéro relatif (à partir de getFirstEchNum()) de l'échantillon du temps tof. */
    int getNumEch(double tof) throws InterruptedException;

    /** @return le numéro de l'échantillon du temps tof compté depuis le temps 0. */
    int getNumEchInRef(double tof) throws InterruptedException;

    double getTimeOffset();

    double getAmpReference() throws InterruptedException;

    /** @return le plus grand échantillon des signaux (ou des pics). */
    double getMaxSigValue() throws InterruptedException;

    /** @return le plus petit échantillon des signaux (ou l'opposé du plus grand pic). */
    double getMinSigValue() throws InterruptedException;

    /** @return le début de la fenêtre en temps compté depuis le temps 0 du résultat (décalage compris). */
    double getTpsMinReference() throws InterruptedException;

    double getTpsMaxReference() throws InterruptedException;

    Signal getSignalVoie(int ligne, int rafale, int sequence, int tir, int voie) throws InterruptedException;

    Signal getSignal(int ligne, int rafale, int sequence, int tir) throws InterruptedException;

    double getAbsMaxTir(int ligne, int rafale, int sequence, int tir) throws InterruptedException;

    double getTpsMaxTir(int ligne, int rafale, int sequence, int tir) throws InterruptedException;

    double getMaxVoie(int ligne, int rafale, int sequence, int tir, int voie) throws InterruptedException;

    double getTpsMaxVoie(int ligne, int rafale, int sequence, int tir, int voie) throws InterruptedException;

    double getTimeOfSyncEvt(int ligne, int rafale, int sequence, int tir) throws InterruptedException;

    IDataAccessorIterator getDataAccessorIterator(IDomainDefinition domaine, Flags flags, int numBalMecDebut)
            throws InterruptedException;

    // caches

    void loadFrom(File directory, String prefix) throws IOException;

    void saveTo(File directory, String prefix) throws IOException;

    boolean checkLoadAllDataInMemory(IDomainDefinition domaine, int numBalMec) throws InterruptedException;

    void loadAllDataInMemory(IDomainDefinition domaine, int numBalMecDebut, IProgressMonitor progressMonitor, String id)
            throws InterruptedException;

    void unloadAllDataInMemory();

    boolean isAllDataLoaded();
}
