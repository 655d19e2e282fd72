package fr.pelnenia.impact.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Exécute les requêtes d'un client (SDT) sur la fenêtre principale, dans le thread Swing.
 */
public final class RequestService
{
  private static final long TIMEOUT_S = 30;

  private static RequestService instance;

  private RequestService()
  {}

  public static synchronized void initInstance()
  {
    if (instance == null)
    { instance = new RequestService(); }
  }

  public static synchronized RequestService getInstance()
  {
    if (instance == null)
    { throw new IllegalStateException( "RequestService not initialised" ); }
    return instance;
  }

  /**
   * Exécute la requête dans le thread Swing et attend son résultat ; son exception est relancée. Si la requête ouvre
   * une fenêtre modale, elle continue dans la boucle de cette fenêtre et le résultat est null.
   */
  public <T> T request( final Callable<T> pRequest ) throws Exception
  {
    if (SwingUtilities.isEventDispatchThread())
    { return pRequest.call(); }
    final long lModals = countModals();
    final long lEnd = System.nanoTime() + TimeUnit.SECONDS.toNanos( TIMEOUT_S );
    final FutureTask<T> lTask = new FutureTask<>( pRequest );
    SwingUtilities.invokeLater( lTask );
    while (true)
    {
      try
      { return lTask.get( 100, TimeUnit.MILLISECONDS ); }
      catch (ExecutionException e)
      { throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e; }
      catch (TimeoutException e)
      {
        if (countModals() > lModals)
        { return null; }
        if (System.nanoTime() > lEnd)
        { throw new TimeoutException( "the GUI did not answer within " + TIMEOUT_S + " s" ); }
      }
    }
  }

  private static long countModals()
  { return Arrays.stream( Window.getWindows() ).filter( w -> w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing() ).count(); }

  /**
   * Fenêtre principale : la première fenêtre de l'application affichée.
   */
  public Frame getMainWindow()
  {
    for (final Frame lFrame : Frame.getFrames())
    {
      if (lFrame.isShowing())
      { return lFrame; }
    }
    throw new IllegalStateException( "no main window shown" );
  }

  /**
   * Composant affiché nommé pName (nom, ou texte d'un bouton ou d'un label) dans la fenêtre principale ou l'une de
   * ses fenêtres filles. A appeler dans le thread Swing.
   */
  public Component findComponent( final String pName )
  {
    final Component lFound = find( getMainWindow(), pName );
    if (lFound == null)
    { throw new IllegalArgumentException( "no component \"" + pName + "\" shown" ); }
    return lFound;
  }

  private static Component find( final Component pComponent, final String pName )
  {
    if (!pComponent.isShowing())
    { return null; }
    if (pName.equals( pComponent.getName() )
        || pComponent instanceof AbstractButton && pName.equals( ((AbstractButton) pComponent).getText() )
        || pComponent instanceof JLabel && pName.equals( ((JLabel) pComponent).getText() ))
    { return pComponent; }
    if (pComponent instanceof Container)
    {
      for (final Component lChild : ((Container) pComponent).getComponents())
      {
        final Component lFound = find( lChild, pName );
        if (lFound != null)
        { return lFound; }
      }
    }
    if (pComponent instanceof Window)
    {
      for (final Window lOwned : ((Window) pComponent).getOwnedWindows())
      {
        final Component lFound = find( lOwned, pName );
        if (lFound != null)
        { return lFound; }
      }
    }
    return null;
  }
}
