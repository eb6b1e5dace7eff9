/*
 * Event-thread task that scrolls the dialog's name-entry panel to its selected entry.
 */
package brivoVel;

final class CloseDialogTask implements Runnable {
    private ShowDialogTask showTask;
    CloseDialogTask(ShowDialogTask showTask) {
        this.showTask = showTask;
    }
    @Override
    public final void run() {
        this.showTask.panel.scrollToSelected();
    }
}
