package galreBex.tools;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import galreBex.gui.dataimport.owsExport.OidcProvider;
import galreBex.licencing.CryptoException;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.TexteVerzeichnis;
import galreBex.persistence.entity.WahlordnungVerzeichnis;
import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.persistence.xml.TableFactory;

/**
 * Standalone-Werkzeug: anonymisiert alle .whl-Dateien in einem Ordner und schreibt die Kopien in
 * einen Zielordner.
 *
 * Ablauf pro Datei (Eingabe wird NIE verändert):
 *  1. CKandidatenVerwaltung.getInstance().oeffneZweitWahl(datei) -> EGalreBex
 *  2. Mehrsprachige Felder (Wahlname, Institution, Gremium, Gruppe) auf generische Platzhalter
 *     setzen, synchron über alle Sprachen (bei 1-sprachigen Wahlen einfach DE).
 *  3. Sprachlose Codes (Wahl-/Gremium-/Gruppenkürzel) auf anonyme Kennungen in Originallänge.
 *  4. Freitext (Texte): in allen TexteVerzeichnissen Kontakt-Muster durch Platzhalter ersetzen —
 *     E-Mail (kontakt&lt;n&gt;@example.org), Telefon (+49 30 …). Zusätzlich OWS-Domains ersetzen und
 *     OIDC-Liste leeren.
 *  5. TableFactory.writeToFile(wahl, zielOrdner/<originalname>, true) schreibt die Kopie.
 *
 * Wahlordnungen und Wahlvorschlagsformulare werden NICHT verändert.
 *
 * Zusätzlich entsteht ein CSV-Report (original -> ersetzt) zur manuellen Kontrolle.
 *
 * Aufruf (Dry-Run — nur Report, schreibt keine Kopien):
 *   java galreBex.tools.WhlAnonymizer <eingabeordner> <zielordner>
 * Aufruf (echt):
 *   java galreBex.tools.WhlAnonymizer <eingabeordner> <zielordner> --apply
 */
public final class WhlAnonymizer {

   // ── Generatoren ────────────────────────────────────────────────────────────

   /** Sprachunabhängiger Namensgenerator: „Musterwahl 1" je eindeutigem Original. */
   private static final class NameGen {
      private final String schablone;                 // z. B. "Musterwahl %d"
      private final Map<String, String> map = new LinkedHashMap<>();
      private int zaehler = 0;

      NameGen(String schablone) {
         this.schablone = schablone;
      }

      /** Liefert für jeden eindeutigen Original-String genau einen stabilen Ersatz. */
      String mappe(String original) {
         return map.computeIfAbsent(original, o -> String.format(schablone, ++zaehler));
      }
   }

   /** Generiert pro Original eine anonyme alphanumerische Kennung. */
   private static final class CodeGen {
      private final String praefix;
      private final Map<String, String> map = new LinkedHashMap<>();
      private int zaehler = 0;

      CodeGen(String praefix) {
         this.praefix = praefix;
      }

      /**
       * Ziel-Länge = Original-Länge, Mindestlänge 2. Zu lange Kennungen werden abgeschnitten,
       * sofern die gekürzte Kennung noch frei ist (sonst bleibt sie ungekürzt), zu kurze mit
       * Ziffern aufgefüllt.
       */
      String mappe(String original) {
         return map.computeIfAbsent(original, o -> {
            int n = ++zaehler;
            int ziel = Math.max(2, o.length());
            String basis = praefix + n;                       // z. B. "W1"
            if (basis.length() > ziel
                  && !map.containsValue(basis.substring(0, ziel).toUpperCase(Locale.ROOT))) {
               basis = basis.substring(0, ziel);
            } else {
               StringBuilder sb = new StringBuilder(basis);
               while (sb.length() < ziel) {
                  sb.append((char) ('0' + (sb.length() % 10)));
               }
               basis = sb.toString();
            }
            return basis.toUpperCase(Locale.ROOT);
         });
      }
   }

   // ── Infrastruktur ──────────────────────────────────────────────────────────

   private final NameGen wahlName = new NameGen("Musterwahl %d");
   private final NameGen institution = new NameGen("Musterinstitution %d");
   private final NameGen gremiumName = new NameGen("Mustergremium %d");
   private final NameGen gruppeName = new NameGen("Mustergruppe %d");

   private final CodeGen wahlKuerzel = new CodeGen("W");
   private final CodeGen gremiumKuerzel = new CodeGen("G");
   private final CodeGen gruppeKurz = new CodeGen("U");

   // Muster für den (verlust­behafteten) Freitext-/Kontakt-Austausch. Hinweis: erkannt werden nur
   // typische Kontaktformen (+49…, führende 0…). Lokale Durchwahlen ohne Vorwahl o. Ä. sind nicht
   // algorithmisch zu fassen -> der Report wird vom Anwender auf Restbestände geprüft.
   private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}");
   // Telefonnummer-Kandidat: beginnt mit Optional-+/( und einer Ziffer, darf durch Spaces, Slash,
   // Klammern, Strich, Punkt getrennte Folgeziffern fortsetzen. Der Kandidat wird erst nach der
   // Ziffernzahl-Plausibilisierung ersetzt (Kriterien s. `ersetzeKontakte`). Das führende
   // Negative Lookbehind verhindert, dass eine Ziffernfolge aus dem Inneren eines Bezeichners
   // wie „Musterwahl5" (Ziffer mit `\w` davor) als Telefon-Kandidat auftaucht.
   private static final Pattern PHONE_KANDIDAT = Pattern.compile("(?<![\\w+])[+(]?\\d[\\d \\t/()\\-.]{5,}\\d");

   private final Map<String, String> mailMap = new LinkedHashMap<>();
   private final Map<String, String> phoneMap = new LinkedHashMap<>();
   private int mailZaehler = 0;
   private int phoneZaehler = 0;

   // Server-Infos (OWSVerzeichnis): Domains werden auf einen Pseudo-Namen abgebildet, die
   // OIDC-Liste wird geleert.
   private final Map<String, String> domainMap = new LinkedHashMap<>();
   private int domainZaehler = 0;

   /** Funktionales Interface zum Setzen eines Locale-Texts (setNameWahl/setNameInstitution/setName). */
   private interface LocaleSetter {
      void set(Locale locale, String value);
   }

   /** Funktionales Interface zum Lesen eines Locale-Texts (getNameWahl/getNameInstitution/getName). */
   private interface LocaleGetter {
      String get(Locale locale);
   }

   /** Setter für Strings ohne Locale (Kürzel-Setter von EGalreBex/EUniGremium/EUniGruppe). */
   private interface Setter {
      void set(String value);
   }

   private final List<String[]> report = new ArrayList<>(); // [Datei, Feld, Sprache, Original, Fake]

   // ── Einstieg ───────────────────────────────────────────────────────────────

   public static void main(String[] args) throws Exception {
      // headless erzwingen, damit das Tool ohne Display startet. Muss vor dem ersten
      // AWT-Klassenladen gesetzt sein, daher direkt am Anfang von main().
      System.setProperty("java.awt.headless", "true");

      if (args.length < 2) {
         System.err.println("Aufruf: WhlAnonymizer <eingabeordner> <zielordner> [--apply]");
         System.exit(2);
         return;
      }
      Path eingabe = Paths.get(args[0]).toAbsolutePath().normalize();
      Path ziel = Paths.get(args[1]).toAbsolutePath().normalize();
      boolean apply = args.length > 2 && "--apply".equals(args[2]);

      if (!Files.isDirectory(eingabe)) {
         System.err.println("Eingabeordner existiert nicht: " + eingabe);
         System.exit(2);
         return;
      }
      if (ziel.equals(eingabe)) {
         System.err.println("Ziel- und Eingabeordner müssen verschieden sein (Originale werden nie verändert).");
         System.exit(2);
         return;
      }

      Files.createDirectories(ziel);

      new WhlAnonymizer().lauf(eingabe, ziel, apply);
   }

   private void lauf(Path eingabe, Path ziel, boolean apply) throws IOException {
      List<Path> dateien;
      try (Stream<Path> s = Files.list(eingabe)) {
         dateien = s.filter(Files::isRegularFile)
               .filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".whl"))
               .sorted()
               .collect(Collectors.toList());
      }

      System.out.println("Modus: " + (apply ? "ANWENDEN (schreibt Kopien)" : "DRY-RUN (nur Report)"));
      System.out.println("Eingabe: " + eingabe);
      System.out.println("Ziel:    " + ziel);
      System.out.println(dateien.size() + " .whl-Datei(en) gefunden.\n");

      int ok = 0, fehler = 0;
      for (Path datei : dateien) {
         String name = datei.getFileName().toString();
         try {
            anonymisiere(datei, ziel, apply, name);
            ok++;
            System.out.println((apply ? "[geschrieben] " : "[analysiert]  ") + name);
         } catch (Exception e) {
            fehler++;
            System.err.println("[FEHLER] " + name + ": " + e.getClass().getSimpleName()
                  + " - " + e.getMessage());
         }
      }

      Path reportDatei = ziel.resolve("_anonymisierung-report.csv");
      schreibeReport(reportDatei);

      System.out.println("\nFertig. Erfolgreich: " + ok + ", Fehler: " + fehler
            + ", Ersetzungen: " + report.size());
      System.out.println("Report: " + reportDatei);
      if (!apply) {
         System.out.println("Dies war ein DRY-RUN. Prüfe den Report; für den echten Lauf --apply anhängen.");
      }
   }

   // ── Je Datei ───────────────────────────────────────────────────────────────

   private void anonymisiere(Path datei, Path ziel, boolean apply, String name)
         throws CryptoException, IOException {
      CKandidatenVerwaltung cv = CKandidatenVerwaltung.getInstance();
      cv.oeffneZweitWahl(datei.toString());
      EGalreBex wahl = cv.getZweitWahl();
      if (wahl == null) {
         throw new IOException("Projekt konnte nicht geladen werden (getZweitWahl == null)");
      }

      List<Locale> locales = ermittleLocales(wahl);

      // Wahl
      ersetzeName(name, "Wahl.NameWahl", locales, wahl::getNameWahl, wahl::setNameWahl, wahlName, apply);
      ersetzeName(name, "Wahl.NameInstitution",
            locales, wahl::getNameInstitution, wahl::setNameInstitution, institution, apply);
      ersetzeCode(name, "Wahl.Kuerzel", wahl.getKuerzel(), wahlKuerzel, apply, wahl::setKuerzel);

      // Gremien + Gruppen
      for (EUniGremium gremium : wahl.getGremien()) {
         ersetzeName(name, "Gremium.Name", locales, gremium::getName, gremium::setName, gremiumName, apply);
         ersetzeCode(name, "Gremium.Kuerzel", gremium.getKuerzel(), gremiumKuerzel, apply, gremium::setKuerzel);

         for (EUniGruppe gruppe : gremium.getGruppen()) {
            ersetzeName(name, "Gruppe.Name", locales, gruppe::getName, gruppe::setName, gruppeName, apply);
            ersetzeCode(name, "Gruppe.KurzName", gruppe.getKurzName(), gruppeKurz, apply, gruppe::setNameKurz);
         }
      }

      // Freitext (TexteVerzeichnisse) und OWS-Server-Infos
      anonymisiereTexte(wahl, apply, name);
      bereinigeOwsVerzeichnisse(wahl, apply, name);

      // Kopie schreiben
      if (apply) {
         TableFactory.writeToFile(wahl, ziel.resolve(name).toString(), true);
      }
   }

   /**
    * Bereinigt die OWS-Server-Definitionen (OWSVerzeichnis) der Wahl: Domains werden auf
    * Pseudo-Hosts gemappt, die OIDC-Provider-Liste restlos geleert. Die Originale landen im Report.
    */
   private void bereinigeOwsVerzeichnisse(EGalreBex wahl, boolean apply, String datei) {
      for (OWSVerzeichnis ows : holeOwsVerzeichnisse(wahl)) {
         if (ows == null) {
            continue;
         }
         String dom = ows.getDomainName();
         if (dom != null && !dom.isBlank()) {
            String fake = fakeDomain(dom);
            report.add(new String[]{ datei, "OWS.domainName", "-", dom, fake });
            if (apply) {
               ows.setDomainName(fake);
            }
         }
         String domV2 = ows.getOwsV2Domain();
         if (domV2 != null && !domV2.isBlank()) {
            String fake = fakeDomain(domV2);
            report.add(new String[]{ datei, "OWS.owsV2Domain", "-", domV2, fake });
            if (apply) {
               ows.setOwsV2Domain(fake);
            }
         }
         // OIDC-Provider vollständig entfernen: weder Provider noch Zugangsdaten sollen in einem
         // Beispiel-Projekt stecken. Im Report bleiben `title`/`issuer` je Provider als Herkunftsnachweis.
         if (ows.getOidcProviders() != null && !ows.getOidcProviders().isEmpty()) {
            for (OidcProvider op : ows.getOidcProviders()) {
               String label = "title=" + sicher(op.getTitle()) + "; issuer=" + sicher(op.getIssuer());
               report.add(new String[]{ datei, "OWS.OidcProvider (gelöscht)", "-", label, "" });
            }
            if (apply) {
               ows.setOidcProviders(new ArrayList<>());
            }
         }
      }
   }

   /** Stabiler Pseudo-Domainname je Original, behält die Top-Level-Domain bei. */
   private String fakeDomain(String original) {
      return domainMap.computeIfAbsent(original, o -> {
         int n = ++domainZaehler;
         int dot = o.lastIndexOf('.');
         String suffix = dot >= 0 ? o.substring(dot) : "";
         return "musterwahl" + n + suffix;
      });
   }

   /**
    * Holt die OWSVerzeichnis-Liste über Reflection (Feld `owsVerzeichnisse`). Liefert eine leere
    * Liste, falls nicht vorhanden/erreichbar.
    */
   @SuppressWarnings("unchecked")
   private List<OWSVerzeichnis> holeOwsVerzeichnisse(EGalreBex wahl) {
      try {
         Field f = EGalreBex.class.getDeclaredField("owsVerzeichnisse");
         f.setAccessible(true);
         Object v = f.get(wahl);
         if (v instanceof List<?>) {
            return (List<OWSVerzeichnis>) v;
         }
      } catch (ReflectiveOperationException e) {
         System.err.println("  [WARN] OWSVerzeichnisse nicht per Reflection erreichbar (OIDC übersprungen): "
               + e.getMessage());
      }
      return List.of();
   }

   private static String sicher(String v) {
      return v == null ? "" : v;
   }

   // ── Texte ──────────────────────────────────────────────────────────────────

   /**
    * Durchsucht alle TexteVerzeichnisse der Wahl (alle Locales, alle Keys) nach
    * E-Mail-Adressen und Telefon-Kandidaten und ersetzt sie pro Original durch einen
    * stabilen Platzhalter. Bewusst verlustbehaftet: es bleibt der Platzhalter.
    */
   private void anonymisiereTexte(EGalreBex wahl, boolean apply, String datei) {
      if (wahl.getTextVerzeichnise() == null) {
         return;
      }
      for (TexteVerzeichnis tv : wahl.getTextVerzeichnise()) {
         String sprache = tv.getLocale() != null ? tv.getLocale() : "-";
         for (String key : new ArrayList<>(tv.getDict().keySet())) {
            Object val = tv.getValue(key);
            if (!(val instanceof String)) {
               continue;
            }
            String neu = ersetzeKontakte((String) val, datei, key, sprache);
            if (apply && !neu.equals(val)) {
               tv.setValue(key, neu);
            }
         }
      }
   }

   /**
    * Ersetzt E-Mails und plausible Telefon-Kandidaten durch (stabile) Platzhalter und protokolliert
    * jede Ersetzung. Telefonnummer-Logik ist bewusst konservativ:
    *  - Kandidat muss mit „+" (E.164) oder „0" (nationale Ortsvorwahl) beginnen,
    *  - 7–15 Ziffern enthalten
    *  - und nicht mit einem Datum (TT.MM.JJJJ) beginnen.
    * So bleiben Jahreszahlen, kurze Raumnummern, Aufzählungen, Uhrzeiten u. ä. unangetastet.
    */
   private String ersetzeKontakte(String text, String datei, String key, String sprache) {
      if (text == null || text.isEmpty()) {
         return text;
      }
      // 1) E-Mail-Adressen
      Matcher m = EMAIL.matcher(text);
      StringBuffer sb = new StringBuffer();
      while (m.find()) {
         String orig = m.group();
         String fake = mailMap.computeIfAbsent(orig, o -> "kontakt" + (++mailZaehler) + "@example.org");
         report.add(new String[]{ datei, "Texte." + key + " (E-Mail)", sprache, orig, fake });
         m.appendReplacement(sb, Matcher.quoteReplacement(fake));
      }
      m.appendTail(sb);
      text = sb.toString();

      // 2) Telefon-Kandidaten (auf dem Text nach dem Mail-Ersatz)
      Matcher p = PHONE_KANDIDAT.matcher(text);
      StringBuffer sb2 = new StringBuffer();
      while (p.find()) {
         String orig = p.group();
         String ziffern = orig.replaceAll("\\D", "");
         boolean plausibel = ziffern.length() >= 7 && ziffern.length() <= 15
               && (orig.trim().startsWith("+") || ziffern.startsWith("0"))
               && !orig.matches("\\d{1,2}\\.\\d{1,2}\\.\\d{4}.*");
         if (!plausibel) {
            continue;
         }
         String fake = phoneMap.computeIfAbsent(orig, o -> "+49 30 " + String.format("%07d", ++phoneZaehler));
         report.add(new String[]{ datei, "Texte." + key + " (Tel.)", sprache, orig, fake });
         p.appendReplacement(sb2, Matcher.quoteReplacement(fake));
      }
      p.appendTail(sb2);
      return sb2.toString();
   }

   // ── Locales ────────────────────────────────────────────────────────────────

   /** Ermittelt alle Sprachen, die die Datei hält (Fallback "de"). */
   private List<Locale> ermittleLocales(EGalreBex wahl) {
      LinkedHashSet<String> langs = new LinkedHashSet<>();

      WahlordnungVerzeichnis wo = wahl.getWahlordnungVerzeichnis();
      if (wo != null && wo.getLocales() != null) {
         for (String lang : wo.getLocales()) {
            if (lang != null && !lang.isBlank()) {
               langs.add(lang.trim());
            }
         }
      }
      // Sprachen-Suffixe aus den Schlüsseln der Wahl
      for (String key : wahl.getKeys()) {
         if (key == null) {
            continue;
         }
         String lang = null;
         if (key.length() > "Wahlbezeichnung".length() && key.startsWith("Wahlbezeichnung")) {
            lang = key.substring("Wahlbezeichnung".length());
         } else if (key.length() > "NamederUni".length() && key.startsWith("NamederUni")) {
            lang = key.substring("NamederUni".length());
         }
         if (lang != null && !lang.isBlank()) {
            langs.add(lang);
         }
      }

      List<Locale> res = new ArrayList<>();
      for (String l : langs) {
         res.add(new Locale(l));
      }
      if (res.isEmpty()) {
         res.add(new Locale("de"));
      }
      return res;
   }

   // ── Ersetzen ───────────────────────────────────────────────────────────────

   /**
    * Ersetzt einen locale-abhängigen Namen in allen Sprachen, die originalen Inhalt haben — alle
    * Sprachen teilen denselben generischen Platzhalter.
    */
   private void ersetzeName(String datei, String feld, List<Locale> locales,
         LocaleGetter getter, LocaleSetter setter, NameGen gen, boolean apply) {
      // Originale einsammeln
      Map<Locale, String> vorhanden = new LinkedHashMap<>();
      for (Locale loc : locales) {
         String o = getter.get(loc);
         if (o != null && !o.isBlank()) {
            vorhanden.put(loc, o);
         }
      }
      if (vorhanden.isEmpty()) {
         return;
      }
      // Ein stabiler zentraler Ersatz; bevorzugt "de", sonst kleinster Sprachcode
      String repr = repraesentant(vorhanden);
      String fake = gen.mappe(repr);

      for (Map.Entry<Locale, String> e : vorhanden.entrySet()) {
         report.add(new String[]{ datei, feld, e.getKey().getLanguage(), e.getValue(), fake });
         if (apply) {
            setter.set(e.getKey(), fake);
         }
      }
   }

   /** Wählt einen Bezugstext für den NameGen-Schlüssel: bevorzugt "de", sonst kleinster Sprachcode. */
   private String repraesentant(Map<Locale, String> vorhanden) {
      String repr = null;
      String bestLang = null;
      for (Map.Entry<Locale, String> e : vorhanden.entrySet()) {
         String lang = e.getKey().getLanguage();
         if ("de".equals(lang)) {
            return e.getValue();
         }
         if (bestLang == null || lang.compareTo(bestLang) < 0) {
            bestLang = lang;
            repr = e.getValue();
         }
      }
      return repr;
   }

   /** Ersetzt einen sprachlosen Code (Kürzel) durch eine anonyme Kennung in Originallänge (mind. 2). */
   private void ersetzeCode(String datei, String feld, String original, CodeGen gen,
         boolean apply, Setter setter) {
      if (original == null || original.isBlank()) {
         return;
      }
      String fake = gen.mappe(original);
      report.add(new String[]{ datei, feld, "-", original, fake });
      if (apply) {
         setter.set(fake);
      }
   }

   // ── Report ─────────────────────────────────────────────────────────────────

   private void schreibeReport(Path ziel) {
      StringBuilder sb = new StringBuilder("datei;feld;sprache;original;fake\n");
      for (String[] r : report) {
         sb.append(csv(r[0])).append(';').append(csv(r[1])).append(';')
               .append(csv(r[2])).append(';').append(csv(r[3])).append(';')
               .append(csv(r[4])).append('\n');
      }
      try {
         Files.write(ziel, sb.toString().getBytes(StandardCharsets.UTF_8));
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   private static String csv(String v) {
      if (v == null) {
         v = "";
      }
      if (v.contains(";") || v.contains("\"") || v.contains("\n")) {
         return "\"" + v.replace("\"", "\"\"") + "\"";
      }
      return v;
   }
}
