/*
 * Panel with single-column fields for the admin name, the admin password and the instance address,
 * filled from an OWSVerzeichnis. Any edit in one of the three documents sets the changed flag and
 * fires a "changed" property change to listeners such as the enclosing dialog. save copies all
 * three fields back into the given OWSVerzeichnis, but only after an edit has been seen.
 */
package galreBex.gui.components.dialogs.owsEgenschaften;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import lombok.Getter;

import galreBex.persistence.properties.OWSVerzeichnis;

class OwsCredentials extends JPanel {
	/**
	 * Lombok generates isChanged(); once true, this class never resets the flag.
	 */
	@Getter
	private boolean changed = false;

	private final JTextField tfName;
	private final JPasswordField pfPassword;
	private final JTextField tfUrl;

	public OwsCredentials(final OWSVerzeichnis ov) {
		final JLabel lName = new JLabel("Ows Adminname");
		final JLabel lPassword = new JLabel("Ows Adminpassword");
		tfName = new JTextField(ov.getInstanceMgrName());
		assignChangeListener(tfName.getDocument());
		pfPassword = new JPasswordField(ov.getInstanceMgrPass());
		// On focus the field is emptied and unmasked, so a new password is typed in clear text.
		// The clearing itself fires a removal event, so focusing a non-empty field already sets
		// changed.
		pfPassword.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent e) {
				pfPassword.setText("");
				pfPassword.setEchoChar((char) 0);
				super.focusGained(e);
			}

			@Override
			public void focusLost(final FocusEvent e) {
				final char[] passArr = pfPassword.getPassword();
				// Leaving the field empty restores the stored password, which again fires an edit
				// event. The array returned by getPassword is overwritten with '0' characters
				// after the length check, and the bullet echo character masks the field again.
				if (passArr.length == 0) {
					pfPassword.setText(ov.getInstanceMgrPass());
				}
				Arrays.fill(passArr, '0');
				pfPassword.setEchoChar('\u25CF');
				super.focusLost(e);
			}
		});
		assignChangeListener(pfPassword.getDocument());
		final JLabel lUrl = new JLabel("Instanzadresse");
		tfUrl = new JTextField(ov.getInstanceUrl());
		assignChangeListener(tfUrl.getDocument());

		this.setLayout(new GridBagLayout());
		// Six rows in one column alternate label and field; the last field gets a 5 pixel bottom
		// inset instead of 2.
		this.add(lName, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		this.add(tfName, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		this.add(lPassword, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		this.add(pfPassword, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		this.add(lUrl, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		this.add(tfUrl, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 5, 5), 0, 0));
	}

	private void assignChangeListener(Document doc) {
		doc.addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(final DocumentEvent e) {
				changed();
			}

			@Override
			public void removeUpdate(final DocumentEvent e) {
				changed();
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
				changed();
			}

			private void changed() {
				// firePropertyChange only notifies when the old and new values differ, so passing
				// false and true makes every edit notify, not just the first.
				changed = true;
				firePropertyChange("changed", false, true);
			}
		});
	}

	public void save(OWSVerzeichnis ov) {
		// All three values are written together, including unchanged ones; the password char array
		// is turned into a String for the setter.
		if (changed) {
			ov.setInstanceMgrName(tfName.getText());
			String pass = String.valueOf(pfPassword.getPassword());
			ov.setInstanceMgrPass(pass);
			ov.setInstanceUrl(tfUrl.getText());
		}
	}
}
