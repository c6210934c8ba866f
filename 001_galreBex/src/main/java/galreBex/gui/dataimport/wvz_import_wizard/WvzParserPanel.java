/*
 * Shows progress while the chosen file is parsed in the background, then reports the number of
 * persons read. initData picks the bar mode by extension: XLSX files get an indeterminate bar, all
 * others a bar scaled to the file size in bytes. It then disables all buttons and submits readFile
 * to GalreBexAsyncExecutor. readFile picks a text or Excel parser, passes setProgress as the
 * progress callback, stores the result in the inherited wvzPersons and calls done, which restores
 * the buttons and shows the count.
 */
package galreBex.gui.dataimport.wvz_import_wizard;

import com.google.common.io.Files;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.function.Function;

import javax.swing.JEditorPane;
import javax.swing.JProgressBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.application.GalreBexAsyncExecutor;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GalreBexFileExtensions;
import galreBex.util.UnknownCharsetException;

/**
 * Zeigt Parsevorgang an
 */
public class WvzParserPanel extends WvzWizardStep {

	private static final Logger logger = LoggerFactory.getLogger(WvzParserPanel.class.getName());
	private JProgressBar jProgressBar;
	/**
	 * An editor pane instead of a label so the multi-line texts with line breaks are shown as
	 * several lines.
	 */
	private JEditorPane jLabel;
	
	public WvzParserPanel(Function<boolean[], Void> buttons) {
		super("<html></html>", buttons);
	}

	/**
	 * Aktualisiert UI, wenn Parsevorgang beendet
	 * @param personenZahl: Anzahl an gelesenen Personen
	 */
	public void done(int personenZahl) {
		// Only the XLSX case needs this, because its bar was indeterminate; text files already
		// reach the maximum through setProgress.
		if(GalreBexFileExtensions.XLSX_FILES.getExts().contains(Files.getFileExtension(wvzDB.toString()))) {
			jProgressBar.setIndeterminate(false);
			jProgressBar.setValue(jProgressBar.getMaximum());
		}
		// Restores the buttons that initData disabled for the duration of parsing.
		buttons.apply(getButtonsAssignment());
		jLabel.setText(personenZahl+" Personen wurden erfolgreich eingelesen.\n"
				+ "Drücken Sie \"Weiter\" um die Daten zu transformieren !\nDie Daten werden in die .wvz-Datei geschrieben.\nDas kann bei größeren Dateien etwas "
				+ "länger dauern.\n");
	}
	
	/**
	 * Setzt Fortschritt (gelesene Bytes) auf ProgressBar
	 * @param p: gelesene Bytes
	 * @return null
	 */
	public Void setProgress(int p) {
		// Returns Void so it can be handed to the parser as a callback; with maximum 2048 and p
		// 512 the bar shows "512 von 2048 Bytes".
		jProgressBar.setValue(p);		
		jProgressBar.setString(p + " von " + jProgressBar.getMaximum() + " Bytes");
		return null;
	}
	
	/**
	 * Setzt Max-Wert auf ProgressBar
	 * @param max: Max-Wert
	 */
	public void setMaximum(int max) {
		jProgressBar.setMaximum(max);
		// Resets the value and the text so the bar starts at zero for the new range.
		setProgress(0);
	}
	
	@Override
	protected void initLayout() {
		jProgressBar = new JProgressBar();
		jLabel = new JEditorPane();
		jLabel.setFont(new Font("Arial", Font.BOLD,12));
		jLabel.setEditable(false);
		jLabel.setOpaque(false);
		
		setLayout(new GridBagLayout());
		add(epHtml, new GridBagConstraints(0,0,1,1 ,1,1,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,
				new Insets(4,4,4,4),0,0));
		jProgressBar.setStringPainted(true);
		add(jProgressBar, new GridBagConstraints(0,1,1,1 ,1,1,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,
				new Insets(4,4,4,4),0,0));
		// The space-padded lines give the pane room for the multi-line message that done puts in
		// later.
		jLabel.setText("Die Daten werden eingelesen...                         \n                                                            \n"
		+ "                                                            \n                                                            \n");
		add(jLabel, new GridBagConstraints(0,2,1,1 ,1,1,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,
				new Insets(4,4,4,4),0,0));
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
		if(GalreBexFileExtensions.XLSX_FILES.getExts().contains(Files.getFileExtension(wvzDB.toString()))) {
			jProgressBar.setIndeterminate(true);
		} else {
			// For text files the bar range is the file length in bytes, matching the byte counts
			// setProgress receives.
			setMaximum((int)wvzDB.length());
		}
		// All buttons stay off while parsing runs, so the wizard cannot move on with incomplete
		// data.
		buttons.apply(new boolean[]{false,false,false,false});
		// Parsing runs off the calling thread, so setProgress and done are called from the
		// executor's thread.
		GalreBexAsyncExecutor.getInstance().submit(() -> readFile());
	}
	
	/**
	 * Erzeugt einen neuen Parser und liest damit die Wahlverzeichnis-Datei ein
	 */
	private void readFile() {
		// Files with a known text extension go to the text parser; every other extension goes to
		// the Excel parser.
		WVZParser parser = GalreBexFileExtensions.ALL_TEXT_FILES.getExts().contains(Files.getFileExtension(wvzDB.toString()))
				? new WVZParserTxt(zuordnungen) : new WVZParserExcel(zuordnungen);

		// If any exception occurs, done is not reached, so the buttons keep the all-off flags from
		// initData.
		try {
			wvzPersons = parser.parse(wvzDB, this::setProgress);
			done(wvzPersons.getAnzahlPersonen());
		} catch (IOException e) {
			GCDialogController.showErrorMessage("Fehler beim Import.");
			logger.error(e.getMessage(), e);
		} catch (UnknownCharsetException e) {
			GCDialogController.showErrorMessage(e.getMessage());
			logger.error(e.getMessage(), e);
		} catch (Exception e) {
			GCDialogController.showErrorMessage("Fehler beim Import.");
			logger.error(e.getMessage(), e);
		}
	}

	@Override
	public boolean[] getButtonsAssignment() {
		return new boolean[] {true, true, false, true};
	}
}
