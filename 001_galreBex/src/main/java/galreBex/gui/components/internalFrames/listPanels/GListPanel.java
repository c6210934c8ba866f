package galreBex.gui.components.internalFrames.listPanels;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import galreBex.gui.components.internalFrames.GFormularInternalFrame;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.gui.swing.MutableListModel;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniElement;

/**
 * Panel für von der Liste abgeleitete Objekte, mit Buttons zum Einfügen, Bearbeiten, Entfernen und Verschieben.
 */
public abstract class GListPanel extends JPanel implements PropertyChangeListener {

  /**
   * Filled by the constructor with the model passed in; subclasses reach the elements through this
   * list and through model.
   */
  protected JList<EUniElement> tList = new JList<>();
  private final JButton bAdd;
  private final JButton bRem;
  private final JButton bEdit;
  private final JButton bUp;
  private final JButton bDown;

  private final JLabel lAnzahl = new JLabel();
  private final String labelAnzahl;
  protected MutableListModel model;
  private final int orientation;
  /**
   * Gates add, remove and move, both buttons and keys. Edit stays available whatever this is, so
   * entries can still be opened read-only.
   */
  private boolean buttonEnableMoeglich = true;

  /**
   * Konstruktor für Panel um Listen von Objekten (ListModel) anzuzeigen
   * und ggf. diese Liste verändern zu können (erzeugen, editieren und
   * löschen von Objekten der Liste sowie verstellen der Objekte in der Liste).<br>
   * Anzeige der Anzahl der Objekte der Liste wird unterstützt.<br>
   *
   * @param model MutableListModel<ENTITY>
   * @param nlabel Bezeichnung, die zur Anzeige der Objektanzahl angehängt wird
   * @param orientation Anordnung der Buttons am Panel (1, 0 oder ein anderer Wert, siehe buildListButtons)
   */
  public GListPanel(MutableListModel model, String nlabel, int orientation) {
    super(new GridBagLayout());
    labelAnzahl = nlabel;
    this.orientation = orientation;
    InputMap inputMap;
    // WHEN_IN_FOCUSED_WINDOW makes F2, F3 and F4 fire whenever the window holding this panel has
    // focus, not only when the panel itself does.
    inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

    this.model = model;
    // Keeps the count label current on insert and removal; contentsChanged leaves the count
    // unchanged and is ignored.
    this.model.addListDataListener(new ListDataListener() {
      public void intervalAdded(ListDataEvent e) {
        updateLabel();
        // After an insert, removal is allowed again once at least two elements exist.
        if (tList.getModel().getSize() > 1) {
          bRem.setEnabled(true);
        }
      }

      public void intervalRemoved(ListDataEvent e) {
        updateLabel();
        // With fewer than two elements left, removal is switched off, so the last element cannot
        // be removed.
        if (tList.getModel().getSize() < 2) {
          bRem.setEnabled(false);
        }
      }

      public void contentsChanged(ListDataEvent e) {}
    });

    JScrollPane scp = new JScrollPane(tList);
    scp.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0xe5, 0xe5, 0xe5)),
        BorderFactory.createEmptyBorder(2, 2, 2, 2)));
    // The list spans columns 1 to 3 and rows 0 to 2, and its weight of 0.8 lets it take most of
    // the extra space.
    add(scp, new GridBagConstraints(1, 0, 3, 3, 0.8, 0.8,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

    // edit-button
    bEdit = new JButton("Bearbeiten F3");
    bEdit.setToolTipText("Eröffnet die Bearbeitung des ausgewählten Elements.");
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, false), "F3");
    this.getActionMap().put("F3", new AbstractAction("F3") {
      public void actionPerformed(ActionEvent evt) {
        editAction();
      }
    });
    bEdit.addActionListener(e -> editAction());
    bEdit.setEnabled(false);

    // Up-button
    bUp = new JButton(GCIconFactory.getInstance().getIcon("up.png"));
    bUp.addActionListener(e -> {
      int index = tList.getSelectedIndex();
      // Also covers no selection (-1), so the first element or nothing selected does nothing.
      if (index <= 0)
        return;
      swapListElements(index, index - 1);
      // Reselects the moved element so the selection follows it; the selection listener then
      // recomputes the button states.
      tList.setSelectedIndex(index - 1);
    });
    bUp.setEnabled(false);

    // Down-button
    bDown = new JButton(GCIconFactory.getInstance().getIcon("down.png"));
    bDown.addActionListener(e -> {
      int index = tList.getSelectedIndex();
      // -1 means no selection, and the last element cannot move further down.
      if (index < 0 || index == model.getSize() - 1)
        return;
      swapListElements(index, index + 1);
      tList.setSelectedIndex(index + 1);
    });
    bDown.setEnabled(false);

    // del-button
    bRem = new JButton("Entfernen F4");
    bRem.setToolTipText("Entfernt das ausgewählte Element.");
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0, false), "F4");
    this.getActionMap().put("F4", new AbstractAction("F4") {
      public void actionPerformed(ActionEvent evt) {
        removeAction();
      }
    });
    bRem.addActionListener(e -> removeAction());
    bRem.setEnabled(false);

    // add-button
    bAdd = new JButton("Hinzufügen F2");
    bAdd.setToolTipText("Fügt eine neues Element in die Liste ein.");
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0, false), "F2");
    this.getActionMap().put("F2", new AbstractAction("F2") {
      public void actionPerformed(ActionEvent evt) {
        addAction();
      }
    });
    bAdd.addActionListener(e -> addAction());
    bAdd.setEnabled(false);

    tList.setModel(model);
    tList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Recomputes every button state on each selection change. Unlike the list data listener, it
    // does not apply the two-element rule for removal.
    tList.addListSelectionListener(e -> {
      MutableListModel listModel = (MutableListModel) tList.getModel();
      int index = tList.getSelectedIndex();
      bAdd.setEnabled(buttonEnableMoeglich);
      bRem.setEnabled(buttonEnableMoeglich && index >= 0);
      bEdit.setEnabled(index >= 0);
      bUp.setEnabled(buttonEnableMoeglich && index > 0);
      bDown.setEnabled(buttonEnableMoeglich && index < listModel.getSize() - 1);
    });

    tList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 2)
          return;
        // The first click of the double-click has already set the selection, so this reads the
        // element that was clicked.
        Object sel = tList.getSelectedValue();
        if (sel == null)
          return;
        edit(sel);
      }
    });

    // Preselecting the first element fires the selection listener, which enables the buttons that
    // fit index 0.
    if (model.getSize() > 0)
      tList.setSelectedIndex(0);

    bUp.setEnabled(buttonEnableMoeglich && bUp.isEnabled());
    bDown.setEnabled(buttonEnableMoeglich && bDown.isEnabled());

    // Runs after the scroll pane is added, so the buttons go into the grid around the list.
    buildListButtons();
    updateLabel();

    // Last step, so it overrides whatever the selection listener enabled: with fewer than two
    // elements the remove button starts disabled.
    if (tList.getModel().getSize() < 2) {
      bRem.setEnabled(false);
    }

  }

  /**
   * The F3 key binding calls this directly even when nothing is selected, hence the null check.
   */
  private void editAction() {
    Object sel = tList.getSelectedValue();
    if (sel == null)
      return;
    edit(sel);
  }

  /**
   * Implementierung der Aktion, die beim Klicken des Löschen-Buttons
   * ausgeführt wird.
   */
  protected void removeAction() {
    // The F4 key binding bypasses the button's enabled state, so this re-checks
    // buttonEnableMoeglich and the selection itself.
    int index = tList.getSelectedIndex();
    if (!buttonEnableMoeglich || index < 0)
      return;
    // Bei Löschung eine Sicherheitsfrage stellen, ob das Element wirklich gelöscht werden soll!
    if (GCDialogController.showConfirmDialog("Vorsicht, Sie wollen vielleicht etwas Wichtiges löschen!\n\n" +
        "Wollen Sie wirklich löschen?\n")) {
      // Only after confirmation: the global change flag is set, and the flag of the currently
      // selected internal frame if it is a form. Other open frames are not flagged.
      removeElementAt(index);
      CKandidatenVerwaltung.getInstance().setGeaendert(true);
      JInternalFrame selectedFrame = GCFrameController.getInstance().getMainFrame().getSelectedFrame();
      if (selectedFrame instanceof GFormularInternalFrame) {
        ((GFormularInternalFrame) selectedFrame).setGeaendert(true);
      }
    }
  }


  /**
   * Implementierung der Aktion, die beim Klicken des Erzeugen-Buttons
   * ausgeführt wird.<br>
   * Macht <i>erzeugen</i>, wenn <i>buttonEnableMoeglich == true</i>.
   */
  private void addAction() {
    // Same guard for the F2 binding, which ignores the button state.
    if (!buttonEnableMoeglich)
      return;
    // The new element from createElement is passed straight to edit; this method does not insert
    // it into the model.
    edit(createElement());
  }

  /**
   * Aktualisiert das Label zur Anzeige der Elementanzahl in der Liste.
   * Kann extern von den aktuellen Objekten aufgerufen werden, wenn diese sich ändern.
   */
  public void updateLabel() {
    // Example: 3 elements and label "Gremien" give "3 Gremien".
    lAnzahl.setText(model.getSize() + " " + labelAnzahl);
  }

  /**
   * Ordnet die Buttons für die Funktionen Erzeugen, Editieren, Löschen und Verschieben an.
   * Die Positionierung der <i>buttons</i> hängt von <i>orientation</i> ab:<br>
   * 1 =&gt; Erzeugen/Editieren/Löschen vertikal in Spalte 0 links der Liste, <br>
   * 0 =&gt; Erzeugen/Editieren/Löschen vertikal in Spalte 3, <br>
   * sonst =&gt; Erzeugen/Editieren/Löschen horizontal unter der Liste.
   */
  private void buildListButtons() {
    int upY;
    int upX;
    int downY;
    int downX;
    int countX;
    int countY;
    int addX;
    int addY;
    int remX;
    int remY;
    int editX;
    int editY;

    // All panels here pass 3 and use the last branch: add, edit and remove sit in row 4, columns 1
    // to 3; up and down in column 4, rows 1 and 2; the count at (4, 4).
    if (orientation == 1) {
      remX = editX = addX = 0;
      addY = 0;
      editY = 1;
      remY = 2;
      upX = 1;
      downX = 3;
      downY = 4;
      upY = 4;
      countX = 0;
      countY = 4;
    } else if (orientation == 0) {
      remX = editX = addX = 3;
      addY = 0;
      editY = 1;
      remY = 2;
      upX = 1;
      downX = 3;
      downY = 4;
      upY = 4;
      countX = 4;
      countY = 4;
    } else {
      remY = 4;
      editY = 4;
      addY = 4;
      addX = 1;
      editX = 2;
      remX = 3;
      upY = 1;
      downY = 2;
      downX = 4;
      upX = 4;
      countX = 4;
      countY = 4;
    }

    // Up, down and count get horizontal weight 0.25, the add, edit and remove buttons 0.5.
    add(bUp, new GridBagConstraints(upX, upY, 1, 1, 0.25, 0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    add(bDown, new GridBagConstraints(downX, downY, 1, 1, 0.25, 0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    add(lAnzahl, new GridBagConstraints(countX, countY, 1, 1, 0.25, 0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    add(bAdd, new GridBagConstraints(addX, addY, 1, 1, 0.5, 0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    add(bEdit, new GridBagConstraints(editX, editY, 1, 1, 0.5, 0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    add(bRem, new GridBagConstraints(remX, remY, 1, 1, 0.5, 0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    bUp.setToolTipText("Verschiebt das ausgewählte Element.");
    bDown.setToolTipText("Verschiebt das ausgewählte Element.");
  }

  /**
   * Legt fest, ob Hinzufügen-, Entfernen- und Verschiebe-Buttons verwendet werden können.
   *
   * @param moeglich boolean
   */
  public void setButtonEnableMoeglich(boolean moeglich) {
    // Applies the new setting at once with the same rules as the selection listener. Otherwise the
    // buttons would keep their old state until the next selection change.
    buttonEnableMoeglich = moeglich;

    int index = tList.getSelectedIndex();
    bAdd.setEnabled(buttonEnableMoeglich);
    bRem.setEnabled(buttonEnableMoeglich && index >= 0);
    bEdit.setEnabled(index >= 0);
    bUp.setEnabled(buttonEnableMoeglich && index > 0);
    bDown.setEnabled(buttonEnableMoeglich && index < tList.getModel().getSize() - 1);
  }

  /**
   * @return EUniElement
   */
  protected abstract EUniElement createElement();

  /**
   * @param obj Object
   */
  protected abstract void edit(Object obj);

  /**
   * Verstellt zwei Objekte in der Liste.
   *
   * @param first int
   * @param second int
   */
  protected abstract void swapListElements(int first, int second);

  /**
   * Alle eingesetzte PropertyListener müssen vor der Entfernen des Listpanels
   * selbst wieder entfernt werden!
   */
  public abstract void removePropetyChangeListener();

  /**
   * Getter für die Add-Buttons der Liste
   * @return JButton
   */
  public JButton getBAdd() {
    return bAdd;
  }

  /**
   * Entfernt ein Element aus dem internen ListModel
   * und aktualisiert die Liste visuell
   * @param index int
   */
  public void removeElementAt(int index) {
    // After removal the element that moved into the freed index is selected, else the new last
    // one. Example: removing index 2 of 3 selects index 1; an empty list keeps no selection.
    model.removeElementAt(index);
    if (model.getSize() > index) {
      tList.setSelectedIndex(index);
    } else if (model.getSize() != 0) {
      tList.setSelectedIndex(model.getSize() - 1);
    }
  }

}
