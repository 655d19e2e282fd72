package fr.pelnenia.v3d.base.properties;

import fr.pelnenia.v3d.base.services.IRepresentationModifiable.Representation;

import java.beans.PropertyChangeListener;

/**
 * Proprietes d'affichage d'un objet 3D. Chaque changement emet "V3d_visible_changed", "V3d_opacity_changed",
 * "V3d_highlighted_changed", "V3d_interactive_changed" ou "V3d_representation_changed".
 */
public interface IV3DProperties {
	/** Le listener n'est tenu que faiblement : l'appelant le garde. */
	void addWeakPropertyChangeListener(PropertyChangeListener listener);

	void removeWeakPropertyChangeListener(PropertyChangeListener listener);

	boolean isVisible();

	void setVisible(boolean visible);

	double getOpacity();

	void setOpacity(double opacity);

	boolean isHighlighted();

	void setHighlighted(boolean highlighted);

	boolean isInteractive();

	void setInteractive(boolean interactive);

	Representation getRepresentation();

	void setRepresentation(Representation representation);
}
