package fr.pelnenia.ceaaccess.model;

/**
 * Extensions of a model, by type.
 */
public interface IModelExtensionProvider {

	/** @return the extension of the type, null if the model has none. */
	<T> T getModelExtension(Class<T> type);
}
