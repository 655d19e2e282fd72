/*
 * Looks up a text by its key in a resource of texts.
 */
package fr.m2m.resources;

public interface IResourceBundle {
	String getString(String pKey);
}
