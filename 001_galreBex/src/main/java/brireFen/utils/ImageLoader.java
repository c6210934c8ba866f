/*
 * Splits a multi-page TIFF into one uncompressed TIFF file per page and returns an Img record for
 * each page, including its resolution. split reads the whole file into memory once and counts its
 * pages. It then hands page ranges of five to parallel calls of chunksSplitter, which decode pages
 * from the shared byte array and write them through writeImage. Output goes to Context.imgPath
 * when that is set, otherwise to a new temporary directory. Resolution comes from ImageIO's native
 * metadata tree via getDPI and extractDPI, while readDPI parses the first IFD straight from a file
 * on disk.
 */
package brireFen.utils;

import com.google.common.io.Files;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import brireFen.BallotPaperStack;
import brireFen.Context;
import brireFen.operations.Img;

import galreBex.gui.controller.BallotProgressListener;

/**
 * Holds only static helpers and keeps no per-call state; the static Context.imgPath is the only
 * outside setting it reads.
 */
public class ImageLoader {

    private static final Logger logger = LoggerFactory.getLogger(ImageLoader.class.getName());

    /**
     * Checks the node's own children first; if that finds nothing, it descends only into the first
     * element child, so the search follows one path down the tree and returns 0 when that path
     * ends without a match.
     */
    private static int getDPI(Node node) {
        int dpi = extractDPI(node);
        if (dpi != 0) return dpi;
        else {
            NodeList nodeList = node.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node currentNode = nodeList.item(i);
                if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                    return getDPI(currentNode);
                }
            }
        }
        return 0;
    }

    // Looks for the TIFF field with number 282 (XResolution) and reads its value
    private static int extractDPI(Node node) {
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node currentNode = nodeList.item(i);

            NamedNodeMap attrs = currentNode.getAttributes();
            for (int j = 0; j < attrs.getLength(); j++) {

                if (attrs.item(j).getNodeName().equals("number") && attrs.item(j).getNodeValue().equals("282")) {

                    // The value sits two levels below the matching field element, on the first
                    // child of its first child.
                    NamedNodeMap xResAttrs = currentNode.getFirstChild().getFirstChild().getAttributes();
                    for (int k = 0; k < xResAttrs.getLength(); k++) {

                        if (xResAttrs.item(k).getNodeName().equals("value")) {
                            String xRes = xResAttrs.item(k).getNodeValue();
                            // A rational such as "300/1" is divided with integer division, so
                            // "7201/24" gives 300, not 300.04; a value without a slash is parsed
                            // as a whole number.
                            String[] t = xRes.split("/");
                            int dpi = 0;
                            if (t.length == 2) {
                                dpi = Integer.parseInt(t[0]) / Integer.parseInt(t[1]);
                            } else {
                                dpi = Integer.parseInt(t[0]);
                            }
                            return dpi;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Drops both the directories and the extension, so /scans/stack01.tif gives "stack01".
     */
    public static String getBallotPapaerStackName(Path imagePath) {
        return Files.getNameWithoutExtension(imagePath.getFileName().toString());
    }


    /**
     * For stack01.tif and page "007" this resolves to imgDir/stack01_007.tif.
     */
    private static Path prepareTempPath(Path imgDir, Path imagePath, String pagaNumber) {
        String outputFileName = "" + getBallotPapaerStackName(imagePath) + "_" + pagaNumber + ".tif";
        return imgDir.resolve(outputFileName);
    }

    /**
     * Returns null after logging if the directory cannot be created.
     */
    private static Path createTempDir(String prefix) {
        Path tempDir = null;
        try {
            tempDir = java.nio.file.Files.createTempDirectory(prefix);
        } catch (IOException e) {
            logger.error("Fehler: ", e);
        }
        return tempDir;
    }

    /**
     * On a read failure the error is only logged and an empty array is returned, so later steps
     * see zero pages.
     */
    private static byte[] readAllBytes(Path imagePath) {
        byte[] data = new byte[0];
        try {
            data = java.nio.file.Files.readAllBytes(imagePath);
        } catch (IOException e) {
            logger.error("Fehler: ", e);
        }
        return data;
    }

    /**
     * Any failure, including having no reader for the data, is caught and gives 0;
     * getNumImages(true) scans the whole stream to get an exact count.
     */
    private static int getPagesNumber(byte[] data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        int pagesNumber = 0;
        try (ImageInputStream iis = ImageIO.createImageInputStream(bais)) {
            Iterator<ImageReader> irs = ImageIO.getImageReaders(iis);
            ImageReader reader = irs.next();
            reader.setInput(iis);
            pagesNumber = reader.getNumImages(true);
            reader.dispose();
        } catch (Exception e) {
            logger.error("Fehler bei der Ermittlung der Seitenzahl in einer tif-Datei", e);
            return pagesNumber;
        }
        finally {
            try {
                bais.close();
            } catch (IOException e) {
                logger.error("Fehler: ", e);
            }
        }
        return pagesNumber;
    }

    /**
     * The stack size is the number of Img records returned by split, not a page count read
     * separately.
     */
    public static BallotPaperStack splitStack(Path imagePath, BallotProgressListener progressListener) {
        List<Img> res = split(imagePath,progressListener);
        return new BallotPaperStack(getBallotPapaerStackName(imagePath), res.size(), imagePath, res);
    }

    public static List<Img> split(Path imagePath, BallotProgressListener progressListener) {
        String stackName = imagePath.getFileName().toString();
        byte[] data = readAllBytes(imagePath);
        // With 0 pages, the else branch below runs one range from 0 to 0, and the result is an
        // empty list.
        int pagesNumber = getPagesNumber(data);
        if (progressListener != null)
            progressListener.start(stackName, pagesNumber, BallotProgressListener.Types.UNPACK);
        // The temp directory prefix is the full file name including its extension.
        Path tmpDir = Context.imgPath == null ? createTempDir(imagePath.getFileName().toString()) : Paths.get(Context.imgPath);
        if (pagesNumber == 1) {
            List<Img> res = chunksSplitter(data, 0, 1, imagePath, tmpDir, progressListener, stackName);
            if (progressListener != null) progressListener.done(stackName, null, BallotProgressListener.Types.UNPACK);
            return res;
        } else {
            // Pages are cut into half-open ranges of five; for 12 pages, parts is 2 and the ranges
            // are 0–5, 5–10 and 10–12. For 10 pages, the third range is 10–10 and stays empty.
            int chunksNumber = 5;
            int parts = pagesNumber / chunksNumber;
            // The parallel stream keeps encounter order when collecting, so the result stays in
            // page order even though chunks finish in any order; progressChanged is therefore
            // called from worker threads.
            List<Img> res = IntStream.range(0, parts + 1).parallel()
                    .mapToObj(i -> {
                        int firstIndex = i * chunksNumber;
                        int lastIndex = (i + 1) * chunksNumber > pagesNumber ? pagesNumber : (i + 1) * chunksNumber;
                        return chunksSplitter(data, firstIndex, lastIndex, imagePath, tmpDir, progressListener, stackName);
                    })
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());

            if (progressListener != null) progressListener.done(stackName, null, BallotProgressListener.Types.UNPACK);
            return res;
        }
    }

    /**
     * Each call builds its own stream and reader over the shared array, so parallel chunks share
     * no reader state. Any failure is rethrown as IllegalStateException, which ends the whole
     * split.
     */
    private static List<Img> chunksSplitter(byte[] data, int firstIndex, int lastIndex, Path imagePath, Path tmpDir, BallotProgressListener progressListener, String stackName) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        List<Img> res = new ArrayList<>();
        try (ImageInputStream iis = ImageIO.createImageInputStream(bais)) {
            Iterator<ImageReader> irs = ImageIO.getImageReaders(iis);
            ImageReader reader = irs.next();
            reader.setInput(iis);
            for (int i = firstIndex; i < lastIndex; i++) {
                // readAll returns the pixels together with the page metadata that writeImage later
                // uses for the DPI.
                IIOImage iiom = reader.readAll(i, null);
                res.add(writeImage(imagePath, iiom, i, tmpDir));
                if (progressListener != null) progressListener.progressChanged(stackName, BallotProgressListener.Types.UNPACK);
            }
            reader.dispose();
        } catch (Exception e) {
            logger.error("Fehler beim Auspacken der tif-Datei: ", e);
            throw new IllegalStateException("Fehler beim Auspacken der tif-Datei " + imagePath, e);
        }
        finally {
            try {
                bais.close();
            } catch (IOException e) {
                logger.error("Fehler");
            }
        }
        return res;
    }

    /**
     * Page numbers are 1-based and padded to three digits, so index 4 becomes "005" in the file
     * name and 5 in the Img. A write error is only logged, and the Img is still returned.
     */
    private static Img writeImage(Path imagePath, IIOImage iiom, int i, Path tmpDir) {
        String pageNumber = String.format("%03d", (i + 1));
        Path outputPath = prepareTempPath(tmpDir, imagePath, pageNumber);
        Iterator<ImageWriter> iw = ImageIO.getImageWritersByFormatName("tiff");
        ImageWriter writer = iw.hasNext() ? iw.next() : null;
        ImageWriteParam params = writer.getDefaultWriteParam();
        // Disabling compression writes the page data uncompressed, whatever the source used.
        params.setCompressionMode(ImageWriteParam.MODE_DISABLED);
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(outputPath.toFile())) {
            writer.setOutput(ios);
            writer.write(writer.getDefaultStreamMetadata(params), iiom, params);
            ios.flush();
        } catch (IOException e) {
            logger.error("Fehler beim Schreiben eines Bildes", e);
        } finally {
            writer.dispose();
        }
        // The DPI is read from the source page's native metadata tree, not from the file just
        // written.
        int dpi = getDPI(iiom.getMetadata().getAsTree(iiom.getMetadata().getNativeMetadataFormatName()));
        return new Img(outputPath, Integer.valueOf(pageNumber), dpi, imagePath.getFileName().toString());
    }


    // Reads the XResolution (tag 282) from the first IFD of a TIFF file
    public static double readDPI(Path imgPath) {

        // The 8-byte header holds a 2-byte byte-order mark, a 2-byte magic number and a 4-byte
        // offset to the first IFD.
        ByteBuffer offsetBF = ByteBuffer.allocate(8);
        ByteBuffer nEntriesBF = ByteBuffer.allocate(2);
        ByteOrder bo = ByteOrder.BIG_ENDIAN;

        try (FileChannel fc = FileChannel.open(imgPath, StandardOpenOption.READ)) {

            fc.read(offsetBF);
            offsetBF.rewind();
            // Both bytes of the mark are equal, so reading it big-endian is enough; 0x4949 ("II")
            // switches to little-endian, and anything else stays big-endian.
            int byteOrder = offsetBF.getShort();
            if (byteOrder == 0x4949) {
                bo = ByteOrder.LITTLE_ENDIAN;
            }
            offsetBF.order(bo);
            // Skips the magic number; only the byte order and the offset are needed.
            offsetBF.getShort();
            long offset = offsetBF.getInt();

            fc.position(offset);
            fc.read(nEntriesBF);
            nEntriesBF.rewind();
            nEntriesBF.order(bo);

            int nEntries = nEntriesBF.getShort();
            ByteBuffer entriesBF = ByteBuffer.allocate(14 * nEntries);

            fc.read(entriesBF);
            entriesBF.rewind();
            entriesBF.order(bo);

            // Each entry is read as a 2-byte tag, a 2-byte type, a 4-byte count and a 4-byte value
            // or offset.
            for (int i = 0; i < nEntries; i++) {
                int tag = entriesBF.getShort();
                int fieldType = entriesBF.getShort();
                int count = entriesBF.getInt();
                int value = 0;

                // A single SHORT (type 3) fills only the first two bytes of the 4-byte value
                // field, so the two padding bytes are skipped to stay aligned with the next entry.
                if (fieldType == 3 && count == 1) {
                    value = entriesBF.getShort();
                    entriesBF.getShort();
                } else {
                    value = entriesBF.getInt();
                }

                // For XResolution the value is an offset to two 4-byte integers, so 300 and 1 give
                // 300.0; a zero denominator gives Infinity or NaN through double division.
                if (tag == 282) {
                    fc.position(value);
                    ByteBuffer num = ByteBuffer.allocate(4);
                    fc.read(num);
                    num.rewind();
                    num.order(bo);
                    double numerator = num.getInt();

                    num.clear();
                    fc.read(num);
                    num.rewind();
                    num.order(bo);
                    double denominator = num.getInt();

                    return numerator / denominator;
                }
            }
        } catch (IOException e) {
            logger.error("Fehler beim Auslesen von DPI eines Bildes", e);
        }
        // Reached when no entry has tag 282 or when reading failed.
        return 0;
    }


}
