package app.registry;

import java.io.Serializable;

/**
 * One filter kept in a Registry; Serializable so that the Registry serializes.
 */
public class Filter implements Serializable {
}
