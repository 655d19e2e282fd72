package fr.pelnenia.amtools.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Outils sur les fichiers.
 */
public final class FileEx {
	private FileEx() {
	}

	/** @return l'extension du fichier sans le point, ou "" s'il n'en a pas */
	public static String getExt(final File file) {
		final String name = file.getName();
		final int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/** @return l'extension du fichier avec le point, ou "" s'il n'en a pas */
	public static String getExtWithSeparator(final File file) {
		final String ext = getExt(file);
		return ext.isEmpty() ? "" : "." + ext;
	}

	public static File getTmpDir() {
		return new File(System.getProperty("java.io.tmpdir"));
	}

	/** Cree un fichier temporaire vide. */
	public static File createTempFile(final String prefix, final String suffix, final File dir) {
		try {
			return File.createTempFile(prefix, suffix, dir);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Copie source sur dest (remplace dest) ; rien a copier si source n'existe pas. */
	public static void copyFile(final File source, final File dest) {
		if (source.exists()) {
			try {
				Files.copy(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (final IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
