package fr.pelnenia.visudck.core.ui;

import fr.pelnenia.xtools.dn.ANodeListener;

/**
 * View control of a single 2D view.
 */
public abstract class ACvScrolledViewControl extends AViewControl {

	private static final long serialVersionUID = 2281553963526575573L;

	/**
	 * Listener of the transaction of the graphic object being drawn; closed when the view is configured again.
	 */
	public abstract static class ATransientGrObjListener extends ANodeListener {

		public void close() {
			stopAllListening();
		}
	}
}
