/*
 * Edits the admin login, tenant and environment values held by an OWSVerzeichnis and writes them
 * back onto that same object. The constructor fills seven fields from the given object, hooks each
 * document to a shared listener and places label and field pairs in one GridBagLayout column.
 * Edits set the changed flag and fire a "changed" property event, and save copies all fields to
 * the object only when that flag is set. The two secret fields blank on focus and, if left empty,
 * reload the object's current value.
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

class OwsV2Credentials extends JPanel {

    /**
     * Becomes true on the first document edit in any field and is never cleared here; it is
     * exposed through the Lombok isChanged getter.
     */
    @Getter
    private boolean changed = false;

    private final JTextField tfName;
    private final JPasswordField pfPassword;
    private final JTextField tfTenantName;
    private final JPasswordField pfTenantClientSecret;
    private final JTextField tfDomain;
    private final JTextField tfEnvironment;
    private final JTextField tfKeycloakName;

    public OwsV2Credentials(OWSVerzeichnis ov) {
        JLabel lName = new JLabel("Ows Adminname");
        JLabel lPassword = new JLabel("Ows Adminpassword");
        tfName = new JTextField(ov.getInstanceMgrName());
        assignChangeListener(tfName.getDocument());
        // The password is read straight from the object as a string, so there is no checked
        // exception to handle here.
        pfPassword = new JPasswordField(ov.getInstanceMgrPass());
        // Field is cleared on focus; if left empty, the stored value is restored
        pfPassword.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Clearing a non-empty field fires removeUpdate, so focusing this field alone
                // marks the panel as changed.
                pfPassword.setText("");
                pfPassword.setEchoChar((char) 0);
                super.focusGained(e);
            }

            @Override
            public void focusLost(FocusEvent e) {
                char[] passArr = pfPassword.getPassword();
                // The restore reads ov at focus-loss time, so it reflects any value already
                // written to the object by an earlier save rather than a copy taken at
                // construction.
                if (passArr.length == 0)
                    pfPassword.setText(ov.getInstanceMgrPass());
                // getPassword returns a copy, so overwriting it clears only this temporary array
                // and leaves the field text as set above.
                Arrays.fill(passArr, '0');
                pfPassword.setEchoChar('●');
                super.focusLost(e);
            }
        });
        assignChangeListener(pfPassword.getDocument());
        JLabel lTenantName = new JLabel("Tenant ID");
        tfTenantName = new JTextField(ov.getTenantID());
        assignChangeListener(tfTenantName.getDocument());
        JLabel lTenantClientSecret = new JLabel("Client Secret");
        pfTenantClientSecret = new JPasswordField(ov.getTenantClientSecret());
        // Same blank-on-focus, restore-if-empty handling as the password field, using the tenant
        // client secret from ov.
        pfTenantClientSecret.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                pfTenantClientSecret.setText("");
                pfTenantClientSecret.setEchoChar((char) 0);
                super.focusGained(e);
            }

            @Override
            public void focusLost(FocusEvent e) {
                char[] passArr = pfTenantClientSecret.getPassword();
                if (passArr.length == 0)
                    pfTenantClientSecret.setText(ov.getTenantClientSecret());
                Arrays.fill(passArr, '0');
                pfTenantClientSecret.setEchoChar('●');
                super.focusLost(e);
            }
        });
        assignChangeListener(pfTenantClientSecret.getDocument());
        JLabel lDomain = new JLabel("Domainname");
        tfDomain = new JTextField(ov.getOwsV2Domain());
        assignChangeListener(tfDomain.getDocument());
        JLabel lEnvironment = new JLabel("Umgebungsname");
        tfEnvironment = new JTextField(ov.getOwsV2Environment());
        assignChangeListener(tfEnvironment.getDocument());
        JLabel lKeycloakName = new JLabel("Auth-Name");
        tfKeycloakName = new JTextField(ov.getOwsV2KeycloakName());
        assignChangeListener(tfKeycloakName.getDocument());

        // Labels take even rows and fields take odd rows, 0 to 13. Fields from the tenant ID
        // onward get a bottom inset of 5 instead of 2, which adds a gap after each of those label
        // and field pairs.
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
        add(lTenantName,
                new GridBagConstraints(0, 4, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(tfTenantName,
                new GridBagConstraints(0, 5, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 5, 5), 0, 0));
        add(lTenantClientSecret,
                new GridBagConstraints(0, 6, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(pfTenantClientSecret,
                new GridBagConstraints(0, 7, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 5, 5), 0, 0));
        add(lDomain,
                new GridBagConstraints(0, 8, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(tfDomain,
                new GridBagConstraints(0, 9, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 5, 5), 0, 0));
        add(lEnvironment,
                new GridBagConstraints(0, 10, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(tfEnvironment,
                new GridBagConstraints(0, 11, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 5, 5), 0, 0));
        add(lKeycloakName,
                new GridBagConstraints(0, 12, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 2, 5), 0, 0));
        add(tfKeycloakName,
                new GridBagConstraints(0, 13, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 5, 5, 5), 0, 0));

    }

    /**
     * Attached to every field's document: each insert, remove or attribute change sets changed and
     * fires "changed" with false to true. That pair always differs, so listeners hear every edit.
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
     * Does nothing until an edit has occurred; then all seven values overwrite the object's
     * fields, unchanged ones included. Example: focusing the password field and leaving it empty
     * restores the old text, but the clear and restore have already set changed, so save rewrites
     * every value.
     */
    public void save(OWSVerzeichnis ov) {
        if (changed) {
            ov.setInstanceMgrName(tfName.getText());
            // getPassword gives the current field text, which may be a value restored from the
            // object on focus loss.
            String pass = String.valueOf(pfPassword.getPassword());
            ov.setInstanceMgrPass(pass);
            ov.setTenantID(tfTenantName.getText());
            ov.setTenantClientSecret(String.valueOf(pfTenantClientSecret.getPassword()));
            ov.setOwsV2Domain(tfDomain.getText());
            ov.setOwsV2Environment(tfEnvironment.getText());
            ov.setOwsV2KeycloakName(tfKeycloakName.getText());
        }
    }

}
