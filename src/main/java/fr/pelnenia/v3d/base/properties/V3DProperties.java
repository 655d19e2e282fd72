/*
 * Holds the display properties of one 3D object and announces each real change to weakly held
 * listeners. Each setter saves the old value, stores the new one, then hands both to fire, which
 * sends an event named for that property only when the two differ. Setting a property to the value
 * it already has therefore sends nothing. Opacity must lie in [0, 1] and representation must not
 * be null, and both checks run before the field is touched.
 */
package fr.pelnenia.v3d.base.properties;

import fr.pelnenia.v3d.base.services.IRepresentationModifiable.Representation;
import fr.pelnenia.xtools.util.WeakPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

/**
 * Proprietes d'affichage : visible, opaque, ni en evidence ni interactif, en surface.
 */
public class V3DProperties implements IV3DProperties {
	private final WeakPropertyChangeSupport pcs = new WeakPropertyChangeSupport(this);
	private boolean visible = true;
	private double opacity = 1.0;
	private boolean highlighted = false;
	private boolean interactive = false;
	private Representation representation = Representation.SURFACE;

	@Override
	public void addWeakPropertyChangeListener(final PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	@Override
	public void removeWeakPropertyChangeListener(final PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	/**
	 * Objects.equals compares the boxed values, so setVisible(true) on a visible object is silent.
	 * Setting opacity from 0.5 to 0.5 is also silent, while going from 0.5 to 0.6 fires.
	 */
	private void fire(final String name, final Object oldValue, final Object newValue) {
		if (!Objects.equals(oldValue, newValue)) {
			pcs.firePropertyChange(new PropertyChangeEvent(this, name, oldValue, newValue));
		}
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(final boolean visible) {
		final boolean old = this.visible;
		this.visible = visible;
		fire("V3d_visible_changed", old, visible);
	}

	@Override
	public double getOpacity() {
		return opacity;
	}

	/** @throws IllegalArgumentException hors de [0, 1] */
	@Override
	public void setOpacity(final double opacity) {
		// The test is written as a negated range so that NaN, which fails both comparisons, is
		// rejected along with values such as -0.1 or 1.5.
		if (!(opacity >= 0.0 && opacity <= 1.0)) {
			throw new IllegalArgumentException("opacity " + opacity);
		}
		final double old = this.opacity;
		this.opacity = opacity;
		fire("V3d_opacity_changed", old, opacity);
	}

	@Override
	public boolean isHighlighted() {
		return highlighted;
	}

	@Override
	public void setHighlighted(final boolean highlighted) {
		final boolean old = this.highlighted;
		this.highlighted = highlighted;
		fire("V3d_highlighted_changed", old, highlighted);
	}

	@Override
	public boolean isInteractive() {
		return interactive;
	}

	@Override
	public void setInteractive(final boolean interactive) {
		final boolean old = this.interactive;
		this.interactive = interactive;
		fire("V3d_interactive_changed", old, interactive);
	}

	@Override
	public Representation getRepresentation() {
		return representation;
	}

	@Override
	public void setRepresentation(final Representation representation) {
		final Representation old = this.representation;
		// requireNonNull throws before the assignment, so on null the field keeps its old value
		// and no event is sent.
		this.representation = Objects.requireNonNull(representation);
		fire("V3d_representation_changed", old, representation);
	}
}
