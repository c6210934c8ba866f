/*
 * Makes identifiers from an RMI UID prefixed "oid", with ':' and '-' turned into 'x'.
 */
package galreBex.persistence.xml;

import java.rmi.server.UID;

 public class OIDGenerator {
  public static String getOID() {
    String oid = "oid"+new UID().toString();
    oid = oid.replace(':','x');
    oid = oid.replace('-','x');
    return oid;
  }
}
