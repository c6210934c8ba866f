/*
 * Provides a panel for choosing a voter directory from a combo box, searching persons in it by
 * name or number, and showing the hits in a table. The combo box, the search button and Enter in
 * the search field all lead into search(), which queries the CWaehlerVerzeichnisVerwaltung
 * singleton for the selected directory and replaces the table model with the result. Mouse clicks
 * and Enter or Space on the table notify the registered ActionListeners, which then read
 * getSelectedPerson(). The panel also listens to the singleton and refreshes the directory list
 * and person count when a directory is opened.
 */
package galreBex.gui.components.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.customSwingComponents.LabelComboBox;
import galreBex.gui.customSwingComponents.LabelTextField;
import galreBex.persistence.controller.CWaehlerVerzeichnisVerwaltung;
import galreBex.persistence.entity.EPerson;

public class GWaehlerVerzeichnisBrowser extends JPanel implements PropertyChangeListener {
	public static final String TEXT_FIELD_SEARCH = "Name / Nummer";
	public static final String COMBOBOX_TITLE = "Wahlverzeichnis";
	public static final String BUTTON_SEARCH = "  Suche  ";
	public static final String BUTTON_EINLESEN = "Einlesen";
	public static final String LABEL_ANZAHL_PERSONEN = " Personen in DB ";
	public static final String LABEL_ANZAHL_GEFUNDENER_PERSONEN = " gefunden";

	public static final String MESSAGE_WAEHLERVERZEICHNIS_EMPTY = "Das Wahlverzeichnis ist noch leer.";
	public static final String MESSAGE_WAEHLERVERZEICHNIS_EMPTY_HEADER = "Wahlverzeichnis leer";

	private LabelTextField ltfSearch = new LabelTextField(TEXT_FIELD_SEARCH, BorderLayout.NORTH);
	/**
	 * This instance is discarded, because initDBNames() builds a new one before the layout and
	 * listeners are attached.
	 */
	private LabelComboBox<String> lcbDBName = new LabelComboBox<String>(COMBOBOX_TITLE);
	private JTable tTrefferMenge = new JTable();
	private JScrollPane spTrefferMenge = new JScrollPane(tTrefferMenge);
	private JButton bSearch = new JButton(BUTTON_SEARCH);
	private JButton bOeffnen = new JButton(BUTTON_EINLESEN);
	private JLabel lAnzahlPersonen = new JLabel();
	private JLabel lAnzahlGefundenerPersonen = new JLabel();
	/**
	 * Listeners notified by fireEvents(): id 0 for a mouse click, id 1 for Enter or Space.
	 */
	private LinkedList<ActionListener> actionEvents = new LinkedList<ActionListener>();

	/**
	 * Order matters: initDBNames() replaces lcbDBName, so it must run before initEvents() and
	 * initLayout() attach to it, and initLabel() reads that new combo box's selection.
	 */
	public GWaehlerVerzeichnisBrowser() {
		initDBNames();
		initTable();
		initEvents();
		initLabel();
		initLayout();

		// register for getting informed on opening a wahlverzeichnis
		CWaehlerVerzeichnisVerwaltung.getInstance().addPropertyChangeListener(this);
	}

	private void initLayout() {
		// Two-column grid: the inputs sit in column 0 with their buttons beside them in column 1,
		// and the count labels sit in the bottom row.
		setLayout(new GridBagLayout());

		// Row #0
		add(lcbDBName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 15, 4), 0, 0));
		add(bOeffnen,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(4, 4, 15, 4), 0, 0));

		// Row #1
		add(ltfSearch, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 15, 4), 0, 0));
		add(bSearch,   new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(4, 4, 15, 4), 0, 0));

		// Row #2
		spTrefferMenge.setPreferredSize(new Dimension(250, 0));
		spTrefferMenge.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)));
		// The table spans both columns with weighty 1.0, so it takes all extra vertical space; its
		// preferred height of 0 lets it shrink rather than force the panel taller.
		add(spTrefferMenge, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
		
		// Row #3
		add(lAnzahlPersonen, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 4, 0, 4), 0, 0));
		add(lAnzahlGefundenerPersonen, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 4, 0, 4), 0, 0));
		
		// tool tips
		lcbDBName.setToolTipText("Wählen Sie aus der Liste das gewünschte Wahlverzeichnis aus.");
		bOeffnen.setToolTipText("Öffnen Sie ein Wahlverzeichnis, ggf. vorher importieren.");
		
		// Overrides the BUTTON_EINLESEN caption given when the button was created.
		bOeffnen.setText("Öffnen");
		
		ltfSearch.setToolTipText("Suchbegriff ist die Personennummer oder der Name(nsanfang).");
		bSearch.setToolTipText("Startet die Suche.");
		spTrefferMenge.setToolTipText("Bei mehreren Sucherfolgen wählen Sie durch Mausklick den richtigen aus.");
	}

	/**
	 * Preselects the current directory key; with no names at all, the search field becomes
	 * read-only and the search button is disabled.
	 */
	public void initDBNames() {
		String[] dbNames = CWaehlerVerzeichnisVerwaltung.getInstance().getDBNames();
		lcbDBName = new LabelComboBox<String>(COMBOBOX_TITLE, dbNames);
		lcbDBName.setSelectedItem(CWaehlerVerzeichnisVerwaltung.getInstance().getActWVZKey());
		// if the combobox is empty, the search field has to be disabled for editing 
		setSearchEnabled(dbNames.length != 0);
	}
	
	private void setSearchEnabled(boolean state) {
		bSearch.setEnabled(state);
		ltfSearch.setEditable(state);
	}
	
	/**
	 * Swaps only the model, since this combo box is already in the layout and carries the action
	 * listener from initEvents().
	 */
	private void updateDBNames() {
		String[] dbNames = CWaehlerVerzeichnisVerwaltung.getInstance().getDBNames();
		lcbDBName.getComponent().setModel(new DefaultComboBoxModel<String>(dbNames));
		lcbDBName.setSelectedItem(CWaehlerVerzeichnisVerwaltung.getInstance().getActWVZKey());
		// if the combobox is empty, the search field has to be disabled for editing 
		setSearchEnabled(dbNames.length != 0);
	}


	private void initTable() {
		// Wraps whatever border the default renderer sets, such as the focus border, with 3 pixels
		// of inner padding, for columns whose class is EPerson.
		DefaultTableCellRenderer dr = new DefaultTableCellRenderer() {
			Border padding = BorderFactory.createEmptyBorder(3, 3, 3, 3);

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setBorder(BorderFactory.createCompoundBorder(getBorder(), padding));
				return this;
			}
		};
		tTrefferMenge.setDefaultRenderer(EPerson.class, dr);
		tTrefferMenge.setShowVerticalLines(false);
		tTrefferMenge.setCursor(new Cursor(Cursor.HAND_CURSOR));
		tTrefferMenge.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		// Rebinds Tab and Shift-Tab so that they move focus out of the table instead of between
		// its cells.
		InputMap inputMap = tTrefferMenge.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// TAB
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0, false), "tab");
		tTrefferMenge.getActionMap().put("tab", new AbstractAction("tab") {
			public void actionPerformed(ActionEvent evt) {
				tTrefferMenge.transferFocus();
			}
		});

		// SHIFT-TAB
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK, false), "tabshift");
		tTrefferMenge.getActionMap().put("tabshift", new AbstractAction("tabshift") {
			public void actionPerformed(ActionEvent evt) {
				tTrefferMenge.transferFocusBackward();
			}
		});

		// ENTER select
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "enter");
		tTrefferMenge.getActionMap().put("enter", new AbstractAction("enter") {
			public void actionPerformed(ActionEvent evt) {
				// Keyboard selection reports id 1, while a mouse click reports id 0.
				fireEvents(1);
			}
		});

		// SPACE select
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false), "space");
		tTrefferMenge.getActionMap().put("space", new AbstractAction("space") {
			public void actionPerformed(ActionEvent evt) {
				fireEvents(1);
			}
		});
	}

	private void initLabel() {
		// Shows the person count of the selected directory and the table's current row count.
		lAnzahlPersonen.setText(CWaehlerVerzeichnisVerwaltung.getInstance().getAnzahlPersonen(lcbDBName.getSelectedItem()) + LABEL_ANZAHL_PERSONEN);
		lAnzahlGefundenerPersonen.setText(tTrefferMenge.getRowCount() + LABEL_ANZAHL_GEFUNDENER_PERSONEN);
	}

	private void initEvents() {
		// search button action events
		bSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				search();
			}
		});

		// open action events
		bOeffnen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GCDialogController.getInstance().wvzOeffnen();
			}
		});

		// enter in search filed
		ltfSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				search();
			}
		});

		// mark all text in search filed, on focus
		ltfSearch.getComponent().addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent arg0) {
				ltfSearch.getComponent().selectAll();
			}

			public void focusLost(FocusEvent arg0) {
			}
		});

		// single click selects the person
		tTrefferMenge.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				fireEvents(0);
			}
		});

		// select the anchor row on focus to have an active selection
		tTrefferMenge.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent arg0) {
				// Reselects the anchor row, so a table reached by keyboard has a selected row for
				// getSelectedPerson().
				int index = tTrefferMenge.getSelectionModel().getAnchorSelectionIndex();
				tTrefferMenge.getSelectionModel().setSelectionInterval(index, index);
			}

			public void focusLost(FocusEvent arg0) {
			}
		});

		// if the db combobox changes
		lcbDBName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// set act item
				CWaehlerVerzeichnisVerwaltung.getInstance().setActWVZKey(lcbDBName.getSelectedItem());
				search();
				initLabel();
			}
		});
	}

	public String getSelectedDB() {
		return lcbDBName.getSelectedItem();
	}

	/**
	 * setzt die gefundene Menge an Datensaetzen und updated das entsprechende
	 * Label
	 * 
	 * @param anzahl die gefundene Anzahl
	 */
	private void setAnzahlGefundenerPersonen(int anzahl) {
		// The label is invalidated and validated so its layout follows a change in the number's
		// width, then repainted.
		lAnzahlGefundenerPersonen.invalidate();
		lAnzahlGefundenerPersonen.setText(anzahl + LABEL_ANZAHL_GEFUNDENER_PERSONEN);
		lAnzahlGefundenerPersonen.validate();
		lAnzahlGefundenerPersonen.repaint();
	}

	/**
	 * When the selected directory has fewer than one person, a message is shown and an empty list
	 * is returned, and the found-count label keeps its old value; otherwise the label shows the
	 * hit count.
	 */
	private List<EPerson> findPerson(String suchBegriff) {
		List<EPerson> res = new ArrayList<EPerson>();
		// if DB empty
		if (CWaehlerVerzeichnisVerwaltung.getInstance().getAnzahlPersonen(lcbDBName.getSelectedItem()) < 1) {
			GCDialogController.showMessage(MESSAGE_WAEHLERVERZEICHNIS_EMPTY);
		} else {
			res = CWaehlerVerzeichnisVerwaltung.getInstance().suchePerson(suchBegriff, lcbDBName.getSelectedItem());
			setAnzahlGefundenerPersonen(res.size());
		}
		return res;
	}

	private void search() {
		// Empty text does nothing, so the previous result stays in the table.
		if (!ltfSearch.getText().isEmpty()) {
			// Spaces and commas are stripped before the query, so "ab, c d" becomes "abcd".
			String suchBegriff = ltfSearch.getText().replaceAll(" ", "").replaceAll(",", "");
			// show result
			tTrefferMenge.setModel(new GPersonTableModel(findPerson(suchBegriff)));
			// Focus moves to the table and the first row is selected, so Enter or Space can take
			// the top hit at once.
			tTrefferMenge.requestFocus();
			tTrefferMenge.changeSelection(0, 0, false, false);
		}
	}

	/**
	 * Each listener is called synchronously, in registration order, with this panel as the event
	 * source.
	 */
	private void fireEvents(int id) {
		Iterator<ActionListener> it = actionEvents.iterator();
		while (it.hasNext())
			it.next().actionPerformed(new ActionEvent(this, id, "GWaehlerVerzeichnisBrowser"));
	}

	public void addActionListener(ActionListener e) {
		actionEvents.add(e);
	}

	public EPerson getSelectedPerson() {
		// copy of the person in the actual selected table row
		EPerson selected = new EPerson(((GPersonTableModel) tTrefferMenge.getModel()).getRow(tTrefferMenge.getSelectedRow()));
		return selected;
	}

	public void clearListe() {
		// Reruns search() with whatever text the field currently holds.
		search();
	}

	public void setSuchBegriff(String pattern) {
		ltfSearch.setText(pattern);
		ltfSearch.getComponent().selectAll();
	}

	/**
	 * Returns a new list of the five interactive components, top to bottom and left to right.
	 */
	public java.util.List<JComponent> getFocusableComponents() {
		java.util.List<JComponent> v = new ArrayList<JComponent>();

		v.add(lcbDBName.getComponent());
		v.add(bOeffnen);
		v.add(ltfSearch.getComponent());
		v.add(bSearch);
		v.add(tTrefferMenge);

		return v;
	}

	public JComponent getDefaultFocusableComponent() {
		return ltfSearch.getComponent();
	}
	
	public void requestFocusSearchFiled() {
		// invokeLater makes the focus request run after the current event has been handled.
		SwingUtilities.invokeLater(() -> ltfSearch.getComponent().requestFocusInWindow());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only "wvz.opened" is handled: the combo box is refreshed, the search field gets focus,
		// and the person count is updated; other property changes are ignored.
		if (evt.getPropertyName().equals("wvz.opened")) {
			updateDBNames();
			requestFocusSearchFiled();
			lAnzahlPersonen.setText(CWaehlerVerzeichnisVerwaltung.getInstance().getAnzahlPersonen(lcbDBName.getSelectedItem()) + LABEL_ANZAHL_PERSONEN);
		}
	}
}
