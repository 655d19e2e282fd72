/*
 * Lists the application's users and saves changes made to them.
 */
package fr.m2m.capture.authentification;

public interface IAuthentificationServices {
	Iterable<IUser> getUsers();

	/** Enregistre les utilisateurs. */
	void validateAllModifications();
}
