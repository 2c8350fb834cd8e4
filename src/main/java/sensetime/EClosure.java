/*
 * A list of two attribute maps, keyed by shader variable name, tied to its owning ShaderConfig.
 */
package sensetime;

import java.util.ArrayList;
import java.util.HashMap;

class EClosure extends ArrayList<HashMap<String, Integer>> {
    final ShaderConfig owner;

    EClosure(ShaderConfig owner, int capacity) {
        super(capacity);
        this.owner = owner;
        // Always adds exactly two maps whatever capacity is given; capacity only presizes the
        // backing array.
        for (int i = 0; i < 2; ++i) {
            HashMap<String, Integer> attributes = new HashMap<String, Integer>();
            attributes.put("program", 0);
            attributes.put("position", -1);
            attributes.put("inputImageTexture", -1);
            attributes.put("inputTextureCoordinate", -1);
            this.add(attributes);
        }
    }

}
