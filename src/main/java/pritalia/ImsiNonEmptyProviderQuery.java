/*
 * Case 1107 lists which of slots 0 and 1 hold a non-empty IMSI, as reported by DualSimManagerCore.
 * It can also require a provider row for that slot. When "exe_able" is true, querySlotValue runs
 * the bundle's URI, projections and selection with the slot number as the only argument, and a
 * slot counts only if a row comes back.
 */
package pritalia;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

import tmsdk.common.DualSimManagerCore;

public class ImsiNonEmptyProviderQuery extends AbstractModelCase implements ContextBundleHandler {
    final ModelCaseDispatcher owner;

    public ImsiNonEmptyProviderQuery(ModelCaseDispatcher modelCaseDispatcher) {
        super(1107, new String[]{"exe_able", "uri_string", "projection_1", "projection_2", "selection"}, new int[]{2102275, 2102277, 2102277, 2102277, 2102277});
        this.owner = modelCaseDispatcher;
    }

    /**
     * Returns the first projected column of the first row as an int, or -1 for a null or empty
     * cursor. The cursor is closed in finally.
     */
    private int querySlotValue(Context context, int slot, Bundle bundle) {
        String uriString = bundle.getString("uri_string");
        String firstProjection = bundle.getString("projection_1");
        String secondProjection = bundle.getString("projection_2");
        String selection = bundle.getString("selection");
        Uri uri = Uri.parse(uriString);
        ContentQueryHelper contentQueryHelper = new ContentQueryHelper(context);
        QueryCursor cursor = null;
        try {
            cursor = contentQueryHelper.query(uri, new String[]{firstProjection, secondProjection}, selection, new String[]{String.valueOf(slot)}, null);
            return (cursor == null || !cursor.moveToFirst()) ? -1 : cursor.getInt(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override // pritalia.ContextBundleHandler
    public CaseResult handle(Context context, Bundle bundle) {
        boolean checkProvider = bundle.getBoolean("exe_able");
        ArrayList slots = new ArrayList();
        for (int i = 0; i < 2; i++) {
            String imsi = DualSimManagerCore.getSinglgInstance().getIMSI(i, context);
            // The condition short-circuits, so the provider is queried only for slots that have an
            // IMSI. A row whose first column holds -1 is treated like no row.
            if (imsi != null && imsi.length() > 0 && (!checkProvider || querySlotValue(context, i, bundle) != -1)) {
                slots.add(Integer.valueOf(i));
            }
        }
        return new CaseResult(0, slots);
    }
}
