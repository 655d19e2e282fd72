package fr.pelnenia.xtools.progressstatus;

/**
 * Suivi d'un traitement long : avancement et demande d'annulation.
 */
public interface IProgressStatusModel {

    void setProgress(double fraction);

    boolean isCanceled();
}
