/*
 * Lets the user pick a voter-list file for the import wizard's first step and proposes a list name
 * from it. initData fills the path from the last stored parser file, and both the browse button
 * and typing update the path. Each change re-derives the name field. next() gates progress: the
 * file must exist, its headers must scan without error through WvzHeaderScanner, and the name must
 * not match an open list; only then are the inherited wvzDB and wvzDBName set.
 */
package galreBex.gui.dataimport.wvz_import_wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.gui.controller.GalreBexFileExtensions;
import galreBex.gui.controller.GalreBexFileFilter;
import galreBex.persistence.controller.CWaehlerVerzeichnisVerwaltung;
import galreBex.persistence.properties.CProperty;
import galreBex.util.StringUtil;
import galreBex.util.UnknownCharsetException;

/**
 * Der erste Schritt des Wahlverzeichnis-Imports
 * Hier wird eine Wahlverzeichnis-Datei ausgewählt
 */
public class WvzDBChooserPanel extends WvzWizardStep {

	private static final Logger logger = LoggerFactory.getLogger(WvzDBChooserPanel.class.getName());
	private static final String TEXTFELD_CAPTION = "Dateiname";
	private static final String TEXTFELD_CAPTION_DB_NAME = "Wahlverzeichnisname";
	private JButton bOpen;
	private JLabel lbFile, lbDBName;
	private JTextField tfFile, tfDBName;
	/**
	 * Set by scanHeaders when it caught and reported an IOException or UnknownCharsetException
	 * itself; reset to false at the start of every scan so an earlier failure does not block a
	 * retry.
	 */
	private boolean headerScanFailed;
	
	public WvzDBChooserPanel(Function<boolean[], Void> buttons) {
		super("<html>Wählen Sie die Wählerverzeichnis-Datei aus, indem Sie entweder den Pfad in das<br>"
				+ "Textfeld eintippen oder mit dem rechten Schalter nach der Datei suchen.</html>", buttons);
		initEvents();
	}
	
	@Override
	public void initData() {
		// Overwrites the path field, and through validatePath the name field, each time the step's
		// data is initialised.
		tfFile.setText(CProperty.getInstance().getParserLetzteDatei());
		validatePath();
		// Hands this step's fixed four button flags to the wizard's callback.
		buttons.apply(getButtonsAssignment());
		invalidate();
	}
	
	/**
	 * @return File: Einlesende Datei
	 */
	private File getFile() {
		return new File(tfFile.getText());
	}
	
	/**
	 * Initialisiert Komponenten
	 */
	private void initComponents() {
		lbFile = new JLabel(TEXTFELD_CAPTION);
		tfFile = new JTextField();
		tfFile.setToolTipText("Geben Sie den Dateinamen ein.");
		lbDBName = new JLabel(TEXTFELD_CAPTION_DB_NAME);
		tfDBName = new JTextField();
		tfDBName.setToolTipText("Wählen Sie einen Namen, unter dem das \nWahlverzeichnis aufgerufen werden soll.");
		bOpen = new JButton(GCIconFactory.getInstance().getIcon("Icon_Laden.png", 18, 18));
		bOpen.setToolTipText("Suchen Sie eine Datei, in der die Wählerdaten stehen.");
		bOpen.setOpaque(true);
        bOpen.setContentAreaFilled(false);
        bOpen.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				// isEnabled resolves to the enclosing panel, not the button, so the hover icon
				// swaps only while the whole panel is enabled.
				if (isEnabled()) bOpen.setIcon(GCIconFactory.getInstance().getIcon("Icon_Laden_mouse_over.png", 18, 18));	
			}
			
			public void mouseExited(MouseEvent e) {
				if (isEnabled()) bOpen.setIcon(GCIconFactory.getInstance().getIcon("Icon_Laden.png", 18, 18));
			}
		});
	}
	
	/**
	 * Initialisiert Layout
	 */
	@Override
	protected void initLayout() {
		// Components must exist before they are added; initEvents in the constructor also
		// dereferences bOpen and tfFile, so this method has to have run before it.
		initComponents();
		setLayout(new GridBagLayout());
		add(epHtml, new GridBagConstraints(0,0,2,1 ,1,1,GridBagConstraints.FIRST_LINE_START,GridBagConstraints.HORIZONTAL,
				new Insets(1,1,1,1),0,0));
		add(lbFile, new GridBagConstraints(0,1,1,1 ,1,0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,
				new Insets(15,4,1,4),0,0));
		add(tfFile, new GridBagConstraints(0,2,1,1 ,1,0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,
				new Insets(1,4,4,4),0,0));
		// The tiny horizontal weight leaves nearly all extra width to the path field beside the
		// button.
		add(bOpen,  new GridBagConstraints(1,2,1,1 ,0.001,0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,
				new Insets(1,4,4,4),0,0));
		add(lbDBName, new GridBagConstraints(0,3,1,1 ,1,0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,
				new Insets(5,4,1,4),0,0));
		add(tfDBName, new GridBagConstraints(0,4,2,1 ,1,0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,
				new Insets(2,4,5,4),0,0));
	}
	
	/**
	 * Initialisiert Event-Handling
	 */
	private void initEvents() {
		bOpen.addActionListener(e -> showFileOpenDialog());	
		tfFile.addKeyListener(new KeyAdapter() {
			// Recomputes the name on every key release, so any name the user typed is replaced as
			// soon as the path is edited.
			@Override public void keyReleased(KeyEvent e) { validatePath(); }
		});
	}
	
	/**
	 * Oeffnet Dateiauswahl-Dialog
	 */
	private void showFileOpenDialog() {
		JFileChooser cf;
		// Starts in the last used file's location when it still exists, otherwise in the waehler
		// folder under the configured working directory.
		if(new File(CProperty.getInstance().getParserLetzteDatei()).exists()) {
			cf = new JFileChooser(CProperty.getInstance().getParserLetzteDatei());
		} else {
			cf = new JFileChooser(CProperty.getInstance().getArbeitsverzeichnis()+File.separator+"waehler");
		}
		// With the accept-all filter off, only the spreadsheet and text types of the custom filter
		// are offered.
		cf.setAcceptAllFileFilterUsed(false);
		cf.setFileFilter(new GalreBexFileFilter(GalreBexFileExtensions.XLSX_FILES, GalreBexFileExtensions.ALL_TEXT_FILES));
		
		if(cf.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			tfFile.setText(cf.getSelectedFile().getAbsolutePath());
			// Remembers the choice so initData and the next dialog start from it; paths typed by
			// hand are not stored.
			CProperty.getInstance().setParserLetzteDatei(cf.getSelectedFile().getAbsolutePath());
			validatePath();
		}
	}
	
	/**
	 *Uebernimmt Wahlverzeichnisnamen aus angegebener Datei 
	 */
	private void validatePath() {
		String file = tfFile.getText();
		tfDBName.setText(StringUtil.fileFromPathWithoutSuffix(file));
	}
	
	@Override
	public boolean next() {
		File t = new File(tfFile.getText());
		if(!t.exists()) {
			GCDialogController.showErrorMessage("Die Datei " + t + " existiert nicht!");
			return false;
		}

		// There are two failure routes. A WVZParserException propagates here, where it is cleaned
		// up and shown. I/O and charset errors are handled inside scanHeaders and signalled only
		// through headerScanFailed.
		try {
			scanHeaders();
		} catch (WVZParserException e) {
			WvzHeaderScanner.cleanUp();
			GCDialogController.showErrorMessage(e.getMessage());
			return false;
		}
		if(headerScanFailed) {
			return false;
		}

		// Checked after the header scan, so a name clash is reported only for a file whose headers
		// could be read.
		if(CWaehlerVerzeichnisVerwaltung.getInstance().wvzExists(tfDBName.getText())) {
			GCDialogController.showMessage(
					"Ein Wählerverzeichnis mit dem gleichen Namen ist bereits geöffnet.\n"
					+ "Bitte wählen Sie einen anderen Namen."
				);
			return false;
		}
		// The inherited results are assigned only when every check passed; each failing return
		// leaves the earlier values untouched.
		wvzDB = t;
		wvzDBName = tfDBName.getText();
		return true;
	}

	/**
	 * Übernimmt Header dieser Wahlverzeichnis-Datei in GalreBex-Standard
	 */
	private void scanHeaders() throws WVZParserException {
		headerScanFailed = false;
		try {
			WvzHeaderScanner.scanHeader(getFile().toString());
		} catch (IOException e) {
			headerScanFailed = true;
			// Scanner state is discarded on each error path before the message is shown.
			WvzHeaderScanner.cleanUp();
			GCDialogController.showErrorMessage("Fehler beim Scannen der Überschriften.");
			logger.error("Fehler: Beim Scannen der Überschriften.", e);
		} catch (UnknownCharsetException e) {
			headerScanFailed = true;
			WvzHeaderScanner.cleanUp();
			GCDialogController.showErrorMessage(e.getMessage());
			logger.error(e.getMessage(), e);
		} 
	}

	@Override
	public void previous() {
		// Dieser Schritt hat keinen vorherigen
	}

	@Override
	public boolean[] getButtonsAssignment() {
		return new boolean[] {false, true, false, true};
	}
}
