/*
 * Modal dialog over the main frame for editing the online voting system's access data and
 * settings, all read from and written back to one OWSVerzeichnis. It holds two pairs of credential
 * panels, a first and a second generation version each for the live system and the preview, plus a
 * settings panel, and shows only one credential pair at a time. Each panel reports edits through
 * property change events: these switch the OK button to "Speichern" and mark the title, and a
 * "sec_gen" event also swaps the visible pair. OK saves and closes. Abbrechen, Escape and the
 * window close box all go through closeWindow, which asks whether to save credential edits before
 * closing.
 */
package galreBex.gui.components.dialogs.owsEgenschaften;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.properties.OWSVerzeichnis;

/**
 * Dialog, in dem die Zugangsdaten und Einstellungen des Online-Wahlsystems bearbeitet werden können.
 */
public class GOwsEigenschaftenDialog extends JDialog implements PropertyChangeListener { 
	private static final String TITLE 						= "Online-Wahlsystem Einstellungen";
	private static final String TITLE_GEAENDERT 			= "   (geändert)";
	private static final String BUTTON_LABEL_OK             = "OK";
	private static final String BUTTON_LABEL_SPEICHERN      = "Speichern";
	private static final String BUTTON_LABEL_ABRECHEN       = "Abbrechen";
	private static final String BUTTON_LABEL_HILFE			= "Hilfe";

	private static final String SCHLIESSEN_WARNUNG			= "Wollen Sie die Änderungen speichern?";

	// Componenten
	private final JPanel pButtonLeiste								= new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private final JButton bOK 										= new JButton(BUTTON_LABEL_OK);
	private final JButton bAbbrechen 								= new JButton(BUTTON_LABEL_ABRECHEN);
	private final JButton bHilfe 									= new JButton(BUTTON_LABEL_HILFE);
	
	private final OWSVerzeichnis ov;
	
	private final OwsCredentials pCredentials;
	private final OwsV2Credentials pCredentialsV2;

	private final OwsPreviewCredentials pPreviewCredentials;
	private final OwsPreviewV2Credentials pPreviewCredentialsV2;
	
	private final OwsSettings pSettings;

	public GOwsEigenschaftenDialog(OWSVerzeichnis ov) {
		// The owner is the application main frame, and the final true makes the dialog modal, so
		// showing it blocks until it is closed.
		super(GCFrameController.getInstance().getMainFrame(), TITLE, true);
		this.ov = ov;
		pCredentials = new OwsCredentials(ov);
		pCredentialsV2 = new OwsV2Credentials(ov);

		pPreviewCredentials = new OwsPreviewCredentials(ov);
		pPreviewCredentialsV2 = new OwsPreviewV2Credentials(ov);

		pSettings = new OwsSettings(ov);
		
		// Every panel reports to this dialog, so the first edit in any field flips the button
		// label and the title through propertyChange.
		pCredentials.addPropertyChangeListener(this);
		pCredentialsV2.addPropertyChangeListener(this);
		pPreviewCredentials.addPropertyChangeListener(this);
		pPreviewCredentialsV2.addPropertyChangeListener(this);
		pSettings.addPropertyChangeListener(this);

		// The layout must be built before pack so the preferred size covers all added panels; the
		// minimum size keeps the dialog at least 400 by 200 pixels.
		jbInit();
		initEvents();
		setMinimumSize(new Dimension(400, 200));
		pack();

	}

	/**
	 * Componenten zuordnen
	 */
	public void jbInit() {
		// Button-Leiste
		this.add(pButtonLeiste, BorderLayout.SOUTH);
		pButtonLeiste.add(bOK);
		pButtonLeiste.add(bAbbrechen);
		pButtonLeiste.add(bHilfe);
		bOK.setToolTipText("Daten übernehmen und Fenster schließen");
		bAbbrechen.setToolTipText("Daten nicht übernehmen und Fenster schließen");
		bHilfe.setToolTipText("Stellen Sie hier die Ränder und die Standardschrift ein");

		pCredentials.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)), "Zugangsdaten Live-System"));
		pCredentialsV2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)), "Zugangsdaten Live-System"));

		pPreviewCredentials.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)), "Zugangsdaten Vorschau"));
		pPreviewCredentialsV2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)), "Zugangsdaten Vorschau"));

		final JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		content.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		content.add(pCredentials);
		content.add(pCredentialsV2);
		content.add(Box.createVerticalStrut(10));

		content.add(pPreviewCredentials);
		content.add(pPreviewCredentialsV2);

		content.add(pSettings);

		this.add(content, BorderLayout.CENTER);

		// The initial pair follows the stored generation flag: for the second generation the first
		// generation panels are hidden and disabled, otherwise the V2 panels are.
		if (ov.isSecondGen()) {
			pCredentials.setVisible(false);
			pCredentials.setEnabled(false);
			pPreviewCredentials.setVisible(false);
			pPreviewCredentials.setEnabled(false);
		} else {
			pCredentialsV2.setEnabled(false);
			pCredentialsV2.setVisible(false);
			pPreviewCredentialsV2.setEnabled(false);
			pPreviewCredentialsV2.setVisible(false);
		}
		
	}

	private void closeWindow() {
		// If any of the four credential panels reports an edit, the user is asked. Yes saves and
		// closes through persistChanges, and no closes without writing anything.
		if (pCredentials.isChanged() || pCredentialsV2.isChanged() || pPreviewCredentials.isChanged() || pPreviewCredentialsV2.isChanged()) {
			final boolean ret = GCDialogController.showConfirmDialog(SCHLIESSEN_WARNUNG);
			if (ret) {
				persistChanges();
			} else {
				dispose();
			}
		} else {
			dispose();
		}
	}
	
	/**
	 * Events zuordnen
	 */
	private void initEvents() {
		// OK saves even when nothing was edited; the credential panels' save methods write only
		// when their changed flag is set.
		bOK		   .addActionListener(e -> persistChanges());
	
		bAbbrechen .addActionListener(e -> closeWindow());
	
		bHilfe     .addActionListener(e -> GCDialogController.getInstance().showHandbuch());
	
		// Escape anywhere in the dialog takes the same path as Abbrechen.
		getRootPane().registerKeyboardAction(
				e -> closeWindow(),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	
		// The close box is routed through the same check, so unsaved credential edits are not
		// dropped without asking.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(final WindowEvent e) {
				closeWindow();
			}
		});
	}

	/**
	 * pCredentials is always passed to save but writes nothing unless edited. The V2 and preview
	 * panels are saved only while visible, so a hidden one never writes to ov.
	 */
	private void persistChanges() {
		pCredentials.save(ov);
		if (pCredentialsV2.isVisible()) pCredentialsV2.save(ov);
		if (pPreviewCredentials.isVisible()) pPreviewCredentials.save(ov);
		if (pPreviewCredentialsV2.isVisible()) pPreviewCredentialsV2.save(ov);

		pSettings.save(ov);
		dispose();
		// This flag is set after dispose on every OK or confirmed close, whether or not anything
		// was edited.
		CKandidatenVerwaltung.getInstance().setGeaendert(true);
	}
	
	

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Button-Text ändern, Dialog-Titel:
		switch (evt.getPropertyName()) {
			// The button text grows from "OK" to "Speichern", so pack resizes the dialog to fit.
			// The event fires on each keystroke; repeated calls just set the same text again.
			case "changed" -> {
				bOK.setText(BUTTON_LABEL_SPEICHERN);
				setTitle(TITLE + TITLE_GEAENDERT);
				pack();
			}
			case "sec_gen" -> {
				bOK.setText(BUTTON_LABEL_SPEICHERN);
				setTitle(TITLE + TITLE_GEAENDERT);
				// The new value must be a Boolean, because the unboxing cast throws on null or on
				// another type. true shows the V2 pair and hides the first generation pair, false
				// does the reverse, and each hidden panel is also disabled.
				final boolean secGenState = (boolean) evt.getNewValue();
				if (secGenState) {
					pCredentialsV2.setEnabled(true);
					pCredentialsV2.setVisible(true);
					pCredentials.setVisible(false);
					pCredentials.setEnabled(false);
					pPreviewCredentialsV2.setEnabled(true);
					pPreviewCredentialsV2.setVisible(true);
					pPreviewCredentials.setVisible(false);
					pPreviewCredentials.setEnabled(false);
				} else {
					pCredentials.setVisible(true);
					pCredentials.setEnabled(true);
					pCredentialsV2.setEnabled(false);
					pCredentialsV2.setVisible(false);
					pPreviewCredentials.setVisible(true);
					pPreviewCredentials.setEnabled(true);
					pPreviewCredentialsV2.setEnabled(false);
					pPreviewCredentialsV2.setVisible(false);
				}
				// Changing visibility alters the preferred size, so the dialog is repainted and
				// packed again.
				repaint();
				pack();
			}
		}
	}

}
