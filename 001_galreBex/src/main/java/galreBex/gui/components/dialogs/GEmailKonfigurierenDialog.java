/*
 * Modal dialog for choosing how default e-mail addresses are built: a combo box holds the name
 * patterns and a text field the provider. Every change to either updates an example label. OK and
 * Abbrechen record the choice and dispose the dialog. Afterwards the caller reads isOK,
 * isGeaendert and the two getters, which take their values from the components.
 */
package galreBex.gui.components.dialogs;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import galreBex.gui.controller.GCIconFactory;

/**
 * Dialog zum Festlegen der Standard-E-Mail-Adresse der Personen: Aufbau des Namensteils
 * (z.B. vorname.nachname) und Provider (Teil nach dem "@").
 */
public class GEmailKonfigurierenDialog extends JDialog {

	private static final String TITLE = "E-Mail konfigurieren";

	private final String[] syntaxBezeichner;
	/**
	 * The previous index and provider are kept so that isGeaendert can compare against them.
	 */
	private final int syntaxIndexVorher;
	private final String providerVorher;

	private final JComboBox<String> cbbSyntax;
	private final JTextField tfProvider = new JTextField(20);
	private final JLabel lBeispiel = new JLabel();
	private final JButton bOK = new JButton("OK");
	private final JButton bAbbrechen = new JButton("Abbrechen");

	/**
	 * Stays false unless OK is pressed; closing the window by other means leaves it false.
	 */
	private boolean ok = false;

	/**
	 * @param owner            aufrufender Dialog
	 * @param syntaxBezeichner die moeglichen Namensteile (z.B. "vorname.nachname")
	 * @param syntaxIndex      der bisher gewaehlte Namensteil
	 * @param provider         der bisherige Provider
	 */
	public GEmailKonfigurierenDialog(GPersonenDatenKonfigurierenDialog owner, String[] syntaxBezeichner, int syntaxIndex,
			String provider) {
		// Modal, so making the dialog visible blocks the caller until schliessen hides it.
		super(owner, TITLE, true);
		setIconImage(((ImageIcon) GCIconFactory.getInstance().getIcon("Icon_Galrebex_Title.png")).getImage());
		this.syntaxBezeichner = syntaxBezeichner;
		this.syntaxIndexVorher = syntaxIndex;
		this.providerVorher = provider == null ? "" : provider;

		cbbSyntax = new JComboBox<>(syntaxBezeichner);
		// Out-of-range indexes are clamped: with three patterns, index 5 selects 2 and -1 selects
		// 0.
		cbbSyntax.setSelectedIndex(Math.max(0, Math.min(syntaxIndex, syntaxBezeichner.length - 1)));
		tfProvider.setText(providerVorher);

		initLayout();
		initEvents();
		// The listeners are added after the initial values are set, so the example label is filled
		// here once.
		updateBeispiel();

		pack();
		setLocationRelativeTo(owner);
		setResizable(false);
	}

	private void initLayout() {
		JPanel pInhalt = new JPanel(new GridBagLayout());
		pInhalt.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		Insets insets = new Insets(4, 4, 4, 4);
		pInhalt.add(new JLabel("Aufbau der Adresse:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		pInhalt.add(cbbSyntax, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		pInhalt.add(new JLabel("Provider (nach dem @):"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		pInhalt.add(tfProvider, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		pInhalt.add(new JLabel("Beispiel:"), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		pInhalt.add(lBeispiel, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));

		JPanel pButtons = new JPanel();
		pButtons.add(bOK);
		pButtons.add(bAbbrechen);

		setLayout(new BorderLayout());
		add(pInhalt, BorderLayout.CENTER);
		add(pButtons, BorderLayout.SOUTH);
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(bOK);
	}

	private void initEvents() {
		cbbSyntax.addActionListener(e -> updateBeispiel());
		// All three document events refresh the example, so typing, deleting and attribute changes
		// all show at once.
		tfProvider.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				updateBeispiel();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateBeispiel();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				updateBeispiel();
			}
		});
		bOK.addActionListener(e -> schliessen(true));
		bAbbrechen.addActionListener(e -> schliessen(false));
	}

	private void updateBeispiel() {
		// Uses the cleaned provider: pattern "vorname.nachname" with a field holding "@x" shows
		// "vorname.nachname@x".
		lBeispiel.setText(syntaxBezeichner[cbbSyntax.getSelectedIndex()] + "@" + getEmailProvider());
	}

	/**
	 * The parameter shadows the field of the same name; this.ok stores the result for isOK.
	 */
	private void schliessen(boolean ok) {
		this.ok = ok;
		setVisible(false);
		dispose();
	}

	/**
	 * @return true, wenn der Dialog mit OK geschlossen wurde
	 */
	public boolean isOK() {
		return ok;
	}

	/**
	 * @return true, wenn Aufbau oder Provider geaendert wurden
	 */
	public boolean isGeaendert() {
		// Compares the trimmed provider without its "@": with a previous provider "x", a field
		// holding " @x " does not count as a change.
		return getEmailSyntaxIndex() != syntaxIndexVorher || !getEmailProvider().equals(providerVorher);
	}

	/**
	 * @return der Provider ohne fuehrendes "@"
	 */
	public String getEmailProvider() {
		String provider = tfProvider.getText().trim();
		// Only one leading "@" is removed, after trimming.
		return provider.startsWith("@") ? provider.substring(1) : provider;
	}

	/**
	 * @return Index des gewaehlten Adressaufbaus
	 */
	public int getEmailSyntaxIndex() {
		return cbbSyntax.getSelectedIndex();
	}
}
