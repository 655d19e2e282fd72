package fr.pelnenia.civavisu.us.ibst.session;

import fr.pelnenia.visudck.us.ibst.data.roi.scan.IIbstScanConsistencyInfo;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

/**
 * Parameter of the graphic services of an IBST view: the view itself, seen through its kind and axes.
 */
public abstract class AIbstViewParam implements IIbstViewParam {

	public abstract int[] getAxisQuantities();

	public abstract EIbstTypeView getIbstTypeView();

	/** @return the view as an instance of the class, null if it is not one. */
	public abstract <T> T getThis(Class<T> clazz);

	public abstract IIbstScanConsistencyInfo buildIbstScanConsistencyInfo();
}
