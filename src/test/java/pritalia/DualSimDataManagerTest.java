package pritalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A fetched adapter solution is stored (encrypted) and comes back as the Bundle its model case
 * reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DualSimDataManagerTest {

    private static SolutionParam param(int type, String value) {
        SolutionParam p = new SolutionParam();
        p.type = type;
        p.value = value;
        return p;
    }

    @Test
    public void savedSolutionIsServedAsBundle() {
        DualSimFlags.asyncInitDisabled = true;
        AdapterSolution solution = new AdapterSolution();
        solution.adapterId = 1006;
        solution.solutionId = 3;
        solution.modelCaseId = 3020;
        solution.params = new HashMap<>();
        solution.params.put("slots", param(2102274, "0||1"));
        solution.params.put("uri", param(2102277, "dual_sim_cloud_string_null"));
        AdaptInfoResponse response = new AdaptInfoResponse();
        response.solutions = new ArrayList<>();
        response.solutions.add(solution);
        response.solutionTimestamp = 42;

        AdaptInfoStore.saveAdaptInfo(response);
        DualSimDataManager.getInstance().clearCache();
        Bundle bundle = DualSimDataManager.getInstance().getDataById(1006, true);

        assertEquals(3020, bundle.getInt("model_case_id"));
        assertArrayEquals(new int[]{0, 1}, bundle.getIntArray("slots"));
        assertNull(bundle.getString("uri"));
        assertEquals(42, AdaptInfoStore.getSolutionTimestamp());
        assertNull(DualSimDataManager.getInstance().getDataById(1007, true));
    }
}
