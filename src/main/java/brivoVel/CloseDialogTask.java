package brivoVel;

/**
 * Scrolls to the new entry once the dialog is showing.
 */
final class CloseDialogTask implements Runnable {
    private ShowDialogTask t;
    CloseDialogTask(ShowDialogTask t) {
        this.t = t;
    }
    @Override
    public final void run() {
        this.t.panel.scrollToSelected();
    }
}
