/*
 * Serializable holder of two public, mutable maps from string keys to lists of entries.
 */
package app.registry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Registry implements Serializable {
    
    /**
     * Starts empty; callers read and fill both maps directly.
     */
    public Map<String,List<Binding>> bindings =new HashMap<String,List<Binding>>();
    public Map<String,List<Filter>> filters =new HashMap<String,List<Filter>>();
    
}
