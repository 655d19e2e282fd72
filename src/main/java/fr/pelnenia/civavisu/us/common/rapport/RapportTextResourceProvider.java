/*
 * Looks up a report section's localised title in the RapportLabels messages, keyed by the enum
 * constant's name, so renaming a constant changes the key.
 */
package fr.pelnenia.civavisu.us.common.rapport;

import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemCategory;
import fr.pelnenia.xtools.util.Messages;

/**
 * Localised texts of the report.
 */
public final class RapportTextResourceProvider
{
	private static final Messages LABELS = new Messages( RapportTextResourceProvider.class, "RapportLabels" );

	private RapportTextResourceProvider()
	{
	}

	public static String getCategoryName( final RapportItemCategory category )
	{
		return LABELS.getString( category.name() );
	}
}
