package fr.pelnenia.visudck.core.graph.measure;

import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.visudck.core.ui.ACvMultiViewControl2D;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * Adds measures to the views.
 */
public final class MeasureGrObjUtil {

	private MeasureGrObjUtil() {
	}

	/**
	 * Adds a measure to the main view of a view control; it is drawn by the user, and deleted with the DELETE key.
	 * 
	 * @param boundsNode the area the measure is kept in (null, or of null value, if none).
	 * @param unitNode the unit of the measured values.
	 */
	public static MeasureGrObjManager addMeasureGrObj(ACvMultiViewControl2D<?, ?, ?> view, IROValueNode<RectangularArea> boundsNode, IUnitNode<?> unitNode,
			DefaultMeasureContextFactory contextFactory, DefaultMeasureGrObjFactory grObjFactory) {
		final MeasureGrObj grObj = grObjFactory.buildMeasureGrObj(contextFactory.buildMeasureContext(boundsNode, unitNode));
		final MeasureGrObjManager manager = new MeasureGrObjManager(view, grObj);
		grObj.customizeDeleteAction(new MeasureGrObj.IDeleteAction() {
			@Override
			public void action() {
				manager.remove();
			}
		});
		view.addService(grObj, ACvMultiViewControl2D.ETypeView.Main);
		return manager;
	}

	/**
	 * A measure added to a view.
	 */
	public static class MeasureGrObjManager {

		private final ACvMultiViewControl2D<?, ?, ?> view;
		private final MeasureGrObj grObj;

		MeasureGrObjManager(ACvMultiViewControl2D<?, ?, ?> view, MeasureGrObj grObj) {
			this.view = view;
			this.grObj = grObj;
		}

		/**
		 * Removes the measure from its view.
		 */
		public void remove() {
			view.removeService(grObj, ACvMultiViewControl2D.ETypeView.Main);
			grObj.releaseResources();
		}
	}
}
