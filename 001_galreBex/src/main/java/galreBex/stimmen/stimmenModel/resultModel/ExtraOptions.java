package galreBex.stimmen.stimmenModel.resultModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for extra_options complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="extra_options"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="write_in_config" type="{}write_in_config"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "extra_options", propOrder = {"writeInConfig"})
public class ExtraOptions {

    // Maps the element write_in_config, while propOrder lists the Java name writeInConfig. Null
    // when the element is missing, because required is not enforced at unmarshal without a schema.
    @XmlElement(name = "write_in_config", required = true)
    protected WriteInConfig writeInConfig;

    /**
     * Gets the value of the writeInConfig property.
     *
     * @return possible object is
     *     {@link WriteInConfig }
     */
    public WriteInConfig getWriteInConfig() {
        return writeInConfig;
    }

    /**
     * Sets the value of the writeInConfig property.
     *
     * @param value allowed object is
     *              {@link WriteInConfig }
     */
    public void setWriteInConfig(WriteInConfig value) {
        this.writeInConfig = value;
    }

}
