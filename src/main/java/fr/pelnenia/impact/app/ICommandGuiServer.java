package fr.pelnenia.impact.app;

/**
 * Serveur de commande de l'IHM par un client de test (SDT).
 */
public interface ICommandGuiServer
{
  /** Attend un client, si aucun n'est connecté ni attendu. */
  boolean open();

  /**
   * Counterpart of open(), for the client of the test server.
   */
  void close();
}
