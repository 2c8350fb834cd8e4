package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * A server-supplied adapter solution: the model case it selects and its parameters by key.
 */
public final class AdapterSolution extends JceStruct {
    public int adapterId = 0;
    public int solutionId = 0;
    public int ruleId = 0;
    public int modelCaseId = 0;
    public Map<String, SolutionParam> params = null;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(adapterId, 0);
        out.write(solutionId, 1);
        out.write(ruleId, 2);
        out.write(modelCaseId, 3);
        if (params != null) {
            out.write(params, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        adapterId = in.read(adapterId, 0, true);
        solutionId = in.read(solutionId, 1, true);
        ruleId = in.read(ruleId, 2, false);
        modelCaseId = in.read(modelCaseId, 3, true);
        HashMap<String, SolutionParam> template = new HashMap<String, SolutionParam>();
        template.put("", new SolutionParam());
        params = in.read(template, 4, false);
    }
}
