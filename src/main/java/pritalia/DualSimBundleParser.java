/*
 * Converts a cloud-delivered AdapterSolution into Bundle entries. fillBundle writes four id
 * fields, then each string-encoded parameter under its own key, parsed by its type id;
 * getValueTypeId maps a base type number and an array flag to those same type ids. Failure comes
 * back as a negative return rather than an exception, and entries written before the failure stay
 * in the bundle.
 */
package pritalia;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

public class DualSimBundleParser {
    /**
     * Base types 1 to 6 each map to a scalar or an array type id; e.g. (2, false) gives 2102277,
     * which fillBundle stores as one string. Any other base type gives -1, which fillBundle has no
     * case for.
     */
    public static int getValueTypeId(int baseType, boolean isArray) {
        switch (baseType) {
            case 1:
                return isArray ? 2102274 : 2102273;
            case 2:
                return isArray ? 2102278 : 2102277;
            case 3:
                return isArray ? 2102276 : 2102275;
            case 4:
                return isArray ? 2102280 : 2102279;
            case 5:
                return isArray ? 2102288 : 2102281;
            case 6:
                return isArray ? 2102290 : 2102289;
            default:
                return -1;
        }
    }

    // Array values are joined with "||"; "dual_sim_cloud_string_null" stands for a null or empty value.
    public static int fillBundle(AdapterSolution solution, Bundle bundle) {
        // Returns 0 on success, or -4 when the solution or bundle is null, a parameter or its
        // value is null, or a number fails to parse. A null params map still succeeds once the ids
        // are written.
        if (solution == null || bundle == null) {
            return -4;
        }
        try {
            // The four ids are written before any parameter, so they remain even when a later
            // parameter fails.
            bundle.putInt("adapter_id", solution.adapterId);
            bundle.putInt("model_case_id", solution.modelCaseId);
            bundle.putInt("solution_id", solution.solutionId);
            bundle.putInt("rule_id", solution.ruleId);
            if (solution.params == null) {
                return 0;
            }
            // Each map key becomes the bundle key, so a parameter named like an id key replaces
            // that id, since Bundle keeps one value per key.
            Map params = solution.params;
            for (String key : (Set<String>) params.keySet()) {
                SolutionParam param = (SolutionParam) params.get(key);
                // One null parameter ends the whole call with -4; values written in earlier
                // iterations remain in the bundle.
                if (param == null || param.value == null) {
                    return -4;
                }
                // A type id with no case here, such as -1, is skipped without any error.
                switch (param.type) {
                    case 2102273:
                        // Integer.parseInt throws NumberFormatException on text like "1.5"; the
                        // catch below turns it into -4.
                        bundle.putInt(key, Integer.parseInt(param.value));
                        break;
                    case 2102275:
                        // Boolean.parseBoolean never throws: only "true", in any letter case,
                        // gives true.
                        bundle.putBoolean(key, Boolean.parseBoolean(param.value));
                        break;
                    case 2102277:
                        // For a single string the sentinel is matched case-sensitively, while the
                        // array branches below use equalsIgnoreCase.
                        if (!"dual_sim_cloud_string_null".equals(param.value)) {
                            bundle.putString(key, param.value);
                            break;
                        } else {
                            bundle.putString(key, null);
                            break;
                        }
                    case 2102279:
                        bundle.putFloat(key, Float.parseFloat(param.value));
                        break;
                    case 2102281:
                        bundle.putDouble(key, Double.parseDouble(param.value));
                        break;
                    case 2102289:
                        // Byte.parseByte accepts only -128 to 127; "200" throws and the call
                        // returns -4.
                        bundle.putByte(key, Byte.parseByte(param.value));
                        break;
                    case 2102274:
                        // An empty value or the sentinel in any letter case gives an empty array,
                        // never null.
                        if (param.value.length() != 0 && !"dual_sim_cloud_string_null".equalsIgnoreCase(param.value)) {
                            // split takes a regex, so the pipes are escaped; e.g. "3||7||11" gives
                            // {3, 7, 11}. Trailing empty pieces are dropped, so "3||" gives {3}.
                            // An empty middle piece, as in "3||||7", reaches parseInt and makes
                            // the call return -4.
                            String[] parts = param.value.split("\\|\\|");
                            int[] intValues = new int[parts.length];
                            for (int i = 0; i < intValues.length; i++) {
                                intValues[i] = Integer.parseInt(parts[i]);
                            }
                            bundle.putIntArray(key, intValues);
                            break;
                        } else {
                            bundle.putIntArray(key, new int[0]);
                            break;
                        }
                    case 2102276:
                        if (param.value.length() != 0 && !"dual_sim_cloud_string_null".equalsIgnoreCase(param.value)) {
                            String[] parts = param.value.split("\\|\\|");
                            boolean[] booleanValues = new boolean[parts.length];
                            for (int i = 0; i < booleanValues.length; i++) {
                                // E.g. "true||no" gives {true, false}; this branch never fails to
                                // parse.
                                booleanValues[i] = Boolean.parseBoolean(parts[i]);
                            }
                            bundle.putBooleanArray(key, booleanValues);
                            break;
                        } else {
                            bundle.putBooleanArray(key, new boolean[0]);
                            break;
                        }
                    case 2102278:
                        if (param.value.length() != 0 && !"dual_sim_cloud_string_null".equalsIgnoreCase(param.value)) {
                            String[] parts = param.value.split("\\|\\|");
                            for (int i = 0; i < parts.length; i++) {
                                // Elements that exactly equal the sentinel become null entries, so
                                // "a||dual_sim_cloud_string_null" gives {"a", null}.
                                if ("dual_sim_cloud_string_null".equals(parts[i])) {
                                    parts[i] = null;
                                }
                            }
                            bundle.putStringArray(key, parts);
                            break;
                        } else {
                            bundle.putStringArray(key, new String[0]);
                            break;
                        }
                    case 2102280:
                        if (param.value.length() != 0 && !"dual_sim_cloud_string_null".equalsIgnoreCase(param.value)) {
                            String[] parts = param.value.split("\\|\\|");
                            float[] floatValues = new float[parts.length];
                            for (int i = 0; i < floatValues.length; i++) {
                                // Each piece goes through Float.parseFloat; one bad piece fails
                                // the whole call with -4.
                                floatValues[i] = Float.parseFloat(parts[i]);
                            }
                            bundle.putFloatArray(key, floatValues);
                            break;
                        } else {
                            bundle.putFloatArray(key, new float[0]);
                            break;
                        }
                    case 2102288:
                        if (param.value.length() != 0 && !"dual_sim_cloud_string_null".equalsIgnoreCase(param.value)) {
                            String[] parts = param.value.split("\\|\\|");
                            double[] doubleValues = new double[parts.length];
                            for (int i = 0; i < doubleValues.length; i++) {
                                doubleValues[i] = Double.parseDouble(parts[i]);
                            }
                            bundle.putDoubleArray(key, doubleValues);
                            break;
                        } else {
                            bundle.putDoubleArray(key, new double[0]);
                            break;
                        }
                    case 2102290:
                        if (param.value.length() != 0 && !"dual_sim_cloud_string_null".equalsIgnoreCase(param.value)) {
                            String[] parts = param.value.split("\\|\\|");
                            byte[] byteValues = new byte[parts.length];
                            for (int i = 0; i < byteValues.length; i++) {
                                // Every piece must fit the byte range, or the call returns -4.
                                byteValues[i] = Byte.parseByte(parts[i]);
                            }
                            bundle.putByteArray(key, byteValues);
                            break;
                        } else {
                            bundle.putByteArray(key, new byte[0]);
                            break;
                        }
                }
            }
            return 0;
        } catch (NumberFormatException e) {
            return -4;
        }
    }
}
