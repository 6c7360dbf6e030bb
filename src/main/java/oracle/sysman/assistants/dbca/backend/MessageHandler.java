package oracle.sysman.assistants.dbca.backend;

/**
 * Handles the messages of the older back end and keeps the exit status of the run: 0 while all
 * goes well, 1 once an operation has failed.
 */
public class MessageHandler {

    private boolean useMessageAdvisor;
    /**
     * Starts at 0. setExitStatus stores any value without a check, and nothing here resets it.
     */
    private int exitStatus;

    public boolean isUseMessageAdvisor() {
        return useMessageAdvisor;
    }

    /**
     * @param useMessageAdvisor true to hand messages to the assistant's advisor (the driver's
     *        output) rather than showing them in the back end's own way
     */
    public void setUseMessageAdvisor(boolean useMessageAdvisor) {
        this.useMessageAdvisor = useMessageAdvisor;
    }

    public int getExitStatus() {
        return exitStatus;
    }

    public void setExitStatus(int exitStatus) {
        this.exitStatus = exitStatus;
    }
}
