/*
 * Gives access to the IApplication instance through a single getter.
 */
package fr.pelnenia.impact.app;

import unnamed.IApplication;

public interface IAppFactory {
	IApplication getApplication();
}
