/*
 * Rebuilds the echodynamic curves whenever the result node changes. It uses the grid image and the
 * coordinate context of the current result.
 */
package fr.pelnenia.civavisu.us.ibst.data.echody;

import fr.pelnenia.visudck.us.ibst.graph.IAlgoResult;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

/**
 * Echodynamic curves of the current result of a projected image.
 */
public class EchoDynAlgoResultNode extends AInstanceNode<EchoDynAlgoResult> {

	private final IROValueNode<IAlgoResult> resultNode;

	public EchoDynAlgoResultNode(IROValueNode<IAlgoResult> resultNode) {
		this.resultNode = resultNode;
		listenTo(resultNode);
	}

	@Override
	public EchoDynAlgoResult newInstance() {
		final IAlgoResult r = resultNode.getValue();
		if (r == null) {
			// A missing result makes the instance unavailable rather than building curves without
			// an image.
			throw new UnavailableInstanceException("No image");
		}
		return new EchoDynAlgoResult(r.getGridImage(), r.getCoordContext());
	}
}
