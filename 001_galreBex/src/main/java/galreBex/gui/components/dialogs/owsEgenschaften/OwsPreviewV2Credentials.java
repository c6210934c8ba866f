/*
 * Edits a set of login values for a preview service and writes them back to the application-wide
 * CProperty store. The constructor fills seven input fields from CProperty, attaches a document
 * listener to each, and stacks labels and fields in one GridBagLayout column. Any edit sets the
 * shared changed flag and fires a "changed" property event, and save copies every field back to
 * CProperty only when that flag is set. The two password fields blank themselves on focus and
 * restore the stored value if left empty. Crypto failures on read or write are rethrown as
 * unchecked exceptions.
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

class OwsPreviewV2Credentials extends JPanel {

    /**
     * Set by any document edit in any of the seven fields and never reset here, so once it is true
     * every later save call rewrites all values; it is read through the Lombok-generated isChanged
     * getter.
     */
    @Getter
    private boolean changed = false;

    private final JTextField tfName;
    private final JPasswordField pfPassword;
    private final JTextField tfDomain;
    private final JPasswordField pfClientSecret;
    private final JTextField tfEnvironment;
    private final JTextField tfKeycloakName;
    private final JTextField tfTenantId;

    public OwsPreviewV2Credentials(OWSVerzeichnis ov) {
        JLabel lName = new JLabel("Benutzername");
        JLabel lPassword = new JLabel("Passwort");
        tfName = new JTextField(CProperty.getInstance().getOwsPreviewV2Username());
        assignChangeListener(tfName.getDocument());
        try {
            // Reading the stored password can throw the checked CryptoException, which is wrapped
            // so that construction fails with an unchecked exception instead.
            pfPassword = new JPasswordField(CProperty.getInstance().getOwsPreviewV2Userpassword());
        } catch (CryptoException e) {
            throw new RuntimeException(e);
        }
        // Field is cleared on focus; if left empty, the stored value is restored
        pfPassword.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Clearing a non-empty field fires removeUpdate on the document, so simply
                // focusing this field already marks the panel as changed.
                pfPassword.setText("");
                // Echo character 0 makes the field show its text in plain form while it has focus.
                pfPassword.setEchoChar((char) 0);
                super.focusGained(e);
            }

            @Override
            public void focusLost(FocusEvent e) {
                // getPassword returns a fresh char array copy, so this check reads the current
                // content without touching the document.
                char[] passArr = pfPassword.getPassword();
                // Empty means the user typed nothing, so the stored value is written back, which
                // inserts text and again marks the panel changed; if the user typed something,
                // that text stays and is what save will write.
                if (passArr.length == 0) {
                    try {
                        pfPassword.setText(CProperty.getInstance().getOwsPreviewV2Userpassword());
                    } catch (CryptoException ex) {
                        throw new RuntimeException(ex);
                    }
                }
                // Overwrites the copied characters so this temporary array does not keep the
                // password; the document content is unaffected.
                Arrays.fill(passArr, '0');
                // Masking comes back on every focus loss, whether the field holds typed text or a
                // restored value.
                pfPassword.setEchoChar('●');
                super.focusLost(e);
            }
        });
        assignChangeListener(pfPassword.getDocument());
        JLabel lDomain = new JLabel("Domain");
        tfDomain = new JTextField(CProperty.getInstance().getOwsPreviewV2Domain());
        assignChangeListener(tfDomain.getDocument());
        JLabel lClientSecret = new JLabel("Client Secret");
        try {
            pfClientSecret = new JPasswordField(CProperty.getInstance().getOwsPreviewClientSecret());
        } catch (CryptoException e) {
            throw new RuntimeException(e);
        }
        // Same clear-on-focus and restore-if-empty behaviour as the password field, but backed by
        // the stored client secret.
        pfClientSecret.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                pfClientSecret.setText("");
                pfClientSecret.setEchoChar((char) 0);
                super.focusGained(e);
            }

            @Override
            public void focusLost(FocusEvent e) {
                char[] passArr = pfClientSecret.getPassword();
                if (passArr.length == 0) {
                    try {
                        pfClientSecret.setText(CProperty.getInstance().getOwsPreviewClientSecret());
                    } catch (CryptoException ex) {
                        throw new RuntimeException(ex);
                    }

                }
                Arrays.fill(passArr, '0');
                pfClientSecret.setEchoChar('●');
                super.focusLost(e);
            }
        });
        assignChangeListener(pfClientSecret.getDocument());
        JLabel lEnvironment = new JLabel("Umgebungsname");
        tfEnvironment = new JTextField(CProperty.getInstance().getOwsPreviewEnvironment());
        assignChangeListener(tfEnvironment.getDocument());
        JLabel lKeycloakName = new JLabel("Auth-Name");
        tfKeycloakName = new JTextField(CProperty.getInstance().getOwsPreviewKeycloakName());
        assignChangeListener(tfKeycloakName.getDocument());
        JLabel lTenantId = new JLabel("Tenant ID");
        tfTenantId = new JTextField(CProperty.getInstance().getOwsPreviewTenantID());
        assignChangeListener(tfTenantId.getDocument());

        // Single column in which each label sits on an even row and its field on the next odd row,
        // rows 0 to 13. Every row has weight 1, so spare height is shared evenly, and the fields
        // stretch horizontally.
        setLayout(new GridBagLayout());
        add(lName,
                new GridBagConstraints(0, 0, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(tfName,
                new GridBagConstraints(0, 1, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(lPassword,
                new GridBagConstraints(0, 2, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(pfPassword,
                new GridBagConstraints(0, 3, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(lDomain,
                new GridBagConstraints(0, 4, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(tfDomain,
                new GridBagConstraints(0, 5, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(lClientSecret,
                new GridBagConstraints(0, 6, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(pfClientSecret,
                new GridBagConstraints(0, 7, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(lEnvironment,
                new GridBagConstraints(0, 8, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(tfEnvironment,
                new GridBagConstraints(0, 9, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(lKeycloakName,
                new GridBagConstraints(0, 10, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(tfKeycloakName,
                new GridBagConstraints(0, 11, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(lTenantId,
                new GridBagConstraints(0, 12, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(tfTenantId,
                new GridBagConstraints(0, 13, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
    }

    /**
     * Shared by all seven fields: every insert, remove or attribute change in the given document
     * sets changed and fires a "changed" event. Because old false and new true always differ, the
     * event fires on each edit, not just the first.
     */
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

            private void changed() {
                changed = true;
                firePropertyChange("changed", false, true);
            }
        });
    }

    /**
     * Writes nothing unless some field was edited; otherwise all seven values are written,
     * including unchanged ones. Example: typing one letter into the domain field and saving also
     * rewrites username, password, secret and the rest with their current text.
     */
    public void save(OWSVerzeichnis ov) {
        if (changed) {
            CProperty.getInstance().setOwsPreviewV2Username(tfName.getText());
            // String.getBytes uses the platform default charset to turn the password into bytes
            // for the setter. A CryptoException from the store is rethrown unchecked after the
            // username has already been written.
            String pass = String.valueOf(pfPassword.getPassword());
            try {
                CProperty.getInstance().setOwsPreviewV2Userpassword(pass.getBytes());
            } catch (CryptoException e) {
                throw new RuntimeException(e);
            }
            CProperty.getInstance().setOwsPreviewV2Domain(tfDomain.getText());
            String clientSecret = String.valueOf(pfClientSecret.getPassword());

            try {
                CProperty.getInstance().setOwsPreviewClientSecret(clientSecret.getBytes());
            } catch (CryptoException e) {
                throw new RuntimeException(e);
            }
            CProperty.getInstance().setOwsPreviewEnvironment(tfEnvironment.getText());
            CProperty.getInstance().setOwsPreviewKeycloakName(tfKeycloakName.getText());
            CProperty.getInstance().setOwsPreviewTenantID(tfTenantId.getText());
        }
    }
}
