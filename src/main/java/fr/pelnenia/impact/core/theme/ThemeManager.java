/*
 * Applies a theme file by loading it as properties and putting each entry into the Swing UIManager
 * defaults as a colour. The file comes from the caller. The default theme's name is read from the
 * application properties.
 */
package fr.pelnenia.impact.core.theme;

import fr.pelnenia.impact.core.AppPropertiesManager;
import fr.pelnenia.impact.core.IAppProperties;

import java.awt.Color;
import java.io.File;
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
		final Properties lTheme = AppPropertiesManager.load(pThemeFile);
		// Color.decode accepts forms such as #RRGGBB and throws NumberFormatException on any value
		// it cannot parse, which stops the loop part way through. Each key replaces the existing
		// UIManager value for that key.
		for (final String lKey : lTheme.stringPropertyNames())
			UIManager.put(lKey, new ColorUIResource(Color.decode(lTheme.getProperty(lKey).trim())));
	}
}
