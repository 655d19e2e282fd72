/*
 * Loads the device's users from a properties file of name=level lines, keeps them sorted by name,
 * and writes them back on validateAllModifications. The constructor reads the file once, and
 * getUsers hands out the live list itself. Validation then rewrites the whole file from that list,
 * with a header line first, so the file matches the list only after a validation.
 */
package fr.m2m.capture.authentification.implementation;

import fr.m2m.capture.authentification.IAuthentificationServices;
import fr.m2m.capture.authentification.IUser;
import fr.pelnenia.impact.core.AppPropertiesManager;
import fr.pelnenia.impact.core.IAppProperties;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Utilisateurs de l'appareil, lus dans le fichier des utilisateurs (nom=niveau).
 */
public class AuthentificationMgr implements IAuthentificationServices {
	private static final class User implements IUser {
		private final String name;
		private final Level level;

		User(final String pName, final Level pLevel) {
			name = pName;
			level = pLevel;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public Level getLevel() {
			return level;
		}
	}

	private static final String HEADER = "# Capture users: name=OPERATOR|SUPERVISOR|ADMINISTRATOR\n";

	private final File usersFile;
	private final List<IUser> users = new ArrayList<>();

	public AuthentificationMgr(final IAppProperties pAppProperties) {
		usersFile = new File(pAppProperties.getUsersFile());
		final Properties lUsers = AppPropertiesManager.load(usersFile);
		// The TreeSet sorts the names, so a rewritten file is also sorted. Each level is trimmed,
		// then matched by exact name to an IUser.Level constant; an unknown level makes valueOf
		// throw IllegalArgumentException, and the constructor fails.
		for (final String lName : new TreeSet<>(lUsers.stringPropertyNames()))
			users.add(new User(lName, IUser.Level.valueOf(lUsers.getProperty(lName).trim())));
	}

	@Override
	public Iterable<IUser> getUsers() {
		return users;
	}

	@Override
	public void validateAllModifications() {
		final StringBuilder lUsers = new StringBuilder(HEADER);
		for (final IUser lUser : users)
			lUsers.append(escape(lUser.getName())).append('=').append(lUser.getLevel()).append('\n');
		try {
			// Files.write truncates and replaces the whole file, and an I/O failure comes out as
			// UncheckedIOException.
			Files.write(usersFile.toPath(), lUsers.toString().getBytes(StandardCharsets.UTF_8));
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Le nom tel que Properties.load le relit : séparateurs et marques de commentaire échappés, caractères hors ASCII en échappements unicode. */
	private static String escape(final String pName) {
		final StringBuilder lEscaped = new StringBuilder();
		for (final char c : pName.toCharArray()) {
			if ("\\:=#! ".indexOf(c) >= 0)
				lEscaped.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e)
				lEscaped.append(String.format("\\u%04x", (int)c));
			else
				lEscaped.append(c);
		}
		return lEscaped.toString();
	}
}
