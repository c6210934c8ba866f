/*
 * Edits one electoral list (EUniListe) in an internal form frame: name, list type, minimum seats,
 * and read-only counts of seats and votes, with a candidate panel below. The constructor snapshots
 * the list into uniListeCopy, builds the widgets, fills them, and only then attaches change
 * listeners, so loading values does not mark the form as modified. save() writes the form into the
 * list and fires change events, and cancelAction() restores the list from the snapshot. The frame
 * listens to both the list and its group until the frame closes.
 */
package galreBex.gui.components.internalFrames;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.components.internalFrames.listPanels.KandidatenListPanel;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCSelectedElementController;
import galreBex.gui.customSwingComponents.LabelIntegerNumberField;
import galreBex.gui.customSwingComponents.LabelTextField;
import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EHierarchyInterface;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.entity.WahlordnungVerzeichnis;
import galreBex.persistence.properties.BallotColor;

public class GListeInternalFrame extends GFormularInternalFrame
{
	private static final Logger logger = LoggerFactory.getLogger(GListeInternalFrame.class.getName());

	private final WahlordnungVerzeichnis wahlOrdung;
	/**
	 * The entity edited in place; save() writes into it and cancelAction() overwrites it from
	 * uniListeCopy.
	 */
	private final EUniListe              liste;
	/**
	 * True only for a list named exactly NeuListe that CKandidatenVerwaltung does not know yet;
	 * the first successful save adds it to its group and clears this flag.
	 */
	private       boolean                istNeueListe;
	/**
	 * Snapshot of the last saved state, used to revert on cancel and sent as the old value of
	 * change events; it is retaken after each save.
	 */
	private       EUniListe              uniListeCopy;

	// Label Konstanten
	private static final String LABEL_EINGANGS_NR                    = "Eingangs Nr.:";
	private static final String LABEL_ANZAHL_ERHALTENER_SITZE        = "  Anzahl erhaltener Sitze";
	private static final String LABEL_ANZAHL_ERHALTENER_STIMMEN      = "  Anzahl erhaltener Stimmen";
	private static final String LABEL_ANZAHL_ERHALTENER_LISTENSTIMMEN = "  Anzahl erhaltener Listenstimmen";
	private static final String LABEL_NAME                           = "Kennwort der Liste";
	private static final String LABEL_MINDEST_SITZE                  = "Mindestsitze";
	public static final  String LABEL_LISTENART                      = "Listenart";

	//Frame Konstanten
	public static final String FRAME_LABEL = "Liste";
	// Fehler Konstanten
	public static final String FEHLER_NUMBER_FORMAT = "Die Felder Eingangsnummer und Erhaltene Sitze müssen Zahlen enthalten.";
	public static final String EINGABE_FEHLER       = "Eingabe-Fehler";

	// Formular
	private final LabelTextField           ltfListeName                  = new LabelTextField(LABEL_NAME);
	private final LabelTextField           ltfListenNr                   = new LabelTextField(LABEL_EINGANGS_NR);
	private final LabelTextField           ltfAnzahlErhaltenerSitze      = new LabelTextField(LABEL_ANZAHL_ERHALTENER_SITZE, "East");
	private final LabelTextField           ltfAnzahlErhaltenerStimmen    = new LabelTextField(LABEL_ANZAHL_ERHALTENER_STIMMEN, "East");
	private final LabelTextField           ltfAnzahlErhaltenerListenStimmen = new LabelTextField(LABEL_ANZAHL_ERHALTENER_LISTENSTIMMEN, "East");
	private final LabelIntegerNumberField lnfMindestSitze = new LabelIntegerNumberField(LABEL_MINDEST_SITZE, LabelIntegerNumberField.LABEL_ALIGN_WEST);
	private JComboBox<String> cbbListenArt;
	private final JPanel pListenArt = new JPanel(new BorderLayout());

	//Panels
	private final JPanel pListeFormular = new JPanel(new GridBagLayout());
	private final JPanel pFormularOben  = new JPanel(new GridBagLayout());
	private final JPanel pFormularUnten = new JPanel(new GridBagLayout());

	public GListeInternalFrame(EUniListe uniListe)
	{
		super("Liste: " + uniListe.getName(), 1);

		this.liste = uniListe;
		// Decided once here, before any edit can rename the list.
		istNeueListe = liste.getName().equals("NeuListe") && !CKandidatenVerwaltung.getInstance()
				.isListeExist(liste);
		// The copy is taken before initValues or any listener runs, so it holds the state as the
		// frame opened.
		this.uniListeCopy = new EUniListe(uniListe);

		this.lpList = new KandidatenListPanel(uniListe, "Kandidat" + GCDialogController.getGenderSeparator("en", "innen"));
		this.lpList.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)),
				"Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " "));
		// Must be set before initComponents, which reads wahlOrdung to enable the type box and to
		// place the minimum-seats field.
		this.wahlOrdung = GCSelectedElementController.getInstance().getCurrentWahl().getWahlordnungVerzeichnis();
		initComponents();
		// Runs after lpList is assigned above, because initEnable calls it.
		initEnable();
		initValues();
		initHeader();

		// Listeners are attached after initValues, so filling the fields and the combo box does
		// not call setGeaendert(true).
		initFrameEvents();
		initButtonEvents();

		doFormularLayout();

		registerPCL();
		// A new list starts out marked as changed, so it counts as unsaved until the first save.
		if (istNeueListe) setGeaendert(true);

		this.pack();
	}

	private void initValues()
	{
		initUniListeValues();
	}

	private void initUniListeValues()
	{
		this.ltfAnzahlErhaltenerSitze.setText(Integer.toString(this.liste.getAnzahlSitze()));
		this.ltfAnzahlErhaltenerStimmen.setText(Integer.toString(this.liste.getGesamtStimmenListe()));
		this.ltfAnzahlErhaltenerListenStimmen.setText(Integer.toString(this.liste.getListenStimmen()));
		this.ltfListeName.setText(this.liste.getName());
		this.ltfListenNr.setText(Integer.toString(this.liste.getListenNr()));
		// The stored list type is 1-based and the combo index is 0-based: type 2 selects index 1,
		// while 0 or a value beyond the item count falls back to index 0.
		int artIndex = this.liste.getListenArt() - 1;
		if(artIndex < 0 || artIndex >= this.cbbListenArt.getItemCount()) artIndex = 0;
		this.cbbListenArt.setSelectedIndex(artIndex);
		this.lnfMindestSitze.setValue(this.liste.getMindestSitze());
	}

	private void initComponents()
	{
		this.ltfListenNr.setEditable(false);
		// Must exist before initUniListeValues selects an index in it.
		this.cbbListenArt = new JComboBox<>(WahlordnungVerzeichnis.LISTENART_BEZEICHNER);
		this.cbbListenArt.setEnabled(false);
		// The list type can be changed only when the election order's list type is 5 and the group
		// has list voting; otherwise the box stays read-only.
		if(this.wahlOrdung.getListenArt() == 5
				&& this.liste.getGruppe().hatListenwahl())
		{
			this.cbbListenArt.setEnabled(true);
		}

		JLabel lListenArt = new JLabel(LABEL_LISTENART);
		lListenArt.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 8));
		this.pListenArt.add(lListenArt, BorderLayout.WEST);
		this.pListenArt.add(this.cbbListenArt, BorderLayout.CENTER);

		// Needs the list's current minimum seats and its group's seats, so the range is set before
		// the value is filled in.
		updateMaxOfMindestSitze();

		this.ltfAnzahlErhaltenerSitze.setEditable(false);
		this.ltfAnzahlErhaltenerSitze.getComponent().setColumns(4);
		this.ltfAnzahlErhaltenerSitze.getComponent().setHorizontalAlignment(JTextField.RIGHT);

		this.ltfAnzahlErhaltenerStimmen.setEditable(false);
		this.ltfAnzahlErhaltenerStimmen.getComponent().setColumns(4);
		this.ltfAnzahlErhaltenerStimmen.getComponent().setHorizontalAlignment(JTextField.RIGHT);

		this.pListeFormular.add(this.pFormularOben, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		this.pListeFormular.add(this.pFormularUnten, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5,
				GridBagConstraints.LAST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

		this.pFormularOben.add(this.ltfListeName, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		this.pFormularOben.add(this.ltfListenNr, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
		this.pFormularOben.add(this.pListenArt, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
		// The minimum-seats field appears only when the election order allots seats per list;
		// lnfMindestSitze is still read and saved either way.
		if(this.wahlOrdung.isSitzeProListe())
		{
			this.pFormularOben.add(this.lnfMindestSitze, new GridBagConstraints(0, 3, 1, 1, 0.5, 0.5,
					GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
		}

		this.pFormularUnten.add(this.ltfAnzahlErhaltenerSitze, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		this.pFormularUnten.add(this.ltfAnzahlErhaltenerStimmen, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

		// Decided once from the list type at construction; changing the type in the box does not
		// add or remove this field while the frame is open.
		if(this.liste.getListenArt() == 2
				|| this.liste.getListenArt() == 3)
		{
			this.pFormularUnten.add(this.ltfAnzahlErhaltenerListenStimmen, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5,
					GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
			this.ltfAnzahlErhaltenerListenStimmen.setEditable(false);
			this.ltfAnzahlErhaltenerListenStimmen.getComponent().setColumns(4);
			this.ltfAnzahlErhaltenerListenStimmen.getComponent().setHorizontalAlignment(JTextField.RIGHT);
		}
		setFormular(this.pListeFormular);
	}

	@Override
	protected Icon getIcon(int width, int height)
	{
		return this.liste.getIcon(width,height);
	}

	@Override
	protected String getHeadLineText()
	{
		return  "Liste: " + this.liste.getName();
	}

	@Override
	protected Color getHeadLineBackgroud()
	{
		Color bckGrnd = super.getHeadLineBackgroud();
		// Uses the ballot color of the group's layout, or the superclass color when the layout has
		// NO_COLOR.
		BallotColor bckGrndLayout = GCDialogController.getInstance().getOwsByName(this.liste.getGruppe().getLayoutName()).getBallotColor();
		return bckGrndLayout.equals(BallotColor.NO_COLOR) ? bckGrnd : bckGrndLayout.color();
	}

	private void initEnable()
	{
		// The candidate panel's buttons may be enabled only while the group status is below 3.
		this.lpList.setButtonEnableMoeglich(this.liste.getGruppe().getStatus() < 3);
	}

	private void initFrameEvents()
	{
		this.addInternalFrameListener(new InternalFrameAdapter()
		{
			@Override
			public void internalFrameActivated(InternalFrameEvent evt)
			{
				GCFrameController.getInstance().setStatusMessage(liste.getGruppe().getStatuszeileStatusInfo());
			}

			@Override
			public void internalFrameDeactivated(InternalFrameEvent evt)
			{
				GCFrameController.getInstance().setStatusMessage("");
			}

			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				// Removes this frame from the list, group and candidate panel listeners, so closed
				// frames stop getting their events.
				deRegisterPCL();
				super.internalFrameClosing(e);
			}
		});

		this.ltfListeName.getComponent().getDocument().addDocumentListener(this.ltfChangeListener);
		this.ltfListeName.getComponent().addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				ltfListeName.getComponent().selectAll();
			}
		});

		this.cbbListenArt.addActionListener(event -> setGeaendert(true));

		this.lnfMindestSitze.addValueChangedListener(event -> setGeaendert(true));
	}

	private void initButtonEvents()
	{
		this.bHelp.addActionListener(event -> GCDialogController.getInstance().showHelpPage("https://docs.example/doku.php?id=handbuch:5_wahlvorschlaege:5-2-2_eingabe_liste"));
	}

	@Override
	public void save()
	{
		try
		{
			// Parsed first, so text that is not a number throws before any setter runs and the
			// list stays unchanged.
			this.liste.setAnzahlSitze(Integer.parseInt(this.ltfAnzahlErhaltenerSitze.getText()));
			this.liste.setName(this.ltfListeName.getText());
			// Converts the 0-based combo index back to the stored 1-based type.
			this.liste.setListenArt(this.cbbListenArt.getSelectedIndex() + 1);
			this.liste.setMindestSitze(this.lnfMindestSitze.getValue());
			if (istNeueListe)
			{
				this.liste.getGruppe().addListe(this.liste);
				// Fired after addListe, so the count already includes the new list: a group with 2
				// lists fires 2 to 3.
				this.liste.getGruppe().firePropertyChange("liste.add", this.liste.getGruppe().getAnzahlListen()-1, this.liste.getGruppe().getAnzahlListen());
				// Later saves take the else branch and fire change events instead of adding the
				// list again.
				istNeueListe = false;
				UserActionsLogger.logg(UserActions.HINZUGEFUEGT, this.liste.getGruppe().getKurzNameLang(), "Liste: " + this.liste.getName());
			}
			else
			{
				// All three events use the pre-edit snapshot as the old value; the group event
				// makes every frame of the group recompute its minimum-seats range.
				this.liste.firePropertyChange("liste.changed", this.uniListeCopy, this.liste);
				this.liste.firePropertyChange("liste.art.changed", this.uniListeCopy, this.liste);
				this.liste.getGruppe().firePropertyChange("mindest.sitze.changed", this.uniListeCopy, this.liste);
				UserActionsLogger.logg(UserActions.GEAENDERT, this.liste.getGruppe().getKurzNameLang(), "Liste: " + this.liste.getName());
			}
			// A later cancel now reverts only to this saved state, not to the state when the frame
			// opened.
			this.uniListeCopy = new EUniListe(this.liste);
			setGeaendert(false);
		}
		catch (NumberFormatException e)
		{
			GCDialogController.showErrorMessage(FEHLER_NUMBER_FORMAT, EINGABE_FEHLER);
			logger.error("Fehler: {}", FEHLER_NUMBER_FORMAT, e);
		}
	}

	@Override
	public EHierarchyInterface getRepresentedEntity()
	{
		return this.liste;
	}

	@Override
	protected String getTitelAktuell()
	{
		String titel = "Liste: " + this.liste.getName();

		// The suffix check keeps the changed marker from being added twice.
		if(this.istGeaendert && !titel.endsWith("(geändert)")) titel += "     (geändert)";
		return titel;
	}

	private void registerPCL()
	{
		this.liste.addPropertyChangeListener(this);
		this.liste.getGruppe().addPropertyChangeListener(this);
	}

	private void deRegisterPCL()
	{
		this.liste.removePropertyChangeListener(this);
		this.lpList.removePropetyChangeListener();
		this.liste.getGruppe().removePropertyChangeListener(this);
	}

	@Override
	protected void cancelAction()
	{
		// Undoes every unsaved edit to the entity, then announces the revert through the canceled
		// event.
		this.liste.setAll(this.uniListeCopy);
		this.liste.firePropertyChange("liste.canceled", false, true);
	}

	@Override
	protected boolean checkConsistence()
	{
		return true;
	}

	private void updateMaxOfMindestSitze()
	{
		// Sums the minimum seats of every list in the group, this list's included.
		int sumMindestSitze = this.liste.getGruppe().getListen().stream()
				.mapToInt(EUniListe::getMindestSitze)
				.sum();
		// freie Sitze der Gruppe zuzüglich der eigenen Mindestsitze dieser Liste
		int minSitzeMaxRange = this.liste.getGruppe().getAnzahlSitze() - sumMindestSitze
				+ this.liste.getMindestSitze();

		// Example: the group has 10 seats and its lists have minimums 2, 3 and 1, this list having
		// 3; the sum is 6, so the maximum is 10 - 6 + 3 = 7.
		this.lnfMindestSitze.setRange(0, minSitzeMaxRange);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		super.propertyChange(evt);

		if (evt.getPropertyName().equals("liste.kandidat.add") || evt.getPropertyName().equals("kandidat.changed"))
		{
			// Candidate additions and edits are flagged globally on CKandidatenVerwaltung, not on
			// this frame.
			CKandidatenVerwaltung.getInstance().setGeaendert(true);
		}
		else if (evt.getPropertyName().equals("liste.kandidat.elements.swapped"))
		{
			// The event carries the two swapped positions as old and new value; mirroring the swap
			// in the snapshot means a later cancel keeps the new candidate order.
			this.uniListeCopy.swapElements((int) evt.getOldValue(), (int) evt.getNewValue());
			CKandidatenVerwaltung.getInstance().setGeaendert(true);
		}
		else if (evt.getPropertyName().equals("mindest.sitze.changed"))
		{
			// Sent by this or another frame's save of a list in the same group, because any change
			// to a minimum alters the free seats left for the others.
			updateMaxOfMindestSitze();
		}
		else
		{
			// Any other event, such as a renamed list, refreshes the title and header from the
			// entity.
			setFrameTitle();
			setHeaderLineText();
		}
	}
}
