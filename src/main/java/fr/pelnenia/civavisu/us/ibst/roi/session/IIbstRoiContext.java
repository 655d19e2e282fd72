package fr.pelnenia.civavisu.us.ibst.roi.session;

import fr.pelnenia.civavisu.core.roi.data.IQtyContext;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

import java.util.List;

/**
 * Context of a ROI drawn on an IBST view: its shape, the view and view context that hold it, and the context of
 * each of its quantities.
 */
public interface IIbstRoiContext<R extends IRoiInstance> extends IRoiNodeAccessor<R> {

	/** Where the ROI comes from: a true view, a specimen view or an indexed view. */
	public enum ERoiType {
		FromTrue, FromSpecimen, FromIndexed
	}

	IIbstViewContext getIbstViewContext();

	EIbstTypeView getOwnTypeView();

	ERoiType getType();

	/** Horizontal axis of the ROI's view. */
	EIbstAxis getAxe1();

	/** Vertical axis of the ROI's view. */
	EIbstAxis getAxe2();

	/** Attaches an object to the context, found again by its class. */
	<T> void attach(Class<T> clazz, T object);

	/** The object attached for the class, or null. */
	<T> T getAttached(Class<T> clazz);

	List<EIbstAxis> getListOfQties();

	IQtyContext<EIbstAxis> getQtyContext(EIbstAxis axis);

	/** The context of the quantity if it is extensible, else null. */
	IQtyContext<EIbstAxis> getExtensibleQtyCtxt(EIbstAxis axis);
}
