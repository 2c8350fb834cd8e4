/*
 * Handles model case 3025 by reading five query parameters from the input bundle, under the keys
 * DbKeyNames supplies for "db", and passing them with the current slot to
 * SimInfoQuery.querySimInfo. The returned text becomes the result with code 0 on every path.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

public class DatabaseQuery extends AbstractModelCase implements
		IntContextBundleHandler {

	final ExtendedCaseDispatcher caseDispatcher;

	public DatabaseQuery(ExtendedCaseDispatcher caseDispatcher) {
		// Passes case id 3025 to the base class with the same "db" key list that handle reads, so
		// the declared keys and the bundle lookups stay in step.
		super(
				3025,
				DbKeyNames.getKeyNames("db"),
				DbKeyNames.getColumnTypes()
			 );
		this.caseDispatcher = caseDispatcher;
	}

	@Override
	public CaseResult handle(int currentSlotId, Context context, Bundle data) {
		String strData = null;

		// extract data elements
		String table_uri = data.getString(DbKeyNames.getKeyNames("db")[0]);
		String column_field = data.getString(DbKeyNames.getKeyNames("db")[1]);
		String column_where = data.getString(DbKeyNames.getKeyNames("db")[2]);
		// The fourth key is read as an int, so a missing entry gives 0 rather than null.
		int sim_slot = data.getInt(DbKeyNames.getKeyNames("db")[3]);
		String query_type = data.getString(DbKeyNames.getKeyNames("db")[4]);

		strData = SimInfoQuery.querySimInfo(context, currentSlotId, table_uri,
				column_field, column_where, query_type, sim_slot);

		return new CaseResult(0, strData);
	}
}
