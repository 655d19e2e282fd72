package fr.pelnenia.civavisu.src.ibst.util;

/**
 * Rais d'un tir (ligne, rafale, séquence, tir) qui varient le long des dimensions libres (-1) d'une définition de grille.
 */
public final class IbstSubGrid {
}
