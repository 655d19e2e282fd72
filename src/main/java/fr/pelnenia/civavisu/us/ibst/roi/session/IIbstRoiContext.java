package fr.pelnenia.civavisu.us.ibst.roi.session;

import fr.pelnenia.civavisu.core.roi.data.IQtyContext;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

import java.util.List;

/**
 * Contexte d'une ROI tracee sur une vue IBST : sa forme, la vue et le contexte de vue qui la portent,
 * et le contexte de chacune de ses quantites.
 */
public interface IIbstRoiContext<R extends IRoiInstance> extends IRoiNodeAccessor<R> {

	/** Origine de la ROI : vue vraie, vue piece ou vue indicee. */
	public enum ERoiType {
		FromTrue, FromSpecimen, FromIndexed
	}

	IIbstViewContext getIbstViewContext();

	EIbstTypeView getOwnTypeView();

	ERoiType getType();

	/** Axe horizontal de la vue de la ROI. */
	EIbstAxis getAxe1();

	/** Axe vertical de la vue de la ROI. */
	EIbstAxis getAxe2();

	/** Attache au contexte un objet, retrouve par sa classe. */
	<T> void attach(Class<T> clazz, T object);

	/** L'objet attache pour la classe, ou null. */
	<T> T getAttached(Class<T> clazz);

	List<EIbstAxis> getListOfQties();

	IQtyContext<EIbstAxis> getQtyContext(EIbstAxis axis);

	/** Le contexte de la quantite si elle est extensible, sinon null. */
	IQtyContext<EIbstAxis> getExtensibleQtyCtxt(EIbstAxis axis);
}
