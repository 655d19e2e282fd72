package fr.pelnenia.visudck.us.ibst.oper.roi.max.data;

import fr.pelnenia.xtools.progressstatus.IProgressStatusModel;

public interface IAmpMeasureAlgo<M extends IAmpMeasure> {

    /** @return la mesure, null si la région n'a aucun échantillon. */
    M run() throws InterruptedException;

    M run(IProgressStatusModel progressModel) throws InterruptedException;
}
