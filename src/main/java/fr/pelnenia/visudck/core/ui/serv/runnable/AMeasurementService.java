package fr.pelnenia.visudck.core.ui.serv.runnable;

import fr.pelnenia.visudck.core.graph.measure.MeasureGrObjUtil;

/**
 * Service adding a measure to a view. The view keeps one measure: a new one replaces the previous one.
 */
public abstract class AMeasurementService {

	private MeasureGrObjUtil.MeasureGrObjManager currentManager;

	public abstract boolean isMeasurementAvailable();

	public abstract void addMeasure();

	public void setCurrentMeasureGrObjManager(MeasureGrObjUtil.MeasureGrObjManager manager) {
		if (currentManager != null && currentManager != manager) {
			currentManager.remove();
		}
		currentManager = manager;
	}
}
