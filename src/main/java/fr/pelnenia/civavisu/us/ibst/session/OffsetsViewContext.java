package fr.pelnenia.civavisu.us.ibst.session;

import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.v3d.scene.positioning.session.IOffsetsViewContext;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValueNode;

import java.beans.PropertyChangeEvent;

/**
 * Decalages de controle du modele de la source d'un contexte de vue, remis a jour a chaque
 * changement du modele.
 */
public class OffsetsViewContext implements IOffsetsViewContext {
	private final OffsetsNode offsetsNode;

	public OffsetsViewContext(ARootIbstViewContext viewContext) {
		offsetsNode = new OffsetsNode(viewContext);
	}

	@Override
	public IROValueNode<double[]> getCartesianOffsetsNode() {
		return offsetsNode;
	}

	private static class OffsetsNode extends ValueNode<double[]> {
		private final ARootIbstViewContext viewContext;

		OffsetsNode(ARootIbstViewContext viewContext) {
			this.viewContext = viewContext;
			listenTo(viewContext.getSourceNode());
			cancelInstance();
		}

		@Override
		public void handlePropertyChangeEvent(PropertyChangeEvent evt) {
			if (evt.getPropertyName() == "modelUsChange") cancelInstance();
			super.handlePropertyChangeEvent(evt);
		}

		@Override
		public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
			final IModelUS model = viewContext.getSourceNode().getInstance().getModel();
			changeCurrentValue(model == null ? new double[3] : model.getCartesianControlOffsets().clone());
		}

		@Override
		public boolean isSettable() {
			return false;
		}
	}
}
