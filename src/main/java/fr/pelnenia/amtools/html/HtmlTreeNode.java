package fr.pelnenia.amtools.html;

/**
 * Noeud d'un arbre d'informations rendu en HTML.
 */
public class HtmlTreeNode {
	private final String text;

	public HtmlTreeNode(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
