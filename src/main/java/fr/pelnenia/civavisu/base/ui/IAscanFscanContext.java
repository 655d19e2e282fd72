package fr.pelnenia.civavisu.base.ui;

/**
 * Contexte des vues A-scan et F-scan.
 */
public interface IAscanFscanContext {
}
