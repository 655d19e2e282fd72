package fr.pelnenia.impact.core.theme;

import fr.pelnenia.impact.core.IAppProperties;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * Thème de l'interface : un fichier de clés UIManager et de couleurs (#RRGGBB).
 */
public class ThemeManager {
	private final IAppProperties appProperties;

	public ThemeManager(final IAppProperties pAppProperties) {
		appProperties = pAppProperties;
	}

	public String getDefaultThemeFullFilename() {
		return appProperties.getThemeFile();
	}

	public void setTheme(final File pThemeFile) {
		final Properties lTheme = new Properties();
		try (InputStream lIn = new FileInputStream(pThemeFile)) {
			lTheme.load(lIn);
		} catch (final IOException e) {
			throw new UncheckedIOException("Cannot read the theme " + pThemeFile, e);
		}
		for (final String lKey : lTheme.stringPropertyNames())
			UIManager.put(lKey, new ColorUIResource(Color.decode(lTheme.getProperty(lKey).trim())));
	}
}
