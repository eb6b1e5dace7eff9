/*
 * Event-thread task that puts the name-entry panel into the dialog, sizes the dialog to 600 by
 * 600, centres it on screen and shows it.
 */
package brivoVel;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

final class ShowDialogTask implements Runnable {

    private JDialog dialog;
    final NameEntryDialog panel;
    ShowDialogTask(GameThread t, JDialog dialog, final NameEntryDialog panel) {
        this.dialog = dialog;
        this.panel = panel;
    }

    @Override
    public final void run() {
        dialog.add(panel);

        Dimension wantedSize = new Dimension(600, 600);
        this.dialog.setSize(wantedSize);
        this.dialog.setMinimumSize(wantedSize);
        this.dialog.setLocationRelativeTo(null);
        // Queued before the blocking modal setVisible, so it runs while the dialog is open.
        SwingUtilities.invokeLater(new CloseDialogTask(this));
        this.dialog.setVisible(true);
    }
}
