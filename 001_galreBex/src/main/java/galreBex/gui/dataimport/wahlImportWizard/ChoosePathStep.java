/*
 * Lets the user name the candidate XLSX file and, optionally, an existing WHL file, either by
 * typing a path or through a file chooser. The two path fields are read only when the wizard calls
 * next(). That method checks that the paths exist and then stores them in the static kandisPath
 * and whlPath fields of Step, where every other step instance can read them. Components are built
 * and laid out during the Step constructor, and the button listeners are attached afterwards.
 */
package galreBex.gui.dataimport.wahlImportWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Paths;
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

public class ChoosePathStep extends Step{
	
	private static final Logger logger = LoggerFactory.getLogger(ChoosePathStep.class.getName());
	
	private static final String TEXTFELD_XLSX_PATH = "Strukturdaten XLSX-Dateipfad";
	private static final String TEXTFELD_WHL_PATH = "WHL-Datei";
	
	private JButton bXslxWahlOpen,bWhlOpen;
	private JLabel lbXlsxWahlPath, lbWhlPath;
	private JTextField tfXlsxWahlPath,tfWhlPath;
	
	public ChoosePathStep(Function<boolean[], Void> buttons) {
		super("<html>Geben Sie hier bitte die Import-Dateien an,"
				+ "<br>indem Sie den Pfad zur Datei in das Textfeld eingeben oder über das Ordner-Symbol auswählen."
				+ "<br>Wenn Sie bereits eine WHL-Datei vorliegen haben, können Sie diese hier ebenfalls auswählen."
				+ "<br>Dann werden alle Einstellungen (z.B. Wahlordnung, Texte..) in die neue Wahl übernommen.</html>", buttons);
		// This has to run after super(...): Step's constructor calls initLayout(), which calls
		// initComponents() and creates both buttons. These fields have no initializers, so the
		// values set during super construction are kept.
		initEvents();
	}

	@Override
	public void initData() {
		// Sends this step's button flags to the wizard's callback each time the step is shown,
		// then marks the panel for a fresh layout.
		buttons.apply(getButtonsAssignment());
		invalidate();
		
	}

	/**
	 * Runs only through initLayout(), so the components already exist before the constructor body
	 * runs.
	 */
	private void initComponents() {
		lbXlsxWahlPath = new JLabel(TEXTFELD_XLSX_PATH);
		tfXlsxWahlPath = new JTextField();
		tfXlsxWahlPath.setToolTipText("Geben Sie den Dateinamen ein.");
		bXslxWahlOpen = new JButton(GCIconFactory.getInstance().getIcon("Icon_Laden.png", 18, 18));
		bXslxWahlOpen.setToolTipText("Suchen Sie eine Datei, in der die Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " beschrieben sin.");
		bXslxWahlOpen.setOpaque(true);
		bXslxWahlOpen.setContentAreaFilled(false);
		bXslxWahlOpen.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				// Inside the anonymous MouseAdapter, isEnabled() resolves to the enclosing panel,
				// not the button. While the panel is disabled, the icon does not change on hover.
				if(isEnabled())
					bXslxWahlOpen.setIcon(GCIconFactory.getInstance().getIcon("Icon_Laden_mouse_over.png", 18, 18));
			}
			public void mouseExited(MouseEvent e) {
				if(isEnabled())
					bXslxWahlOpen.setIcon(GCIconFactory.getInstance().getIcon("Icon_Laden.png", 18, 18));
			}
		});
		lbWhlPath = new JLabel(TEXTFELD_WHL_PATH);
		tfWhlPath = new JTextField();
		tfWhlPath.setToolTipText("Geben Sie den Dateinamen ein.");
		bWhlOpen = new JButton(GCIconFactory.getInstance().getIcon("Icon_Laden.png", 18, 18));
		bWhlOpen.setToolTipText("Suchen Sie eine WHL-Datei");
		bWhlOpen.setOpaque(true);
		bWhlOpen.setContentAreaFilled(false);
		bWhlOpen.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				if(isEnabled())
					bWhlOpen.setIcon(GCIconFactory.getInstance().getIcon("Icon_Laden_mouse_over.png", 18, 18));
			}
			public void mouseExited(MouseEvent e) {
				if(isEnabled())
					bWhlOpen.setIcon(GCIconFactory.getInstance().getIcon("Icon_Laden.png", 18, 18));
			}
		});
	}
	
	@Override
	protected void initLayout() {
		initComponents();
		setLayout(new GridBagLayout());
		// The help text spans both grid columns. Its weighty of 1.0 gives it all extra vertical
		// space, which keeps the path rows packed beneath it. Grid row 1 is left empty and takes
		// no height.
		add(epHtml, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
				,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(1,1,1,1), 0, 0));
		
		add(lbXlsxWahlPath, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(15,4,1,4), 0, 0));
		add(tfXlsxWahlPath, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
				,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(1,4,4,4), 0, 0));
		// The tiny weightx lets the text field in column 0 take nearly all extra width, so the
		// button stays at its icon size.
		add(bXslxWahlOpen, new GridBagConstraints(1, 3, 1, 1, 0.001, 0.0
				,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(1,4,4,4), 0, 0));
		
		add(lbWhlPath, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
				,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5,4,1,4), 0, 0));
		add(tfWhlPath, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0
				,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(1,4,4,4), 0, 0));
		add(bWhlOpen, new GridBagConstraints(1, 5, 1, 1, 0.001, 0.0
				,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(1,4,4,4), 0, 0));
	}

	private void initEvents() {
		bXslxWahlOpen.addActionListener(e -> showXlsxOpenDialog(e));
		bWhlOpen.addActionListener(e -> showWhlOpenDialog(e));
	}

	private void showXlsxOpenDialog(ActionEvent e) {
		// A blank field opens the chooser at the configured WHL folder. Otherwise it starts from
		// whatever path the user typed.
		String path = tfXlsxWahlPath.getText().isBlank() ? GCDialogController.getInstance().getWhlPfad() + File.separator : tfXlsxWahlPath.getText();
		JFileChooser cf = new JFileChooser(path);
		cf.setFileFilter(new GalreBexFileFilter(GalreBexFileExtensions.XLSX_FILES));
		if(cf.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// Cancelling the dialog leaves the field unchanged. Approving it replaces the field
			// text with the absolute path.
			tfXlsxWahlPath.setText(cf.getSelectedFile().getAbsolutePath());
		}
		
	}

	private void showWhlOpenDialog(ActionEvent e) {
		// Uses the same start-folder rule as the XLSX dialog, but lists only WHL files and writes
		// the choice into the WHL field.
		String path = tfXlsxWahlPath.getText().isBlank() ? GCDialogController.getInstance().getWhlPfad() + File.separator : tfXlsxWahlPath.getText();
		JFileChooser cf = new JFileChooser(path);
		cf.setFileFilter(new GalreBexFileFilter(GalreBexFileExtensions.GALREBEX_FILE));
		if(cf.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			tfWhlPath.setText(cf.getSelectedFile().getAbsolutePath());
		}	
	}

	@Override
	public boolean next() {
		
		// The XLSX file is required. A blank field fails silently, and a path that does not exist
		// fails with an error dialog.
		if(!checkFile(tfXlsxWahlPath.getText())) 
			return false;
			
		// The parent folder is checked as well. For example, with "/data/kandis.xlsx" the folder
		// "/data" is tested, and only then is the path stored in the shared kandisPath.
		if(checkFile(Paths.get(tfXlsxWahlPath.getText()).getParent().toString())) {
			kandisPath = tfXlsxWahlPath.getText();
		}else {
			return false;
		}
		
		// The WHL file is optional: a blank field skips the check. If the XLSX check has already
		// passed, kandisPath stays updated even when this WHL check fails.
		if(!tfWhlPath.getText().isBlank()) {
				if(!checkFile(tfWhlPath.getText()))
					return false;
				whlPath = tfWhlPath.getText();
			}
		return true;
	}

	/**
	 * Returns true only for a non-blank path that exists on disk. Only the non-existent case shows
	 * a message to the user.
	 */
	private boolean checkFile(String fPath) {
		if(!fPath.isBlank()) {
			File t = new File(fPath);
			if(!t.exists()) {
				GCDialogController.showErrorMessage("Die Datei oder der Pfad " + t + " existiert nicht!");
				return false;
			}
			return true;
		}
		return false;
	}
	

	@Override
	public void previous() {
			//nothing to do.
	}

	@Override
	public boolean[] getButtonsAssignment() {
		// Zurück
		// Weiter
		// Abbrechen
		// Hilfe
		return new boolean[] {false,true,false,true};
	}

	@Override
	protected void finish() {
	}
	

}
