/*
 * Builds an anonymized copy of an SQLite results database by first reading the whole input over a
 * read-only connection and deciding, column by column, what happens to each value, and only
 * afterwards writing anything. The instance holds the run state: the rule tables built in the
 * constructor, one replacement generator per kind of value, the report rows, the unclassified
 * columns, the error list and the pending row updates. lauf fixes the order: reject WAL or journal
 * side files, introspect and classify the schema, and analyse each table into pending changes.
 * Then, only with --apply and no blocking findings, it byte-copies the input and replays the
 * changes as batched UPDATEs, and finally writes a semicolon-separated report next to the target.
 * Because the generators live for the whole run, an original value gets the same replacement in
 * every table and column that shares a generator.
 */
package galreBex.tools;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import org.sqlite.SQLiteConfig;

/**
 * Erzeugt aus einer SQLite-Ergebnis-Datenbank eine anonymisierte Kopie.
 *
 * <p>Paradigma <b>allow-list-by-column</b>: jede Spalte bekannter Tabellen bekommt
 * explizit eine Regel (fake / zeitstempel-fix / nullen / erhalten). Eine unbekannte
 * Spalte mit belegten Zeilen oder ein Fehler beim Anonymisieren blockiert den Lauf
 * (Exit 1) — die Kopie wird dann gar nicht erzeugt.
 *
 * <p>Ändert nie die Eingabe: das Original wird schreibgeschützt geöffnet, die
 * anonymisierte Kopie entsteht als Byte-Kopie, die anschließend per UPDATE
 * angepasst wird. Schlüssel-Spalten bleiben unberührt.
 *
 * <h3>CLI</h3>
 * <ul>
 *   <li>{@code <eingabe.db> <ziel.db>} — DRY-RUN: analysiert, erzeugt den Report,
 *       schreibt KEINE Kopie.</li>
 *   <li>{@code <eingabe.db> <ziel.db> --apply} — schreibt die anonymisierte Kopie,
 *       falls KEINE aktiven Fehler vorliegen.</li>
 * </ul>
 * Exit 2 bei ungültigen Argumenten, Exit 1 bei aktiven Fehlern ({@link Ergebnis#blockiert}).
 */
public final class OwsResultsSqliteAnonymizer {

  // ===== Ersetzungs-Generatoren (Mapping pro Lauf → konsistent über alle Tabellen) =====
  private sealed interface Generator permits NameGen, CodeGen {
    /**
     * Returns the replacement for one original value; implementations remember earlier answers, so
     * the same input yields the same output within one run.
     */
    String mappe(String original);
  }

  /** {@code Musterwahl 12} etc. */
  private static final class NameGen implements Generator {
    /**
     * Format pattern with a single %d slot that receives the running counter.
     */
    private final String schablone;
    /**
     * Original-to-replacement memory that keeps the mapping stable: a repeated original gets its
     * first replacement again.
     */
    private final Map<String, String> map = new LinkedHashMap<>();
    private int zaehler = 0;

    NameGen(String schablone) {
      this.schablone = schablone;
    }

    @Override
    public String mappe(String original) {
      // Only an original not seen before advances the counter, so distinct originals are numbered
      // 1, 2, 3 in the order they are first met; with the pattern Musterwahl %d, the inputs Foo,
      // Bar, Foo give Musterwahl 1, Musterwahl 2, Musterwahl 1.
      return map.computeIfAbsent(original, o -> String.format(schablone, ++zaehler));
    }
  }

  /** {@code A1}, {@code A2}, … auf die Länge des Originals (mindestens 2, bei Bedarf länger) gebracht. */
  private static final class CodeGen implements Generator {
    private final String praefix;
    private final Map<String, String> map = new LinkedHashMap<>();
    private int zaehler = 0;

    CodeGen(String praefix) {
      this.praefix = praefix;
    }

    @Override
    public String mappe(String original) {
      // The replacement is the prefix plus the counter, padded with digits to the original's
      // length; for a 3-character original the first code is A1 padded to A12, while a 1-character
      // original still gets A1 because the minimum length is 2.
      return map.computeIfAbsent(original, o -> {
        int n = ++zaehler;
        int ziel = Math.max(2, o.length());
        String basis = praefix + n;
        ziel = Math.max(ziel, basis.length()); // Zählerziffern bleiben vollständig erhalten
        if (basis.length() > ziel) {
          basis = basis.substring(0, ziel);
        } else {
          StringBuilder sb = new StringBuilder(basis);
          while (sb.length() < ziel) {
            // Each padding digit is the current length modulo 10, so the digits follow their
            // position: a 12-character original numbered 5 becomes A52345678901.
            sb.append((char) ('0' + (sb.length() % 10)));
          }
          basis = sb.toString();
        }
        // Uppercasing in the root locale keeps the result independent of the platform's default
        // locale.
        return basis.toUpperCase(Locale.ROOT);
      });
    }
  }

  // ===== Regelwerk =====
  private sealed interface Regel
      permits Erhalten, Faken, Nullen, Zeitstempel, KandidatAnnotations, BallotJson {
  }

  /**
   * Kept columns are left out of the work list and are never updated.
   */
  private static final record Erhalten() implements Regel {
  }

  /**
   * Replaces each non-null value through the given generator; columns sharing a generator share
   * its numbering.
   */
  private static final record Faken(Generator gen) implements Regel {
  }

  /**
   * Sets each non-null value to NULL in the copy; the report keeps only its length.
   */
  private static final record Nullen() implements Regel {
  }

  /**
   * Sets each non-null value to the fixed timestamp ZEITSTEMPEL_FAKE.
   */
  private static final record Zeitstempel() implements Regel {
  }

  /** candidate.annotations: alle Feld-Namen bleiben, alle Werte werden gemappt; {@link #IMPORT_KEYS} bleiben unverändert. */
  private static final record KandidatAnnotations() implements Regel {
  }

  /** ballot.decoded_ballot_json: Wahlschein-Struktur bleibt, Freitext/Meldungen gemappt, übrige Felder erhalten. */
  private static final record BallotJson() implements Regel {
  }

  /**
   * A column without a rule, with the number of rows whose value is neither NULL nor empty text;
   * only a count above zero blocks the run.
   */
  record Unklassifiziert(String tabelle, String spalte, long belegteZeilen) {
  }

  /**
   * Summary for callers; the lists are immutable copies taken at the end of the run, and
   * angewendet is true only when the copy was written.
   */
  record Ergebnis(int ersetzungen, int geloescht, List<Unklassifiziert> unklassifiziert, List<String> fehler,
      Path reportDatei, boolean angewendet) {
    /**
     * Same condition lauf uses to refuse --apply; main turns it into exit code 1.
     */
    boolean blockiert() {
      return unklassifiziert.stream().anyMatch(u -> u.belegteZeilen() > 0L) || !fehler.isEmpty();
    }
  }

  /**
   * One pending UPDATE: the row's key values in key-column order and the new text, where null
   * means the column is set to NULL.
   */
  private record Aenderung(String tabelle, String spalte, Object[] schluessel, String neuerWert) {
  }

  // ===== Run-Zustand =====
  private static final String ZEITSTEMPEL_FAKE = "2020-01-01T00:00:00Z";
  /** {@code candidate.annotations}-Schlüssel, die NICHT anonymisiert werden (bleiben unverändert). */
  private static final Set<String> IMPORT_KEYS = Set.of("szid", "questionid", "wahlid");
  /**
   * Every table and column name must match this, which is what allows them to be concatenated into
   * double-quoted SQL further down.
   */
  private static final Pattern IDENTIFIER = Pattern.compile("^[A-Za-z0-9_]+$");
  /**
   * Matched anywhere in the CREATE statement text, ignoring case; such tables have no rowid, so
   * their primary key addresses rows.
   */
  private static final Pattern WITHOUT_ROWID = Pattern.compile("(?i)WITHOUT\\s+ROWID");

  /**
   * One generator per kind of value, shared by every rule of that kind; for example wahlName
   * serves both election.name and results_election.name, so both tables get matching replacements.
   */
  private final NameGen wahlereignisName = new NameGen("Musterwahlereignis %d");
  private final NameGen wahlName = new NameGen("Musterwahl %d");
  private final NameGen gremiumName = new NameGen("Mustergremium %d");
  private final NameGen kandidatName = new NameGen("Musterkandidat %d");
  private final NameGen bereichName = new NameGen("Musterbereich %d");
  private final NameGen beschreibung = new NameGen("Musterbeschreibung %d");
  /**
   * Yields the fixed prefix followed by the counter zero-padded to twelve digits, so the first
   * distinct tenant becomes 00000000-0000-4000-8000-000000000001.
   */
  private final NameGen tenantId = new NameGen("00000000-0000-4000-8000-%012d");
  private final NameGen annotationsWert = new NameGen("Musterwert %d");
  private final NameGen writeIn = new NameGen("Freitext %d");
  private final NameGen meldung = new NameGen("Meldung %d");
  /**
   * Shared by alias and external_id, so a value used in both gets the same code.
   */
  private final CodeGen aliasCode = new CodeGen("A");

  /**
   * Lower-cased table name to per-table overrides; a table must appear here to be processed at
   * all, even with an empty map, otherwise every one of its columns counts as unclassified.
   */
  private final Map<String, Map<String, Regel>> tabellenRegeln = new LinkedHashMap<>();
  /**
   * Lower-cased column name to rule, consulted only for tables listed in tabellenRegeln and only
   * when that table has no override for the column.
   */
  private final Map<String, Regel> generischeRegeln = new LinkedHashMap<>();

  private final ObjectMapper mapper = new ObjectMapper();
  private final List<String[]> report = new ArrayList<>(); // tabelle, spalte, zeilen-id, original, fake
  /**
   * Filled during analysis; aenderungen is replayed on the copy only after the whole input has
   * been read.
   */
  private final List<Unklassifiziert> unklassifiziert = new ArrayList<>();
  private final List<String> fehler = new ArrayList<>();
  private final List<Aenderung> aenderungen = new ArrayList<>();

  /**
   * Key column names per table, in the order the values are stored in Aenderung.schluessel; the
   * UPDATE's WHERE clause is built from them.
   */
  private final Map<String, List<String>> schluesselNamen = new LinkedHashMap<>();
  /**
   * ersetzungen counts each replaced value and geloescht each value set to NULL; both also count
   * values that are never written because the run is a dry run or blocked.
   */
  private int ersetzungen = 0;
  private int geloescht = 0;

  /** Neue sensible Spalte? In {@link #baueRegelwerk()} eintragen (siehe Output des Dry-Runs). */
  private OwsResultsSqliteAnonymizer() {
    baueRegelwerk();
  }

  private void baueRegelwerk() {
    Regel erhalten = new Erhalten();
    Regel nullen = new Nullen();
    Regel zeit = new Zeitstempel();

    // tabellenübergreifend gleich klassifiziert
    for (String c : List.of("id", "election_event_id", "election_id", "contest_id", "area_id", "candidate_id", "results_event_id", "parent_id", "audit_election_event_id",
        "auditelectioneventid", "image_document_id", "imagedocumentid", "keys_ceremony_id")) {
      // Identifier and reference columns keep their values, so references between rows of
      // different tables still match in the copy.
      generischeRegeln.put(c, erhalten);
    }
    generischeRegeln.put("tenant_id", new Faken(tenantId));
    // Both timestamp columns, and election_event.updated_at below, collapse to the same fixed
    // instant.
    generischeRegeln.put("created_at", zeit);
    generischeRegeln.put("last_updated_at", zeit);
    // Zahl-Klasse: erhalten
    for (String c : List.of("cast_votes", "cast_votes_percent", "points", "winning_position", "elegible_census",
        "total_voters", "total_voters_percent", "total_valid_votes", "total_valid_votes_percent", "total_invalid_votes",
        "total_invalid_votes_percent", "explicit_invalid_votes", "explicit_invalid_votes_percent", "implicit_invalid_votes",
        "implicit_invalid_votes_percent", "blank_votes", "blank_votes_percent", "total_blank_votes", "total_blank_votes_percent",
        "explicit_blank_votes", "explicit_blank_votes_percent", "implicit_blank_votes", "implicit_blank_votes_percent",
        "blank_ballots", "blank_ballots_percent", "total_votes", "total_votes_percent", "total_auditable_votes",
        "total_auditable_votes_percent", "min_votes", "max_votes", "winning_candidates_num", "num_allowed_revotes",
        "numallowedrevotes")) {
      generischeRegeln.put(c, erhalten);
    }
    // Enums/Flags/Protokoll: erhalten
    for (String c : List.of("is_public", "ispublic", "is_archived", "is_audit", "isaudit", "is_acclaimed", "is_active",
        "is_encrypted", "is_kiosk", "iskiosk", "is_consolidated_ballot_encoding", "isconsolidatedballotencoding",
        "spoil_ballot_option", "spoilballotoption", "initialization_report_generated", "voting_type", "votingtype",
        "counting_algorithm", "type", "status", "encryption_protocol")) {
      generischeRegeln.put(c, erhalten);
    }
    // Klartext-Identitätsfelder
    generischeRegeln.put("alias", new Faken(aliasCode));
    generischeRegeln.put("external_id", new Faken(aliasCode));
    generischeRegeln.put("description", new Faken(beschreibung));
    // Frei-/Strukturfelder → auf NULL setzen
    for (String c : List.of("labels", "annotations", "presentation", "documents", "receipts", "user_boards",
        "voting_channels", "eml", "conditions", "tally_configuration", "public_key", "publickey")) {
      // Free-form and structured columns are dropped whole; candidate.annotations is the
      // exception, overridden per table below.
      generischeRegeln.put(c, nullen);
    }

    // tabellen-spezifische Overrides (schlagen die generischen Regeln)
    tabellenRegeln.put("election_event", Map.of("name", new Faken(wahlereignisName), "statistics", nullen,
        "bulletin_board_reference", nullen, "updated_at", zeit));
    tabellenRegeln.put("results_event", Map.of("name", new Faken(wahlereignisName)));
    tabellenRegeln.put("election", Map.of("name", new Faken(wahlName), "statistics", nullen, "permission_label", nullen));
    tabellenRegeln.put("results_election", Map.of("name", new Faken(wahlName)));
    tabellenRegeln.put("contest", Map.of("name", new Faken(gremiumName)));
    tabellenRegeln.put("results_contest", Map.of("name", new Faken(gremiumName)));
    tabellenRegeln.put("candidate", Map.of("name", new Faken(kandidatName), "annotations", new KandidatAnnotations()));
    tabellenRegeln.put("area", Map.of("name", new Faken(bereichName)));
    tabellenRegeln.put("results_election_area", Map.of("name", new Faken(bereichName)));
    tabellenRegeln.put("ballot", Map.of("decoded_ballot_json", new BallotJson()));
    // rein relational → nur die generischen Regeln gelten
    tabellenRegeln.put("area_contest", Map.of());
    tabellenRegeln.put("results_contest_candidate", Map.of());
    tabellenRegeln.put("results_area_contest", Map.of());
    tabellenRegeln.put("results_area_contest_candidate", Map.of());
  }

  public static void main(String[] args) throws Exception {
    System.setProperty("java.awt.headless", "true");
    if (args.length < 2) {
      System.err.println("Aufruf: OwsResultsSqliteAnonymizer <eingabe.db> <ziel.db> [--apply]");
      System.exit(2);
      return;
    }
    Path eingabe = Paths.get(args[0]).toAbsolutePath().normalize();
    Path ziel = Paths.get(args[1]).toAbsolutePath().normalize();
    // Only an exact --apply as third argument enables writing; any other third argument leaves the
    // run a dry run, and further arguments are ignored.
    boolean apply = args.length > 2 && "--apply".equals(args[2]);
    if (!Files.isRegularFile(eingabe)) {
      System.err.println("Eingabedatei existiert nicht: " + eingabe);
      System.exit(2);
      return;
    }
    // Both paths are absolute and normalized, so different spellings of the same file are caught
    // here.
    if (ziel.equals(eingabe)) {
      System.err.println("Ziel- und Eingabedatei müssen verschieden sein (das Original wird nie verändert).");
      System.exit(2);
      return;
    }

    // Exceptions propagate out of main; only a blocked result is mapped to exit code 1.
    Ergebnis ergebnis = anonymisiere(eingabe, ziel, apply);
    if (ergebnis.blockiert()) {
      System.exit(1);
    }
  }

  /** Kompletter Lauf. {@code apply=false} = DRY-RUN. */
  static Ergebnis anonymisiere(Path eingabe, Path ziel, boolean apply)
      throws IOException, SQLException {
    // A fresh instance per call, so generator counters, report rows and pending changes never
    // carry over between runs.
    return new OwsResultsSqliteAnonymizer().lauf(eingabe, ziel, apply);
  }

  private Ergebnis lauf(Path eingabe, Path ziel, boolean apply)
      throws IOException, SQLException {
    // Runs before anything is created, so a rejected input leaves neither a copy nor a report
    // behind.
    pruefeKeineNebendateien(eingabe);
    // Falls back to the working directory when ziel has no parent, as with a bare relative file
    // name.
    Path zielOrdner = ziel.getParent() != null ? ziel.getParent() : Paths.get(".").toAbsolutePath().normalize();
    Files.createDirectories(zielOrdner);

    System.out.println("Modus: " + (apply ? "ANWENDEN (schreibt anonymisierte Kopie)" : "DRY-RUN (nur Report)"));
    System.out.println("Eingabe: " + eingabe);
    System.out.println("Ziel:    " + ziel);

    // All analysis happens on this read-only connection and ends before any file is copied; the
    // collected changes stay in memory.
    try (Connection lese = leseVerbindung(eingabe)) {
      List<Tabelle> tabellen = introspiziere(lese);
      for (Tabelle tabelle : tabellen) {
        analysiere(lese, tabelle);
        System.out.println("[analysiert]  " + tabelle.name());
      }
    }

    // Same test as Ergebnis.blockiert: unclassified columns holding only NULL or empty values are
    // reported but do not block.
    boolean blockiert = unklassifiziert.stream().anyMatch(u -> u.belegteZeilen() > 0) || !fehler.isEmpty();
    for (Unklassifiziert u : unklassifiziert) {
      System.err.printf("UNKLASSIFIZIERT: %s.%s (%d belegte Zeilen)%n", u.tabelle(), u.spalte(),
          u.belegteZeilen());
    }
    fehler.forEach(f -> System.err.println("FEHLER: " + f));

    boolean angewendet = false;
    if (apply) {
      if (blockiert) {
        System.err.println("--apply verweigert: erst Regelwerk erweitern bzw. Fehler beheben (siehe oben).");
      } else {
        schreibeAnonymisierteKopie(eingabe, ziel);
        angewendet = true;
        System.out.println("[geschrieben] " + ziel);
      }
    }

    // The report is written in both modes and also when --apply was refused; it holds original
    // values in plain text next to the target.
    Path reportDatei = zielOrdner.resolve("_anonymisierung-report.csv");
    schreibeReport(reportDatei);

    System.out.println("\nFertig. Ersetzungen: " + ersetzungen
        + ", Löschungen: " + geloescht
        + ", Unklassifiziert: " + unklassifiziert.size()
        + ", Fehler: " + fehler.size());
    System.out.println("Report: " + reportDatei);
    if (!apply) {
      System.out.println("Dies war ein DRY-RUN. Prüfe den Report; für den echten Lauf --apply anhängen.");
    }

    return new Ergebnis(ersetzungen, geloescht, List.copyOf(unklassifiziert), List.copyOf(fehler),
        reportDatei, angewendet);
  }

  /** Die Byte-Kopie ignoriert WAL-/Journal-Nebendateien — die Kopie würde sonst stillschweigend veraltete Daten zeigen. */
  private static void pruefeKeineNebendateien(Path eingabe) throws IOException {
    for (String suffix : List.of("-wal", "-journal")) {
      // The suffix is appended to the full path string, following SQLite's side-file naming, e.g.
      // results.db-wal.
      Path neben = Paths.get(eingabe + suffix);
      if (Files.exists(neben)) {
        throw new IOException("Nebendatei " + neben.getFileName() + " gefunden — die DB zuerst sauber "
            + "schließen bzw. checkpointen (sqlite3 <db> \"PRAGMA wal_checkpoint(TRUNCATE);\").");
      }
    }
  }

  private static Connection leseVerbindung(Path db) throws SQLException {
    SQLiteConfig cfg = new SQLiteConfig();
    // Opens the input read-only, so no statement on this connection can change it.
    cfg.setReadOnly(true);
    return cfg.createConnection("jdbc:sqlite:" + db);
  }

  // ---------- Introspektion & Klassifikation ----------

  private record Spalte(String name, Regel regel) {
  }

  /**
   * schluesselSpalten addresses rows when writing back, arbeit holds only columns whose rule
   * changes values, and hatId adds the id column for readable report row ids.
   */
  private record Tabelle(String name, List<String> schluesselSpalten, List<Spalte> arbeit, boolean hatId) {
  }

  private List<Tabelle> introspiziere(Connection lese) throws SQLException {
    Map<String, String> tabellenSql = new LinkedHashMap<>(); // name→create-sql
    // Internal sqlite_ tables are skipped, and ordering by name fixes the table order, which in
    // turn fixes the order in which generators hand out numbers.
    try (Statement st = lese.createStatement();
         ResultSet rs = st.executeQuery("SELECT name, sql FROM sqlite_master "
             + "WHERE type='table' AND name NOT LIKE 'sqlite_%' ORDER BY name")) {
      while (rs.next()) {
        // pruefeIdentifier throws on any name outside letters, digits and underscore, ending the
        // run before any analysis.
        tabellenSql.put(pruefeIdentifier(rs.getString("name")), rs.getString("sql"));
      }
    }

    List<Tabelle> ergebnis = new ArrayList<>();
    for (Map.Entry<String, String> e : tabellenSql.entrySet()) {
      String tabelle = e.getKey();
      // A table missing from tabellenRegeln gets no rule for any of its columns.
      boolean bekannt = tabellenRegeln.containsKey(tabelle.toLowerCase(Locale.ROOT));

      List<String> spaltenNamen = new ArrayList<>();
      List<String> pkSpalten = new ArrayList<>();
      List<Spalte> arbeit = new ArrayList<>();
      boolean hatId = false;
      try (Statement st = lese.createStatement();
           ResultSet rs = st.executeQuery("PRAGMA table_info(\"" + tabelle + "\")")) {
        while (rs.next()) {
          String spalte = pruefeIdentifier(rs.getString("name"));
          spaltenNamen.add(spalte);
          if (rs.getInt("pk") > 0) {
            pkSpalten.add(spalte);
          }
          if ("id".equalsIgnoreCase(spalte)) {
            hatId = true;
          }
          Optional<Regel> regel = bekannt ? regelFuer(tabelle, spalte) : Optional.empty();
          if (regel.isEmpty()) {
            // Every rule-less column is counted, also in tables that need no work, so a dry run
            // surfaces all of them.
            vermerkeUnklassifiziert(lese, tabelle, spalte);
          } else if (!(regel.get() instanceof Erhalten)) {
            arbeit.add(new Spalte(spalte, regel.get())); // Erhalten-Spalten werden gar nicht gelesen
          }
        }
      }

      // Tables with only kept or unclassified columns need no key and are left out of the analysis
      // entirely.
      if (arbeit.isEmpty()) {
        continue; // nichts zu ändern
      }
      // Can throw for unsupported tables, which ends the run with an exception rather than a
      // blocked result.
      List<String> schluessel = schluesselSpalten(tabelle, e.getValue(), spaltenNamen, pkSpalten);
      schluesselNamen.put(tabelle, schluessel);
      ergebnis.add(new Tabelle(tabelle, schluessel, arbeit, hatId));
    }
    return ergebnis;
  }

  /**
   * Returns empty for an unknown table or an unlisted column; column names are matched ignoring
   * case, so Name and NAME both hit the name override.
   */
  private Optional<Regel> regelFuer(String tabelle, String spalte) {
    Map<String, Regel> overrides = tabellenRegeln.get(tabelle.toLowerCase(Locale.ROOT));
    if (overrides == null) {
      return Optional.empty();
    }
    String s = spalte.toLowerCase(Locale.ROOT);
    Regel regel = overrides.get(s);
    return Optional.ofNullable(regel != null ? regel : generischeRegeln.get(s));
  }

  private void vermerkeUnklassifiziert(Connection lese, String tabelle, String spalte)
      throws SQLException {
    long belegt;
    // Counts rows whose value is neither NULL nor empty after conversion to text; a column that is
    // always NULL or '' counts 0 and does not block.
    try (Statement st = lese.createStatement();
         ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM \"" + tabelle + "\" WHERE \""
             + spalte + "\" IS NOT NULL AND CAST(\"" + spalte + "\" AS TEXT) <> ''")) {
      rs.next();
      belegt = rs.getLong(1);
    }
    unklassifiziert.add(new Unklassifiziert(tabelle, spalte, belegt));
    // The report row carries the count instead of any value from the column.
    report.add(new String[] { tabelle, spalte, "-", "(UNKLASSIFIZIERT, " + belegt + " belegte Zeilen)", "" });
  }

  /** Zeilen-Schlüssel zum Rückschreiben: PK bei WITHOUT-ROWID-Tabellen, sonst der erste nicht verschattete rowid-Alias. */
  private static List<String> schluesselSpalten(String tabelle, String createSql,
      List<String> spaltenNamen, List<String> pkSpalten) {
    if (createSql != null && WITHOUT_ROWID.matcher(createSql).find()) {
      if (pkSpalten.isEmpty()) {
        throw new IllegalStateException("Tabelle " + tabelle + " ist WITHOUT ROWID ohne "
            + "Primärschlüssel — nicht unterstützt.");
      }
      return pkSpalten;
    }
    // Takes the first alias the table does not use as a column name; a table with a column named
    // rowid falls back to _rowid_, then to oid.
    for (String alias : List.of("rowid", "_rowid_", "oid")) {
      if (spaltenNamen.stream().noneMatch(alias::equalsIgnoreCase)) {
        return List.of(alias);
      }
    }
    throw new IllegalStateException("Tabelle " + tabelle + " verschattet alle rowid-Aliasse — "
        + "nicht unterstützt.");
  }

  // ---------- Anwenden ----------

  private void analysiere(Connection lese, Tabelle tabelle) throws SQLException {
    // SELECT order is keys, then id if present, then the work columns; the index i below reads
    // them back in exactly this order.
    List<String> select = new ArrayList<>();
    tabelle.schluesselSpalten().forEach(schluesselSpalte -> select.add("\"" + schluesselSpalte + "\""));
    if (tabelle.hatId()) {
      select.add("\"id\""); // für den human-readable Report-Schlüssel
    }
    tabelle.arbeit().forEach(sp -> select.add("\"" + sp.name() + "\""));
    // Ordering by the key makes the row order, and with it the numbering handed out by the
    // generators, the same on every run over the same data; the key list is never empty, so
    // orElseThrow does not fire.
    String orderBy = tabelle.schluesselSpalten().stream().map(schluesselSpalte -> "\"" + schluesselSpalte + "\"")
        .reduce((links, rechts) -> links + ", " + rechts).orElseThrow();
    String sql = "SELECT " + String.join(", ", select) + " FROM \"" + tabelle.name() + "\" ORDER BY " + orderBy;

    try (Statement st = lese.createStatement(); ResultSet rs = st.executeQuery(sql)) {
      while (rs.next()) {
        int i = 1;
        // A fresh array per row, because each Aenderung keeps the reference until the write phase.
        Object[] schluessel = new Object[tabelle.schluesselSpalten().size()];
        for (int k = 0; k < schluessel.length; k++) {
          schluessel[k] = rs.getObject(i++);
        }
        // The id column when present, otherwise the key values joined with '|', e.g. rowid 7 gives
        // 7 and a composite key (3, x) gives 3|x.
        String zeilenId = tabelle.hatId() ? rs.getString(i++) : schluesselText(schluessel);

        for (Spalte spalte : tabelle.arbeit()) {
          String original = rs.getString(i++);
          if (original == null) {
            continue; // NULL bleibt NULL
          }
          String neu = wendeAn(tabelle.name(), spalte, zeilenId, original);
          // Only real changes are queued: a timestamp already equal to the fixed one or a failed
          // JSON rewrite returns the original and produces no UPDATE, while the null from the
          // nulling rule always differs.
          if (!original.equals(neu)) {
            aenderungen.add(new Aenderung(tabelle.name(), spalte.name(), schluessel, neu));
          }
        }
      }
    }
  }

  private static String schluesselText(Object[] schluessel) {
    StringBuilder sb = new StringBuilder();
    for (Object s : schluessel) {
      if (sb.length() > 0) {
        sb.append('|');
      }
      sb.append(s);
    }
    return sb.toString();
  }

  private String wendeAn(String tabelle, Spalte spalte, String zeilenId, String original) {
    // Exactly one branch applies per column, and each one reports and counts only values it
    // actually changes.
    if (spalte.regel() instanceof Faken f) {
      String fake = f.gen().mappe(original);
      report.add(new String[] { tabelle, spalte.name(), zeilenId, original, fake });
      ersetzungen++;
      return fake;
    }
    if (spalte.regel() instanceof Zeitstempel) {
      // A value already equal to the fixed timestamp is neither reported nor counted.
      if (ZEITSTEMPEL_FAKE.equals(original)) {
        return original;
      }
      report.add(new String[] { tabelle, spalte.name(), zeilenId, original, ZEITSTEMPEL_FAKE });
      ersetzungen++;
      return ZEITSTEMPEL_FAKE;
    }
    if (spalte.regel() instanceof Nullen) {
      // Only the length is logged, so the dropped content never reaches the report.
      report.add(new String[] { tabelle, spalte.name() + " (gelöscht)", zeilenId,
          "(" + original.length() + " Zeichen)", "" });
      geloescht++;
      return null;
    }
    // Malformed JSON becomes an error entry holding only the exception's class name, not the
    // value, so analysis continues, every failing row is listed and --apply is blocked.
    try {
      if (spalte.regel() instanceof KandidatAnnotations) {
        return anonymisiereKandidatAnnotations(tabelle, spalte.name(), zeilenId, original);
      }
      if (spalte.regel() instanceof BallotJson) {
        return anonymisiereBallotJson(tabelle, spalte.name(), zeilenId, original);
      }
    } catch (Exception e) {
      // Original unverändert lassen und als aktiven Fehler melden (blockiert --apply)
      fehler.add(tabelle + "." + spalte.name() + "@" + zeilenId + ": " + e.getClass().getSimpleName());
      return original;
    }
    // Reached only by rules without handling here, which leave the value unchanged.
    return original;
  }

  private String anonymisiereKandidatAnnotations(String tabelle, String spalte, String zeilenId,
      String original) throws IOException {
    // A parse error propagates as IOException to wendeAn, which records it.
    JsonNode baum = mapper.readTree(original);
    if (baum instanceof ObjectNode node) {
      boolean geaendert = false;
      Iterator<String> it = node.fieldNames();
      while (it.hasNext()) {
        String key = it.next();
        // Keys are compared case-sensitively against IMPORT_KEYS.
        if (IMPORT_KEYS.contains(key)) {
          continue; // Import-Schlüssel bleiben unverändert
        }
        // Values are read as text and written back as JSON strings, so a number becomes a string;
        // all non-import keys share one numbering, e.g. {"szid":"1","x":"Foo"} becomes
        // {"szid":"1","x":"Musterwert 1"}.
        String wert = node.get(key).asText();
        String fake = annotationsWert.mappe(wert);
        node.put(key, fake);
        report.add(new String[] { tabelle, spalte + "[" + key + "]", zeilenId, wert, fake });
        ersetzungen++;
        geaendert = true;
      }
      // Returns the original text untouched when only import keys were present, so
      // re-serialization alone causes no UPDATE.
      return geaendert ? mapper.writeValueAsString(node) : original;
    }
    // Arrays, scalars and JSON null are rejected and end up in the error list.
    throw new IOException("annotations ist kein JSON-Objekt");
  }

  private String anonymisiereBallotJson(String tabelle, String spalte, String zeilenId,
      String original) throws IOException {
    JsonNode baum = mapper.readTree(original);
    if (baum instanceof ArrayNode ballots) {
      boolean geaendert = false;
      for (JsonNode b : ballots) {
        // A non-object ballot entry fails the whole column value, unlike non-object message
        // entries, which are skipped.
        if (!(b instanceof ObjectNode ballot)) {
          throw new IOException("BallotData-Element ist kein JSON-Objekt");
        }
        // Only choices with a non-null write_in_text are changed; all other ballot fields keep
        // their values.
        if (ballot.get("choices") instanceof ArrayNode choices) {
          for (JsonNode choice : choices) {
            if (choice instanceof ObjectNode c && c.hasNonNull("write_in_text")) {
              String orig = c.get("write_in_text").asText();
              String fake = writeIn.mappe(orig);
              c.put("write_in_text", fake);
              report.add(new String[] { tabelle, spalte + "[write_in_text]", zeilenId, orig, fake });
              ersetzungen++;
              geaendert = true;
            }
          }
        }
        // Both lists feed the same meldung generator, so an identical text in alerts and errors
        // gets one replacement.
        for (String feld : List.of("invalid_alerts", "invalid_errors")) {
          if (ballot.get(feld) instanceof ArrayNode meldungen) {
            geaendert |= anonymisiereMeldungen(tabelle, spalte, zeilenId, feld, meldungen);
          }
        }
      }
      // The whole array is re-serialized from the tree, because the ballot objects were edited in
      // place.
      return geaendert ? mapper.writeValueAsString(baum) : original;
    }
    throw new IOException("decoded_ballot_json ist kein JSON-Array");
  }

  private boolean anonymisiereMeldungen(String tabelle, String spalte, String zeilenId, String feld,
      ArrayNode meldungen) {
    boolean geaendert = false;
    for (JsonNode eintrag : meldungen) {
      if (!(eintrag instanceof ObjectNode m)) {
        continue;
      }
      // Both message and every message_map value are mapped; the map's keys stay as they are.
      if (m.hasNonNull("message")) {
        String orig = m.get("message").asText();
        String fake = meldung.mappe(orig);
        m.put("message", fake);
        report.add(new String[] { tabelle, spalte + "[" + feld + ".message]", zeilenId, orig, fake });
        ersetzungen++;
        geaendert = true;
      }
      if (m.get("message_map") instanceof ObjectNode map) {
        Iterator<String> it = map.fieldNames();
        while (it.hasNext()) {
          String key = it.next();
          String orig = map.get(key).asText();
          String fake = meldung.mappe(orig);
          map.put(key, fake);
          report.add(new String[] { tabelle, spalte + "[" + feld + ".message_map." + key + "]",
              zeilenId, orig, fake });
          ersetzungen++;
          geaendert = true;
        }
      }
    }
    return geaendert;
  }

  /** Byte-Kopie der Eingabe, dann Anonymisierung per UPDATE in der Kopie; bei einem Fehler wird die Kopie wieder gelöscht. */
  private void schreibeAnonymisierteKopie(Path eingabe, Path ziel) throws IOException, SQLException {
    // REPLACE_EXISTING overwrites an earlier target; the copy starts with all content of the
    // input, which the UPDATEs then overwrite.
    Files.copy(eingabe, ziel, StandardCopyOption.REPLACE_EXISTING);
    try {
      try (Connection schreibe = DriverManager.getConnection("jdbc:sqlite:" + ziel)) {
        // überschriebene Inhalte werden in den Seiten genullt statt stehen zu bleiben
        try (Statement st = schreibe.createStatement()) {
          st.execute("PRAGMA secure_delete=ON");
        }
        // All UPDATEs run in one transaction, so a failing batch is rolled back before the outer
        // handler deletes the file.
        schreibe.setAutoCommit(false);
        try {
          // pro (tabelle, spalte) ein PreparedStatement → Batch
          Map<String, List<Aenderung>> gruppen = new LinkedHashMap<>();
          for (Aenderung a : aenderungen) {
            // The NUL separator cannot occur in names accepted by pruefeIdentifier, so two
            // different table/column pairs never share a group.
            gruppen.computeIfAbsent(a.tabelle() + "\0" + a.spalte(), key -> new ArrayList<>()).add(a);
          }
          for (List<Aenderung> gruppe : gruppen.values()) {
            Aenderung erste = gruppe.get(0);
            StringBuilder where = new StringBuilder();
            // All changes in a group belong to one table, so the first change's key count and
            // schluesselNamen describe every row in it.
            for (int k = 0; k < erste.schluessel().length; k++) {
              if (k > 0) {
                where.append(" AND ");
              }
              where.append('"').append(schluesselName(erste, k)).append("\"=?");
            }
            // Parameter 1 is the new value and parameters 2 onward are the key values, in the same
            // order as the WHERE terms.
            String sql = "UPDATE \"" + erste.tabelle() + "\" SET \"" + erste.spalte()
                + "\"=? WHERE " + where;
            try (PreparedStatement ps = schreibe.prepareStatement(sql)) {
              for (Aenderung a : gruppe) {
                if (a.neuerWert() == null) {
                  ps.setNull(1, Types.VARCHAR); // Lösch-Regel
                } else {
                  ps.setString(1, a.neuerWert());
                }
                for (int k = 0; k < a.schluessel().length; k++) {
                  // Keys are bound with the same objects getObject returned during analysis.
                  ps.setObject(2 + k, a.schluessel()[k]);
                }
                ps.addBatch();
              }
              ps.executeBatch();
            }
          }
          schreibe.commit();
        } catch (SQLException e) {
          schreibe.rollback();
          throw e;
        }
        schreibe.setAutoCommit(true); // VACUUM darf NICHT in einer Transaktion laufen
        try (Statement st = schreibe.createStatement()) {
          // VACUUM rewrites the database file, which also drops the free pages left behind by the
          // UPDATEs.
          st.execute("VACUUM");
        }
      }
      // Removed after the connection is closed, so no side file remains next to the copy.
      Files.deleteIfExists(Paths.get(ziel + "-wal"));
      Files.deleteIfExists(Paths.get(ziel + "-shm"));
      Files.deleteIfExists(Paths.get(ziel + "-journal"));
    } catch (IOException | SQLException | RuntimeException e) {
      Files.deleteIfExists(ziel); // keine halbfertige Kopie hinterlassen
      throw e;
    }
  }

  private String schluesselName(Aenderung a, int index) {
    // Relies on introspiziere having stored the key list for every table that produced a change.
    return schluesselNamen.get(a.tabelle()).get(index);
  }

  private void schreibeReport(Path ziel) {
    // Rows keep their insertion order: unclassified notes and replacements as they were found,
    // table by table.
    StringBuilder sb = new StringBuilder("tabelle;spalte;zeilen-id;original;fake\n");
    for (String[] r : report) {
      sb.append(csv(r[0])).append(';').append(csv(r[1])).append(';').append(csv(r[2])).append(';')
          .append(csv(r[3])).append(';').append(csv(r[4])).append('\n');
    }
    try {
      Files.write(ziel, sb.toString().getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      // Wrapped unchecked, so a failed report write ends the run with an exception even after the
      // copy was written.
      throw new UncheckedIOException(e);
    }
  }

  private static String pruefeIdentifier(String name) {
    // null fails as well, as do names with spaces, quotes or hyphens.
    if (name != null && IDENTIFIER.matcher(name).matches()) {
      return name;
    }
    throw new IllegalStateException("Unerwarteter Identifier im Schema: " + name);
  }

  private static String csv(String v) {
    if (v == null) {
      v = "";
    }
    // Values containing a semicolon, double quote or newline are quoted with inner quotes doubled,
    // e.g. a"b becomes "a""b"; all others pass through unchanged.
    if (!v.contains(";") && !v.contains("\"") && !v.contains("\n")) {
      return v;
    }
    return "\"" + v.replace("\"", "\"\"") + "\"";
  }
}
