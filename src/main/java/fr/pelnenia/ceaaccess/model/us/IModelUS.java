package fr.pelnenia.ceaaccess.model.us;

import fr.pelnenia.ceaaccess.model.IModelExtensionProvider;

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

    /** @return vrai pour une acquisition TOFD. */
    boolean isTOFDModel();

    /** @return les décalages de contrôle cartésiens (x, y, z) de la pièce. */
    double[] getCartesianControlOffsets();

    /** @return les décalages de contrôle cylindriques (r, y, theta en degrés) de la pièce. */
    double[] getCylindricalControlOffsets();

    IModelExtensionProvider getModelExtensionProvider();
}
