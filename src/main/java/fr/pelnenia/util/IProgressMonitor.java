package fr.pelnenia.util;

public interface IProgressMonitor {

    /**
     * @param percent avancement de 0 à 100.
     * @return true si l'utilisateur demande l'annulation.
     */
    boolean setProgress(int percent);
}
