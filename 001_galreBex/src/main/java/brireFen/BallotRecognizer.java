/*
 * Watches for incoming multipage TIFF ballot stacks, recognizes every page and writes one result
 * XML per stack. changed() puts new files on an unpack queue. One background loop splits each file
 * into a BallotPaperStack and hands it to a second loop. The second loop runs the operation
 * pipeline on all pages in parallel, reruns the vote steps for pages needing a second round, then
 * persists results and archives the source. Reference preparation and analyze() follow the same
 * steps outside the queues and report progress to the same listener.
 */
package brireFen;

import com.google.common.io.Files;

import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.stream.Collectors;

import nu.pattern.OpenCV;

import org.opencv.imgcodecs.Imgcodecs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import brireFen.operations.AnswerBoxMetric;
import brireFen.operations.Img;
import brireFen.operations.Operation;
import brireFen.operations.ResultOP;
import brireFen.utils.FileUtil;
import brireFen.utils.ImageLoader;

import galreBex.application.GalreBexAsyncExecutor;
import galreBex.gui.controller.BallotProgressListener;
import galreBex.gui.controller.GCDialogController;
import galreBex.stimmen.stimmenModel.Formular;
import galreBex.stimmen.stimmenModel.FormularFactory;
import galreBex.stimmen.stimmenModel.Result;
import galreBex.stimmen.stimmenModel.ResultFactory;
import galreBex.stimmen.stimmenModel.resultModel.Bitmapprocess;

public class BallotRecognizer implements DirectoryContentChangeListener {
    
    private final static Logger logger = LoggerFactory.getLogger(BallotRecognizer.class.getName());
    
    /**
     * Created by start() and cleared by stop(), so a later start() builds a fresh instance with
     * empty queues.
     */
    private static BallotRecognizer instance;
    
    static {
        // Loads the OpenCV native library when the class initializes, before any Imgcodecs call
        // here runs.
        OpenCV.loadLocally();
    }
    
    /**
     * Shared stop flag for both worker loops; volatile so a stop() from another thread is seen on
     * their next iteration.
     */
    private static volatile boolean running = true;
    
    private final BallotProgressListener progressListener;
    
    /**
     * changed() adds at the front and the unpacker polls from the back, so files are unpacked
     * oldest first.
     */
    private final Deque<Path> toUnpack = new ConcurrentLinkedDeque<>();
    
    /**
     * The unpacker offers at the back and the analyser polls from the front, giving first-in
     * first-out order.
     */
    private final Deque<BallotPaperStack> toAnalyse = new ConcurrentLinkedDeque<>();
    
    /**
     * Submits the two worker loops only when no instance exists; later calls return the existing
     * instance without starting more loops.
     */
    public static DirectoryContentChangeListener start(BallotProgressListener progressListener) {
        if(instance == null) {
            instance = new BallotRecognizer(progressListener);
            GalreBexAsyncExecutor.getInstance().submit(instance::startUnpacker);
            GalreBexAsyncExecutor.getInstance().submit(instance::startAnalyser);
        }
        return instance;
    }
    
    /**
     * Sleeps three seconds whenever the queue is empty. Each file is waited on until readable,
     * renamed, split into pages and queued for analysis. A failure is logged and drops only that
     * file, so the loop keeps running.
     */
    private void startUnpacker() {
        running = true;
        while(running) {
            Path newFile = toUnpack.pollLast();
            if(newFile == null) {
                try {
                    Thread.sleep(3000);
                } catch(InterruptedException e) {
                    logger.error("Thread sleap");
                }
                continue;
            }
            
            waitForFile(newFile);
            
            try {
                newFile = FileUtil.renameFile(newFile);
                toAnalyse.offerLast(ImageLoader.splitStack(newFile, progressListener));
            } catch(Exception e) {
                logger.error("Auspacken fehlgeschlagen", e);
            }
        }
    }
    
    /**
     * Announces the analysis with the stack's page count, then processes and persists its pages;
     * any exception is logged without ending the loop.
     */
    private void startAnalyser() {
        running = true;
        while(running) {
            BallotPaperStack stack = toAnalyse.pollFirst();
            if(stack == null) {
                try {
                    Thread.sleep(3000);
                } catch(InterruptedException e) {
                    logger.error("Thread sleap");
                }
                continue;
            }
            try {
                progressListener.start(stack.getName(), stack.getPagesNumber(), BallotProgressListener.Types.ANALYSE);
                List<ResultOP> results = process(stack.getImagesList(), stack.getName());
                persistResults(results, stack.getStackPath(), stack.getName());
            } catch(Exception e) {
                logger.error("Auto-Analyser fehlgeschlagen");
            }
        }
    }
    
    /**
     * Both loops end after their current iteration or sleep.
     */
    public static void stop() {
        running = false;
        BallotRecognizer.running = false;
        instance = null;
    }
    
    public BallotRecognizer(BallotProgressListener progressListener) {
        this.progressListener = progressListener;
    }
    
    public void prepareRefernces(Path refFile) {
        GalreBexAsyncExecutor.getInstance().submit(() -> prepareRefsStreamTask(refFile));
    }
    
    /**
     * Builds reference data from a stack of forms. Each page runs through the reference
     * operations, and its processed image and form description are stored under the recognized
     * form ID. done() reports the formular folder as the result location.
     */
    private void prepareRefsStreamTask(Path refFile) {
        waitForFile(refFile);
        refFile = FileUtil.renameFileIfNonUnicode(refFile);
        List<Operation> ops = OperationFactory.getInstance().getOperationsForReference();
        BallotPaperStack bps = ImageLoader.splitStack(refFile, progressListener);
        progressListener.start(bps.getName(), bps.getPagesNumber(), BallotProgressListener.Types.REFS);
        bps.getImagesList()
           .forEach(i -> processRefOperations(i, ops, bps.getName()));
        progressListener.done(bps.getName(), Context.formularPath, BallotProgressListener.Types.REFS);
    }
    
    /**
     * While prepareReferences is true, releaseResources keeps image and result data, so they can
     * still be written below. The explicit release calls at the end free them afterwards.
     */
    private void processRefOperations(Img image, List<Operation> ops, String refFileName) {
        // switch into reference preparation mode while this image is processed
        Context.prepareReferences = true;
        ResultOP rop = processSingleImage(image, ops, new ResultOP(), refFileName);
        Context.prepareReferences = false;
        persistRefImage(image, rop.getFormularID());
        persistRefFormular(rop.getFormular(), rop.getFormularID());
        rop.releaseAllData();
        image.releaseAllData();
    }
    
    /**
     * Named by form ID, so a later page with the same ID overwrites this file.
     */
    private void persistRefImage(Img img, int formularID) {
        Path refImagePath = Paths.get(Context.formularPath, formularID + ".tif");
        logger.debug("Ref-Image path: {}", refImagePath.toString());
        Imgcodecs.imwrite(refImagePath.toString(), img.getProcessedImage());
    }
    
    private void persistRefFormular(Formular formular, int formularID) {
        Path formularPath = Paths.get(Context.formularPath, formularID + ".xml");
        FormularFactory.persistFormular(formular, formularPath);
    }
    
    /**
     * Queues only files with the extension tif in any letter case; others, including .tiff, are
     * ignored.
     */
    @Override
    public void changed(Path newFile) {
        logger.debug("New file: {}", newFile.toString());
        String fileExt = Files.getFileExtension(newFile.getFileName()
                                                       .toString());
        if(fileExt.equalsIgnoreCase("tif")) {
            toUnpack.addFirst(newFile);
        }
    }

    /**
     * Runs unpacking and analysis for one file on the caller's thread, using ImageLoader.split
     * instead of splitStack.
     */
    public void analyze(Path TiffPath) {
        logger.info("Die Datei " + TiffPath.getFileName()
                                                  .toString() + " wird ausgepackt und anschließend analysiert");
        waitForFile(TiffPath);
        TiffPath = FileUtil.renameFile(TiffPath);
        List<Img> images = ImageLoader.split(TiffPath, progressListener);
        progressListener.start(ImageLoader.getBallotPapaerStackName(TiffPath), images.size(), BallotProgressListener.Types.ANALYSE);
        List<ResultOP> results = process(images, ImageLoader.getBallotPapaerStackName(TiffPath));
        persistResults(results, TiffPath, ImageLoader.getBallotPapaerStackName(TiffPath));
    }
    
    /**
     * The XML is written to <stackName>.tmp and then moved over <stackName>.xml, so the final name
     * appears only once writing has succeeded. The source TIFF is archived only when no page
     * result is null. done() is reported even if writing failed.
     */
    private void persistResults(List<ResultOP> results, Path newFile, String stackName) {
        List<Bitmapprocess> bps = results.stream()
                                         .sequential()
                                         .map(ResultOP::getResult)
                                         .collect(Collectors.toList());
        Path resultXmlTmpPath = Paths.get(Context.resultPath)
                                     .resolve(stackName.concat(".tmp"));
        Path resultXmlPath = Paths.get(Context.resultPath)
                                     .resolve(stackName.concat(".xml"));
        logger.debug("Result XML path: {}", resultXmlPath.toString());
        Result res = new Result(bps);
        res.setInfo(newFile.getFileName()
                           .toString(), bps.size());
        try {
            ResultFactory.persistResult(res, resultXmlTmpPath);
            java.nio.file.Files.deleteIfExists(resultXmlPath);
            java.nio.file.Files.move(resultXmlTmpPath, resultXmlPath);
        } catch(IOException | JAXBException e) {
            logger.error("Schreiben der result.xml ist fehlgeschlagen", e);
        }
        
        if(!bps.contains(null)) {
            moveToArchive(newFile);
        }
        progressListener.done(stackName, resultXmlPath.toString(),
                              BallotProgressListener.Types.ANALYSE);
    }
    
    /**
     * A file outside the archive folder, judged by a substring match on its path, is moved in and
     * replaces any file of the same name. For a file already there with a FileUtil relation, the
     * related original file is deleted and the relation removed.
     */
    private void moveToArchive(Path balotStack) {
        if(!balotStack.toString().contains(Context.archivePath)) {
            try {
                java.nio.file.Files.move(balotStack, Paths.get(Context.archivePath)
                                                         .resolve(balotStack.getFileName()),
                                         StandardCopyOption.REPLACE_EXISTING);
            } catch(IOException e) {
                logger.error("Verschieben von TIFF-Datei in die Archive-Verzeichnis fehlgeschlagen", e);
            }
        } else if(balotStack.toString().contains(Context.archivePath)) {
            if(FileUtil.isRelationExist(balotStack)) {
                try {
                    java.nio.file.Files.delete(FileUtil.getOriginalFileName(balotStack));
                } catch(IOException e) {
                    logger.error("Löschen der Stapeldatei ist fehlgeschlagen", e);
                }
                FileUtil.removeRelation(balotStack);
            }
        }
    }
    
    /**
     * collect keeps page order despite the parallel stream; the operation objects in ops are
     * shared by all worker threads.
     */
    private List<ResultOP> process(List<Img> images, String stackName) {
        List<Operation> ops = OperationFactory.getInstance().getOperation();
        
        List<ResultOP> results;
        results = images.parallelStream()
                        .map(image -> processSingleImage(image, ops, new ResultOP(), stackName))
                        .collect(Collectors.toList());
        
        processSecondRound(results, ops, stackName);
        return results;
    }
    
    /**
     * Builds per-form answer box statistics from the pages that finished in the first round and
     * gives the map to every result. A page needing a second round reruns the operations from
     * index 3, after barcode, corner and alignment, on its second-round image. With illegal marks
     * on, that is reference values, votes, subtract and evaluation. The new result replaces the
     * old one at the same index.
     */
    private void processSecondRound(List<ResultOP> results, List<Operation> ops, String stackName) {
        Map<Integer, AnswerBoxMetric> metrics;
        metrics = results.stream()
                         .filter(r -> !r.isSecondRound())
                         .collect(Collectors.groupingBy(ResultOP::getFormularID))
                         .entrySet()
                         .stream()
                         .collect(Collectors.toMap(Map.Entry::getKey, e -> new AnswerBoxMetric(e.getValue())));
        
        for(int i = 0; i < results.size(); i++) {
            ResultOP resultOP = results.get(i);
            resultOP.setVoteMetrics(metrics);
            if(resultOP.isSecondRoundRequired()) {
                List<Operation> voteOP = ops.subList(3, ops.size());
                resultOP.setSecondRoundState(true);
                resultOP = processSingleImage(resultOP.getSecondRound(), voteOP, resultOP, stackName);
                resultOP.resetSecondRound();
                results.set(i, resultOP);
            }
        }
    }
    
    /**
     * Works on a copy because the barcode retry may reorder the list, which the debug image then
     * reuses. Release and progress happen here only when no second round is pending; otherwise
     * they happen when processSecondRound calls this again.
     */
    private ResultOP processSingleImage(Img image, List<Operation> ops, ResultOP rop, String stackName) {
        List<Operation> opsCP = new ArrayList<>(ops);
        processOperations(image, rop, opsCP);
        rop = processSingleImageIfNoBarcode(image, opsCP, rop);
        produceDebugImage(image, opsCP, rop);
        if(!rop.isSecondRoundRequired()) {
            releaseResources(image, rop);
            progressListener.progressChanged(stackName, BallotProgressListener.Types.ANALYSE);
        }
        return rop;
    }
    
    /**
     * When no form ID was found (-1) or the ID came with an error, the result is discarded. The
     * page is then redone in the order corner, alignment, barcode, then the rest. The caller's
     * list takes this order too.
     */
    private ResultOP processSingleImageIfNoBarcode(Img image, List<Operation> ops, ResultOP rop) {
        if(rop.getFormularID() == -1 || (rop.getFormularID() != -1 && rop.isError())) {
            rop.releaseAllData();
            rop = new ResultOP();
            image.getProcessedImage().release();
            List<Operation> cornerFirstOPS = new ArrayList<>();
            cornerFirstOPS.add(ops.get(1));
            cornerFirstOPS.add(ops.get(2));
            cornerFirstOPS.add(ops.get(0));
            cornerFirstOPS.addAll(ops.subList(3, ops.size()));
            processOperations(image, rop, cornerFirstOPS);
            if(rop.getFormularID() == -1 || rop.getFormularID() == 0) {
                logger.debug("Barcode wurde nach dem zweiten Versuch nicht gefunden {}-{}",
                             image.getName(),
                             image.getPage());
            } else if(rop.getFormularID() != -1 && rop.isError()) {
                logger.debug("Keine Formular Nummer {}. Stz.: {}",
                             rop.getFormularID(),
                             image.getName() + "-" + image.getPage());
            }
            ops.clear();
            ops.addAll(cornerFirstOPS);
        }
        return rop;
    }
    
    /**
     * Only for a failed page while Context.debug is off, the operations are repeated with a
     * debug-mode result, and any non-empty debug image is written as <page name>-debug.png.
     */
    private void produceDebugImage(Img image, List<Operation> ops, ResultOP rop) {
        if(rop.isError() && !Context.debug) {
            logger.debug("Der Stimmzettel {}-{} nicht erkannt. Debug-Bild wird produziert.",
                         image.getName(),
                         image.getPage());
            ResultOP debugRop = new ResultOP();
            debugRop.setDebug(true);
            processOperations(image, debugRop, ops);
            String debugImagePath = Context.debugPath + File.separator + Files.getNameWithoutExtension(image.getImgPath()
                                                                                                     .getFileName()
                                                                                                     .toString()) + "-debug.png";
            if(debugRop.getDebugImage() != null && !debugRop.getDebugImage().empty()) {
                Imgcodecs.imwrite(debugImagePath, debugRop.getDebugImage());
            }
            debugRop.resetSecondRound();
            debugRop.releaseAllData();
        }
    }
    
    /**
     * Deletes the unpacked page TIFF, saves the original as PNG and writes any debug image and
     * write-in crops, releasing their native memory. The result's image path becomes the last path
     * written: the debug image if present, else the PNG.
     */
    private void releaseResources(Img image, ResultOP rop) {
        String imagePath = image.getImgPath()
                                .toString();
        try {
            java.nio.file.Files.delete(image.getImgPath());
        } catch(IOException e) {
            logger.error("Löschen der ausgepackten tif-Bilder ist fehlgeschlagen", e);
        }
        imagePath = Context.imgPath + File.separator + Files.getNameWithoutExtension(image.getImgPath()
                                                                                          .toString()) + ".png";
        Imgcodecs.imwrite(imagePath, image.getOriginal());
        if(rop.isDebug()) {
            imagePath = Context.debugPath + File.separator + Files.getNameWithoutExtension(image.getImgPath()
                                                                                                .getFileName()
                                                                                                .toString()) + "-debug.png";
            Imgcodecs.imwrite(imagePath, rop.getDebugImage());
            rop.getDebugImage()
               .release();
        }
        
        // Each write-in key is the file path its crop is written to.
        if(rop.getWriteIns() != null) {
            for(String path : rop.getWriteIns()
                                 .keySet()) {
                Imgcodecs.imwrite(path, rop.getWriteIns()
                                 .get(path));
                rop.getWriteIns()
                   .get(path)
                   .release();
            }
        }
        
        if(rop.getResult() != null) {
            rop.getResult()
               .setImage(imagePath);
        }
        if(!Context.prepareReferences) {
            rop.releaseAllData();
            image.releaseAllData();            
        }
    }
    
    /**
     * A failing operation is logged and the rest still run on the same image and result.
     */
    private void processOperations(Img image, ResultOP rop, List<Operation> ops) {
        for(Operation op : ops) {
            try {
                op.process(image, rop);
            } catch(Exception e) {
                logger.error("Das Verarbeiten des Bildes {}-{} ist fehlgeschagen", image.getName(), image.getPage());
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Polls once a second until a non-directory path is readable; a directory passes at once. With
     * newFileBehavior set, a message asks the user to press OK once the stack is complete.
     */
    private void waitForFile(Path newFile) {
        if(!java.nio.file.Files.isDirectory(newFile)) {
            while(!java.nio.file.Files.isReadable(newFile)) {
                try {
                    Thread.sleep(1000);
                } catch(InterruptedException e1) {
                    logger.error("Thread sleap");
                }
            }
        }
        
        if(Context.newFileBehavior) {
            GCDialogController.showMessage("Eine neue Datei ist angekommen.\nWenn der Stapel fertig ist, drücken Sie\ndie Taste OK, um ihn zu analysieren.");
        }
    }
}
