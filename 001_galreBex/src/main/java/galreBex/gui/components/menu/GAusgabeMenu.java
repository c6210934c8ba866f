package galreBex.gui.components.menu;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import galreBex.gui.controller.GCDialogController;

/**
 * MenuPanel fuer "Ausgabe"
 */
public class GAusgabeMenu extends JMenu {

  /**
   * Every item is created lazily by its getter and cached in its field. Repeated getter calls
   * return the instance already in the menu, so later enabling affects the visible item.
   */
  JMenuItem miTab;
  JMenuItem miWV1;
  JMenuItem miWV2;
  JMenuItem miSZ1;
  JMenuItem miSZ2;
  JMenuItem miSZ3;
  JMenuItem miProt1;
  JMenuItem miProt2;
  JMenuItem miProt3;
  JMenuItem miWE2;
  JMenuItem miWE3;
  JMenuItem miBenach;
  JMenuItem miAuswerteProt;
  JMenuItem miTerminPlanung;
  JMenuItem miAusgabeAlleKandidaten;
  JMenu umSZ;
  JMenu umWV;
  JMenu umProt;
  JMenu umWE;


  /**
   * Konstruktor. Legt die Eintraege an.
   */
  public GAusgabeMenu() {
    super("Ausgabe");
    // The order of these add calls is the order shown in the menu.
    add(getMiTermine());
    add(getMiTab());
    addSeparator();

    add(getUmWV());
    add(getUmSZ());
    add(getUmProt());
    add(getMiAusgabeAlleKandidaten());
    addSeparator();

    add(getUmWE());
    add(getMiBenach());
    add(getMiAuswerteProt());

    // The group-related entries start disabled. Callers turn them on through
    // setGruppenItemsEnabled(true).
    setGruppenItemsEnabled(false);
  }


  /**
   * miTermine-Getter-Request. Wenn miTerminPlanung == null, Initialisiere
   * miTerminPlanung. Setze Action auf
   * GCDialogController.getInstance().terminPlanung(). Returne miTerminPlanung.
   *
   * @return miTerminPlanung
   */
  private JMenuItem getMiTermine() {
    if (miTerminPlanung == null) {
      miTerminPlanung = new JMenuItem("Terminplan");
      miTerminPlanung.setMnemonic('T');
      miTerminPlanung.addActionListener(e -> GCDialogController.getInstance().terminPlanung());
    }
    return miTerminPlanung;
  }


  /**
   * miTab-Getter-Request. Wenn miTab == null, Initialisiere miTab. Setze Action
   * auf GCDialogController.getInstance().ausgabeTabelle(). Returne miTab.
   *
   * @return miTab
   */
  private JMenuItem getMiTab() {
    if (miTab == null) {
      miTab = new JMenuItem("Tabelle");
      miTab.setMnemonic('B');
      miTab.addActionListener(e -> GCDialogController.getInstance().ausgabeTabelle());
    }
    return miTab;
  }


  /**
   * umWV-Getter-Request. Wenn umWV == null, Initialisiere umWV. Fuege hinzu
   * miWV1, miWV2. Setze Mnemonic auf 'V'. Returne umWV.
   *
   * @return umWV
   * @see getMiWV1
   * @see getMiWV2
   */
  private JMenu getUmWV() {
    if (umWV == null) {
      umWV = new JMenu("Wahlvorschläge");
      umWV.setMnemonic('V');
      umWV.add(getMiWV1());
      umWV.add(getMiWV2());
    }
    return umWV;
  }


  /**
   * miWV1-Getter-Request. Wenn miWV1 == null, Initialisiere miWV1. Setze
   * Mnemonic auf 'A'. Fuege ActionListener hinzu:
   * (GCDialogController.getInstance().ausgabeWahlvorschlaege(false)) Returne miWV1.
   *
   * @return miWV1
   * @see getUmWV
   */
  private JMenuItem getMiWV1() {
    if (miWV1 == null) {
      miWV1 = new JMenuItem("aktuelles Gremium");
      miWV1.setMnemonic('A');
      // false limits the output to the current Gremium, matching the label; miWV2 passes true for
      // all Gremien.
      miWV1.addActionListener(e -> GCDialogController.getInstance().ausgabeWahlvorschlaege(false));
    }
    return miWV1;
  }


  /**
   * miWV2-Getter-Request. Wenn miWV2 == null, Initialisiere miWV2. Setze
   * Mnemonic auf 'V'. Fuege ActionListener hinzu:
   * (GCDialogController.getInstance().ausgabeWahlvorschlaege(true)) Returne miWV2.
   *
   * @return miWV2
   * @see getUmWV
   */
  private JMenuItem getMiWV2() {
    if (miWV2 == null) {
      miWV2 = new JMenuItem("alle Gremien");
      miWV2.setMnemonic('V');
      miWV2.addActionListener(e -> GCDialogController.getInstance().ausgabeWahlvorschlaege(true));
    }
    return miWV2;
  }


  /**
   * umSZ-Getter-Request. Wenn umSZ == null, Initialisiere umSZ. Fuege hinzu
   * miSZ1, miSZ2, miSZ3. Setze Mnemonic auf 'S'. Setze Separator auf 3. Returne
   * umSZ.
   *
   * @return umSZ
   * @see getMiSZ1
   * @see getMiSZ2
   * @see getMiSZ3
   */
  private JMenu getUmSZ() {
    if (umSZ == null) {
      umSZ = new JMenu("Stimmzettel");
      umSZ.setMnemonic('S');
      umSZ.add(getMiSZ1());
      umSZ.add(getMiSZ2());
      umSZ.add(getMiSZ3());
      // Index 3 equals the number of entries added above, so the separator ends up after the last
      // entry.
      umSZ.insertSeparator(3);
    }
    return umSZ;
  }


  /**
   * miSZ1-Getter-Request. Wenn miSZ1 == null, Initialisiere miSZ1. Setze
   * Mnemonic auf 'G'. Fuege ActionListener hinzu:
   * (GCDialogController.getInstance().ausgabeStimmzettel(0)) Returne miSZ1.
   *
   * @return miSZ1
   * @see getUmSZ
   */
  private JMenuItem getMiSZ1() {
    if (miSZ1 == null) {
      miSZ1 = new JMenuItem("aktuelle Gruppe");
      miSZ1.setMnemonic('G');
      // The int selects the scope. 0 is the current group, 1 is all groups of this Gremium, 2 is
      // all groups of all Gremien, as the three labels say.
      miSZ1.addActionListener(e -> GCDialogController.getInstance().ausgabeStimmzettel(0));
    }
    return miSZ1;
  }


  /**
   * miSZ2-Getter-Request. Wenn miSZ2 == null, Initialisiere miSZ2. Setze
   * Mnemonic auf 'A'. Fuege ActionListener hinzu:
   * (GCDialogController.getInstance().ausgabeStimmzettel(1))
   * Returne miSZ2.
   *
   * @return miSZ2
   * @see getUmSZ
   */
  private JMenuItem getMiSZ2() {
    if (miSZ2 == null) {
      miSZ2 = new JMenuItem("alle Gruppen dieses Gremiums");
      miSZ2.setMnemonic('A');
      miSZ2.addActionListener(e -> GCDialogController.getInstance().ausgabeStimmzettel(1));
    }
    return miSZ2;
  }


  /**
   * miSZ3-Getter-Request. Wenn miSZ3 == null, Initialisiere miSZ3. Setze
   * Mnemonic auf 'R'. Fuege ActionListener hinzu:
   * (GCDialogController.getInstance().ausgabeStimmzettel(2))
   * Returne miSZ3.
   *
   * @return miSZ3
   * @see getUmSZ
   */
  private JMenuItem getMiSZ3() {
    if (miSZ3 == null) {
      miSZ3 = new JMenuItem("alle Gruppen aller Gremien");
      miSZ3.setMnemonic('R');
      miSZ3.addActionListener(e -> GCDialogController.getInstance().ausgabeStimmzettel(2));
    }
    return miSZ3;
  }


  /**
   * umProt-Getter-Request. Wenn umProt == null, Initialisiere umProt. Fuege
   * hinzu miProt1, miProt2, miProt3. Setze Mnemonic auf 'P'. Returne umProt.
   *
   * @return umProt
   * @see getMiProt1
   * @see getMiProt2
   * @see getMiProt3
   */
  private JMenuItem getUmProt() {
    if (umProt == null) {
      umProt = new JMenu("Auszählungsprotokoll");
      umProt.setMnemonic('P');
      umProt.add(getMiProt1());
      umProt.add(getMiProt2());
      umProt.add(getMiProt3());
    }
    return umProt;
  }


  /**
   * miProt1-Getter-Request. Wenn miProt1 == null, Initialisiere miProt1. Setze
   * Mnemonic auf 'S'. Fuege ActionListener hinzu:
   * (GCDialogController.getInstance().ausgabeProtokolle(0)) Returne miProt1.
   *
   * @return miProt1
   * @see getUmProt
   */
  private JMenuItem getMiProt1() {
    if (miProt1 == null) {
      miProt1 = new JMenuItem("aktuelle Gruppe");
      miProt1.setMnemonic('S');
      // Same scope codes as the Stimmzettel entries: 0 current group, 1 this Gremium, 2 all
      // Gremien.
      miProt1.addActionListener(e -> GCDialogController.getInstance().ausgabeProtokolle(0));
    }
    return miProt1;
  }


  /**
   * miProt2-Getter-Request. Wenn miProt2 == null, Initialisiere miProt2. Setze
   * Mnemonic auf 'S'. Fuege ActionListener hinzu:
   * (GCDialogController.getInstance().ausgabeProtokolle(1))
   * Returne miProt2.
   *
   * @return miProt2
   * @see getUmProt
   */
  private JMenuItem getMiProt2() {
    if (miProt2 == null) {
      miProt2 = new JMenuItem("alle Gruppen dieses Gremiums");
      miProt2.setMnemonic('S');
      miProt2.addActionListener(e -> GCDialogController.getInstance().ausgabeProtokolle(1));
    }
    return miProt2;
  }


  /**
   * miProt3-Getter-Request. Wenn miProt3 == null, Initialisiere miProt3. Setze
   * Mnemonic auf 'S'. Fuege ActionListener hinzu:
   * (GCDialogController.getInstance().ausgabeProtokolle(2))
   * Returne miProt3.
   *
   * @return miProt3
   * @see getUmProt
   */
  private JMenuItem getMiProt3() {
    if (miProt3 == null) {
      miProt3 = new JMenuItem("alle Gruppen aller Gremien");
      miProt3.setMnemonic('S');
      miProt3.addActionListener(e -> GCDialogController.getInstance().ausgabeProtokolle(2));
    }
    return miProt3;
  }


  /**
   * umWE-Getter-Request. Wenn umWE == null, Initialisiere umWE. Fuege hinzu
   * miWE2, miWE3. Setze Mnemonic auf 'W'. Returne umWE.
   *
   * @return umWE
   * @see getMiWE2
   * @see getMiWE3
   */
  private JMenu getUmWE() {
    if (umWE == null) {
      umWE = new JMenu("Wahlergebnis");
      umWE.setMnemonic('W');
      umWE.add(getMiWE2());
      umWE.add(getMiWE3());
    }
    return umWE;
  }


  /**
   * miWE2-Getter-Request. Wenn miWE2 == null, Initialisiere miWE2. Setze
   * Mnemonic auf 'A'. Fuege ActionListener hinzu:
   * (GCDialogController.getInstance().ausgabeWahlergebnis(false)) Returne miWE2.
   *
   * @return miWE2
   * @see getUmWE
   */
  private JMenuItem getMiWE2() {
    if (miWE2 == null) {
      miWE2 = new JMenuItem("aktuelles Gremium");
      miWE2.setMnemonic('A');
      // false limits the result to the current Gremium; miWE3 passes true for all Gremien.
      miWE2.addActionListener(e -> GCDialogController.getInstance().ausgabeWahlergebnis(false));
    }
    return miWE2;
  }


  /**
   * miWE3-Getter-Request. Wenn miWE3 == null, Initialisiere miWE3. Setze
   * Mnemonic auf 'G'. Fuege ActionListener hinzu:
   * (GCDialogController.getInstance().ausgabeWahlergebnis(true)) Returne miWE3.
   *
   * @return miWE3
   * @see getUmWE
   */
  private JMenuItem getMiWE3() {
    if (miWE3 == null) {
      miWE3 = new JMenuItem("alle Gremien");
      miWE3.setMnemonic('G');
      miWE3.addActionListener(e -> GCDialogController.getInstance().ausgabeWahlergebnis(true));
    }
    return miWE3;
  }


  /**
   * miBenach-Getter-Request. Wenn miBenach == null, Initialisiere miBenach.
   * Setze Action auf
   * (GCDialogController.getInstance().ausgabeBenachrichtigung()).
   * Setze Mnemonic auf 'B'. Returne miBenach.
   *
   * @return miBenach
   */
  private JMenuItem getMiBenach() {
    if (miBenach == null) {
      miBenach = new JMenuItem("Benachrichtigung...");
      miBenach.setMnemonic('B');
      miBenach.addActionListener(e -> GCDialogController.getInstance().ausgabeBenachrichtigung());
    }
    return miBenach;
  }


  /**
   * miAusgabeAlleKandidaten-Getter-Request. Wenn miAusgabeAlleKandidaten == null,
   * Initialisiere miAusgabeAlleKandidaten. Setze Action auf
   * (GCDialogController.getInstance().ausgabeAlleKandidaten()).
   * Setze Mnemonic auf 'K'. Returne miAusgabeAlleKandidaten.
   *
   * @return miAusgabeAlleKandidaten
   */
  private JMenuItem getMiAusgabeAlleKandidaten() {
    if (miAusgabeAlleKandidaten == null) {
      // The label is built once, on first creation. A later change in what getGenderSeparator
      // returns does not relabel this item.
      miAusgabeAlleKandidaten = new JMenuItem("Tabelle aller Kandidat" + GCDialogController.getGenderSeparator("en", "innen"));
      miAusgabeAlleKandidaten.setMnemonic('K');
      miAusgabeAlleKandidaten.addActionListener(e -> GCDialogController.getInstance().ausgabeAlleKandidaten());
    }
    return miAusgabeAlleKandidaten;
  }


  /**
   * miAuswerteProt-Getter-Request. Wenn miAuswerteProt == null, Initialisiere
   * miAuswerteProt. Setze Action auf
   * (GCDialogController.getInstance().ausgabeAuswerteProtokoll()).
   * Setze Mnemonic auf 'A'. Returne miAuswerteProt.
   *
   * @return miAuswerteProt
   */
  private JMenuItem getMiAuswerteProt() {
    if (miAuswerteProt == null) {
      miAuswerteProt = new JMenuItem("Auswerteprotokoll");
      miAuswerteProt.setMnemonic('A');
      miAuswerteProt.addActionListener(e -> GCDialogController.getInstance().ausgabeAuswerteProtokoll());
    }
    return miAuswerteProt;
  }


  /**
   * setGruppenItemsEnabled. Setzt SetEnabled von getMiSZ1(), getMiProt1().
   *
   * @param enable
   */
  public void setGruppenItemsEnabled(boolean enable) {
    // Only the "aktuelle Gruppe" variants depend on a current group; the broader scopes stay
    // enabled. If the items do not exist yet, calling this creates them.
    getMiSZ1().setEnabled(enable);
    getMiProt1().setEnabled(enable);
  }
}
