package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The device description sent to ask for adapter solutions.
 */
public final class CSQueryAdaptInfo extends JceStruct {
    public String manufacturer = "";
    public String phoneModel = "";
    public int sdkVersion = 0;
    public String hardware = "";
    public String rom = "";
    public int modelVer = 0;
    public long solutionTimestamp = 0;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(manufacturer, 0);
        out.write(phoneModel, 1);
        out.write(sdkVersion, 2);
        out.write(hardware, 3);
        out.write(rom, 4);
        out.write(modelVer, 5);
        out.write(solutionTimestamp, 6);
    }

    @Override
    public void readFrom(JceInputStream in) {
        manufacturer = in.read(manufacturer, 0, false);
        phoneModel = in.read(phoneModel, 1, false);
        sdkVersion = in.read(sdkVersion, 2, false);
        hardware = in.read(hardware, 3, false);
        rom = in.read(rom, 4, false);
        modelVer = in.read(modelVer, 5, false);
        solutionTimestamp = in.read(solutionTimestamp, 6, false);
    }
}
