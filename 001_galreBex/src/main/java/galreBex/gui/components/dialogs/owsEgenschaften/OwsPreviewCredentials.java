/*
 * Panel for the preview access data (user name, password and domain), read from and written to the
 * CProperty singleton. It uses the same change tracking, password field focus handling and
 * single-column layout as the live credential panel. Any document edit sets changed and fires a
 * "changed" property change, and save writes the three values back only after such an edit.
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

import galreBex.licencing.CryptoException;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.OWSVerzeichnis;

class OwsPreviewCredentials extends JPanel {
	@Getter
	private boolean changed = false;
	
	private final JTextField tfName;
	private final JPasswordField pfPassword;
	private final JTextField tfDomain;
	
	public OwsPreviewCredentials(final OWSVerzeichnis ov) {
		final JLabel lName = new JLabel("OWS Benutzername");
		final JLabel lPassword = new JLabel("OWS Passwort");
		tfName = new JTextField(CProperty.getInstance().getOwsPreviewUsername());
		assignChangeListener(tfName.getDocument());
		// Reading the stored password can raise the checked CryptoException. It is rethrown
		// unchecked, so a failure aborts construction of this panel and with it the dialog.
		try {
			pfPassword = new JPasswordField(CProperty.getInstance().getOwsPreviewUserpassword());
		} catch (final CryptoException e) {
			throw new RuntimeException(e);
		}
		pfPassword.addFocusListener(new FocusAdapter() {
			// Focusing empties and unmasks the field; when the field held text, the removal event
			// from the clearing sets changed.
			@Override
			public void focusGained(FocusEvent e) {
				pfPassword.setText("");
				pfPassword.setEchoChar((char)0);
				super.focusGained(e);
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				final char[] passArr = pfPassword.getPassword();
				// An empty field on focus loss is refilled from CProperty, and a CryptoException
				// there surfaces as a RuntimeException on the event thread. The checked array is
				// then filled with '0' and masking is restored with a bullet character.
				if (passArr.length == 0) {
					try {
						pfPassword.setText(CProperty.getInstance().getOwsPreviewUserpassword());
					} catch (CryptoException ex) {
						throw new RuntimeException(ex);
					}
				}
				Arrays.fill(passArr, '0');
				pfPassword.setEchoChar('\u25CF');
				super.focusLost(e);
			}
		});
		assignChangeListener(pfPassword.getDocument());
		final JLabel lDomain = new JLabel("Domain");
		tfDomain = new JTextField(CProperty.getInstance().getOwsPreviewDomain());
		assignChangeListener(tfDomain.getDocument());
		
		this.setLayout(new GridBagLayout());
		// This is the same six-row single column as the live panel, but every row keeps a 2 pixel
		// bottom inset.
		this.add(lName, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		this.add(tfName, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		this.add(lPassword, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		this.add(pfPassword, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		this.add(lDomain, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		this.add(tfDomain, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
	}
	
	private void assignChangeListener(Document doc) {
		doc.addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				changed();
			}
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				changed();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				changed();
			}
			
			// With old false and new true the values always differ, so each edit is delivered to
			// listeners.
			private void changed() {
				changed = true;
				firePropertyChange("changed", false, true);
			}
		});
	}
	
	public void save(OWSVerzeichnis ov) {
		// Nothing is written unless an edit was seen; then all three values are stored. The
		// password String is converted with getBytes(), which uses the platform default charset. A
		// CryptoException is rethrown unchecked after the user name has already been stored, and
		// the domain is then not written.
		if (changed) {
			CProperty.getInstance().setOwsPreviewUsername(tfName.getText());
			String pass = String.valueOf(pfPassword.getPassword());
			try {
				CProperty.getInstance().setOwsPreviewUserpassword(pass.getBytes());
			} catch (final CryptoException e) {
				throw new RuntimeException(e);
			}
			CProperty.getInstance().setOwsPreviewDomain(tfDomain.getText());
		}
	}

}
