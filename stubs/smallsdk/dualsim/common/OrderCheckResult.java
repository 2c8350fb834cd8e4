// Stand-in for the Tencent dual-SIM SDK's order check result (dualsim.common), which Maven Central does not serve.
package dualsim.common;

/** Whether a phone number has the carrier's free-data card, with the check's error codes. */
public class OrderCheckResult {
    public final int errCode;
    public final int subErrCode;
    private final boolean kingCard;

    public OrderCheckResult(boolean kingCard, int errCode, int subErrCode) {
        this.kingCard = kingCard;
        this.errCode = errCode;
        this.subErrCode = subErrCode;
    }

    public boolean isKingCard() {
        return kingCard;
    }
}
