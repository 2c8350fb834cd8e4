package torviNor.beauty.b;

import java.util.HashMap;
import java.util.Map;

/**
 * The reshape item being adjusted and the value set for each item by name.
 */
public class AdvancedConfig extends BaseBeautyParams {
    public String selected;
    public Map<String, Integer> params = new HashMap<>();
}
