package fr.pelnenia.visudck.us.ibst.data.iterators.signals;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessor;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.visudck.us.ibst.data.algo.tools.IEnvelopeComputerFactory;

import java.util.NoSuchElementException;

/**
 * Parcours des échantillons des A-scans d'un domaine dont l'amplitude atteint le seuil. L'itérateur est lui-même
 * l'échantillon rendu par next(), mis à jour par findNext() ; postConstruct() doit être appelé après la construction.
 */
public abstract class AAmpIterator extends DataAcquisition implements IInterruptedIterator<DataAcquisition> {

    /**
     * Valeur d'un échantillon : amplitude normalisée et brute, numéro et temps de vol.
     */
    public static class SigValue {
        public short ampAlongRef;
        public double ampAlongMax;
        public int numEch;
        public double tof;

        public SigValue(final short ampAlongRef, final double ampAlongMax, final int numEch, final double tof) {
            this.ampAlongRef = ampAlongRef;
            this.ampAlongMax = ampAlongMax;
            this.numEch = numEch;
            this.tof = tof;
        }
    }

    protected final IIBSTSrc ibst;
    protected final IDataAccessorIterator iterator;
    protected IDataAccessor currentDataAccessor;
    /** Rang de l'échantillon rendu dans son onde. */
    protected int numPass;
    protected final IBSTIndexationTool indexTool;
    protected final IEnvelopeComputerFactory.IEnvelopeComputer envelopeComputer;
    protected double ampThreshold;
    /** Facteur ramenant l'amplitude de référence de la source à Short.MAX_VALUE. */
    protected final double shortNormalizationFactor;
    private final boolean storingRayPath;

    /**
     * @param flags données lues pour chaque tir (2 : signal, 4 : trajet)
     */
    public AAmpIterator(final IIBSTSrc src, final IDomainDefinition domain, final double startTof, final double endTof,
            final boolean storingRayPath, final IEnvelopeComputerFactory envelopeComputerFactory, final Flags flags)
            throws InterruptedException {
        this.ibst = src;
        this.iterator = src.getDataAccessorIterator(domain, flags, domain.getStartBalMec(domain.getStartIncMec()));
        this.indexTool = src.getIndexationTool();
        this.envelopeComputer = envelopeComputerFactory != null ? envelopeComputerFactory.build(src) : null;
        this.shortNormalizationFactor = Short.MAX_VALUE / src.getAmpReference();
        this.storingRayPath = storingRayPath;
    }

    /** Prépare le parcours une fois l'itérateur construit et son seuil donné. */
    public void postConstruct() {
        numPass = 0;
    }

    public final boolean isStoringRayPath() {
        return storingRayPath;
    }

    /** @param ampThreshold amplitude absolue minimale des échantillons rendus */
    public void setAmpThreshold(final double ampThreshold) {
        this.ampThreshold = ampThreshold;
    }

    /** Passe à l'échantillon suivant, dont hasNext() a établi l'existence. */
    public abstract void findNext() throws InterruptedException;

    @Override
    public final DataAcquisition next() throws InterruptedException, NoSuchElementException {
        if (!hasNext()) {
            throw new NoSuchElementException("EOF");
        }
        findNext();
        numPass++;
        return this;
    }
}
