package oracle.assistants.common.base.util;

/**
 * Shows the progress of the run on standard output, with a copy to the message writers, e.g.
 * "DBCA_PROGRESS : 40%".
 */
public class AssistantAdvisor {
    private static AssistantAdvisor instance = new AssistantAdvisor();

    /**
     * Empty until set, so the line then shows only the percentage.
     */
    private String progressString = "";
    /**
     * Starts at -1 so that the first call is always shown, even with 0.
     */
    private int progress = -1;

    public static AssistantAdvisor getInstance() {
        return instance;
    }

    /**
     * Sets the text shown before the percentage.
     */
    public void setProgressString(String progressString) {
        this.progressString = progressString;
    }

    /**
     * Shows the progress in percent when it changed.
     */
    public synchronized void setProgress(int progress) {
        // A repeated value is shown once: 40, 40, 50 prints two lines.
        if (progress != this.progress) {
            this.progress = progress;
            String line = progressString + progress + "%";
            System.out.println(line);
            AssistantLogHandler.message(line);
        }
    }
}
