/*
 * Holds an ordered list of ItemStruct values for JCE serialization, read from and written to field
 * tag 0.
 */
package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Item列表结构体<br>
 * 结构体成员：顺序列表
 */
public final class ItemListStruct extends JceStruct {
	/**
	 * One-element prototype list that the JCE read call receives to learn the element type; the
	 * static block must add an ItemStruct before any readFrom.
	 */
	static ArrayList<ItemStruct> g_cache_items = new ArrayList<ItemStruct>();
	static {
		g_cache_items.add(new pritalia.ItemStruct()); // 向List添加类对象
	}

	public JceStruct newInit() {
		return new ItemListStruct();
	}

	public ArrayList<ItemStruct> items = null;

	public void readFrom(JceInputStream _ois) {
		// The false flag marks tag 0 as not required.
		items = _ois.read(g_cache_items, 0, false);
	}

	public void writeTo(JceOutputStream _oos) {
		// A null list writes nothing, so tag 0 is then absent from the output.
		if (null != items) {
			_oos.write(items, 0);
		}
	}
}
