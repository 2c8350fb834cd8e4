/*
 * Maps the bundle's "model_case_id" to a case handler in the 3000 range and forwards the int,
 * context and bundle to it unchanged. A new handler, holding this dispatcher as its owner, is
 * built on every call.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

public class ExtendedCaseDispatcher extends SolutionBase implements IntContextBundleHandler {
    /**
     * The nested switches send 3001 and 3002 to StringValueCase, 3003 to SlotIdQuery, 3004 and
     * 3005 to the reflection and service calls, 3009 to TelephonyServiceCall and 3016 to
     * DisplayNameQuery, with 3020–3022 and 3024–3025 going to their listed cases. Gaps such as
     * 3006 or 3023 return null.
     */
    public IntContextBundleHandler getCase(int i) {
        if (i != 3009) {
            if (i != 3016) {
                switch (i) {
                    case 3001:
                    case 3002:
                        return new StringValueCase(this);
                    case 3003:
                        return new SlotIdQuery(this);
                    case 3004:
                        return new ReflectIntMethodInvoke(this);
                    case 3005:
                        return new SystemServiceMethodCall(this);
                    default:
                        switch (i) {
                            case 3020:
                                return new SubscriberIdQuery(this);
                            case 3021:
                                return new ReflectStringMethodInvoke(this);
                            case 3022:
                                return new ReflectiveCall(this);
                            default:
                                switch (i) {
                                    case 3024:
                                        return new MultiStepReflectCall(this);
                                    case 3025:
                                        return new DatabaseQuery(this);
                                    default:
                                        return null;
                                }
                        }
                }
            }
            // Only id 3016 reaches here, because every other id leaving the switches has already
            // returned.
            return new DisplayNameQuery(this);
        }
        return new TelephonyServiceCall(this);
    }

    @Override // pritalia.IntContextBundleHandler
    public CaseResult handle(int i, Context context, Bundle bundle) {
        IntContextBundleHandler caseObj = getCase(bundle.getInt("model_case_id"));
        if (caseObj == null) {
            // Unknown ids give code -3 with a null value.
            return new CaseResult(-3, null);
        }
        return caseObj.handle(i, context, bundle);
    }
}
