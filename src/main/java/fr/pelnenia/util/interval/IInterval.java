package fr.pelnenia.util.interval;

/**
 * Intervalle d'entiers [from, to[.
 */
public interface IInterval {

    int getFrom();

    int getTo();
}
