package fr.pelnenia.ceaaccess.us;

/**
 * Base des domaines d'un resultat IBST.
 */
public abstract class ADomainDefinition implements IDomainDefinition {
}
