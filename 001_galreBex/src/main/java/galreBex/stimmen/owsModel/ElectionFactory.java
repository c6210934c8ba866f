/*
 * Loads a Root of elections from a file and writes its election list back out, either to a path or
 * to a Writer, each call delegating to XmlImportExport with the package name of the model classes.
 */
package galreBex.stimmen.owsModel;

import jakarta.xml.bind.JAXBException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Writer;
import java.net.URISyntaxException;
import java.nio.file.Path;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import galreBex.stimmen.XmlImportExport;

public class ElectionFactory {
	public static Root loadElections(Path electionPath)
			throws ParserConfigurationException, SAXException, JAXBException, IOException, URISyntaxException {
		return XmlImportExport.unmarshal(electionPath, Root.class.getPackageName(), Root.class, true);
	}

	public static void persistResult(Root root, Path electionsPath, boolean formated)
			throws FileNotFoundException, IOException, JAXBException {
		// The package name is taken from the first election, so the list must hold at least one;
		// only the election list is written, not the root itself.
		XmlImportExport.marshal(root.getElection(), root.getElection().get(0).getClass().getPackageName(), electionsPath,
				true, formated);
	}

	public static void persistToJson(Root root, Writer output, boolean formated)
			throws FileNotFoundException, IOException, JAXBException {
		XmlImportExport.marshal(root.getElection(), root.getElection().get(0).getClass().getPackageName(), output, true,
				formated);
	}
}
