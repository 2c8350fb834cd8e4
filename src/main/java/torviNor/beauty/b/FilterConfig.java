package torviNor.beauty.b;

import java.util.HashMap;
import java.util.Map;

/**
 * The chosen filter (name and pack path) and the strength set for each filter by name.
 */
public class FilterConfig extends BaseBeautyParams {
    public String name;
    public String path;
    public Map<String, Integer> progresses = new HashMap<>();
}
