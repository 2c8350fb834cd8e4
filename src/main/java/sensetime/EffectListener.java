package sensetime;

import com.sensetime.stmobile.STMobileStickerNative;

/**
 * Hears how each SenseTime stage went: the init results, every processed frame, and the sticker
 * and hand events. Codes are the engine's, 0 meaning success.
 */
public interface EffectListener {
    void onHumanActionInitError(String msg, int code);

    void onFaceStickerInit(int id, String msg, int code);

    void onBeautifyInit(String msg, int code);

    void onFilterInit(String msg, int code);

    void onStickerRenderStatus(int id, String sticker, String material, long gesture, int handCount, STMobileStickerNative.RenderStatus status);

    void onHandAction(int id, String sticker, long gesture);

    void onBeautifyProcessed(int code);

    void onFilterProcessed(String style, float strength);

    void onStickerProcessed(int id, String sticker, int code);

    void onStickerChanged(int id, String sticker, int code);
}
