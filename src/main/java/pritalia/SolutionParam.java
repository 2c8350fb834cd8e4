package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One adapter parameter: a type id (see DualSimBundleParser) and its text value.
 */
public final class SolutionParam extends JceStruct {
    public int type = 0;
    public String value = "";

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(type, 0);
        out.write(value, 1);
    }

    @Override
    public void readFrom(JceInputStream in) {
        type = in.read(type, 0, true);
        value = in.read(value, 1, true);
    }
}
