package fr.pelnenia.civavisu.us.common.rapport.model;

/**
 * Element of a report section, holding its content.
 */
public abstract class ARapportItemElement<X>
{
	private final X content;

	protected ARapportItemElement( final X content )
	{
		this.content = content;
	}

	public X getContent()
	{
		return this.content;
	}
}
