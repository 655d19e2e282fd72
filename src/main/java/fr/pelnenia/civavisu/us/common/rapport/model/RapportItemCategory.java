package fr.pelnenia.civavisu.us.common.rapport.model;

/**
 * Sections of an inspection report.
 */
public enum RapportItemCategory
{
	INSPECTION_CONTEXT,
	VIEWS,
	INDICATION_TABLE,
	REMARKS
}
