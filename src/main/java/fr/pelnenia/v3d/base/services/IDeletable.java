/*
 * Marks an object that can be removed through a call to delete.
 */
package fr.pelnenia.v3d.base.services;

public interface IDeletable {
	void delete();
}
