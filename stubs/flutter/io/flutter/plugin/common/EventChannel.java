/*
 * Stand-in for the Flutter engine's EventChannel (io.flutter.plugin.common), which Maven Central
 * does not serve: the Flutter engine is not rebuilt. Only the event sink type the app holds.
 */
package io.flutter.plugin.common;

public final class EventChannel {

    private EventChannel() {
    }

    /** Where a platform side sends the events of one stream to the Flutter side. */
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
