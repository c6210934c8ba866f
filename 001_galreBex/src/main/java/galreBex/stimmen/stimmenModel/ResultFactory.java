/*
 * Reads a result XML file into a Result that remembers its path, and writes a Result back to a
 * file. Unlike the form loader, it keeps no cache, so every get call reads the file again, and
 * load failures are thrown instead of returned as null.
 */
package galreBex.stimmen.stimmenModel;

import jakarta.xml.bind.JAXBException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import galreBex.stimmen.XmlImportExport;
import galreBex.stimmen.stimmenModel.resultModel.Epresult;

public class ResultFactory {
    private static ResultFactory instance;
    public static ResultFactory getInstance() {
        if (instance == null) {
            instance = new ResultFactory();
        }
        return instance;
    }

    /**
     * returns Result loaded by XML. 
     * @param resultPath
     * @return
     */
    public Result get(Path resultPath) {
        // Any parse or I/O failure becomes an IllegalStateException that names the path and keeps
        // the original cause.
        Epresult res = null;

        try {
            res = loadEpresult(resultPath);
        } catch (ParserConfigurationException | SAXException | JAXBException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not load result from " + resultPath, e);
        }

        return new Result(res, resultPath);
    }

    private Epresult loadEpresult(Path resultPath) throws ParserConfigurationException, SAXException, JAXBException, IOException, URISyntaxException{
        return XmlImportExport.unmarshal(resultPath, Epresult.class.getPackageName(), Epresult.class, false);
    }

    /**
     * Marshals the wrapped tree using its own package as the JAXB context; failures reach the
     * caller unchanged.
     */
    public static void persistResult(Result result, Path resultPath) throws FileNotFoundException, IOException, JAXBException {
        XmlImportExport.marshal(result.getResult(), result.getResult().getClass().getPackageName(), resultPath, false, true);
        
    }
}
