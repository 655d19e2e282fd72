package fr.pelnenia.xtools.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Access to the resource bundle <code>&lt;package of the class&gt;.&lt;name&gt;</code>.
 */
public class Messages {

	private final ResourceBundle bundle;

	public Messages( Class<?> clazz, String name ) {
		bundle = ResourceBundle.getBundle( clazz.getPackageName() + "." + name, java.util.Locale.getDefault(), clazz.getClassLoader() );
	}

	/**
	 * Returns the message of the key, or !key! when the bundle does not hold it.
	 */
	public String getString( String key ) {
		try {
			return bundle.getString(key);
		}
		catch( MissingResourceException e ) {
			return '!' + key + '!';
		}
	}
}
