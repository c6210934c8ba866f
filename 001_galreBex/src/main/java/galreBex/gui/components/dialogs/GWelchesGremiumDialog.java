package galreBex.gui.components.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import galreBex.gui.controller.GCFrameController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EGalreBex;

/**
 * Dialog zur Auswahl eines Gremiums, welches importiert werden soll.
 */
public class GWelchesGremiumDialog extends JDialog {
	/**
	 * Das zu importierende Gremium wurde verändert
	 */
	private boolean geaendert;

	/**
	 * Der Benutzer wählte OK statt Abbrechen
	 */
	private boolean ok = false;

	/**
	 * Titelzeile innerhalb des Dialogs
	 */
	public static final String TITLE = "Auswahl eines Gremiums";

	/**
	 * Zusatz zur Titelzeile, wenn die Auswahl verändert wurde
	 */
	public static final String TITLE_GEAENDERT = "   (geändert)";

	/**
	 * Enthält alle Informationen über den zu importierenden Wahlvorgang
	 * (Kandidaten, Gremien, ...).
	 */
	private EGalreBex zweitWahl;

	private JPanel jContentPane = null;

	private JLabel jLabel = null;

	private JList<String> lbWelchesGremium = null;

	private JPanel jPanel = null;

	private JButton bOK = null;

	private JButton bAbbrechen = null;

	private JButton bHilfe = null;

	private JPanel jPanel1 = null;

	/**
	 * Konstruktor zur Erzeugung des Dialogs.
	 * 
	 * @param zweitWahl
	 *            EGalreBex, in der alle Informationen über den Wahlvorgang
	 *            enthalten sind, welcher vielleicht importiert werden soll.
	 */
	public GWelchesGremiumDialog(EGalreBex zweitWahl) {
		// Modal, with the main frame as owner. setVisible(true) blocks the caller until OK or
		// Abbrechen calls dispose().
		super(GCFrameController.getInstance().getMainFrame(),
				TITLE, true);
		this.zweitWahl = zweitWahl;

		this.setTitle(TITLE);
		// zweitWahl has to be set before this call, because building the content also builds the
		// list, which reads the Gremium names from it.
		this.add(getJContentPane());
		this.pack();
	}

	/**
	 * Dient zur Darstellung des Dialogs.
	 * 
	 * @return JPanel, welches den Inhalt des Dialogs enthält.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel(), BorderLayout.SOUTH);
			jContentPane.add(getJPanel1(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * Dient zur Darstellung des JPanels mit den OK-, Abbrechen- und
	 * Hilfe-Buttons, das sich unten im Dialog befindet.
	 * 
	 * @return JPanel, welches die Buttons enthält und unten im Dialog
	 *         dargestellt wird.
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.add(getJButton(), null);
			jPanel.add(getJButton1(), null);
			jPanel.add(getJButton2(), null);
		}
		return jPanel;
	}

	/**
	 * Dient zur Darstellung des OK-Buttons.
	 * 
	 * @return JButton, welcher den OK-Button enthält.
	 */
	private JButton getJButton() {
		if (bOK == null) {
			bOK = new JButton();
			bOK.setText("OK");
			bOK.setPreferredSize(new Dimension(100, 26));
			bOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					bOK_actionPerformed(e);
				}
			});
		}
		return bOK;
	}

	/**
	 * Dient zur Darstellung des Abbruch-Buttons.
	 * 
	 * @return JButton, welcher den Abbruch-Button enthält.
	 */
	private JButton getJButton1() {
		if (bAbbrechen == null) {
			bAbbrechen = new JButton();
			bAbbrechen.setText("Abbrechen");
			bAbbrechen.setPreferredSize(new Dimension(100, 26));
			bAbbrechen.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					bAbbrechen_actionPerformed(e);
				}
			});
		}
		return bAbbrechen;
	}

	/**
	 * Dient zur Darstellung des Hilfe-Buttons.
	 * 
	 * @return JButton, welcher den Hilfe-Button enthält.
	 */
	private JButton getJButton2() {
		if (bHilfe == null) {
			bHilfe = new JButton();
			bHilfe.setText("Hilfe");
			bHilfe.setPreferredSize(new Dimension(100, 26));
		}
		return bHilfe;
	}

	/**
	 * Dient zur Überprüfung, ob der OK-Button gedrückt wurde.
	 * 
	 * @return true, wenn der OK-Button betätigt wurde.
	 */
	public boolean istOK() {
		return ok;
	}

	/**
	 * Liefert die vom Benutzer ausgewählten Gremien.
	 * 
	 * @return List<Integer>, welche die Indizes der ausgewählten Gremien
	 *         enthält.
	 */
	public List<Integer> getWelchesGremium() {
		// Indices follow the order of zweitWahl.getGremienNamen() and come in ascending order.
		// JList allows multiple selection by default, so picking the first and third entry gives
		// [0, 2], and nothing selected gives an empty list. The list keeps its selection after
		// dispose(), so this may be called once the dialog is closed.
		int[] selectedIdx = lbWelchesGremium.getSelectedIndices();
		List<Integer> res = new ArrayList<Integer>();
		for (int i = 0; i < selectedIdx.length; i++) {
			res.add(selectedIdx[i]);
		}
		return res;
	}

	/**
	 * Setzt, ob die Auswahl des zu importierenden Gremiums vom Benutzer
	 * verändert wurde, und passt die Titelzeile an.
	 * 
	 * @param geaendert
	 *            boolean
	 */
	private void setGeaendert(boolean geaendert) {
		this.geaendert = geaendert;
		if (geaendert)
			this.setTitle(TITLE + TITLE_GEAENDERT);
		else
			this.setTitle(TITLE);
	}

	/**
	 * Wird ausgeführt, wenn der OK-Button gedrückt wird.
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void bOK_actionPerformed(ActionEvent e) {
		ok = true;
		// Every OK marks the Kandidatenverwaltung as changed, whether or not the user touched the
		// selection. The geaendert flag is not consulted here.
		CKandidatenVerwaltung.getInstance().setGeaendert(true);
		dispose();
	}

	/**
	 * Wird ausgeführt, wenn der Abbruch-Button gedrückt wird.
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void bAbbrechen_actionPerformed(ActionEvent e) {
		// The selection is left as it is, so callers must check istOK() before using
		// getWelchesGremium().
		ok = false;
		dispose();
	}

	/**
	 * Dient zur Darstellung des Panels mit dem Text "Welches Gremium soll
	 * importiert werden?" und dem Auswahlfeld, das sich mittig im Dialog
	 * befindet.
	 * 
	 * @return JPanel, welches sich mittig im Dialog befindet.
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();

			jLabel = new JLabel();
			jLabel.setText("Welches Gremium soll importiert werden?");
			jPanel1.setLayout(new GridBagLayout());
			Insets myInsets = new Insets(10, 10, 10, 10);
			// The same constraints serve both rows and only gridy is incremented, so label and
			// list share insets, fill and weights.
			GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0,
					1.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
					myInsets, 0, 0);
			jPanel1.add(jLabel, gbc);
			gbc.gridy++;
			jPanel1.add(getLBWelchesGremium(), gbc);
		}
		return jPanel1;
	}

	/**
	 * Dient zur Darstellung des Auswahlfeldes, in welchem alle Gremien
	 * enthalten sind, die der zu importierende Wahlvorgang enthält.
	 * 
	 * @return JList mit den Namen der Gremien.
	 */
	private JList<String> getLBWelchesGremium() {
		if (lbWelchesGremium == null) {
			lbWelchesGremium = new JList<String>();
			lbWelchesGremium.setListData(zweitWahl.getGremienNamen());
			lbWelchesGremium.setVisibleRowCount(10);
			lbWelchesGremium.setBorder(BorderFactory.createEtchedBorder());
			lbWelchesGremium
					.setToolTipText("Diese Gremien gehören zum importierten Wahlvorgang.");
			// Preselects the first Gremium, so OK without any click returns [0]. With no Gremium
			// names the call has no effect and the result stays empty.
			lbWelchesGremium.setSelectedIndex(0);
			lbWelchesGremium.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					// Any mouse release on the list counts as a change, even on the row already
					// selected. Selection changes made with the keyboard do not update the title.
					setGeaendert(true);
				}
			});
		}
		return lbWelchesGremium;
	}
}
