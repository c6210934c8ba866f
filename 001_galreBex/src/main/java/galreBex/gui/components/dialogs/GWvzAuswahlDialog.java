package galreBex.gui.components.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import galreBex.gui.controller.GCFrameController;
import galreBex.persistence.entity.LayoutVerzeichnis;

/**
* JDialog in dem ein String aus einer JList ausgewählt werden kann.
* 
*/
public class GWvzAuswahlDialog extends JDialog {
	// Objekte, enthalten die Daten fuer die Auswahl
	private LayoutVerzeichnis layoutVerzeichnis;

	private Vector formatVorlagen;

	private Vector formatVorlagenNamen;

	private Vector fontListe;

	int selectedIndex;

	/**
	* Titelzeile im Dialog.
	*/
	public static final String TITLE = "Wahlverzeichnis auswählen";

	/**
	 * Beschriftung der Auswahlliste
	 */
	public static final String LB_LABEL_WVZs = "Wählen Sie eines der Wahlverzeichnisse";

	/**
	* Schaltflaechenbeschriftungen.
	*/
	public static final String BUTTON_LABEL_OK = "OK";

	public static final String BUTTON_LABEL_CANCEL = "Abbrechen";

	// Beschreibung der Liste
	private JLabel lListe = new JLabel(LB_LABEL_WVZs);

	/**
	 * With a nonzero row count GridLayout ignores the column count, so the two buttons split the
	 * row into equal halves.
	 */
	private JPanel pButtonLeiste = new JPanel(new GridLayout(1, 7));

	private JButton bOK = new JButton(BUTTON_LABEL_OK);

	private JButton bCancel = new JButton(BUTTON_LABEL_CANCEL);

	// PANEL TO HOLD OBJECTS
	private JPanel pSpalte = new JPanel();

	private JList lbListe = new JList();

	private JScrollPane spListe = new JScrollPane(this.lbListe);;

	/**
	 * Konstruktor für GWvzAuswahlDialog.
	 * 
	 * @param items
	 *            die zur Auswahl stehenden Einträge
	 */
	public GWvzAuswahlDialog(String[] items) {
		// Modal: setVisible(true) blocks until one of the buttons disposes the dialog.
		super(GCFrameController.getInstance().getMainFrame(), TITLE, true);

		setSize(500, 500);

		this.jbInit(items);

		// Add action listeners to the buttons
		this.bOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		this.bCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel clears the selection so the getters report that nothing was chosen: -1
				// from getSelectedIndex() and null from getSelectedString(). OK keeps the
				// selection.
				lbListe.clearSelection();
				dispose();
			}
		});
	}

	/**
	 * Die Elementpositionierungen im Dialog
	 */
	private void jbInit(String[] items) {
		// Layout each navelement
		this.pSpalte.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5,
						10, 0, 10), 0, 0);
		this.pSpalte.setBorder(BorderFactory.createEtchedBorder());

		// Layout lbListe object to select one of the items
		this.lbListe.setListData(items);
		// No entry is preselected, so OK without a choice also yields -1 and null.
		this.lbListe.setVisibleRowCount(4);
		// Single selection keeps getSelectedIndex() and getSelectedValue() unambiguous.
		this.lbListe.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.lbListe.setBorder(BorderFactory.createEtchedBorder());
		gbc.gridx = 0;
		gbc.gridy = 0;
		this.pSpalte.add(this.lListe, gbc);
		gbc.gridy++;
		this.pSpalte.add(this.spListe, gbc);
		gbc.gridy++;
		this.pSpalte.add(this.pButtonLeiste, gbc);
		this.pButtonLeiste.add(this.bOK);
		this.pButtonLeiste.add(this.bCancel);
		this.getContentPane().add(this.pSpalte);
	}

	/**
	 * @return String ausgewählter String
	 */
	public String getSelectedString() {
		// The cast holds because the list is filled only from a String array.
		return (String) this.lbListe.getSelectedValue();
	}

	/**
	 * @return int Index des selektierten Eintrages
	 */
	public int getSelectedIndex() {
		return this.lbListe.getSelectedIndex();
	}

}
