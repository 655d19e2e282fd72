package fr.pelnenia.amtools.html;

/**
 * Noeud d'un arbre d'informations rendu en HTML.
 */
public class HtmlTreeNode {
}
