/*
 * Looks up the _id of the row whose slot column equals the current slot, in the content provider
 * named by data_value, and returns it as a decimal string. No matching row gives "-1" with code 0,
 * a failed query gives "-1" with code -1, and the finally block closes the cursor on both paths.
 */
package pritalia;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class SlotIdQuery extends AbstractModelCase implements
		IntContextBundleHandler {

	final ExtendedCaseDispatcher caseDispatcher;

	public SlotIdQuery(ExtendedCaseDispatcher caseDispatcher) {
		super(3003, new String[] { "data_value" },
				new int[] { 2102277 } );
		this.caseDispatcher = caseDispatcher;
	}

	@Override
	public CaseResult handle(int currentSlotId, Context context, Bundle data) {
		int retCode = -1;
		int rowId = -1;

		// convert string into Uri
		Uri contentUri = Uri.parse(data.getString("data_value"));

		// from content provider, get the row id of the current slot
		ContentQueryHelper cQuery = new ContentQueryHelper(context);
		QueryCursor cursor = null;
		try {
			String[] projection = { "_id", "slot" };
			String selection = "slot = ?";
			String[] selectionArgs = { String.valueOf(currentSlotId) };

			cursor = cQuery.query(contentUri, projection, selection,
					selectionArgs, null);
			// Only the first row the cursor returns is used; if the rows for slot 1 come back with
			// _id 4 and then 9, the result is "4".
			if (cursor != null && cursor.moveToFirst()) {
				// get row id
				rowId = cursor
						.getInt(cursor
								.getColumnIndex("_id"));
			}

			retCode = 0;
		} catch (Throwable throwable) {
			retCode = -1; // still being -1
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return new CaseResult(retCode, String.valueOf(rowId));
	}
}
