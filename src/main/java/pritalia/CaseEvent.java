package pritalia;

import android.os.Bundle;

import java.util.Arrays;

/**
 * Reports the outcome of each adapter case and of each solution that could not be parsed.
 */
public final class CaseEvent {
    private CaseEvent() {
    }

    public static void report(Bundle bundle, int code, Object[] args) {
        int caseId = bundle == null ? -1 : bundle.getInt("model_case_id", -1);
        int adapterId = bundle == null ? -1 : bundle.getInt("adapter_id", -1);
        Logger2.debug("CaseEvent", "adapter=" + adapterId + " case=" + caseId + " code=" + code
                + " args=" + (args == null ? "null" : Arrays.toString(args)));
    }

    public static void reportParseFailure(int adapterId, int solutionId, int ruleId, int code, String detail) {
        Logger2.error("CaseEvent", "parse failed adapter=" + adapterId + " solution=" + solutionId
                + " rule=" + ruleId + " code=" + code + " " + detail);
    }
}
