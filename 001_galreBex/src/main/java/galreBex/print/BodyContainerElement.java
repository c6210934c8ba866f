package galreBex.print;

/**
 * Interface für die BodyContainerElemente
 * 
 *
 */
public interface BodyContainerElement {

}
