/*
 * Makes closing the dialog from its frame count as cancel by storing the cancel button as the
 * pane's value. The dialog's dispose-on-close setting then closes it.
 */
package app.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;

final class DialogWindowListener extends WindowAdapter {
   private JOptionPane pane;
   private JButton cancelButton;

   DialogWindowListener(JOptionPane pane, JButton cancelButton) {
      this.pane = pane;
      this.cancelButton = cancelButton;
   }

   public final void windowClosing(WindowEvent event) {
      this.pane.setInitialValue(this.cancelButton);
   }
}
