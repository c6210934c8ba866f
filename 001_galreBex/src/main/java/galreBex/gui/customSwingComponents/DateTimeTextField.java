/*
 * Text field that edits a LocalDateTime in a fixed pattern given to the constructor. A custom
 * formatter factory parses and prints the text with that pattern. getDateTime commits the typed
 * text before reading the value. It starts with the current time.
 */
package galreBex.gui.customSwingComponents;

import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.swing.JFormattedTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateTimeTextField extends JFormattedTextField{
	private static final Logger logger = LoggerFactory.getLogger(DateTimeTextField.class.getName());
	private final DateTimeFormatter formatter;
	
	public DateTimeTextField(String pattern) {
        this.formatter = DateTimeFormatter.ofPattern(pattern);
        
        // Each request gets a new formatter that uses the shared DateTimeFormatter. Any parse
        // failure becomes a ParseException at offset 0, so the field treats the text as invalid.
        setFormatterFactory(new javax.swing.JFormattedTextField.AbstractFormatterFactory() {
            @Override
            public javax.swing.JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
                return new javax.swing.JFormattedTextField.AbstractFormatter() {
                    @Override
                    public Object stringToValue(String text) throws ParseException {
                        try {
                            return LocalDateTime.parse(text, formatter);
                        } catch (Exception e) {
                            throw new ParseException("Invalid date/time", 0);
                        }
                    }

                    @Override
                    public String valueToString(Object value) {
                        if (value instanceof LocalDateTime) {
                            return formatter.format((LocalDateTime) value);
                        }
                        // A null value or any non-LocalDateTime value is shown as empty text.
                        return "";
                    }
                };
            }
        });
        
        setValue(LocalDateTime.now());
        
        setColumns(20);
        setHorizontalAlignment(RIGHT);
    }
	
	/**
	 * commitEdit moves the typed text into the value first. Text that cannot be parsed makes this
	 * return null instead of the old value.
	 */
	public LocalDateTime getDateTime() {
        try {
            commitEdit();
            return (LocalDateTime) getValue();
        } catch (ParseException e) {
            return null;
        }
    }
    
    public void setDateTime(LocalDateTime dateTime) {
        setValue(dateTime);
    }
    
    /**
     * A string that does not match the pattern is only logged, and the current value stays
     * unchanged.
     */
    public void setDateTime(String dateTimeString) {
        try {
            LocalDateTime dateTime = LocalDateTime.parse(dateTimeString, formatter);
            setValue(dateTime);
        } catch (Exception e) {
            logger.error("Invalid date/time: {}", dateTimeString);
        }
    }
}
