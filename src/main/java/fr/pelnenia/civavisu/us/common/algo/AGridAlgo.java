package fr.pelnenia.civavisu.us.common.algo;

import fr.pelnenia.civavisu.mt.common.algo.ABaseGridAlgo;
import fr.pelnenia.civavisu.mt.common.algo.IAlgoGridResult;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;

/**
 * Grille de scan dont chaque cellule retient un échantillon selon un critère de cumul.
 */
public abstract class AGridAlgo<R extends IAlgoGridResult> extends ABaseGridAlgo<R, DataAcquisition, CellData> {

    public enum CritereCumul {
        /** l'échantillon d'amplitude absolue maximale */
        MAX_AMP
    }

    /** @return true si l'amplitude amp l'emporte sur l'amplitude retenue old. */
    protected final boolean isSelected(final double amp, final double old) {
        return Double.isNaN(old) || Math.abs(amp) > Math.abs(old);
    }

    @Override
    public CellData fonctionSelection(final CellData gridData, final DataAcquisition trace, final Output projectionOuterParam) {
        if (isSelected(trace.getAmpAlongMax(), gridData.getAmp())) {
            gridData.set(trace);
        }
        return gridData;
    }
}
