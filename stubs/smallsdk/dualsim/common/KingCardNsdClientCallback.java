// Stand-in for the Tencent dual-SIM SDK's client callback (dualsim.common), which Maven Central does not serve.
package dualsim.common;

public interface KingCardNsdClientCallback {
    /** The LAN discovery client found its gateway's service. */
    void notifyGatewayKingCard();
}
