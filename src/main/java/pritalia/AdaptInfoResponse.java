package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The server's answer to CSQueryAdaptInfo (shark command 3010).
 */
public final class AdaptInfoResponse extends JceStruct {
    public ArrayList<AdapterSolution> solutions = null;
    public long solutionTimestamp = 0;

    @Override
    public void writeTo(JceOutputStream out) {
        if (solutions != null) {
            out.write(solutions, 0);
        }
        out.write(solutionTimestamp, 1);
    }

    @Override
    public void readFrom(JceInputStream in) {
        ArrayList<AdapterSolution> template = new ArrayList<AdapterSolution>();
        template.add(new AdapterSolution());
        solutions = in.read(template, 0, false);
        solutionTimestamp = in.read(solutionTimestamp, 1, false);
    }
}
