/*
 * Side bar that lists the names of text directories held by the CTexteVerwaltung singleton and
 * offers buttons to add, rename and delete them. Each button updates the singleton first, then the
 * list model, then fires a property change named tv.add, tv.rename or tv.remove. Selecting a name
 * fires tv.changed with that name, and while the entry named Standard is selected the rename and
 * delete buttons are disabled.
 */
package galreBex.gui.components.dialogs.texte;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import galreBex.gui.controller.GCDialogController;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.TexteVerzeichnis;

public class GTexteVerzeichnisSideBar extends JPanel {

	private JList<String>				lTexteList;
	private DefaultListModel<String>	lModel;

	public GTexteVerzeichnisSideBar() {
		setLayout(new BorderLayout());
		// This compound border goes to the list; the panel itself gets only a 5-pixel empty
		// border.
		Border border = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
				new Color(229, 229, 229)), BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Button Panel
		JPanel bPannel = new JPanel();
		bPannel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		// Three rows in one column with a 3-pixel vertical gap, so the buttons share one width.
		bPannel.setLayout(new GridLayout(3, 1, 0, 3));
		JButton bAdd = new JButton("Hinzufügen");
		bAdd.addActionListener(e -> this.add());
		bPannel.add(bAdd);
		JButton bRename = new JButton("Umbenennen");
		bRename.addActionListener(e -> this.rename());
		bPannel.add(bRename);
		JButton bRemove = new JButton("Löschen");
		bRemove.addActionListener(e -> this.remove());
		bPannel.add(bRemove);
		add(bPannel, BorderLayout.SOUTH);

		// Liste mit Texteverzeichnissen
		lModel = new DefaultListModel<>();
		lModel.addAll(CTexteVerwaltung.getInstance().getNames());
		lTexteList = new JList<String>(lModel);
		lTexteList.setBorder(border);
		// A cleared selection yields null and fires nothing; otherwise tv.changed is fired with ""
		// as old value, so listeners always receive the new name.
		lTexteList.addListSelectionListener(e -> {
			String selectedEl = lTexteList.getSelectedValue();
			if (selectedEl != null) {
				firePropertyChange("tv.changed", "", selectedEl);
				if (lTexteList.getSelectedValue().equals("Standard")) {
					bRemove.setEnabled(false);
					bRename.setEnabled(false);
				} else {
					bRemove.setEnabled(true);
					bRename.setEnabled(true);
				}
			}
		});
		// Selecting the first entry after the listener is attached fires the initial tv.changed
		// and sets the button states; on an empty model JList ignores this index.
		lTexteList.setSelectedIndex(0);
		add(lTexteList, BorderLayout.CENTER);

		// Überschrift
		JLabel lTitle = new JLabel("Textverzeichnisse");
		lTitle.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(lTitle, BorderLayout.NORTH);
	}

	private void add() {
		String tvName = GCDialogController.showTextInputDialog("Bitte geben Sie einen Name für das neue Texteverzeichnis ein.", "Texteverzeichnisname");
		// A null result skips the action, and so does a name already in the list. Otherwise every
		// entry stored under the selected name is copied through the TexteVerzeichnis copy
		// constructor and renamed, so with Standard selected and Neu entered each Standard entry
		// gets a copy named Neu.
		if (tvName != null && !lModel.contains(tvName)) {
			// Get texte
			String selTV = lTexteList.getSelectedValue();
			List<TexteVerzeichnis> tvs = CTexteVerwaltung.getInstance().getTexteByName(selTV);

			// copy texte, adjust name and add to list
			List<TexteVerzeichnis> cpTvs = tvs.stream().map(TexteVerzeichnis::new).collect(Collectors.toList());
			cpTvs.forEach(tv -> tv.setName(tvName));
			CTexteVerwaltung.getInstance().addTexte(cpTvs);

			// add to internal model
			lModel.add(lModel.size(), tvName);

			// select last item
			lTexteList.setSelectedIndex(lModel.size() - 1);

			// fire update
			firePropertyChange("tv.add", "", tvName);
		}
	}

	/**
	 * The controller renames by the old name, then the list element at the selected index is
	 * replaced, so the new name stays selected at the same position.
	 */
	private void rename() {
		String tvName = GCDialogController.showTextInputDialog("Bitte geben Sie neue Name ein", "Textverzeichnisname");
		if (tvName != null) {
			// Get texte
			String selTV = lTexteList.getSelectedValue();

			// update in controller model
			CTexteVerwaltung.getInstance().renameTexte(selTV, tvName);

			// update internal model
			lModel.setElementAt(tvName, lTexteList.getSelectedIndex());

			// fire update
			firePropertyChange("tv.rename", false, true);
		}
	}

	/**
	 * After the selected name is removed, index 0 is selected, which fires tv.changed for the
	 * first remaining name before tv.remove is fired.
	 */
	private void remove() {
		String selTV = lTexteList.getSelectedValue();

		// remove from controller model
		CTexteVerwaltung.getInstance().removeTexte(selTV);

		// remove from internal model
		lModel.removeElement(selTV);

		// select first Item
		lTexteList.setSelectedIndex(0);

		// fire update
		firePropertyChange("tv.remove", false, true);
	}
}
