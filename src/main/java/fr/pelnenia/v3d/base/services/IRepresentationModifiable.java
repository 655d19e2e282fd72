/*
 * Reads and sets how an object is drawn: as points, wireframe or surface.
 */
package fr.pelnenia.v3d.base.services;

public interface IRepresentationModifiable {
	enum Representation {
		POINTS, WIREFRAME, SURFACE
	}

	Representation getRepresentation();

	void setRepresentation(Representation representation);
}
