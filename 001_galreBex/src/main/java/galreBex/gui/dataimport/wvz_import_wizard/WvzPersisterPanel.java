/*
 * Registers the parsed persons under the chosen name and then saves them as a .wvz file in the
 * background. initData must run addWVZ before writeWVZ starts, because writeWVZ looks the voter
 * list up again by that name. writeWVZ builds the target path from the user path, sets the list's
 * name and saves it. Afterwards it updates the bar, the label and, on failure, the buttons.
 */
package galreBex.gui.dataimport.wvz_import_wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.function.Function;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.application.GalreBexAsyncExecutor;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.licencing.CryptoException;
import galreBex.persistence.controller.CWaehlerVerzeichnisVerwaltung;

/**
 * Persistiert Personen, indem {@link CWaehlerVerzeichnisVerwaltung} genutzt wird
 */
public class WvzPersisterPanel extends WvzWizardStep {

	private static final Logger logger = LoggerFactory.getLogger(WvzPersisterPanel.class.getName());
	private JProgressBar jProgressBar;
	private JLabel jLabel;

	public WvzPersisterPanel(Function<boolean[], Void> buttons) {
		super("<html>Transformation in wvz-Format</html>", buttons);
	}
	
	public void setMaximum(int max) {
		jProgressBar.setMaximum(max);
		// The bar text uses wvzPersons, so that field must already be set when this is called.
		jProgressBar.setString(wvzPersons.getAnzahlPersonen()+" Personen werden auf Datei gespeichert");
	}
	
	@Override
	protected void initLayout() {
		jProgressBar = new JProgressBar();
		// The bar stays indeterminate until writeWVZ sets a final value after saving succeeds or
		// fails.
		jProgressBar.setIndeterminate(true);
		jLabel = new JLabel();
		
		setLayout(new GridBagLayout());
		add(epHtml, new GridBagConstraints(0,0,1,1 ,1,1,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,
				new Insets(4,4,4,4),0,0));
		jProgressBar.setStringPainted(true);
		add(jProgressBar, new GridBagConstraints(0,1,1,1 ,1,1,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,
				new Insets(4,4,4,4),0,0));
		jLabel.setText("Die Daten werden transformiert...");
		add(jLabel, new GridBagConstraints(0,2,1,1 ,1,1,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,
				new Insets(15,4,4,4),0,0));
	}
	
	public void disableProgressBar() {
		jProgressBar.setVisible(false);
	}
	
	@Override
	public boolean next() {
		return true;
	}
	
	@Override
	public void previous() {
	}

	@Override
	public void initData() {
		setMaximum(wvzPersons.getAnzahlPersonen());
		// Adding the list first is required, because writeWVZ fetches it by wvzDBName through
		// getVerzeichnis.
		CWaehlerVerzeichnisVerwaltung.getInstance().addWVZ(wvzPersons, wvzDBName); 
		GalreBexAsyncExecutor.getInstance().submit(() -> writeWVZ());
		// The buttons are set right away, while the file is still being written in the background.
		buttons.apply(getButtonsAssignment());
	}

	/**
	 * Schreibt Wählerverzeichnis in eine .wvz-Datei. Der Vorgang kann etwas länger dauern und wird daher auf einem 
	 * neuen Thread ausgeführt.
	 */
	private void writeWVZ() {
		boolean success = false;
		try {
			CWaehlerVerzeichnisVerwaltung.getInstance().getVerzeichnis(wvzDBName).setName(wvzDBName);
			// No separator is added between the user path and "waehler"; for the name "Kreis" the
			// target is the user path followed by waehler, the separator, and Kreis.wvz.
			success = CWaehlerVerzeichnisVerwaltung.getInstance().speichereWaehlerVerzeichnisUnter(wvzDBName,
					GCFrameController.getInstance().getUserPath() + "waehler"+File.separatorChar+wvzDBName+".wvz",
							true);
		} catch (IOException | IllegalBlockSizeException | BadPaddingException | CryptoException e) {
			// The error dialog is queued onto the Swing event thread, since this code runs on the
			// executor thread.
			SwingUtilities.invokeLater(() -> GCDialogController.showErrorMessage(
				"Beim Schreiben des Wählerverzeichnisses "+wvzDBName+" trat einen Fehler auf.\n"+e.getLocalizedMessage()
			));
			logger.error("Fehler:", e);
		}
		// success stays false both when an exception was caught and when the save call itself
		// returned false.
		if(!success) {
			jProgressBar.setIndeterminate(false);
			jProgressBar.setValue(0);
			jProgressBar.setString("Der Vorgang  wurde abgebrochen");
			jLabel.setText("Der Vorgang  wurde abgebrochen");
			// After an abort only the last flag is set, in place of the flags applied in initData.
			buttons.apply(new boolean[]{false, false, false, true});
		}
		else {
			jProgressBar.setIndeterminate(false);
			jProgressBar.setValue(jProgressBar.getMaximum());
			jProgressBar.setString("");
			jLabel.setText("Der Vorgang ist abgeschlossen");
		}
	}

	@Override
	public boolean[] getButtonsAssignment() {
		return new boolean[] {false, false, true, false};
	}

}
