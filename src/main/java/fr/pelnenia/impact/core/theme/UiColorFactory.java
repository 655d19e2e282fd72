/*
 * Fixed interface colours, stored as RGB constants in nested holder classes. Private constructors
 * keep every one of these classes from being instantiated.
 */
package fr.pelnenia.impact.core.theme;

import java.awt.Color;

/**
 * Couleurs de l'interface.
 */
public final class UiColorFactory {
	public static final class General {
		public static final class View {
			public static final Color SIGNAL = new Color(255, 214, 0);
			public static final Color PROFIL_DARK = new Color(0, 160, 255);
			public static final Color BACKGROUND = new Color(30, 30, 30);
			public static final Color CURSOR_1 = new Color(0, 230, 118);

			private View() {
			}
		}

		private General() {
		}
	}

	private UiColorFactory() {
	}
}
