package brireFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;

import galreBex.gui.controller.BallotProgressListener;
import galreBex.licencing.CLicenceController;
import galreBex.TestHome;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.PrintVerzeichnis;
import galreBex.persistence.properties.BrireFenProperty;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.CRestoreWorkspace;
import galreBex.print.BrireFenBogen;
import galreBex.print.DocGenerator;
import galreBex.stimmen.XmlImportExport;
import galreBex.stimmen.stimmenModel.EpError;
import galreBex.stimmen.stimmenModel.FormularFactory;
import galreBex.stimmen.stimmenModel.formularModel.Answer;
import galreBex.stimmen.stimmenModel.formularModel.Position;

/**
 * Ein Scanbogen für eine Gruppe mit drei Kandidat*innen wird gedruckt, auf einer Kopie seines Bildes
 * werden zwei Kästchen angekreuzt, der Stapel (tif mit Auflösung) landet im überwachten Scan-Ordner,
 * brireFen erkennt ihn und die Stimmen werden in die Wahl übernommen. Eine zweite Seite mit unlesbarem
 * Barcode wird gemeldet und nicht gezählt.
 */
public class StimmzettelErkennungTest {

    private static final int DPI = 300;

    /** Neue Wahl mit Wahlkennung; Gruppe 0: Mehrheitswahl, 2 Stimmen, Kandidaten Adler, Bauer, Christ, brireFen-Scanbogen. */
    public static EGalreBex wahlMitDreiKandidaten() {
        EGalreBex wahl = CKandidatenVerwaltung.getInstance().neueWahl();
        wahl.makeWahlKennung(); // wie GCDialogController.setWahlkennung("")
        EUniGruppe gruppe = wahl.getGremium(0).getGruppe(0);
        gruppe.setWahlverfahren(2);
        gruppe.setAnzahlSitze(2);
        gruppe.setAnzahlStimmenProWaehler(2);
        for (String name : new String[] { "Adler", "Bauer", "Christ" }) {
            EUniKandidat k = new EUniKandidat(gruppe);
            k.getPersonenDaten().setNachname(name);
            gruppe.addEinzelKandidat(k);
        }
        gruppe.setStatus(EUniGruppe.STATUS_KANDIDATEN_FERTIG_3);
        wahl.getLayoutVerzeichnis().setValue("szBrireFenStimmzettel", true);
        return wahl;
    }

    @Test
    void angekreuzteKaestchenWerdenGezaehltUnlesbareSeiteGemeldet() throws Exception {
        // Programmstart wie galreBex.Main, mit eigenem galreBex-Verzeichnis und der Demolizenz
        Path home = TestHome.home();
        CProperty cp = CProperty.getInstance();
        CRestoreWorkspace.getInstance().checkDemoWorkspace();
        CRestoreWorkspace.getInstance().checkWorkspace();
        CLicenceController.getInstance();
        BrireFenProperty bf = BrireFenProperty.defaults();
        bf.setSilent(true); // ohne Rückfragen, wie die stille Erkennung
        cp.setBrireFenProperty(bf);

        EGalreBex wahl = wahlMitDreiKandidaten();
        EUniGruppe gruppe = wahl.getGremium(0).getGruppe(0);

        // Scanbogen drucken wie GCDialogController.ausgabeStimmzettel hinter der Lizenzprüfung
        int formId = cp.getFormId();
        String ausgabe = cp.getArbeitsverzeichnis() + "ausgabe" + File.separator;
        PrintVerzeichnis.brireFenInAction = true;
        new DocGenerator("odt", ausgabe, ausgabe + "xml" + File.separator)
                .stimmzettel(wahl, new File(ausgabe + "sz.odt"), gruppe);
        Path formularOrdner = Paths.get(cp.getFolderBrireFenFormular());
        BufferedImage form = ImageIO.read(formularOrdner.resolve(formId + ".tif").toFile());
        FormularFactory ff = new FormularFactory();
        ff.setFormularXmlPath(formularOrdner);
        List<Answer> kaestchen = ff.get(formId).answers();
        assertEquals(3, kaestchen.size());

        // Seite 1: 1. und 3. angekreuzt; Seite 2: 2. angekreuzt, Barcode unlesbar
        PrintVerzeichnis pv = wahl.getPrintVerzeichnis();
        Path stapel = home.resolve("stapel.tif");
        schreibeTiff(stapel, seite(form, pv, List.of(kaestchen.get(0), kaestchen.get(2)), true),
                seite(form, pv, List.of(kaestchen.get(1)), false));

        // Erkennung starten wie GCBrireFenController.startErkennung
        Context.setContex();
        BlockingQueue<String> ergebnisse = new ArrayBlockingQueue<>(1);
        DirectoryContentChangeListener erkennung = BallotRecognizer.start(new BallotProgressListener() {
            public void progressChanged(String message, Types type) {
            }

            public void start(String message, int maximum, Types type) {
            }

            public void done(String action, String fileName, Types type) {
                if (type == Types.ANALYSE) {
                    ergebnisse.add(fileName);
                }
            }
        });
        DirectoryWatcher ueberwachung = new DirectoryWatcher(Paths.get(Context.tiffPath), erkennung);
        ueberwachung.start();
        String ergebnis;
        try {
            Files.move(stapel, Paths.get(Context.tiffPath, "stapel.tif"));
            ergebnis = ergebnisse.poll(60, TimeUnit.SECONDS);
        } finally {
            ueberwachung.stop();
            BallotRecognizer.stop();
        }
        assertNotNull(ergebnis, "keine Erkennung");

        // Import wie GCDialogController.importiereStimmenDoIt, ohne die Meldungsfenster (galrebexGui=false)
        assertTrue(new XmlImportExport().importiereStimmenBrireFen(ergebnis, false, true));
        assertEquals(List.of(1, 0, 1),
                gruppe.getEinzelKandidaten().stream().map(EUniKandidat::getStimmenZahl).toList());
        String protokoll = Files.readString(Paths.get(ergebnis.replace(".xml", "-imp.html")));
        assertTrue(protokoll.contains(EpError.BAR_CODE.msg), protokoll);
    }

    /**
     * Die Seite eines Scans: das Vergleichsbild (Bereich zwischen den Eckmarken) auf dem Papier, mit
     * Kreuzen in den Kästchen an den Positionen (1/10 mm ab der Eckmarke) der Formularbeschreibung.
     */
    public static BufferedImage seite(BufferedImage form, PrintVerzeichnis pv, List<Answer> kreuze, boolean barcode) {
        double px = DPI / 25.4;
        double rand = BrireFenBogen.ECKE_ABSTAND;
        BufferedImage seite = new BufferedImage((int) Math.round(pv.getPapierBreite() * px),
                (int) Math.round(pv.getPapierHoehe() * px), BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = seite.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, seite.getWidth(), seite.getHeight());
        g.scale(px, px);
        g.drawImage(form, new java.awt.geom.AffineTransform((pv.getPapierBreite() - 2 * rand) / form.getWidth(), 0, 0, (pv.getPapierHoehe() - 2 * rand) / form.getHeight(), rand, rand), null);
        // der Barcode reicht 0.4 mm unter die Eckmarken, also über das Vergleichsbild hinaus
        double bx = (pv.getPapierBreite() - BrireFenBogen.BARCODE_BREITE) / 2;
        double by = pv.getPapierHoehe() - rand - BrireFenBogen.BARCODE_HOEHE + 0.4;
        Rectangle2D.Double rahmen = new Rectangle2D.Double(bx + 0.15, by + 0.15, BrireFenBogen.BARCODE_BREITE - 0.3,
                BrireFenBogen.BARCODE_HOEHE - 0.3);
        g.setColor(barcode ? Color.BLACK : Color.WHITE);
        g.setStroke(new BasicStroke(barcode ? 0.3f : 3f));
        g.draw(rahmen);
        if (!barcode) {
            g.fill(rahmen);
        }
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(0.5f));
        for (Answer a : kreuze) {
            Position p = a.getPosition();
            double x = rand + p.getXcoord() / 10.0;
            double y = rand + p.getYcoord() / 10.0;
            double w = p.getWidth() / 10.0;
            double h = p.getHeight() / 10.0;
            g.draw(new Line2D.Double(x, y, x + w, y + h));
            g.draw(new Line2D.Double(x + w, y, x, y + h));
        }
        g.dispose();
        return seite;
    }

    /** mehrseitiges tif mit der Auflösung (XResolution/YResolution) */
    public static void schreibeTiff(Path datei, BufferedImage... seiten) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(datei.toFile())) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (BufferedImage seite : seiten) {
                IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(seite),
                        writer.getDefaultWriteParam());
                String format = meta.getNativeMetadataFormatName();
                IIOMetadataNode ifd = new IIOMetadataNode("TIFFIFD");
                for (int tag : new int[] { 282, 283 }) {
                    IIOMetadataNode wert = new IIOMetadataNode("TIFFRational");
                    wert.setAttribute("value", DPI + "/1");
                    IIOMetadataNode werte = new IIOMetadataNode("TIFFRationals");
                    werte.appendChild(wert);
                    IIOMetadataNode feld = new IIOMetadataNode("TIFFField");
                    feld.setAttribute("number", String.valueOf(tag));
                    feld.appendChild(werte);
                    ifd.appendChild(feld);
                }
                IIOMetadataNode root = new IIOMetadataNode(format);
                root.appendChild(ifd);
                meta.mergeTree(format, root);
                writer.writeToSequence(new IIOImage(seite, null, meta), writer.getDefaultWriteParam());
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
        }
    }
}
