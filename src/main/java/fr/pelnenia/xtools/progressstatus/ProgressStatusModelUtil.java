/*
 * Supplies one shared progress model that ignores progress and never reports cancellation, for
 * calling long tasks that need a model but have nothing to show.
 */
package fr.pelnenia.xtools.progressstatus;

public final class ProgressStatusModelUtil {

    private static final IProgressStatusModel NO_PROGRESS = new IProgressStatusModel() {
        @Override
        public void setProgress(final double fraction) {
            // pas de suivi
        }

        @Override
        public boolean isCanceled() {
            return false;
        }
    };

    private ProgressStatusModelUtil() {
    }

    public static IProgressStatusModel getNoProgressStatusModel() {
        return NO_PROGRESS;
    }
}
