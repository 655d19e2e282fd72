package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.text.JTextComponent;

import fr.pelnenia.impact.swing.RequestService;

/**
 * Interpréteur des commandes SdtGui, exécutées sur la fenêtre principale par RequestService.
 * <p>
 * Une commande est un mot suivi de ses arguments, séparés par des espaces ("..." pour un argument avec des espaces) ;
 * un composant est désigné par son nom, ou le texte de son bouton ou de son label :
 * <ul>
 * <li>click COMPOSANT : clique sur un bouton ;</li>
 * <li>setText COMPOSANT TEXTE : remplace le texte d'un champ ;</li>
 * <li>select COMPOSANT VALEUR : choisit l'élément d'une liste, d'une liste déroulante ou l'onglet de ce titre, ou
 * coche (true) / décoche (false) une case ;</li>
 * <li>check COMPOSANT VALEUR : échoue si la valeur affichée (texte, élément, onglet, case) n'est pas VALEUR.</li>
 * </ul>
 * Une commande qui ne peut être exécutée lève une exception qui en donne la cause.
 */
public abstract class AbstractSdtGuiTreatment
{
  protected AbstractSdtGuiTreatment()
  {}

  public void treat( final String pCommand )
  {
    final List<String> lWords = split( pCommand == null ? "" : pCommand );
    if (lWords.isEmpty())
    { throw new IllegalArgumentException( "empty command" ); }
    final String lVerb = lWords.get( 0 );
    final int lArgs;
    switch (lVerb)
    {
      case "click":
        lArgs = 1;
        break;
      case "setText":
      case "select":
      case "check":
        lArgs = 2;
        break;
      default:
        throw new IllegalArgumentException( "unknown command \"" + lVerb + "\" (click, setText, select, check)" );
    }
    if (lWords.size() != lArgs + 1)
    { throw new IllegalArgumentException( lVerb + " takes " + lArgs + " argument(s)" ); }
    final RequestService lService = RequestService.getInstance();
    try
    {
      lService.request( () -> {
        apply( lVerb, lWords.get( 1 ), lService.findComponent( lWords.get( 1 ) ), lArgs > 1 ? lWords.get( 2 ) : null );
        return null;
      } );
    }
    catch (RuntimeException e)
    { throw e; }
    catch (Exception e)
    { throw new IllegalStateException( pCommand, e ); }
  }

  private static void apply( final String pVerb, final String pName, final Component pComponent, final String pValue )
  {
    if (!pComponent.isEnabled() && !"check".equals( pVerb ))
    { throw new IllegalStateException( pName + " is disabled" ); }
    switch (pVerb)
    {
      case "click":
        if (!(pComponent instanceof AbstractButton))
        { throw new IllegalArgumentException( pName + " is not a button" ); }
        ((AbstractButton) pComponent).doClick( 0 );
        break;
      case "setText":
        if (!(pComponent instanceof JTextComponent) || !((JTextComponent) pComponent).isEditable())
        { throw new IllegalArgumentException( pName + " is not an editable text field" ); }
        ((JTextComponent) pComponent).setText( pValue );
        break;
      case "select":
        select( pName, pComponent, pValue );
        break;
      default:
        final String lShown = valueOf( pName, pComponent );
        if (!pValue.equals( lShown ))
        { throw new IllegalStateException( pName + " shows \"" + lShown + "\", not \"" + pValue + "\"" ); }
        break;
    }
  }

  private static void select( final String pName, final Component pComponent, final String pValue )
  {
    if (pComponent instanceof JToggleButton)
    {
      final boolean lSelected = Boolean.parseBoolean( pValue );
      if (((JToggleButton) pComponent).isSelected() != lSelected)
      { ((JToggleButton) pComponent).doClick( 0 ); }
      return;
    }
    if (pComponent instanceof JTabbedPane)
    {
      final JTabbedPane lTabs = (JTabbedPane) pComponent;
      final int lIndex = lTabs.indexOfTab( pValue );
      if (lIndex < 0)
      { throw new IllegalArgumentException( pName + " has no tab \"" + pValue + "\"" ); }
      lTabs.setSelectedIndex( lIndex );
      return;
    }
    final ListModel<?> lModel;
    if (pComponent instanceof JComboBox)
    { lModel = ((JComboBox<?>) pComponent).getModel(); }
    else if (pComponent instanceof JList)
    { lModel = ((JList<?>) pComponent).getModel(); }
    else
    { throw new IllegalArgumentException( pName + " has no choice" ); }
    for (int i = 0; i < lModel.getSize(); i++)
    {
      if (pValue.equals( String.valueOf( lModel.getElementAt( i ) ) ))
      {
        if (pComponent instanceof JComboBox)
        { ((JComboBox<?>) pComponent).setSelectedIndex( i ); }
        else
        { ((JList<?>) pComponent).setSelectedIndex( i ); }
        return;
      }
    }
    throw new IllegalArgumentException( pName + " has no item \"" + pValue + "\"" );
  }

  private static String valueOf( final String pName, final Component pComponent )
  {
    if (pComponent instanceof JToggleButton)
    { return String.valueOf( ((JToggleButton) pComponent).isSelected() ); }
    if (pComponent instanceof AbstractButton)
    { return ((AbstractButton) pComponent).getText(); }
    if (pComponent instanceof JLabel)
    { return ((JLabel) pComponent).getText(); }
    if (pComponent instanceof JTextComponent)
    { return ((JTextComponent) pComponent).getText(); }
    if (pComponent instanceof JComboBox)
    { return Objects.toString( ((JComboBox<?>) pComponent).getSelectedItem() ); }
    if (pComponent instanceof JList)
    { return Objects.toString( ((JList<?>) pComponent).getSelectedValue() ); }
    if (pComponent instanceof JTabbedPane)
    {
      final JTabbedPane lTabs = (JTabbedPane) pComponent;
      return lTabs.getSelectedIndex() < 0 ? "null" : lTabs.getTitleAt( lTabs.getSelectedIndex() );
    }
    throw new IllegalArgumentException( pName + " shows no value" );
  }

  /** Mots de la commande ; "..." regroupe des mots. */
  private static List<String> split( final String pCommand )
  {
    final List<String> lWords = new ArrayList<>();
    final StringBuilder lWord = new StringBuilder();
    boolean lQuoted = false;
    boolean lInWord = false;
    for (final char c : pCommand.toCharArray())
    {
      if (c == '"')
      {
        lQuoted = !lQuoted;
        lInWord = true;
      }
      else if (Character.isWhitespace( c ) && !lQuoted)
      {
        if (lInWord)
        { lWords.add( lWord.toString() ); }
        lWord.setLength( 0 );
        lInWord = false;
      }
      else
      {
        lWord.append( c );
        lInWord = true;
      }
    }
    if (lQuoted)
    { throw new IllegalArgumentException( "unclosed quote in \"" + pCommand + "\"" ); }
    if (lInWord)
    { lWords.add( lWord.toString() ); }
    return lWords;
  }
}
