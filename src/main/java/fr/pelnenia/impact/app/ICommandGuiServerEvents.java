package fr.pelnenia.impact.app;

/**
 * Evénements du serveur de commande de l'IHM.
 */
public interface ICommandGuiServerEvents
{
  boolean acceptCommandGuiClientConnection();

  void clientCommandGuiDisconnected();
}
