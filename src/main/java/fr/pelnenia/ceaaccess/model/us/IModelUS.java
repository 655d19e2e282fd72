package fr.pelnenia.ceaaccess.model.us;

/**
 * Modèle d'une acquisition ultrasons : positions mécaniques et angles des tirs.
 */
public interface IModelUS {

    double getIncrement(int ligne);

    double getBalayage(int ligne, int rafale);

    int getNbBalayages(int ligne);

    double getPasIncrement();

    double getPasBalayage();

    double getAngle(int tir);
}
