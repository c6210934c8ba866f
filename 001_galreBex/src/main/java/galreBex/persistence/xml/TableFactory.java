/*
 * Saves and loads one persistent object graph as a project file. The root object and a set of
 * named item tables are written to XML with StAX, packed as a single ZIP entry, optionally
 * encrypted, and moved over the target via a temp file in the same directory. Reading reverses
 * this chain, treating content without a ZIP signature as encrypted. It then parses the XML twice:
 * first the tables into the shared static associationTables map, then the root object through the
 * broker named by its datatype attribute. Reads, writes and repairs run under one lock, and reads
 * and writes end with the map emptied. A repair mode rewrites the decoded XML as text, fixing
 * field labels and a formatVorlagen block.
 */
package galreBex.persistence.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.XMLEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.licencing.CryptoException;
import galreBex.licencing.HexTool;
import galreBex.util.Util;

/**
 * All members are static, so every caller shares the one associationTables map and the one lock;
 * there is no per-instance state.
 */
public class TableFactory {

  // ****************************************************************************
  // Attribute
  // ****************************************************************************

  private static final Logger logger = LoggerFactory.getLogger(TableFactory.class.getName());

  // Manuelle Handles
  private static final String ROOT_ELEMENT_TABLES = "relationalTables";
  /**
   * Outer element written first by schreibeVorgang; the second reading pass in readElement expects
   * it as the first tag, just before rootPersistence.
   */
  private static final String ROOT_ELEMENT_ROOT = "root";
  /**
   * Package-visible name of the element holding the root object; readElement reaches it with its
   * second nextTag and reads its datatype attribute to pick the broker.
   */
  static final String ROOT_ELEMENT_PERSISTENCE = "rootPersistence";

  // .whl-Datei: Name des XML-Eintrags in der ZIP-Datei
  private static final String WHL_CONTENT_FILE_NAME = "content";
  /**
   * Together with WHL_CONTENT_FILE_NAME this names the single ZIP entry, content.xml; unZip does
   * not check the name and simply reads the first entry.
   */
  private static final String WHL_CONTENT_FILE_EXT = ".xml";

  /*
   * Temp Datei für das atomare Sichern: eindeutig benannt, damit eine
   * liegengebliebene Datei als Programmdatei erkennbar ist.
   */
  private static final String TEMP_PREFIX = "galrebex-schreibvorgang-";
  /**
   * A name built from the prefix, a random UUID and this suffix is practically unique, and
   * CREATE_NEW in writeContent refuses to write if such a file already exists.
   */
  private static final String TEMP_SUFFIX = ".tmp";

  /*
   * Sammlung aller internen Tabellen mit internen Daten
   */
  private static final Map<String, List<Persistent>> associationTables = new HashMap<>();

  /*
   * Sperrobjekt (Monitor-Objekt) für den WHL-Vorgang (Lesen, Schreiben,
   * Reparatur). Die öffentlichen Einstiege leseVorgang/schreibeVorgang/
   * reparaturVorgang laufen innerhalb der synchronized-Blöcke auf diesem Objekt.
   */
  private static final Object VORGANGS_SPERRE = new Object();

  // ****************************************************************************
  // Assoziation
  // ****************************************************************************

  public static Persistent getAssociatedItemByOID(String tableName, String itemOID) {
    // Linear scan with no early exit, so if several items in the table share the OID, the last one
    // in list order wins; no match yields null. The table name must already be a key, because the
    // looked-up list is iterated directly.
    Persistent result = null;
    for (Persistent item : associationTables.get(tableName)) {
      if (item.getOID().equals(itemOID)) {
        result = item;
      }
    }
    return result;
  }

  /**
   * Creates the list for a new table name on first use; items are appended in call order and
   * duplicates are kept, which is also the order writeAllAssociatedTables writes them in.
   */
  public static void putAssociatedItemIntoTable(String tableName, Persistent item) {
    List<Persistent> items = associationTables.get(tableName);
    if (items == null) {
      items = new ArrayList<>();
      associationTables.put(tableName, items);
    }
    items.add(item);
  }

  /**
   * Liefert die aktuelle Anzahl aller assoziierten Einträge (relationalTables)
   * über alle Tabellen.
   *
   * <p>Die Zählung erfolgt unter der Vorgangs-Sperre, damit sie keinen
   * Zustand mitten in einem Lese-/Schreibvorgang erwischt.
   *
   * @return aktuelle Anzahl aller assoziierten Einträge über alle Tabellen.
   */
  static int anzahlAssoziierterEintraege() {
    // Example: tables with 3 and 2 entries give 5. Every read and write clears the map when it
    // finishes, so a count taken between operations only sees items put in since the last one
    // ended.
    synchronized (VORGANGS_SPERRE) {
      int summe = 0;
      for (List<Persistent> eintraege : associationTables.values()) {
        summe += eintraege.size();
      }
      return summe;
    }
  }

  // ****************************************************************************
  // Schreiben
  // ****************************************************************************

  public static void writeToFile(Persistent root, String fileName, boolean encrypted)
      throws IOException, CryptoException {
    // Holding the lock for the whole write stops readFromFile and fixProject from clearing or
    // refilling associationTables while it is being serialised.
    synchronized (VORGANGS_SPERRE) {
      schreibeVorgang(root, fileName, encrypted);
    }
  }

  private static void schreibeVorgang(Persistent root, String fileName, boolean encrypted)
      throws IOException, CryptoException {
    // The whole document is built in memory before anything touches the disk, so a failure during
    // serialisation leaves the target file as it was.
    XMLOutputFactory xof = XMLOutputFactory.newInstance();

    XMLBroker broker = BrokerFactory.getBrokerFor(root.getClass().getName());
    try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
      XMLStreamWriter xsw = xof.createXMLStreamWriter(baos, StandardCharsets.UTF_8.name());

      xsw.writeStartDocument(StandardCharsets.UTF_8.name(), "1.0");
      /*
       * ----------------------------------------------------------------
       * ROOT: mit schemaLocation
       * ----------------------------------------------------------------
       */
      xsw.writeStartElement(ROOT_ELEMENT_ROOT);
      xsw.writeAttribute("schemaLocation","http://www.schema.example wahl.xsd");

      /*
       * ----------------------------------------------------------------
       * PERSISTENCE: Element hinausschreiben
       * ----------------------------------------------------------------
       */
      broker.writePersistent(xsw, root, ROOT_ELEMENT_PERSISTENCE);
      // The root element is closed before the tables are written, so relationalTables follows it
      // instead of nesting inside it; any item put into associationTables while the root was
      // written is included.
      xsw.writeEndElement(); // end: Root Element

      /*
       * ----------------------------------------------------------------
       * TABLES: assoziierte Tabellen
       * ----------------------------------------------------------------
       */
      writeAllAssociatedTables(xsw);
      xsw.writeEndDocument();

      // Closing the writer flushes its buffered output into baos; only after this is the byte
      // array complete enough to hand to writeContent.
      xsw.close();
      writeContent(baos.toByteArray(), fileName, encrypted);
    } catch (Exception e) {
      logger.error("Fehler: Während Schreiben der WHL Datei", e);
      // Every exception, including a CryptoException from encryption, reaches the caller as an
      // IOException carrying only the message; the full cause is kept only in the log.
      throw new IOException(e.getMessage());
    }
    finally {
      // Clearing in finally empties the shared tables after success and failure alike, so no
      // entries from this write carry over into the next operation.
      associationTables.clear();
    }
  }

  /**
   * Schreibt den verpackten/verschlüsselten Inhalt atomar in die Ziel-Datei:
   * erst in eine Temp-Datei im Zielverzeichnis, dann per Move an den
   * Zielnamen gebunden. So liegt am Zielnamen entweder die vorige vollständige
   * Fassung oder die neue.
   *
   * @param content     der Objekt-Stream als Byte-Array.
   * @param fileName    Ziel-Datei.
   * @param encrypted   verschlüsselt oder nur komprimiert ablegen.
   * @throws CryptoException Verpacken &amp; Verschlüsseln
   * @throws IOException All file or Stream Exceptions
   */
  private static void writeContent(byte [] content, String fileName, boolean encrypted)
      throws CryptoException, IOException {
    // Compression comes first and encryption wraps the ZIP bytes; leseVorgang depends on this
    // order when it treats any content without a ZIP signature as encrypted.
    byte[] auszugeben = encrypted ? Util.encrypt(zip(content)) : zip(content);

    Path ziel = Paths.get(fileName);
    Path tempDatei = tempDateiNeben(ziel);
    // Stays false until the move has succeeded; the finally block uses it to tell a completed
    // replace from any earlier exit, including a failed write.
    boolean zielErsetzt = false;
    try {
      /*
       * CREATE_NEW: niemals stillschweigend über eine bereits existierende
       * Datei schreiben.
       */
      Files.write(tempDatei, auszugeben, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
      ersetzeZiel(tempDatei, ziel);
      zielErsetzt = true;
    } finally {
      /* Bei jedem Aussteigen ohne erfolgreiches Ersetzen: keine verwaiste
         Temp-Datei liegenlassen. */
      if (!zielErsetzt) {
        loescheTempDatei(tempDatei);
      }
    }
  }

  /**
   * Erzeugt einen eindeutigen Temp-Pfad im Zielverzeichnis von {@code ziel}.
   * So liegen Temp-File und Zieldatei auf demselben Dateisystem – das ist
   * Anforderung für den atomaren Move/Rename.
   *
   * @throws IOException kein Zielverzeichnis feststellbar (ungültiger Pfad)
   */
  private static Path tempDateiNeben(Path ziel) throws IOException {
    // toAbsolutePath gives relative names a directory: for example, projekt.whl resolved against a
    // working directory /home/u gets /home/u as its parent. Only a path without a parent, such as
    // a filesystem root, is rejected.
    Path zielVerzeichnis = ziel.toAbsolutePath().getParent();
    if (zielVerzeichnis == null) {
      throw new IOException("Zielpfad ohne Verzeichnis: " + ziel);
    }

    // Eindeutiger Name aus festem Prefix + UUID
    return zielVerzeichnis.resolve(TEMP_PREFIX + UUID.randomUUID() + TEMP_SUFFIX);
  }

  /**
   * Verschiebt die Temp-Datei atomar an den Zielnamen. Unterstützt das
   * Dateisystem {@code ATOMIC_MOVE} nicht, wird mit {@code REPLACE_EXISTING}
   * nachgezogen und das im Log vermerkt.
   */
  private static void ersetzeZiel(Path tempDatei, Path ziel) throws IOException {
    try {
      // Any IOException other than the unsupported-atomic case propagates, and the finally block
      // in writeContent then deletes the temp file, leaving the old target in place.
      Files.move(tempDatei, ziel, StandardCopyOption.ATOMIC_MOVE);
    } catch (AtomicMoveNotSupportedException e) {
      logger.warn("Atomares Ersetzen der Datei {} wird vom Dateisystem nicht "
          + "unterstützt (z. B. Netzlaufwerk) — Rückfall auf nicht-atomares Ersetzen "
          + "(REPLACE_EXISTING)", ziel, e);
      // REPLACE_EXISTING is needed here because a plain move fails when the target already exists,
      // which is the normal case when saving over an existing project.
      Files.move(tempDatei, ziel, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /** Entfernt eine liegengebliebene Temp-Datei (best effort, nie ein Throw). */
  private static void loescheTempDatei(Path tempDatei) {
    try {
      // deleteIfExists also covers the case where Files.write failed before the temp file was
      // created, without raising a further error.
      Files.deleteIfExists(tempDatei);
    } catch (IOException e) {
      logger.warn("Temporäre Schreibdatei {} konnte nach einem Fehler nicht entfernt "
          + "werden", tempDatei, e);
    }
  }

  private static byte[] zip(byte[] content) throws IOException {
    // The entry's size is set from the input length, and its timestamp is the time of writing, so
    // zipping identical content at different times can give different bytes.
    ZipEntry zipEntry = new ZipEntry(WHL_CONTENT_FILE_NAME + WHL_CONTENT_FILE_EXT);
    zipEntry.setTime(System.currentTimeMillis());
    zipEntry.setSize(content.length);
    try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(baos);
        InputStream fis = new ByteArrayInputStream(content)) {
      out.putNextEntry(zipEntry);
      copy(fis,out);
      out.closeEntry();
      // finish writes the archive's central directory into baos; reading baos before this would
      // give an incomplete archive. The streams are closed only after the return value has been
      // taken.
      out.finish();
      return baos.toByteArray();
    }
  }

  private static void copy(InputStream is, OutputStream os) throws IOException {
    // Copies in 1024-byte chunks until read signals the end of data with -1; the loop also stops
    // on a zero-length read.
    byte[] buffer = new byte[1024];
    int len;
    while ((len = is.read(buffer)) > 0) {
      os.write(buffer, 0, len);
    }
  }

  /**
   * Sämtliche assoziierte Tabellen hinausschreiben:
   *
   *   <relationalTables>
   *     <tabellenName>
   *       ... Einträge ...
   *     </tabellenName>
   *   </relationalTables>
   *
   * @param xsw Ziel-Writer
   * @throws XMLStreamException bei Schreib-Fehler
   */
  private static void writeAllAssociatedTables(XMLStreamWriter xsw) throws XMLStreamException {
    // Erstelle Element relationalTables
    xsw.writeStartElement(ROOT_ELEMENT_TABLES);
    // Each key becomes an element named after the table, containing one serialised item per list
    // entry; tables come out in HashMap iteration order, not in the order they were created.
    Set<String> keys = associationTables.keySet();
    for (String tableName : keys) {
      xsw.writeStartElement(tableName);
      for (Persistent item : associationTables.get(tableName)) {
        XMLBroker broker = BrokerFactory.getBrokerFor(item.getClass().getName());
        broker.writePersistent(xsw, item, null);
        xsw.writeEndElement();
      }
      xsw.writeEndElement();
    }
    xsw.writeEndElement();
  }

  private static List<Persistent> getItemsFromAssosiationTable(XMLStreamReader tableReader) throws XMLStreamException {
    List<Persistent> result = new ArrayList<>();
    // The reader must stand on the table's start tag. Its name is stored so the loop can recognise
    // the matching end tag, while end tags of nested elements with other names are passed over.
    QName tableName = tableReader.getName();             // <relTab> or </relTab>?
    int event = tableReader.getEventType();              // Welches Event? Start or Ende nodes
    while (tableReader.hasNext()) {
      event = tableReader.next();
      switch (event) {
        case XMLEvent.START_ELEMENT:                     // <element>
          // The datatype attribute of each child selects the broker, which then builds the item
          // from the reader's current position.
          String elementDatatype = tableReader.getAttributeValue(null, "datatype");
          XMLBroker itemBrocker = BrokerFactory.getBrokerFor(elementDatatype);
          Persistent item = (Persistent) itemBrocker.getObject(tableReader);
          result.add(item);
          break;
        case XMLEvent.END_ELEMENT:                       // </element>
          if (tableReader.getName().equals(tableName))    // </relTab> oder</?>
          {
            return result;
          } else {
            break;
          }
        default:
          break;
      }
    }
    // Reached only if the stream ends before the table's end tag; the items read up to that point
    // are returned.
    return result;
  }

  private static Persistent readElement(byte[] contentFile) throws IOException {
    // Clearing first ensures that the tables filled below come only from this content.
    associationTables.clear();   // alte Relationen entfernen
    Persistent result = null;
    QName[] excludePersistencePath = {new QName(ROOT_ELEMENT_ROOT), new QName(ROOT_ELEMENT_PERSISTENCE)};
    // Zuerst: assoziierte Tabellen auslesen
    XMLInputFactory xif = XMLInputFactory.newInstance();
    // DTD processing and external entities are switched off, so the parser resolves no outside
    // references while reading project content.
    xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
    xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
    try (ByteArrayInputStream bais = new ByteArrayInputStream(contentFile)) {
      XMLStreamReader xsr = xif.createXMLStreamReader(bais);
      // The raw reader is wrapped in a filter built from the root and rootPersistence names, and
      // the table scan runs over this filtered view.
      XMLStreamReader tableReader = xif.createFilteredReader(xsr,new StreamFilterByPath(excludePersistencePath));
      int event = tableReader.getEventType();
      while (tableReader.hasNext()) {
        switch (event) {
          case XMLEvent.START_ELEMENT:
            // Only a table element named exactly galreBex.persistence.entity.EPerson is loaded;
            // getItemsFromAssosiationTable consumes it up to its end tag, so the next() below
            // continues after the table. Other elements are passed over event by event.
            if (tableReader.getName().toString().equals("galreBex.persistence.entity.EPerson")){
              QName tableName = tableReader.getName();
              List<Persistent> associationIems = getItemsFromAssosiationTable(tableReader);
              associationTables.put(tableName.toString(), associationIems);
            }
            break;
          default:
            break;
        }
        // The next event is fetched at the end of the loop body, so the switch first sees the
        // reader's starting event.
        event = tableReader.next();
      }
      xsr.close();
    } catch ( XMLStreamException e) {
      logger.error("Fehler: Während Lesen des relationalTable Elements aus XML-Datei", e);
      throw new IOException(e.getMessage());
    }
    /*
     * Danach: das Root-Persistenz-Element lesen
     */
    try (ByteArrayInputStream bais = new ByteArrayInputStream(contentFile)) {
      // A second, unfiltered reader starts again at the beginning of the same bytes; by now
      // associationTables already holds the loaded tables while the root object is built.
      XMLStreamReader xsr = xif.createXMLStreamReader(bais);
      xsr.nextTag();   // <root
      xsr.nextTag();   // <rootPersistence>
      // Without a datatype attribute on rootPersistence no broker is chosen, and the method
      // returns null.
      String elementDatatype = xsr.getAttributeValue(null, "datatype");
      if (elementDatatype != null){
        XMLBroker broker = BrokerFactory.getBrokerFor(elementDatatype);
        result = (Persistent) broker.getObject(xsr);
      }
      xsr.close();
    } catch (XMLStreamException e) {
      logger.error("Fehler: Während Lesen des rootPersistence Elements aus XML-Datei", e);
      throw new IOException(e.getMessage());
    }
    return result;
  }

  public static Persistent readFromFile(String fileName) throws IOException, CryptoException {
    synchronized (VORGANGS_SPERRE) {
      return leseVorgang(fileName);
    }
  }

  private static Persistent leseVorgang(String fileName) throws IOException, CryptoException {
    try {
      // Example: a file starting with a ZIP signature is unzipped directly, while anything else,
      // including a file shorter than four bytes, passes through Util.decrypt first.
      byte[] content = Files.readAllBytes(Paths.get(fileName));
      if (!isFileZIP (content)){
        content = Util.decrypt(content);
      }
      content = unZip(content);
      return readElement(content);
    } finally {
      // The tables exist only while readElement runs; clearing here empties them whether the read
      // succeeded or threw.
      associationTables.clear();
    }
  }

  // **************************************************************************
  // Reparaturmodus ...
  // **************************************************************************

  public static boolean isProjectCorrupt(String fileName) throws IOException, CryptoException {
    // Uses the same decoding as leseVorgang, but the XML is inspected as plain text instead of
    // being parsed.
    byte[] content = Files.readAllBytes(Paths.get(fileName));
    if (!isFileZIP (content)){
      content = Util.decrypt(content);
    }
    content = unZip(content);
    String xmlContent = new String(content);
    // Either the substring ArrayList anywhere in the text, or at least one field label containing
    // a space, backslash, colon or slash, marks the project as corrupt; these are the two cases
    // reparaturVorgang rewrites.
    boolean corrupt = xmlContent.contains("ArrayList") || !findAllIllegalIdentifier(xmlContent).isEmpty();
    return corrupt;
  }

  public static String fixProject(String fileName, String restoredFileName) throws CryptoException, IOException{
    synchronized (VORGANGS_SPERRE) {
      return reparaturVorgang(fileName, restoredFileName);
    }
  }

  private static String reparaturVorgang(String fileName, String restoredFileName) throws CryptoException, IOException{
    byte[] content = Files.readAllBytes(Paths.get(fileName));
    // Records whether the input was encrypted, so the repaired file is written back in the same
    // form.
    boolean encrypted = false;
    if (!isFileZIP (content)){
      content = Util.decrypt(content);
      encrypted = true;
    }
    content = unZip(content);
    // Repairs work on the decoded text, not on parsed XML, so every change below is a literal
    // string substitution.
    String fixed = new String(content, StandardCharsets.UTF_8);
    Set<String> toBeReplaced = findAllIllegalIdentifier(fixed);
    if (!toBeReplaced.isEmpty()){
      for (String s : toBeReplaced) {
        // Unzulässige Zeichen ersetzen
        fixed = fixed.replaceAll(Pattern.quote(">" + s + "<"), Matcher.quoteReplacement(">" + replaceIllegalCharachters(s) + "<"));
        // The pattern < plus label does not match </ plus label, which is why closing tags get
        // their own replacement on the next line.
        fixed = fixed.replaceAll(Pattern.quote("<" + s), Matcher.quoteReplacement("<" + replaceIllegalCharachters(s)));
        fixed = fixed.replaceAll(Pattern.quote("</" + s + ">"), Matcher.quoteReplacement("</" + replaceIllegalCharachters(s) + ">"));
      }
    }
    if (fixed.contains("ArrayList")){
      // A fixed block of nine FormatVorlage entries, f0 to f8, each with font and spacing
      // settings. It replaces the stored formatVorlagen section whenever the text contains
      // ArrayList.
      String fvRef = "<formatVorlagen datatype=\"galreBex.persistence.entity.EUniVector\" oid=\"oid2ff2c375x179e67963f2xx8000\"><f0 datatype=\"galreBex.persistence.entity.FormatVorlage\" oid=\"oid2ff2c375x179e67963f2xx7fff\"><Zentriert datatype=\"java.lang.Boolean\">false</Zentriert><PTNach datatype=\"java.lang.Integer\">0</PTNach><VolleBreite datatype=\"java.lang.Boolean\">false</VolleBreite><PTVor datatype=\"java.lang.Integer\">0</PTVor><Unterstrichen datatype=\"java.lang.Boolean\">false</Unterstrichen><Bezeichnung datatype=\"java.lang.String\">Standard</Bezeichnung><Font datatype=\"galreBex.persistence.entity.EUniFont\" oid=\"oid2ff2c375x179e67963f2xx7ffe\"><size datatype=\"java.lang.Integer\">11</size><name datatype=\"java.lang.String\">Arial</name><bold datatype=\"java.lang.Boolean\">false</bold><italic datatype=\"java.lang.Boolean\">false</italic></Font></f0><f1 datatype=\"galreBex.persistence.entity.FormatVorlage\" oid=\"oid2ff2c375x179e67963f2xx7ffd\"><Zentriert datatype=\"java.lang.Boolean\">true</Zentriert><PTNach datatype=\"java.lang.Integer\">0</PTNach><VolleBreite datatype=\"java.lang.Boolean\">false</VolleBreite><PTVor datatype=\"java.lang.Integer\">0</PTVor><Unterstrichen datatype=\"java.lang.Boolean\">false</Unterstrichen><Bezeichnung datatype=\"java.lang.String\">Tabellenkopf</Bezeichnung><Font datatype=\"galreBex.persistence.entity.EUniFont\" oid=\"oid2ff2c375x179e67963f2xx7ffc\"><size datatype=\"java.lang.Integer\">11</size><name datatype=\"java.lang.String\">Arial</name><bold datatype=\"java.lang.Boolean\">true</bold><italic datatype=\"java.lang.Boolean\">true</italic></Font></f1><f2 datatype=\"galreBex.persistence.entity.FormatVorlage\" oid=\"oid2ff2c375x179e67963f2xx7ffb\"><Zentriert datatype=\"java.lang.Boolean\">true</Zentriert><PTNach datatype=\"java.lang.Integer\">6</PTNach><VolleBreite datatype=\"java.lang.Boolean\">true</VolleBreite><PTVor datatype=\"java.lang.Integer\">0</PTVor><Unterstrichen datatype=\"java.lang.Boolean\">false</Unterstrichen><Bezeichnung datatype=\"java.lang.String\">Format 1</Bezeichnung><Font datatype=\"galreBex.persistence.entity.EUniFont\" oid=\"oid2ff2c375x179e67963f2xx7ffa\"><size datatype=\"java.lang.Integer\">18</size><name datatype=\"java.lang.String\">Arial</name><bold datatype=\"java.lang.Boolean\">true</bold><italic datatype=\"java.lang.Boolean\">false</italic></Font></f2><f3 datatype=\"galreBex.persistence.entity.FormatVorlage\" oid=\"oid2ff2c375x179e67963f2xx7ff9\"><Zentriert datatype=\"java.lang.Boolean\">false</Zentriert><PTNach datatype=\"java.lang.Integer\">4</PTNach><VolleBreite datatype=\"java.lang.Boolean\">false</VolleBreite><PTVor datatype=\"java.lang.Integer\">8</PTVor><Unterstrichen datatype=\"java.lang.Boolean\">false</Unterstrichen><Bezeichnung datatype=\"java.lang.String\">Format 2</Bezeichnung><Font datatype=\"galreBex.persistence.entity.EUniFont\" oid=\"oid2ff2c375x179e67963f2xx7ff8\"><size datatype=\"java.lang.Integer\">14</size><name datatype=\"java.lang.String\">Arial</name><bold datatype=\"java.lang.Boolean\">true</bold><italic datatype=\"java.lang.Boolean\">true</italic></Font></f3><f4 datatype=\"galreBex.persistence.entity.FormatVorlage\" oid=\"oid2ff2c375x179e67963f2xx7ff7\"><Zentriert datatype=\"java.lang.Boolean\">false</Zentriert><PTNach datatype=\"java.lang.Integer\">4</PTNach><VolleBreite datatype=\"java.lang.Boolean\">false</VolleBreite><PTVor datatype=\"java.lang.Integer\">8</PTVor><Unterstrichen datatype=\"java.lang.Boolean\">false</Unterstrichen><Bezeichnung datatype=\"java.lang.String\">Format 3</Bezeichnung><Font datatype=\"galreBex.persistence.entity.EUniFont\" oid=\"oid2ff2c375x179e67963f2xx7ff6\"><size datatype=\"java.lang.Integer\">14</size><name datatype=\"java.lang.String\">Arial</name><bold datatype=\"java.lang.Boolean\">true</bold><italic datatype=\"java.lang.Boolean\">false</italic></Font></f4><f5 datatype=\"galreBex.persistence.entity.FormatVorlage\" oid=\"oid2ff2c375x179e67963f2xx7ff5\"><Zentriert datatype=\"java.lang.Boolean\">false</Zentriert><PTNach datatype=\"java.lang.Integer\">4</PTNach><VolleBreite datatype=\"java.lang.Boolean\">false</VolleBreite><PTVor datatype=\"java.lang.Integer\">8</PTVor><Unterstrichen datatype=\"java.lang.Boolean\">true</Unterstrichen><Bezeichnung datatype=\"java.lang.String\">Format 4</Bezeichnung><Font datatype=\"galreBex.persistence.entity.EUniFont\" oid=\"oid2ff2c375x179e67963f2xx7ff4\"><size datatype=\"java.lang.Integer\">12</size><name datatype=\"java.lang.String\">Arial</name><bold datatype=\"java.lang.Boolean\">true</bold><italic datatype=\"java.lang.Boolean\">false</italic></Font></f5><f6 datatype=\"galreBex.persistence.entity.FormatVorlage\" oid=\"oid2ff2c375x179e67963f2xx7ff3\"><Zentriert datatype=\"java.lang.Boolean\">false</Zentriert><PTNach datatype=\"java.lang.Integer\">6</PTNach><VolleBreite datatype=\"java.lang.Boolean\">false</VolleBreite><PTVor datatype=\"java.lang.Integer\">0</PTVor><Unterstrichen datatype=\"java.lang.Boolean\">true</Unterstrichen><Bezeichnung datatype=\"java.lang.String\">Format 5</Bezeichnung><Font datatype=\"galreBex.persistence.entity.EUniFont\" oid=\"oid2ff2c375x179e67963f2xx7ff2\"><size datatype=\"java.lang.Integer\">10</size><name datatype=\"java.lang.String\">Arial</name><bold datatype=\"java.lang.Boolean\">false</bold><italic datatype=\"java.lang.Boolean\">true</italic></Font></f6><f7 datatype=\"galreBex.persistence.entity.FormatVorlage\" oid=\"oid2ff2c375x179e67963f2xx7ff1\"><Zentriert datatype=\"java.lang.Boolean\">false</Zentriert><PTNach datatype=\"java.lang.Integer\">0</PTNach><VolleBreite datatype=\"java.lang.Boolean\">false</VolleBreite><PTVor datatype=\"java.lang.Integer\">0</PTVor><Unterstrichen datatype=\"java.lang.Boolean\">false</Unterstrichen><Bezeichnung datatype=\"java.lang.String\">Format 6</Bezeichnung><Font datatype=\"galreBex.persistence.entity.EUniFont\" oid=\"oid2ff2c375x179e67963f2xx7ff0\"><size datatype=\"java.lang.Integer\">10</size><name datatype=\"java.lang.String\">Arial</name><bold datatype=\"java.lang.Boolean\">true</bold><italic datatype=\"java.lang.Boolean\">false</italic></Font></f7><f8 datatype=\"galreBex.persistence.entity.FormatVorlage\" oid=\"oid2ff2c375x179e67963f2xx7fef\"><Zentriert datatype=\"java.lang.Boolean\">false</Zentriert><PTNach datatype=\"java.lang.Integer\">0</PTNach><VolleBreite datatype=\"java.lang.Boolean\">false</VolleBreite><PTVor datatype=\"java.lang.Integer\">0</PTVor><Unterstrichen datatype=\"java.lang.Boolean\">false</Unterstrichen><Bezeichnung datatype=\"java.lang.String\">Bestimmungen</Bezeichnung><Font datatype=\"galreBex.persistence.entity.EUniFont\" oid=\"oid2ff2c375x179e67963f2xx7fee\"><size datatype=\"java.lang.Integer\">10</size><name datatype=\"java.lang.String\">Arial</name><bold datatype=\"java.lang.Boolean\">true</bold><italic datatype=\"java.lang.Boolean\">false</italic></Font></f8></formatVorlagen>";
      // The greedy .* without DOTALL spans from the first <formatVorlagen to the last
      // </formatVorlagen> on the same line, and only the first such match is replaced.
      fixed = fixed.replaceFirst("<formatVorlagen.*</formatVorlagen>", fvRef);
    }
    // The source file is only read; the result goes to restoredFileName, compressed, and also
    // encrypted if the source was.
    writeContent(fixed.getBytes(StandardCharsets.UTF_8), restoredFileName, encrypted);
    return restoredFileName;
  }

  private static String replaceIllegalCharachters(String illegalIdentifier){
    // Colon, backslash, slash and space each become an underscore. Example: Name: A/B turns into
    // Name_ A/B, then Name_ A_B, then Name__A_B.
    illegalIdentifier = illegalIdentifier.replaceAll("\\:","_").replaceAll("\\\\","_").replaceAll("/","_").replaceAll(" ","_");
    return illegalIdentifier;
  }

  private static Set<String> findAllIllegalIdentifier(String line){
    Set<String> toBeReplaced = new HashSet<>();
    // Only these two sections are searched, and the set keeps each offending label once even if it
    // appears in both.
    findIllegalIdentifier("ausgewaehlteFeldBezeichner", line, toBeReplaced);
    findIllegalIdentifier("allePersonenFeldBezeichner", line, toBeReplaced);
    return toBeReplaced;
  }

  private static void findIllegalIdentifier(String sectionName, String line, Set<String> toBeReplaced){
    // Only the first occurrence of the section is inspected; the substring runs from its opening
    // tag to the first matching closing tag after it.
    int startIdx =  line.indexOf("<" + sectionName);
    if (startIdx < 0) {
      return;
    }
    int endIdx = (line.indexOf("</" + sectionName + ">", startIdx)) + ("</" + sectionName + ">").length();
    String bez = line.substring(startIdx, endIdx);
    // Captures the text of each element whose opening tag ends with String">, lazily up to the
    // next <. Example: an element with datatype java.lang.String and text Vor Name yields Vor
    // Name, which contains a space and is therefore collected.
    Pattern p = Pattern.compile("String\">(.*?)<");
    Matcher m = p.matcher(bez);
    while (m.find()){
      String s =m.group(1);
      // Labels without any of the four characters are skipped and stay as they are.
      if (s.contains(" ")||s.contains("\\")||s.contains(":")||s.contains("/")){
        toBeReplaced.add(s);
      }
      else {
        continue;
      }
    }
  }

  private static byte[] unZip(byte[] content) throws IOException {
    try (ByteArrayInputStream bais = new ByteArrayInputStream(content);
        ZipInputStream zis = new ZipInputStream(bais);
        ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
      // Only the first entry is read, whatever its name; zip always writes exactly one entry.
      zis.getNextEntry();
      copy(zis, bos);
      return bos.toByteArray();
    }
  }

  private static boolean isFileXML(byte [] content){
    // Content shorter than the six compared bytes cannot match and counts as not XML.
    if (content.length < 6) {
      return false;
    }
    byte[] magicNumber = Arrays.copyOfRange(content, 0, 6);
    return HexTool.toHexString(magicNumber).equalsIgnoreCase("3c3f786d6c20");  // <?xml
  }

  private static boolean isFileZIP (byte [] content){
    // Fewer than four bytes counts as not ZIP, which sends such content to Util.decrypt in the
    // callers.
    if (content.length < 4) {
      return false;
    }
    byte[] magicNumber = Arrays.copyOfRange(content, 0, 4);
    // The leading bytes are turned into a hex string and compared, ignoring case, against three
    // signatures.
    String mn = HexTool.toHexString(magicNumber);
    return mn.equalsIgnoreCase("504B0304") || mn.equalsIgnoreCase("504B0708") || mn.equalsIgnoreCase("504B0506"); // ZIP-Signaturen
  }

}
