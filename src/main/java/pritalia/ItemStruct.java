package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One element of ItemListStruct; it carries no fields of its own that the SDK reads.
 */
public final class ItemStruct extends JceStruct {
    @Override
    public void writeTo(JceOutputStream out) {
    }

    @Override
    public void readFrom(JceInputStream in) {
    }
}
