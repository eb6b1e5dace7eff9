/*
 * Keyboard control for the option dialogs, using the pane's initial value as the current
 * selection. Tab, Left and Right move that selection through the options array; Escape, Enter or
 * Space close the dialog.
 */
package app.dialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

final class DialogKeyListener extends KeyAdapter {
   private JDialog dialog;
   private JOptionPane pane;
   private JButton cancelButton;
   private Object[] options;

   DialogKeyListener(JDialog dialog, JOptionPane pane, JButton cancelButton, Object[] options) {
      this.dialog = dialog;
      this.pane = pane;
      this.cancelButton = cancelButton;
      this.options = options;
   }

   public final void keyPressed(KeyEvent event) {
      int next;
      switch(event.getKeyCode()) {
      // The selection is found by identity, and if it matches no option, current stays 0. Tab
      // wraps: with three options, index 2 goes back to 0, and with one option it stays at 0.
      case KeyEvent.VK_TAB: {
         int current = 0;
         Object selected = this.pane.getInitialValue();

         for(int i = 0; i < this.options.length; ++i) {
            if (this.options[i] == selected) {
               current = i;
               break;
            }
         }

         next = current + 1;
         if (next > this.options.length - 1) {
            next = 0;
         }
         break;
      }
      // Closing here leaves the current selection as the result.
      case KeyEvent.VK_ENTER:
      case KeyEvent.VK_SPACE:
         this.dialog.dispose();
         return;
      // Escape records the cancel button as the result before closing.
      case KeyEvent.VK_ESCAPE:
         this.pane.setInitialValue(this.cancelButton);
         this.dialog.dispose();
         return;
      case KeyEvent.VK_LEFT: {
         int current = 0;
         Object selected = this.pane.getInitialValue();

         for(int i = 0; i < this.options.length; ++i) {
            if (this.options[i] == selected) {
               current = i;
               break;
            }
         }

         // Left and Right stop at the ends instead of wrapping; at index 0, Left does nothing.
         int previous = current - 1;
         if (previous < 0) {
            return;
         }

         next = previous;
         break;
      }
      case KeyEvent.VK_RIGHT: {
         int current = 0;
         Object selected = this.pane.getInitialValue();

         for(int i = 0; i < this.options.length; ++i) {
            if (this.options[i] == selected) {
               current = i;
               break;
            }
         }

         next = current + 1;
         if (next > this.options.length - 1) {
            return;
         }
         break;
      }
      default:
         return;
      }

      // selectInitialValue asks the pane to move focus to the newly chosen option's component.
      this.pane.setInitialValue(this.options[next]);
      this.pane.selectInitialValue();
   }
}
