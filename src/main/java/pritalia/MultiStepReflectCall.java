/*
 * Gets a manager object through ReflectUtil.getManager and calls a named method on it by
 * reflection. param_type chooses how that method's argument is found: the slot id itself, an id
 * taken from a second, inner manager (as a string or an array, turned into a long or an int), or
 * an id read through SimInfoQuery. A negative or missing id skips the final call and leaves a null
 * result with code 0. Any exception along the chain gives code -1; otherwise the result is the
 * string returned by the first method.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class MultiStepReflectCall extends AbstractModelCase implements
		IntContextBundleHandler {

	final ExtendedCaseDispatcher caseDispatcher;

	public MultiStepReflectCall(
			ExtendedCaseDispatcher caseDispatcher) {
		// The 17 keys cover every bundle read in handle, including three manager0_ and three
		// manager1_ keys from ReflectUtil.getManagerKeys and five sim_ keys from DbKeyNames; the
		// type array must keep the same length and order.
		super(
				3024,
				new String[] { "param_type", "has_param", "has_declared",
						ReflectUtil.getManagerKeys("manager0_")[0],
						ReflectUtil.getManagerKeys("manager0_")[1],
						ReflectUtil.getManagerKeys("manager0_")[2],
						ReflectUtil.getManagerKeys("manager1_")[0],
						ReflectUtil.getManagerKeys("manager1_")[1],
						ReflectUtil.getManagerKeys("manager1_")[2], "first_method_name",
						"second_method_name", "has_declared2",
						DbKeyNames.getKeyNames("sim_")[0],
						DbKeyNames.getKeyNames("sim_")[1],
						DbKeyNames.getKeyNames("sim_")[2],
						DbKeyNames.getKeyNames("sim_")[3],
						DbKeyNames.getKeyNames("sim_")[4] },
				new int[] { 2102273, 2102275, 2102275, 2102273, 2102277,
						2102277, 2102273, 2102277, 2102277, 2102277, 2102277,
						2102275, 2102277, 2102277, 2102277, 2102273, 2102277 });
		this.caseDispatcher = caseDispatcher;
	}

	@Override
	public CaseResult handle(int currentSlotId, Context context, Bundle data) {
		int retCode = 0;
		String methodNameExecutedResult = null; // executed result
		int paramType;
		boolean hasParam, hasDeclared, hasDeclared2;

		// With the defaults, param_type 1 and both booleans true, a bare bundle calls the first
		// method on the outer manager with the slot id.
		paramType = data.getInt("param_type", 1);
		hasParam = data.getBoolean("has_param", true);
		hasDeclared = data.getBoolean("has_declared", true);

		String[] managerStrs = ReflectUtil.getManagerKeys("manager0_");
		int lbManagerType = data.getInt(managerStrs[0]);
		String lbManagerServiceName = data.getString(managerStrs[1]);
		String lbManagerMethodName = data.getString(managerStrs[2]);

		String[] managerStrs_1 = ReflectUtil.getManagerKeys("manager1_");
		int innerManagerType = data.getInt(managerStrs_1[0]);
		String innerManagerServiceName = data.getString(managerStrs_1[1]);
		String innerManagerMethodName = data.getString(managerStrs_1[2]);

		String firstMethodName = data.getString("first_method_name");
		String secondMethodName = data.getString("second_method_name");
		hasDeclared2 = data.getBoolean("has_declared2", true);

		String[] simStrs = DbKeyNames.getKeyNames("sim_");
		String tableUri4S = data.getString(simStrs[0]);
		String columnField4S = data.getString(simStrs[1]);
		String columnWhere4S = data.getString(simStrs[2]);
		int simSlot4S = data.getInt(simStrs[3]);
		String queryType4S = data.getString(simStrs[4]);

		try {
			Object lbManager = ReflectUtil.getManager(lbManagerType,
					lbManagerServiceName, lbManagerMethodName, context,
					currentSlotId);
			// A null outer manager skips every case and returns null with code 0.
			if (lbManager != null) {
				Object innerManager = null;
				if (paramType == 2 || paramType == 3 || paramType == 5
						|| paramType == 6) {
					// only these types go through the inner manager
					innerManager = ReflectUtil.getManager(
							innerManagerType, innerManagerServiceName,
							innerManagerMethodName, context, currentSlotId);
				}

				String strTmp;

				// Case 1 needs no id lookup; cases 2, 3, 5 and 6 get the id from innerManager;
				// cases 4 and 7 get it from the SIM query. Cases 2 to 4 pass the id as a long,
				// cases 5 to 7 as an int.
				switch (paramType) {
				case 1:
					// When hasParam is false the argument array is null, so a method with no
					// parameters is called.
					methodNameExecutedResult = (String) ReflectUtil
							.invokeMethodByDeclared(hasDeclared, lbManager, firstMethodName,
									hasParam ? new Object[] { currentSlotId }
											: null);
					break;
				case 2:
					// A null return makes toString throw, which the outer catch turns into -1.
					strTmp = ReflectUtil.invokeMethodByDeclared(hasDeclared2,
							innerManager, secondMethodName,
							new Object[] { currentSlotId }).toString();
					long subscriberId;
					if (TextUtils.isEmpty(strTmp)) {
						subscriberId = -1;
					} else {
						// Long.valueOf throws on text that is not a number, which also ends in -1;
						// for example "3" leads to the call with 3, while "-1" skips it.
						subscriberId = Long.valueOf(strTmp);
					}

					if (subscriberId >= 0) {
						methodNameExecutedResult = (String) ReflectUtil
								.invokeMethodByDeclared(hasDeclared, lbManager, firstMethodName,
										new Object[] { subscriberId });
					}
					break;
				case 3:
					// Only the first element of the array is used; a null or empty array counts as
					// id -1.
					long[] subscriberIds = (long[]) ReflectUtil.invokeMethodByDeclared(
							hasDeclared2, innerManager, secondMethodName,
							new Object[] { currentSlotId });
					long subscriberId3;
					if (subscriberIds != null && subscriberIds.length > 0) {
						subscriberId3 = subscriberIds[0];
					} else {
						subscriberId3 = -1;
					}

					if (subscriberId3 >= 0) {
						methodNameExecutedResult = (String) ReflectUtil
								.invokeMethodByDeclared(hasDeclared, lbManager, firstMethodName,
										new Object[] { subscriberId3 });
					}
					break;
				case 4:
					// Uses the same SimInfoQuery path as DatabaseQuery, fed from the sim_ keys.
					String subscriberIdStr = SimInfoQuery
							.querySimInfo(context, currentSlotId, tableUri4S,
									columnField4S, columnWhere4S, queryType4S,
									simSlot4S);
					long subscriberId1;
					if (TextUtils.isEmpty(subscriberIdStr)) {
						subscriberId1 = -1;
					} else {
						subscriberId1 = Long.valueOf(subscriberIdStr);
					}

					if (subscriberId1 >= 0) {
						methodNameExecutedResult = (String) ReflectUtil
								.invokeMethodByDeclared(hasDeclared, lbManager, firstMethodName,
										new Object[] { subscriberId1 });
					}
					break;
				case 5:
					strTmp = ReflectUtil.invokeMethodByDeclared(hasDeclared2,
							innerManager, secondMethodName,
							new Object[] { currentSlotId }).toString();
					int subscriberId5;
					if (TextUtils.isEmpty(strTmp)) {
						subscriberId5 = -1;
					} else {
						// Integer.valueOf throws on text beyond the int range, giving -1.
						subscriberId5 = Integer.valueOf(strTmp);
					}
					if (subscriberId5 >= 0) {
						methodNameExecutedResult = (String) ReflectUtil
								.invokeMethodByDeclared(hasDeclared, lbManager, firstMethodName,
										new Object[] { subscriberId5 });
					}

					break;
				case 6:
					int[] tempSubscriberId = (int[]) ReflectUtil
							.invokeMethodByDeclared(hasDeclared2, innerManager, secondMethodName,
									new Object[] { currentSlotId });
					int subscriberId6;
					if (tempSubscriberId != null && tempSubscriberId.length > 0) {
						subscriberId6 = tempSubscriberId[0];
					} else {
						subscriberId6 = -1;
					}

					if (subscriberId6 >= 0) {
						methodNameExecutedResult = (String) ReflectUtil
								.invokeMethodByDeclared(hasDeclared, lbManager, firstMethodName,
										new Object[] { subscriberId6 });
					}

					break;
				case 7:
					// Same lookup as case 4, but the text is turned into an int.
					String subscriberIdStr7 = SimInfoQuery
							.querySimInfo(context, currentSlotId, tableUri4S,
									columnField4S, columnWhere4S, queryType4S,
									simSlot4S);
					int subscriberId7;
					if (TextUtils.isEmpty(subscriberIdStr7)) {
						subscriberId7 = -1;
					} else {
						subscriberId7 = Integer.valueOf(subscriberIdStr7);
					}

					if (subscriberId7 >= 0) {
						methodNameExecutedResult = (String) ReflectUtil
								.invokeMethodByDeclared(hasDeclared, lbManager, firstMethodName,
										new Object[] { subscriberId7 });
					}

					break;
				// Any other param_type leaves the result null with code 0.
				default:
					break;
				}

			}

		} catch (Throwable throwable) {
			// This also catches a failed cast of a returned value to String or to an array type.
			throwable.printStackTrace();
			retCode = -1;
		}

		// return result
		return new CaseResult(retCode, methodNameExecutedResult);
	}
}
