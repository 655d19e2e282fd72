/*
 * Lazily creates a single capture application, choosing viewer mode from the CaptureModeViewer
 * system property.
 */
package fr.pelnenia.impact.application;

import fr.pelnenia.impact.app.IAppFactory;
import fr.m2m.capture.application.CaptureApplication;

import org.bushe.swing.event.Logger;

import unnamed.IApplication;

public class CaptureAppFactory implements IAppFactory
{
  static
  {
    // Set once when the class loads, before any application exists.
    Logger.LOGGER_TYPE = Logger.LoggerType.JAVA;
  }
  /** Application. */
  private CaptureApplication application  = null;

  @Override public IApplication getApplication()
  { 
    if (application == null)
    {
    	//-D'CaptureModeViewer=Yes' 
			String propValue = System.getProperty( "CaptureModeViewer" );
			boolean captureModeViewer=false;
			// Case is ignored: "yes" enables viewer mode, an absent value or "no" disables it, and
			// any other value throws.
			if ( propValue == null || propValue.equalsIgnoreCase( "No" ) )
				captureModeViewer = false;
			else if ( propValue.equalsIgnoreCase( "Yes" ) )
				captureModeViewer = true;
			else throw new UnsupportedOperationException( "Invalid CaptureModeViewer value (No (default) or Yes)" );

			this.application = new CaptureApplication( captureModeViewer );
    }
    
    return this.application;
  }
}
