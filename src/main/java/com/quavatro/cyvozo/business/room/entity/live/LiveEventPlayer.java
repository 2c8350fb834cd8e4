/*
 * Replays a timed log of room events fetched over HTTP, handing each one to a listener on the main
 * thread when a reference clock reaches its timestamp. A background worker thread connects and
 * reads the response in blocks of about 50 KB of text, turning each "[timestamp]json" line into a
 * raw event and folding identical repeated lines into one event with a count. The main-thread
 * handler parses raw events as JSON into typed events, keeps one delayed send in flight at a time,
 * and asks the worker for the next block only after the current block is used up. The raw-event
 * list and its index are shared by both threads, with messages passing control between them;
 * nothing is read until start, and stop tears the worker down in two steps across both threads.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.cyvozo.gift.delegate.roomheart.model.HeartColor;
import com.cyvozo.gift.sendgift.entity.ServerGiftModel;
import com.quavatro.cyvozo.business.room.parser.RoomMessageParser;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint ("NewApi")
public class LiveEventPlayer {

    private static final String TAG = "LiveEventPlayer";

    // pts and the clock are treated as seconds; this turns their difference into a Handler delay
    // in milliseconds.
    private static final int SECOND_TO_MS = 1000;

    private static final int MSG_CONNECT_TO_SERVER = 1;

    private static final int MSG_CLOSE_CONNECTION = 2;

    private static final int MSG_READ_ONE_BLOCK = 3;

    private static final int MSG_PRE_QUIT_WORKER = 4;

    // 发送直播事件

    private static final int MSG_SEND_LIVE_EVENT = 100;

    private static final int MSG_PARSE_RAW_EVENTS = 101;

    private static final int MSG_POST_QUIT_WORKER = 102;

    private LiveEventListener mEventListener;

    private String mBuzUrl;

    private ReferenceClock mClock;

    private HandlerThread mHandlerThread;

    private Handler mWorkerHandler;

    // Bound to the main looper, so listener callbacks, raw-event parsing and the final thread quit
    // all run on the main thread.
    private Handler mMainHandler;

    private HttpURLConnection mConnection;

    private BufferedReader mBufferedReader;

    // Current block of raw events, refilled by the worker in readOneBlock and consumed on the main
    // thread by parseRawEvents and seekTo.
    private List<RawEvent> mRawEventList = new ArrayList<>();

    // Index of the next raw event to parse; once an event has been scheduled it already points
    // past that event.
    private int mRawEventIndex;

    // True while one delayed send is queued on the main handler; it blocks further parsing and the
    // next block read until the event is delivered or discarded.
    private boolean mReqParsePending = false;

    // Set by stop until the worker's teardown reaches the main thread, so started() reports false
    // during that window.
    private boolean mQuitWorkerPending = false;

    // Base timestamp from a "start time:" line, subtracted from each bracketed timestamp; stays 0
    // until such a line is parsed.
    private int mStartPts;

    private boolean mPaused = false;

    private static final int MAX_BLOCK_SIZE = 50 * 1024;

    private int mFileSize;

    public LiveEventPlayer(String buzUrl, int channelId, LiveEventListener listener, ReferenceClock clock) {
        mBuzUrl = buzUrl;
        mEventListener = listener;
        mClock = clock;
        mMainHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SEND_LIVE_EVENT:
                        // When the player is not running the event is dropped, but the pending
                        // flag is still cleared below.
                        if (running()) {
                            LiveEvent liveEvent = (LiveEvent) msg.obj;
                            mEventListener.onEvent(liveEvent);
                        }
                        mReqParsePending = false;
                        // fall through: continue parsing once an event has been delivered
                    case MSG_PARSE_RAW_EVENTS:
                        // After a delivery this goes on to the next raw event, or requests the
                        // next block when the current one is used up.
                        if (running()) {
                            try {
                                parseRawEvents();

                            } catch (AssertionError e) {      // 发现死循环
                                e.printStackTrace();
                            }
                        }
                        break;
                    case MSG_POST_QUIT_WORKER:
                        // Runs after the worker has closed the connection and emptied its own
                        // queue, so no worker message remains when the thread quits and its
                        // handler is cleared.
                        mHandlerThread.quit();
                        mHandlerThread = null;
                        mWorkerHandler = null;
                        mQuitWorkerPending = false;
                        break;
                }
            }
        };
    }

    public void start() {
        // Each start builds a new background-priority worker; its first message opens the
        // connection, which in turn queues the first block read.
        mHandlerThread = new HandlerThread("LiveEventPlayer worker thread", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mWorkerHandler = new MyHandler(mHandlerThread.getLooper());
        mWorkerHandler.sendEmptyMessage(MSG_CONNECT_TO_SERVER);
    }

    // Searches only the block currently held for the first raw event with pts at or after seekPos,
    // e.g. seekPos 30 over pts 10, 25, 40 selects index 2. Any queued send is discarded first; if
    // no event qualifies, nothing is queued and the paused state stays as it was.
    public void seekTo(int seekPos) {
        mMainHandler.removeCallbacksAndMessages(null);
        mReqParsePending = false;
        int rawEventCnt = mRawEventList.size();
        for (int i = 0; i < rawEventCnt; ++i) {
            if (seekPos <= mRawEventList.get(i).pts) {
                mRawEventIndex = i;
                mPaused = false;
                mMainHandler.sendEmptyMessage(MSG_PARSE_RAW_EVENTS);
                break;
            }
        }
    }

    public void pause() {
        mMainHandler.removeCallbacksAndMessages(null);
        // parseRawEvents advances the index past an event as soon as it schedules it, so stepping
        // back one restores that event.
        if (mReqParsePending) {
            // The dropped event is queued again on resume.
            --mRawEventIndex;
        }
        mReqParsePending = false;
        mPaused = true;
    }

    public void resume() {
        // Parsing restarts from mRawEventIndex, which pause may have stepped back to replay a
        // discarded event.
        mMainHandler.sendEmptyMessage(MSG_PARSE_RAW_EVENTS);
        mPaused = false;
    }

    public void stop() {
        if (!started()) {
            return;
        }
        mMainHandler.removeCallbacksAndMessages(null);
        mReqParsePending = false;
        // Makes started() false at once, so deliveries and parses are skipped and a repeated stop
        // returns early while the worker finishes its teardown.
        mQuitWorkerPending = true;
        mWorkerHandler.sendEmptyMessage(MSG_PRE_QUIT_WORKER);
        mPaused = false;
    }

    public boolean started() {
        return (mWorkerHandler != null) && !mQuitWorkerPending;
    }

    public boolean paused() {
        return mPaused;
    }

    public boolean running() {
        return started() && !paused();
    }

    // Runs on the worker thread. Only a 200 response with a positive content length or chunked
    // transfer encoding keeps the connection and queues the first block read; any other response
    // or an exception leaves nothing queued, so no events are read.
    public void connectToServer(int bufSize) {
        try {
            URL url = new URL(mBuzUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(3000);
            con.setReadTimeout(3000);
            con.setRequestMethod("GET");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Connection", "Keep-Alive");
            // Prevent from GZIP Compression
            con.setRequestProperty("Accept-Encoding", "identity");
            con.connect();
            if (con.getResponseCode() == 200) {
                mFileSize = con.getContentLength();
                if (mFileSize > 0) {
                    mConnection = con;
                    mBufferedReader = null;
                    mWorkerHandler.sendEmptyMessage(MSG_READ_ONE_BLOCK);
                } else if (("chunked").equals(con.getHeaderField("Transfer-Encoding"))) {
                    mConnection = con;
                    mBufferedReader = null;
                    mWorkerHandler.sendEmptyMessage(MSG_READ_ONE_BLOCK);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Read raw events from server, and then post a request to parse them
    public void readOneBlock() {
        // Runs on the worker thread and reuses one reader across calls, so each block continues
        // where the previous one stopped.
        try {
            if (mBufferedReader == null) {
                InputStreamReader isReader = new InputStreamReader(mConnection.getInputStream());
                mBufferedReader = new BufferedReader(isReader);
            }
            // Replaces the previous block, which is only requested after the main thread has
            // reached its end.
            mRawEventList.clear();
            String preLine = null;
            // Read until one of following conditions is satisfied:
            // a. More than MAX_BLOCK_SIZE characters are read
            // b. No lines left to be read
            int readTotalLen = 0;
            while (true) {
                String line = mBufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // A line equal to the last accepted event line only bumps that event's repeat
                // count and does not count toward the block size. preLine is set only for accepted
                // lines, so "A", a blank line, "A" still merges into one event with count 2.
                if ((preLine != null) && preLine.equals(line)) {
                    int lastIdx = mRawEventList.size() - 1;
                    RawEvent rawEvent = mRawEventList.get(lastIdx);
                    ++rawEvent.repeatCount;
                    continue;
                } else {
                    RawEvent rawEvent = parseInputLine(line);
                    if (rawEvent != null) {
                        mRawEventList.add(rawEvent);
                        preLine = line;
                    }
                }
                readTotalLen += line.length();
                if (MAX_BLOCK_SIZE < readTotalLen) {
                    break;
                }
            }
            // At end of stream with nothing read, no parse is queued and reading stops there.
            if (!mRawEventList.isEmpty()) {
                mRawEventIndex = 0;
                mMainHandler.sendEmptyMessage(MSG_PARSE_RAW_EVENTS);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Accepts lines shaped "[timestamp]description": with mStartPts 1000, "[1005]{...}" gives pts
    // 5 and eventDesc "{...}", and timestamps before mStartPts clamp to 0. Lines not starting with
    // '[' are never events, though a "start time:" line may reset mStartPts.
    private RawEvent parseInputLine(String line) {
        String newLine = line.trim();
        if (newLine.isEmpty()) {
            return null;
        }

        int len = newLine.length();

        if (newLine.charAt(0) != '[') {
            if (newLine.startsWith("start time:")) {
                int idx = newLine.indexOf("timestamp:");       // skip the 10 chars of "timestamp:"
                if (idx != -1) {
                    idx += 10;
                    try {
                        // The text right after "timestamp:" must be a bare integer:
                        // "timestamp:1000" sets 1000, while "timestamp: 1000" fails on the space
                        // and leaves mStartPts unchanged.
                        mStartPts = Integer.parseInt(newLine.substring(idx));
                    } catch (Exception e) {

                    }
                }
            }
            return null;
        }

        // utc
        StringBuilder ss = new StringBuilder();
        int idx = 1;
        char c = ' ';
        for (; idx < len; ++idx) {
            c = newLine.charAt(idx);
            if (c == ']') {
                ++idx;
                break;
            }
            ss.append(c);
        }
        // Reached both when no ']' closes the timestamp and when ']' is the last character,
        // leaving no description.
        if (idx == len) {
            return null;
        }

        int tmpPts = 0;
        if (c == ']') {
            try {
                // A non-integer timestamp rejects the whole line.
                int utc = Integer.parseInt(ss.toString());
                tmpPts = (utc >= mStartPts) ? (utc - mStartPts) : 0;
            } catch (Exception e) {
                return null;
            }
        }

        RawEvent rawEvent;
        rawEvent = new RawEvent();
        rawEvent.pts = tmpPts;
        rawEvent.eventDesc = newLine.substring(idx);
        rawEvent.repeatCount = 1;

        return rawEvent;
    }

    // Runs on the main thread and schedules at most one event per call: raw events that are not
    // valid JSON, have an unknown tp or are gifts without a gift object are skipped, and the first
    // usable one is queued with a delay. When the index reaches the end with nothing pending, the
    // worker is asked for the next block.
    public void parseRawEvents() {
        // The delivery message clears this flag and then calls back in here to continue.
        if (mReqParsePending) {
            return;
        }
        while (mRawEventIndex < mRawEventList.size()) {
            RawEvent rawEvent = null;
            try {
                rawEvent = mRawEventList.get(mRawEventIndex);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
            // leaving this block skips the current raw event
            parseEvent:
            if (rawEvent != null) {
                JSONObject jMsg = null;
                try {
                    jMsg = new JSONObject(rawEvent.eventDesc);
                } catch (Exception e) {
                    e.printStackTrace();
                    break parseEvent;
                }
                // optString yields an empty string for a missing tp, which matches no branch and
                // skips the event.
                String type = jMsg.optString("tp");
                if (type != null) {
                    LiveEvent liveEvent = null;
                    if (type.equals("pub") && (jMsg.optJSONObject("gift") != null)) {
                        type = "gift";
                    }
                    if (type.equals("pub")) {
                        PubChatEvent pubChatEvent = new PubChatEvent();
                        liveEvent = pubChatEvent;

                        JSONObject jFrom = jMsg.optJSONObject("from");
                        if (jFrom != null) {
                            pubChatEvent.fromUser = RoomMessageParser.parseUser(jFrom);
                        }
                        pubChatEvent.content = jMsg.optString("c");
                        pubChatEvent.toUserId = jMsg.optInt("to");
                    } else if (type.equals("like")) {
                        // sys equal to 1 marks a first praise with a sender; any other value gives
                        // a plain praise that keeps the merged count of duplicate lines.
                        int isFirstPraise = jMsg.optInt("sys");
                        JSONArray jLiked = jMsg.optJSONArray("like");
                        RoomMessageParser.parseTeamInts(jLiked);
                        if (1 == isFirstPraise) {
                            FirstPraiseEvent firstPraiseEvent = new FirstPraiseEvent();
                            liveEvent = firstPraiseEvent;

                            JSONArray jClr = null;
                            jClr = jMsg.optJSONArray("cl");
                            firstPraiseEvent.color = RoomMessageParser.parseHeartColor(jClr);
                            JSONObject jFrom = jMsg.optJSONObject("from");
                            if (jFrom != null) {
                                firstPraiseEvent.fromUser = RoomMessageParser.parseUser(jFrom);
                            }
                        } else {
                            PraiseEvent praiseEvent = new PraiseEvent();
                            liveEvent = praiseEvent;

                            praiseEvent.color = RoomMessageParser.parseHeartColor(jMsg.optJSONArray("cl"));
                            praiseEvent.repeatCount = rawEvent.repeatCount;
                        }
                    } else if (type.equals("gift")) {
                        SendGiftEvent sendGiftEvent = new SendGiftEvent();
                        liveEvent = sendGiftEvent;

                        sendGiftEvent.content = jMsg.optString("c");
                        sendGiftEvent.receiverId = jMsg.optInt("rcv");
                        JSONObject jFrom = jMsg.optJSONObject("from");
                        if (jFrom != null) {
                            sendGiftEvent.fromUser = RoomMessageParser.parseUser(jFrom);
                        }
                        JSONObject jGift = jMsg.optJSONObject("gift");
                        if (jGift != null) {
                            sendGiftEvent.giftModel = RoomMessageParser.parseServerGift(jGift);
                            if (sendGiftEvent.giftModel != null) {
                                sendGiftEvent.repeatCount = sendGiftEvent.giftModel.repeat;
                            } else {
                                sendGiftEvent.repeatCount = 1;
                            }
                        } else {
                            break parseEvent;
                        }
                    } else if (type.equals("sys")) {
                        SysMsgEvent sysMsgEvent = new SysMsgEvent();
                        liveEvent = sysMsgEvent;

                        sysMsgEvent.content = jMsg.optString("c");
                    }
                    if (liveEvent != null) {
                        // Delay is pts minus the clock, floored at 0: pts 12 at time 10 sends
                        // after 2000 ms, pts 8 at time 10 sends at once.
                        int sleepMs = rawEvent.pts - mClock.getCurTime();
                        sleepMs = (sleepMs >= 0) ? sleepMs : 0;
                        sendEventAfterDelay(liveEvent, sleepMs * SECOND_TO_MS);
                        ++mRawEventIndex;
                        break;
                    }
                }
            }
            ++mRawEventIndex;
        }
        // False right after an event is scheduled, so the next block is requested only from the
        // call that follows the last delivery.
        if (!mReqParsePending && mRawEventIndex == mRawEventList.size()) {
            mWorkerHandler.sendEmptyMessage(MSG_READ_ONE_BLOCK);
        }
    }

    // Clearing the reader with the connection makes the next readOneBlock after a reconnect wrap
    // the fresh stream.
    public void closeConnection() {
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
            mBufferedReader = null;
        }
        return;
    }

    private void sendEventAfterDelay(final LiveEvent liveEvent, int delayMS) {
        mReqParsePending = true;
        Message msg = mMainHandler.obtainMessage(MSG_SEND_LIVE_EVENT);
        msg.obj = liveEvent;
        mMainHandler.sendMessageDelayed(msg, delayMS);
    }

    // One log line: pts relative to mStartPts, the text after ']' as eventDesc, and how many
    // identical repeated lines it stands for.
    private static class RawEvent {

        int pts;

        String eventDesc;

        int repeatCount;
    }

    // Worker-thread handler; the quit step closes the connection and drops every queued worker
    // message before asking the main thread to quit the thread.
    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT_TO_SERVER:

                    int bufSize = msg.arg1;
                    connectToServer(bufSize);
                    break;
                case MSG_CLOSE_CONNECTION:
                    closeConnection();
                    break;
                case MSG_READ_ONE_BLOCK:
                    readOneBlock();
                    break;
                case MSG_PRE_QUIT_WORKER:
                    closeConnection();
                    removeCallbacksAndMessages(null);
                    mMainHandler.sendEmptyMessage(MSG_POST_QUIT_WORKER);
                    break;
            }
        }
    }

    // Must report time in the same units as the log timestamps, which parseRawEvents treats as
    // seconds.
    public interface ReferenceClock {
        int getCurTime();
    }

    // Called on the main thread, only while the player is started and not paused.
    public interface LiveEventListener {
        void onEvent(LiveEvent liveEvent);
    }

    public enum EventType {
        PubChat, FirstPraise, Praise, SendGift, SysMsg
    }

    // These are non-static inner classes, so each event holds a reference to its player; each
    // subclass constructor sets eventType.
    public class LiveEvent {
        EventType eventType;
    }

    public class PubChatEvent extends LiveEvent {
        public UserModel fromUser;

        public int toUserId;

        public String content;

        public PubChatEvent() {
            eventType = EventType.PubChat;
        }
    }

    public class FirstPraiseEvent extends LiveEvent {
        public UserModel fromUser;

        public HeartColor color;

        public FirstPraiseEvent() {
            eventType = EventType.FirstPraise;
        }
    }

    public class PraiseEvent extends LiveEvent {
        public HeartColor color;

        public int repeatCount;

        public PraiseEvent() {
            eventType = EventType.Praise;
        }
    }

    public class SendGiftEvent extends LiveEvent {
        public int receiverId;

        public UserModel fromUser;

        public ServerGiftModel giftModel;

        public String content;

        public int repeatCount;

        public SendGiftEvent() {
            eventType = EventType.SendGift;
        }
    }

    public class SysMsgEvent extends LiveEvent {

        public String content;

        public SysMsgEvent() {
            eventType = EventType.SysMsg;
        }
    }
}
