/*
 * Case 1105 builds the list of slot indexes, 0 and 1, whose IMSI from DualSimManagerCore is
 * non-null. It also requires a matching provider row when "exe_able" is set. Unlike case 1107, an
 * empty IMSI string still counts as present.
 */
package pritalia;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

import tmsdk.common.DualSimManagerCore;

public class ImsiProviderQuery extends AbstractModelCase implements ContextBundleHandler {
    final ModelCaseDispatcher owner;

    public ImsiProviderQuery(ModelCaseDispatcher modelCaseDispatcher) {
        super(1105, new String[]{"exe_able", "uri_string", "projection_1", "projection_2", "selection"}, new int[]{2102275, 2102277, 2102277, 2102277, 2102277});
        this.owner = modelCaseDispatcher;
    }

    /**
     * Runs the bundle's query with the slot as its single selection argument. Returns the first
     * column of the first row, or -1 when there is no cursor or no row, and closes the cursor
     * either way.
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
            // The provider is consulted only after the IMSI check passes. An exception from either
            // check propagates out of handle.
            if (DualSimManagerCore.getSinglgInstance().getIMSI(i, context) != null && (!checkProvider || querySlotValue(context, i, bundle) != -1)) {
                slots.add(Integer.valueOf(i));
            }
        }
        return new CaseResult(0, slots);
    }
}
