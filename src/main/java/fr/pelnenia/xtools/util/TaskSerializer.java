package fr.pelnenia.xtools.util;

/**
 * Outils des tâches longues.
 */
public final class TaskSerializer {

    private TaskSerializer() {
    }

    /**
     * @throws InterruptedException si le thread courant a été interrompu (l'état d'interruption est consommé).
     */
    public static void checkInterrupt() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }
}
