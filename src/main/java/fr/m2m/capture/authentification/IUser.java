/*
 * A user, known by name, with one of three access levels.
 */
package fr.m2m.capture.authentification;

public interface IUser {
	enum Level {
		OPERATOR, SUPERVISOR, ADMINISTRATOR
	}

	String getName();

	Level getLevel();
}
