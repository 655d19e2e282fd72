/*
 * Wraps a superposition manager as a graphic object: every property change the manager fires, such
 * as its "SetChange" after an addition or removal, triggers notifyUpdate, and drawing is delegated
 * to the manager.
 */
package fr.pelnenia.civavisu.core.graph.superposition;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;

import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Graphic object drawing the objects superposed by a superposition manager.
 */
public class GrSuperposition extends GrObj implements PropertyChangeListener {

	private final ADnDSuperpositionMgr<?> manager;

	public GrSuperposition(ADnDSuperpositionMgr<?> manager) {
		this.manager = manager;
		manager.addPropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		notifyUpdate();
	}

	@Override
	public void draw(Graphics2D g, CoordContext context) {
		manager.draw(g, context);
	}

	@Override
	public void releaseResources() {
		// Unregistering first stops the manager from holding and notifying this object once it is
		// released.
		manager.removePropertyChangeListener(this);
		super.releaseResources();
	}
}
