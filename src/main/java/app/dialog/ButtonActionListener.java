/*
 * Handles a click on an option button by storing its option as the pane's chosen value and
 * disposing the dialog. This lets the blocked modal call in AppSupport.showOptionPane return that
 * value.
 */
package app.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

final class ButtonActionListener implements ActionListener {
   private JOptionPane pane;
   private Object value;
   private JDialog dialog;

   ButtonActionListener(JOptionPane pane, Object value, JDialog dialog) {
      this.pane = pane;
      this.value = value;
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event) {
      this.pane.setInitialValue(this.value);
      this.dialog.dispose();
   }
}
