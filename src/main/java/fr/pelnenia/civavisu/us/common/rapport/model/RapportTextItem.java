package fr.pelnenia.civavisu.us.common.rapport.model;

import java.util.List;

/**
 * Report section made of texts, with an optional image.
 */
public class RapportTextItem extends ARapportItem<RapportTextElement>
{
	public RapportTextItem( final RapportItemCategory category, final List<RapportTextElement> elements, final String imagePath )
	{
		super( category, elements, imagePath );
	}
}
