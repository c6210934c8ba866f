package galreBex.stimmen.stimmenModel.formularModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse für das position-Element eines answerType (siehe {@link Answer}).
 * Alle Werte in 1/10 mm (Einheiten), bezogen auf den ausgerichteten Stimmzettel.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="x_start" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="y_start" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="width" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="height" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "xcoord",
    "ycoord",
    "width",
    "height"
})
public class Position {

    @XmlElement(name = "x_start")
    protected int xcoord;
    @XmlElement(name = "y_start")
    protected int ycoord;
    protected int width;
    protected int height;

    public int getXcoord() {
        return xcoord;
    }

    public void setXcoord(int value) {
        this.xcoord = value;
    }

    public int getYcoord() {
        return ycoord;
    }

    public void setYcoord(int value) {
        this.ycoord = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

}
