package galreBex.persistence.xml;

import javax.xml.namespace.QName;
import javax.xml.stream.StreamFilter;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Wird verwendet, um Teile (deren rootPath bestimmt werden muss)
 * des XML Streams zu filter, dabei wird nur der originale Stream
 * um einen pathLeading (QName-Vector) verkürzt.
 */
public  class StreamFilterByPath implements StreamFilter {
  private QName exclude[];
  /**
   * Starts at -1 so the root gets depth 0. match is the deepest depth the path has matched so far.
   */
  private int depth = -1;
  private int match = -1;
  private boolean process = true;
  
  public StreamFilterByPath(QName exclude[]) {
    this.exclude = exclude;
  }

  public boolean accept(XMLStreamReader reader) {
    final int event = reader.getEventType();
    switch (event) {
    case XMLStreamConstants.START_ELEMENT:
      depth++;
      // A level matches only if all outer levels matched, so the path is anchored at the root.
      if (depth < exclude.length && match == depth - 1) {
        if (reader.getName().equals(exclude[depth])) {
          match = depth;
        }
      }
      // Rejects the fully matched element and everything inside it. Other events reuse the last
      // tag's decision.
      process = match < exclude.length - 1;
      break;
    case XMLStreamConstants.END_ELEMENT:
      process = ((match < exclude.length - 1));
      // Leaving a matched element lowers match so that siblings can match again.
      if (--depth < match) {
        match = depth;
      }
      break;
    }
    return process;
  }
}
