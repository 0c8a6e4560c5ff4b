package app.registry;

import java.io.Serializable;

/**
 * One binding kept in a Registry; Serializable so that the Registry serializes.
 */
public class Binding implements Serializable {
}
