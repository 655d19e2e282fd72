package fr.pelnenia.civavisu.us.common.rapport.model;

/**
 * Element of a report section.
 */
public abstract class ARapportItemElement<X>
{
}
