/*
 * Public wrapper around the package-private NicSpeedSampler. Each getSpeed call samples once and
 * copies the latest rates into a SpeedResult. Because sample skips calls less than 860 ms apart,
 * quick repeat calls return the previous rates, and the first call returns zeros.
 */
package com.wellara.inkenetinspector;

public class NicSpeedProvider {

    private NicSpeedSampler sampler;

    public NicSpeedProvider(){
        sampler = new NicSpeedSampler();
    }


    public class SpeedResult {
        public int otherTxRate;
        public int otherRxRate;
        public int mobileTxRate;
        public int mobileRxRate;
    }


    public SpeedResult getSpeed() {
        SpeedResult speed = new SpeedResult();
        speed.otherRxRate = 0;
        speed.otherTxRate = 0;
        speed.mobileTxRate = 0;
        speed.mobileRxRate = 0;

        if (sampler == null) {
            return speed;
        }

        sampler.sample();
        NicSpeedSampler.SpeedSnapshot snapshot = sampler.snapshot();
        speed.otherRxRate = snapshot.otherRxRate;
        speed.otherTxRate = snapshot.otherTxRate;
        speed.mobileTxRate = snapshot.mobileTxRate;
        speed.mobileRxRate = snapshot.mobileRxRate;
        return speed;
    }

}
