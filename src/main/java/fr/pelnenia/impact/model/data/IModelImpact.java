/*
 * Writable side of a burst model, adding the release of held resources.
 */
package fr.pelnenia.impact.model.data;

public interface IModelImpact extends IImmutableModelImpact {
	void releaseResources();
}
