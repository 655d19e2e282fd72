package fr.pelnenia.visudck.core.ui;

import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.core.ui.CvView;
import fr.pelnenia.civavisu.core.ui.ICvView;

/**
 * Builds the 2D views of the view controls.
 */
public abstract class ACvViewFactory {

	private static final ACvViewFactory DEFAULT = new ACvViewFactory() {
		@Override
		public ICvView createCvView(IRampColorMapNode colorMapNode) {
			return new CvView(colorMapNode);
		}
	};

	/**
	 * @return the factory of {@link CvView}s.
	 */
	public static ACvViewFactory getDefault() {
		return DEFAULT;
	}

	public abstract ICvView createCvView(IRampColorMapNode colorMapNode);
}
