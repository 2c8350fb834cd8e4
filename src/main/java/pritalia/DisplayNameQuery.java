/*
 * Picks a display name for the current SIM slot by querying a content provider for the display
 * names of slots 0 and 1 and comparing them. A name that starts with a fixed two-character prefix
 * is shortened first. The caller's fallback string for the slot is returned instead when either
 * name is missing or shorter than two characters, or when both names begin with the same two
 * characters. The query URI, the column names and the fallback array all come from the input
 * bundle.
 */
package pritalia;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class DisplayNameQuery extends AbstractModelCase implements
		IntContextBundleHandler {

	final ExtendedCaseDispatcher caseDispatcher;

	public DisplayNameQuery(ExtendedCaseDispatcher caseDispatcher) {
		// The last key names the fallback string array, which handle reads with getStringArray and
		// indexes by slot.
		super(
				3016,
				new String[] { "table_uri", "column_display_name",
						"column_slot", "display_name_strings"},
				new int[] { 2102277, 2102277, 2102277, 2102278}
			 );
		this.caseDispatcher = caseDispatcher;
	}

	@Override
	public CaseResult handle(int currentSlotId, Context context, Bundle data) {
		String slot0Name = null;
		String slot1Name = null;
		int retCode = 0;

		// extract data elements
		String tableUri = data.getString("table_uri");
		String columnDisplayName = data.getString("column_display_name");
		String columnSlot = data.getString("column_slot");
		String[] names = data.getStringArray("display_name_strings");

		// convert string into Uri
		Uri contentUri = Uri.parse(tableUri);

		// from content provider, get sim display names of sim1, sim2
		ContentQueryHelper cQuery = new ContentQueryHelper(context);
		QueryCursor cursor = null;
		try {
			// Only the display-name column is read back; the slot column is the selection key,
			// compared against 0 in this first query.
			final String[] projection = { columnDisplayName, columnSlot };
			final String selection = columnSlot + " = ?";
			final String[] selectionArgs = { String.valueOf(0) };

			// get sim display name of sim1
			cursor = cQuery.query(contentUri, projection, selection,
					selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int index = cursor
						.getColumnIndex(columnDisplayName);
				slot0Name = cursor.getString(index);
				// A name with the prefix keeps the characters after it, at most three of them: a
				// 7-character name becomes characters 2 to 4, and a 4-character name keeps its
				// last two.
				if (slot0Name != null && slot0Name.startsWith("中国")) {
					if (slot0Name.length() > 5) {
						slot0Name = slot0Name.substring(2, 5);
					} else {
						slot0Name = slot0Name.substring(2);
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Throwable throwable) {
			// A failure here also skips the slot 1 query below, which leaves slot1Name null and
			// forces the fallback branch.
			retCode = -1;
		}

		// sim2 is only queried when the sim1 query succeeded
		if (retCode == 0) {
			try {
				final String[] projection = { columnDisplayName, columnSlot };
				final String selection = columnSlot + " = ?";
				final String[] selectionArgs = { String.valueOf(1) };

				// get sim display name of sim2
				cursor = cQuery.query(contentUri, projection, selection,
						selectionArgs, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						final int index = cursor
								.getColumnIndex(columnDisplayName);
						slot1Name = cursor.getString(index);
						if (slot1Name != null && slot1Name.startsWith("中国")) {
							if (slot1Name.length() > 5) {
								slot1Name = slot1Name.substring(2, 5);
							} else {
								slot1Name = slot1Name.substring(2);
							}
						}
					}
					cursor.close();
				}
			} catch (Throwable throwable) {
				retCode = -1;
			}
		}

		// return result
		if (slot0Name == null || slot1Name == null || slot0Name.length() < 2
				|| slot1Name.length() < 2) {
			if (currentSlotId == 1) {
				return new CaseResult(retCode, names[1]);
			} else {
				return new CaseResult(retCode, names[0]);
			}
		}
		String s0 = slot0Name.substring(0, 2);
		String s1 = slot1Name.substring(0, 2);
		// Equal two-character prefixes mean the names can't tell the cards apart, so the fallback
		// for the slot is used instead.
		if (s0 != null && !"".equals(s0) && s1 != null && !"".equals(s1)
				&& s0.equals(s1)) {
			if (currentSlotId == 1) {
				return new CaseResult(retCode, names[1]);
			} else {
				return new CaseResult(retCode, names[0]);
			}
		} else {
			// Different prefixes let the provider's own name for the requested slot be returned.
			if (currentSlotId == 1) {
				return new CaseResult(retCode, slot1Name);
			} else {
				return new CaseResult(retCode, slot0Name);
			}
		}

	}
}
