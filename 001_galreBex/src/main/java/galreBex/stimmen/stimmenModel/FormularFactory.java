/*
 * Loads form definitions stored as "<id>.xml" files in a configured directory and caches each
 * parsed form by id. It can also build a bare form or write one back as XML. setFormularXmlPath
 * must be called before get can return anything, and resetCache makes later get calls parse the
 * files again.
 */
package galreBex.stimmen.stimmenModel;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import galreBex.stimmen.XmlImportExport;
import galreBex.stimmen.stimmenModel.formularModel.Epform;

public class FormularFactory {

    private static FormularFactory instance;
    /**
     * Creates the instance on the first call and shares it afterwards; the public constructor
     * still allows separate instances, each with its own cache.
     */
    public static FormularFactory getInstance() {
        if (instance == null) {
            instance = new FormularFactory();
        }
        return instance;
    }

    private Map<Integer, Formular> cache;
    private Path formularXmlPath;

    public FormularFactory() {
        cache = new HashMap<>();
    }

    public void resetCache() {
        cache.clear();
    }

    /**
     * Does not clear the cache, so forms loaded from a previous directory are still returned until
     * resetCache is called.
     */
    public void setFormularXmlPath(Path formularPath) {
        this.formularXmlPath = formularPath;
    }

    public Formular get(int id) {
        Formular formular = cache.get(id);
        if (formular == null) {
            // These misses return null without caching, so a file added later is still found; for
            // example, id 7 looks for "7.xml" in the directory.
            if (formularXmlPath == null) return null;
            Path formularXMLPath = formularXmlPath.resolve(id+".xml");
            if (!Files.exists(formularXMLPath))  return null;
            try {
                formular = new Formular(parseFormular(formularXMLPath));
            } catch (ParserConfigurationException | SAXException | JAXBException | IOException | URISyntaxException e) {
                e.printStackTrace();
            }
            // After a parse failure formular is still null, and the stored null counts as a miss
            // on the next call, so the file is parsed again.
            cache.put(id, formular);
        }
        return formular;
    }

    private Epform parseFormular(Path file) throws ParserConfigurationException, SAXException, JAXBException, IOException, URISyntaxException{
        return XmlImportExport.unmarshal(file, Epform.class.getPackageName(), Epform.class, false);
    }


    /**
     * Builds a form that holds only the image path and no pages; it is neither cached nor written
     * to disk.
     */
    public static Formular createEmptyFormular(int formularID, String imagePath) {
        Epform epform = new Epform();
        epform.setImagepath(imagePath);
        Formular res = new Formular(epform);
        
        return res;
    }

    public static void persistFormular(Formular formular, Path formularPath) {
        try {
            XmlImportExport.marshal(formular.getFormular(), formular.getFormular().getClass().getPackageName(), formularPath, false, true);
        } catch (IOException |JAXBException e) {
            e.printStackTrace();
        }
        
    }

}
