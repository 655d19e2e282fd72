/*
 * Constants naming the keys of the application's text bundle, grouped in nested classes by screen.
 * Each value spells out its own nesting path, so General.PopUp.Display.BTN_OK is the string
 * "General.PopUp.Display.BTN_OK". The keys are passed to ResourceService.getString or wrapped in a
 * LocalizedString.
 */
package fr.pelnenia.impact.resources;

/**
 * Clés des textes de l'application (fichier Capture.properties).
 */
public final class LocalizedResources {
	public static final class General {
		public static final class SplashScreen {
			public static final String LBL_LOAD_DLL = "General.SplashScreen.LBL_LOAD_DLL";
			public static final String LBL_CREATE_VISUAL_MOTOR = "General.SplashScreen.LBL_CREATE_VISUAL_MOTOR";
			public static final String LBL_CREATE_GUI = "General.SplashScreen.LBL_CREATE_GUI";
			public static final String LBL_RESOURCES = "General.SplashScreen.LBL_RESOURCES";
			public static final String LBL_LOAD_CSV = "General.SplashScreen.LBL_LOAD_CSV";
		}

		public static final class PopUp {
			public static final class Display {
				public static final String MSG_SAVE_IMPOSSIBLE_BECAUSE_OTHER_PROCESS = "General.PopUp.Display.MSG_SAVE_IMPOSSIBLE_BECAUSE_OTHER_PROCESS";
				public static final String MSG_DISK_FULL = "General.PopUp.Display.MSG_DISK_FULL";
				public static final String BTN_OK = "General.PopUp.Display.BTN_OK";
			}
		}
	}

	public static final class Accueil {
		public static final String LBL_TITLE = "Accueil.LBL_TITLE";
		/**
		 * Pattern read by UiAccueilPr through MessageFormat, with the software version as the
		 * first argument and its date as the second.
		 */
		public static final String LBL_VERSION = "Accueil.LBL_VERSION";
		public static final String BTN_QUIT = "Accueil.BTN_QUIT";
		public static final String LBL_END = "Accueil.LBL_END";
		public static final String BTN_POWER_OFF = "Accueil.BTN_POWER_OFF";
		public static final String BTN_CANCEL = "Accueil.BTN_CANCEL";
	}

	public static final class Reglage {
		public static final String LBL_DISTANCE = "Reglage.LBL_DISTANCE";
	}

	public static final class Bart {
		public static final String LBL_WAITING = "Bart.LBL_WAITING";
		/**
		 * Pattern formatted with the burst id of the BART test model as its only argument.
		 */
		public static final String LBL_SCANS = "Bart.LBL_SCANS";
	}

	private LocalizedResources() {
	}
}
