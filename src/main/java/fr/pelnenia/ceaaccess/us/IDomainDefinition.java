package fr.pelnenia.ceaaccess.us;

/**
 * Domaine d'un résultat IBST : plages de lignes, rafales, séquences, tirs et voies.
 */
public interface IDomainDefinition {

    int getStartIncMec() throws InterruptedException;

    int getNbIncMec() throws InterruptedException;

    int getStartBalMec(int incMec) throws InterruptedException;

    int getNbBalMec(int incMec) throws InterruptedException;

    int getStartBalElec() throws InterruptedException;

    int getNbBalElec() throws InterruptedException;

    int getStartTir() throws InterruptedException;

    int getNbTir() throws InterruptedException;

    int getStartChannel() throws InterruptedException;

    int getNbChannels() throws InterruptedException;

    /**
     * @return le nombre de tirs du domaine (toutes lignes, rafales et séquences, sans les voies).
     */
    default int getAllTirsCount() throws InterruptedException {
        int nbRafales = 0;
        for (int i = getStartIncMec(), end = i + getNbIncMec(); i < end; i++) {
            nbRafales += getNbBalMec(i);
        }
        return nbRafales * getNbBalElec() * getNbTir();
    }
}
