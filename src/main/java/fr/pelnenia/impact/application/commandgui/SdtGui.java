package fr.pelnenia.impact.application.commandgui;

import fr.pelnenia.impact.swing.RequestService;

import unnamed.AbstractSdtGuiTreatment;

/**
 * Gestion du SdtGui
 */
public class SdtGui extends AbstractSdtGuiTreatment
{
  /**
   * RequestService is initialised before any command is treated.
   */
  public SdtGui()
  {
    super();
    RequestService.initInstance();
  }

  /**
   * Exécute une commande SdtGui.
   *
   * @param command commande SdtGui
   */
  @Override public void treat( final String command )
  { super.treat( command ); }
}
