package fr.pelnenia.civavisu.us.common.rapport.model;

/**
 * Text element of a report section.
 */
public class RapportTextElement extends ARapportItemElement<String>
{
	public RapportTextElement( final String text )
	{
		super( text );
	}
}
