package brivoVel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Lists the high scores with the new entry selected and asks for the player's name. Enter in the
 * name field or OK takes the name and closes the dialog; any other close leaves it null.
 */
final class NameEntryDialog extends JPanel {

    private JDialog dialog;
    private JList list;
    final JTextField nameField;
    private String enteredName = null;

    NameEntryDialog(JDialog dialog, List entries, HighScore entry) {
        super(new BorderLayout(5, 5));
        this.dialog = dialog;
        this.list = new JList(entries.toArray());
        // HighScore does not override equals, so entry must be the very object held in entries to
        // be selected.
        this.list.setSelectedIndex(entries.indexOf(entry));
        // The field starts with the entry's current name, which the player may keep.
        this.nameField = new JTextField(entry.getName(), 20);
        this.nameField.addActionListener(new NameAcceptListener(this));
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new NameAcceptListener(this));

        // The name field comes first, so it has the focus when the dialog opens.
        JPanel namePanel = new JPanel();
        namePanel.add(new JLabel("Name:"));
        namePanel.add(this.nameField);
        namePanel.add(okButton);
        this.add(namePanel, BorderLayout.NORTH);
        this.add(new JScrollPane(this.list), BorderLayout.CENTER);
    }

    final void accept() {
        this.enteredName = this.nameField.getText();
        // The name is stored before dispose, so a caller woken by the modal dialog closing can
        // already read it.
        this.dialog.dispose();
    }

    final String getEnteredName() {
        return this.enteredName;
    }

    final void scrollToSelected() {
        this.list.ensureIndexIsVisible(this.list.getSelectedIndex());
    }
}
