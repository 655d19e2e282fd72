package fr.pelnenia.civa.util.data.signals;

/**
 * Itérateur réservé (actif) ou rendu à son pool.
 */
public interface IEchIteratorActivable {

    void setActive(boolean active);
}
