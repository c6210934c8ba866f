package galreBex.stimmen.stimmenModel.formularModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse für referencesType complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="referencesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="boxwidth" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="boxheight" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="innerarea" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="framearea" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="marginleft" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="marginright" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="margintopbottom" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="margincumulative" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="xoffset" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="yoffset" type="{http://www.w3.org/2001/XMLSchema}double"/>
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
    "boxwidth",
    "boxheight",
    "innerarea",
    "framearea",
    "marginleft",
    "marginright",
    "margintopbottom",
    "margincumulative",
    "xoffset",
    "yoffset"
})
@XmlRootElement(name = "references")
public class References {

    // All ten values are xs:double in the schema sequence. propOrder must keep the same order,
    // because marshalling writes elements in it.
    protected double boxwidth;
    // An element missing from the XML leaves its field at 0.0, which cannot be told apart from an
    // explicit 0.
    protected double boxheight;
    protected double innerarea;
    protected double framearea;
    protected double marginleft;
    protected double marginright;
    protected double margintopbottom;
    protected double margincumulative;
    protected double xoffset;
    protected double yoffset;

    /**
     * Ruft den Wert der boxwidth-Eigenschaft ab.
     * 
     */
    public double getBoxwidth() {
        // A References from ObjectFactory or new References() returns 0.0 from every getter until
        // the matching setter is called.
        return boxwidth;
    }

    /**
     * Legt den Wert der boxwidth-Eigenschaft fest.
     * 
     */
    public void setBoxwidth(double value) {
        // Setters store the value without any range check. Negative values, NaN and infinities are
        // kept and written out as XML doubles, for example NaN, INF or -INF.
        this.boxwidth = value;
    }

    /**
     * Ruft den Wert der boxheight-Eigenschaft ab.
     * 
     */
    public double getBoxheight() {
        return boxheight;
    }

    /**
     * Legt den Wert der boxheight-Eigenschaft fest.
     * 
     */
    public void setBoxheight(double value) {
        this.boxheight = value;
    }

    /**
     * Ruft den Wert der innerarea-Eigenschaft ab.
     * 
     */
    public double getInnerarea() {
        return innerarea;
    }

    /**
     * Legt den Wert der innerarea-Eigenschaft fest.
     * 
     */
    public void setInnerarea(double value) {
        this.innerarea = value;
    }

    /**
     * Ruft den Wert der framearea-Eigenschaft ab.
     * 
     */
    public double getFramearea() {
        return framearea;
    }

    /**
     * Legt den Wert der framearea-Eigenschaft fest.
     * 
     */
    public void setFramearea(double value) {
        this.framearea = value;
    }

    /**
     * Ruft den Wert der marginleft-Eigenschaft ab.
     * 
     */
    public double getMarginleft() {
        return marginleft;
    }

    /**
     * Legt den Wert der marginleft-Eigenschaft fest.
     * 
     */
    public void setMarginleft(double value) {
        this.marginleft = value;
    }

    /**
     * Ruft den Wert der marginright-Eigenschaft ab.
     * 
     */
    public double getMarginright() {
        return marginright;
    }

    /**
     * Legt den Wert der marginright-Eigenschaft fest.
     * 
     */
    public void setMarginright(double value) {
        this.marginright = value;
    }

    /**
     * Ruft den Wert der margintopbottom-Eigenschaft ab.
     * 
     */
    public double getMargintopbottom() {
        return margintopbottom;
    }

    /**
     * Legt den Wert der margintopbottom-Eigenschaft fest.
     * 
     */
    public void setMargintopbottom(double value) {
        this.margintopbottom = value;
    }

    /**
     * Ruft den Wert der margincumulative-Eigenschaft ab.
     * 
     */
    public double getMargincumulative() {
        return margincumulative;
    }

    /**
     * Legt den Wert der margincumulative-Eigenschaft fest.
     * 
     */
    public void setMargincumulative(double value) {
        this.margincumulative = value;
    }

    /**
     * Ruft den Wert der xoffset-Eigenschaft ab.
     * 
     */
    public double getXoffset() {
        return xoffset;
    }

    /**
     * Legt den Wert der xoffset-Eigenschaft fest.
     * 
     */
    public void setXoffset(double value) {
        this.xoffset = value;
    }

    /**
     * Ruft den Wert der yoffset-Eigenschaft ab.
     * 
     */
    public double getYoffset() {
        return yoffset;
    }

    /**
     * Legt den Wert der yoffset-Eigenschaft fest.
     * 
     */
    public void setYoffset(double value) {
        this.yoffset = value;
    }

}
