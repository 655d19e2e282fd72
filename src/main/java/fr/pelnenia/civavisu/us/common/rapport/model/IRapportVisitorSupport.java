package fr.pelnenia.civavisu.us.common.rapport.model;

/**
 * Part of a report that report visitors go through.
 */
public interface IRapportVisitorSupport
{
}
