package brivoVel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enter in the name field or the OK button takes the typed name.
 */
final class NameAcceptListener implements ActionListener {
    private NameEntryDialog panel;

    NameAcceptListener(NameEntryDialog panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Takes whatever text the field holds, an empty one included.
        this.panel.accept();
    }
}
