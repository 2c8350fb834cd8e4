// Stand-in for Zego's video filter factory (com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory), part of a native
// streaming SDK that Maven Central does not serve: the engine asks it for a filter when capture starts.
package com.zego.zegoavkit2.videofilter;

public abstract class ZegoVideoFilterFactory {
    public abstract ZegoVideoFilter create();

    public abstract void destroy(ZegoVideoFilter filter);
}
