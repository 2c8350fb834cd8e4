/*
 * Renders a two-row karaoke lyric display with a remaining-time countdown for the room's current
 * accompaniment. startLoop posts a message to a static Handler, which calls refreshLyric on this
 * view about every 100 ms. Each tick reads the music time from the VideoManager and finds the
 * current line in the lyric model. updateLine then picks the two visible lines and how many pixels
 * of the current one are sung. onDraw paints these into an offscreen bitmap below a band that
 * holds the start icons; nothing is drawn unless RoomManager has both a current live and a current
 * accompaniment. The loop stops once cleared is set, which resetLyric does, including when the
 * countdown reaches zero.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavatro.cyvozo.business.room.entity.DRCModel;
import com.quavatro.cyvozo.business.room.entity.LRCModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.base.utils.text.TimeFormatter;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.meelivevideo.VideoManager;

public class KTVLyricView extends AppCompatTextView {
    /**
     * Shared by all instances, so removeMessages calls pass this view to touch only its own ticks.
     * Each message carries its target view in obj, and only message code 0 is acted on.
     */
    private static Handler lyricHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            KTVLyricView lyricView = (KTVLyricView) msg.obj;
            if (msg.what == 0) {
                lyricView.refreshLyric();
            }
        }
    };
    private VideoManager videoManager;
    private int textSize = 21;
    /**
     * 40 dp in pixels, e.g. 80 at density 2.0.
     */
    public int startIconMargin = (int) (40.0f * getContext().getResources().getDisplayMetrics().density);
    private LRCModel lrcModel;
    /**
     * Lyric text per line, indexed by the line numbers the model's getLine returns.
     */
    private String[] lrcLines;
    /**
     * Song length in milliseconds; the countdown shows durationMs minus currentTime, and
     * refreshLyric blanks the lines once currentTime reaches it.
     */
    private long durationMs = 0;
    /**
     * Current lyric line; its parity decides which row holds it in drawLyricLines.
     */
    private int lineIndex;
    /**
     * A pixel width, not a time: how much of the current line is sung. drawLyricLines clips the
     * sung colour to this width and scrolls long lines by it.
     */
    private long scrollTime;
    /**
     * x of the top-row text. It is negative when a long current line on an even index is scrolled
     * left.
     */
    private float firstLineX;
    /**
     * x of the bottom-row current line on odd indexes, either right-aligned or scrolled.
     */
    private float secondLineX;
    /**
     * x of the bottom-row next line on even indexes; it is right-aligned when the line fits and 0
     * otherwise.
     */
    private float firstLineOffsetX;
    private String firstLine = "";
    private String secondLine = "";
    /**
     * Row height in px, recomputed from font metrics in setTextSize; the second row starts
     * lineHeight + 3 below the first.
     */
    private int lineHeight = 18;
    /**
     * Distance from a row's top to its text baseline.
     */
    private int baseline = 0;
    int startIconHeight = 0;
    int startIconWidth = 0;
    /**
     * Latest music position in milliseconds from getMusicTime.
     */
    int currentTime = 0;
    /**
     * Set by setLrc; drawStartIcon draws only while this is true.
     */
    boolean showStartIcon = true;
    /**
     * Both colour stops are equal, so each gradient paints one flat colour. topGradient is used
     * for the shadow text and the lower countdown pass, bottomGradient for the upper countdown
     * pass.
     */
    Shader topGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 6.0f, 1711276032, 1711276032, Shader.TileMode.CLAMP);
    Shader bottomGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 6.0f, -1996488705, -1996488705, Shader.TileMode.CLAMP);
    /**
     * When false, updateLine marks the whole current line as sung instead of following timing, and
     * onDraw skips the start icons.
     */
    private boolean ktvMode = true;
    /**
     * Guarded by lock. While false, updateLine ignores new positions, so the shown lines stay as
     * they are.
     */
    private boolean updateEnabled = true;
    /**
     * Guards updateEnabled and the line state that updateLine writes.
     */
    private Object lock = new Object();
    /**
     * Written only by startLoop and printed only in refreshLyric's log line.
     */
    private boolean isLiving = false;
    /**
     * Set by resetLyric and cleared by startLoop. While it is set, onDraw paints a blank layer and
     * refreshLyric stops rescheduling.
     */
    private boolean cleared = false;
    Bitmap startIcon;

    public void setVideoManager(VideoManager videoManager) {
        this.videoManager = videoManager;
    }

    /**
     * A null model with zero duration, outside an active accompaniment, only triggers a redraw and
     * keeps the old model. In every other case the model and duration are replaced, and a null
     * model blanks both lines and hides the start icons.
     */
    public void setLrc(LRCModel lrcModel, long durationMs) {
        if (lrcModel == null && durationMs == 0 && (RoomManager.ins().currentLive == null || RoomManager.ins().currentAcco == null)) {
            invalidateView();
            return;
        }
        this.lrcModel = lrcModel;
        this.durationMs = durationMs;
        if (lrcModel == null) {
            this.lrcLines = null;
            this.showStartIcon = false;
            this.firstLine = "";
            this.secondLine = "";
        } else {
            this.lrcLines = this.lrcModel.getAllStringLine();
            // The icons count down over the four seconds before the first line, so they show only
            // when getFristTime is at least 3000 in the units drawStartIcon compares with
            // currentTime.
            this.showStartIcon = this.lrcModel.getFristTime() >= 3000;
        }
    }

    /**
     * Converts dp to px, using a factor of 1.5 in the layout editor, and falls back to 21 px on a
     * non-positive result. Example: 19 at density 2.0 gives 38 px.
     */
    private void setTextSize(int textSize) {
        if (isInEditMode()) {
            this.textSize = (int) (((float) textSize) * 1.5f);
        } else {
            this.textSize = (int) (((float) textSize) * getResources().getDisplayMetrics().density);
        }
        if (this.textSize <= 0) {
            this.textSize = 21;
        }
        this.highlightPaint.setTextSize((float) this.textSize);
        this.shadowPaint.setTextSize((float) this.textSize);
        // Countdown text is one dp smaller than the lyric text, e.g. 38 - 2 = 36 px at density
        // 2.0.
        int num = (int) (((float) this.textSize) - getResources().getDisplayMetrics().density);
        int countdownSize = num <= 0 ? 21 : num;
        this.countdownPaint.setTextSize((float) countdownSize);
        // Rebuilds the row gradients for the current shaderMode. They span lineHeight as it stands
        // at this point, before it is recomputed below.
        setShader(this.shaderMode);
        Paint.FontMetrics fontMetrics = this.highlightPaint.getFontMetrics();
        // Height of the font box, rounded up. The baseline is that height minus the descent, so
        // descenders stay inside the row.
        this.lineHeight = (int) Math.ceil((double) (fontMetrics.bottom - fontMetrics.top));
        this.baseline = (int) (((float) this.lineHeight) - fontMetrics.descent);
        // Two rows, a 6 px gap and the icon band.
        setHeight((this.lineHeight * 2) + 6 + this.startIconHeight);
        invalidateView();
    }

    private void invalidateView() {
        postInvalidate();
    }

    @Override
    public float getTextSize() {
        return (float) this.textSize;
    }

    public void setKTVMode(boolean ktvMode) {
        this.ktvMode = ktvMode;
    }

    /**
     * Picks the colour pair for the two lyric shaders, and any mode outside 1 to 9 falls to the
     * case 6 colours. currentLineShader paints unsung text; lastLineShader paints the sung part
     * and, on the last line, the earlier line. Each gradient runs vertically over both rows (2 ×
     * lineHeight + 3) and mirrors beyond.
     */
    private void setShader(int type) {
        this.shaderMode = type;
        switch (this.shaderMode) {
            case 1:
                this.currentLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -10570788, -14707469, Shader.TileMode.MIRROR);
                this.lastLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -1853644, -284101, Shader.TileMode.MIRROR);
                break;
            case 2:
                this.currentLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -1853644, -284101, Shader.TileMode.MIRROR);
                this.lastLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -15932963, -16524846, Shader.TileMode.MIRROR);
                break;
            case 3:
                this.currentLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -986640, -3881788, Shader.TileMode.MIRROR);
                this.lastLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -10570788, -14707469, Shader.TileMode.MIRROR);
                break;
            case 4:
                this.currentLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -10816718, -12069345, Shader.TileMode.MIRROR);
                this.lastLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -1853644, -284101, Shader.TileMode.MIRROR);
                break;
            case 5:
                this.currentLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -1816605, -4700748, Shader.TileMode.MIRROR);
                this.lastLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -1853644, -284101, Shader.TileMode.MIRROR);
                break;
            case 6:
            default:
                this.currentLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -1, -1, Shader.TileMode.MIRROR);
                this.lastLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -3189, -135576, Shader.TileMode.MIRROR);
                break;
            case 7:
                this.currentLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -1, -1, Shader.TileMode.MIRROR);
                this.lastLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -54368, -54368, Shader.TileMode.MIRROR);
                break;
            case 8:
                this.currentLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -1, -1, Shader.TileMode.MIRROR);
                this.lastLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -9582872, -9582872, Shader.TileMode.MIRROR);
                break;
            case 9:
                this.currentLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -1, -1, Shader.TileMode.MIRROR);
                this.lastLineShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) ((this.lineHeight * 2) + 3), -464868, -464868, Shader.TileMode.MIRROR);
                break;
        }
        invalidateView();
    }

    private int shaderMode;
    private Shader lastLineShader;
    private Shader currentLineShader;

    /**
     * Width -1 is the MATCH_PARENT value, and the background is transparent. The icon band height
     * is the raw bitmap height plus 2 dp, while the stored icon width is scaled by density.
     */
    public KTVLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidth(-1);
        setBackgroundColor(0);
        this.startIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ktv_start);
        this.startIconWidth = (int) (((float) this.startIcon.getWidth()) * getResources().getDisplayMetrics().density);
        this.startIconHeight = (int) (((float) this.startIcon.getHeight()) + (getResources().getDisplayMetrics().density * 2.0f));
        this.highlightPaint = new Paint();
        this.highlightPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.highlightPaint.setAntiAlias(true);
        this.shadowPaint = new Paint();
        this.shadowPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setShader(this.topGradient);
        this.countdownPaint = new Paint();
        this.countdownPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        this.countdownPaint.setAntiAlias(true);
        this.countdownPaint.setShader(this.bottomGradient);
        this.textSize = 19;
        this.shaderMode = 9;
        // setTextSize also builds the shaders, so shaderMode has to be set before this call.
        setTextSize(this.textSize);
    }

    private Paint highlightPaint;
    private Paint shadowPaint;
    private Paint countdownPaint;

    /**
     * Lyrics and the countdown go into a temporary bitmap placed at y = startIconHeight, while
     * start icons are drawn straight onto the view canvas in the band above. Any exception while
     * drawing is printed, and the frame stays partly drawn.
     */
    @Override
    protected void onDraw(Canvas theCanvas) {
        try {
            if (this.cleared) {
                // A transparent bitmap keeps the area empty after a reset.
                theCanvas.drawBitmap(Bitmap.createBitmap(theCanvas.getWidth(), theCanvas.getHeight() - this.startIconHeight, Bitmap.Config.ARGB_8888), 0.0f, (float) this.startIconHeight, null);
                return;
            }
            float width = (float) getWidth();
            if (RoomManager.ins().currentLive != null && RoomManager.ins().currentAcco != null) {
                Bitmap temp = null;
                try {
                    temp = Bitmap.createBitmap(theCanvas.getWidth(), theCanvas.getHeight() - this.startIconHeight, Bitmap.Config.ARGB_8888);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                // A fresh bitmap each frame means the clip set at the end of drawLyricLines never
                // carries over to the next draw.
                Canvas canvas = new Canvas(temp);
                drawCountdown(canvas);
                if (this.lrcModel != null) {
                    if (this.ktvMode) {
                        drawStartIcon(theCanvas);
                    }
                    drawLyricLines(canvas, width);
                }
                theCanvas.drawBitmap(temp, 0.0f, (float) this.startIconHeight, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws icons at x = 0, 2.5 and 5 icon widths. Example: a first time of 10000 with currentTime
     * 6500 falls in [6000, 7000) and shows three icons; 7500 shows two, 8500 one, and from 9000 on
     * none. A negative first time shows nothing.
     */
    private void drawStartIcon(Canvas canvas) {
        if (this.lrcModel != null && this.showStartIcon) {
            long millisecondstime = this.lrcModel.getFristTime();
            if (millisecondstime >= 0) {
                if (((long) this.currentTime) >= millisecondstime - 4000 && ((long) this.currentTime) < millisecondstime - 3000) {
                    canvas.drawBitmap(this.startIcon, (float) (((double) this.startIcon.getWidth()) * 5.0d), 0.0f, this.highlightPaint);
                    canvas.drawBitmap(this.startIcon, (float) (((double) this.startIcon.getWidth()) * 2.5d), 0.0f, this.highlightPaint);
                    canvas.drawBitmap(this.startIcon, 0.0f, 0.0f, this.highlightPaint);
                } else if (((long) this.currentTime) >= millisecondstime - 3000 && ((long) this.currentTime) < millisecondstime - 2000) {
                    canvas.drawBitmap(this.startIcon, (float) (((double) this.startIcon.getWidth()) * 2.5d), 0.0f, this.highlightPaint);
                    canvas.drawBitmap(this.startIcon, 0.0f, 0.0f, this.highlightPaint);
                } else if (((long) this.currentTime) >= millisecondstime - 2000 && ((long) this.currentTime) < millisecondstime - 1000) {
                    canvas.drawBitmap(this.startIcon, 0.0f, 0.0f, this.highlightPaint);
                }
            }
        }
    }

    /**
     * Remaining time is clamped at zero and formatted as mm:ss, e.g. 185000 - 60000 = 125000 gives
     * 02:05. It is drawn twice at x 0 on the bottom row: first the topGradient pass 2 px lower as
     * a shadow, then the bottomGradient pass over it.
     */
    private void drawCountdown(Canvas canvas) {
        long time = this.durationMs - ((long) this.currentTime);
        if (time < 0) {
            time = 0;
        }
        String remaintime = TimeFormatter.formatDuration(time, "mm:ss");
        this.countdownPaint.setShader(this.topGradient);
        // At zero the text is blanked and resetLyric sets cleared, so the refresh loop ends on its
        // next tick.
        if (time <= 0) {
            remaintime = "";
            resetLyric();
        }
        canvas.drawText(remaintime, 0.0f, (float) (this.lineHeight + this.baseline + 3 + 3 + -1), this.countdownPaint);
        this.countdownPaint.setShader(this.bottomGradient);
        canvas.drawText(remaintime, 0.0f, (float) (this.lineHeight + this.baseline + 3), this.countdownPaint);
    }

    /**
     * The current line alternates rows. On an even lineIndex it sits on top at the left, with the
     * next line below and right-aligned. On an odd lineIndex the next line sits on top at x 0,
     * with the current line below and right-aligned. Each row gets a shadow 1 px right and 3 px
     * down, then the full line in the unsung colour, and finally the sung colour clipped to
     * scrollTime pixels.
     */
    private void drawLyricLines(Canvas canvas, float width) {
        float firstLineWidth = this.highlightPaint.measureText(this.firstLine);
        float secondLineWidth = this.highlightPaint.measureText(this.secondLine);
        if (this.lineIndex % 2 == 0) {
            this.firstLineOffsetX = secondLineWidth > width ? 0.0f : width - secondLineWidth;
            if (firstLineWidth > width) {
                if (((double) this.scrollTime) >= ((double) width) * 0.8d) {
                    if (((double) width) * 0.2d <= firstLineWidth - this.scrollTime) {
                        this.firstLineX = -((float) (((double) this.scrollTime) - (((double) width) * 0.8d)));
                    } else {
                        this.firstLineX = -(firstLineWidth - width);
                    }
                } else {
                    this.firstLineX = 0.0f;
                }
            } else {
                this.firstLineX = 0.0f;
            }
            canvas.drawText(this.firstLine, 1.0f + this.firstLineX, (float) (this.baseline + 3), this.shadowPaint);
            canvas.drawText(this.secondLine, 1.0f + this.firstLineOffsetX, (float) (this.lineHeight + this.baseline + 3 + 3), this.shadowPaint);
            // On the last line secondLine holds the previous, already sung line, so it takes the
            // sung colour.
            if (this.lineIndex == this.lrcLines.length - 1) {
                this.highlightPaint.setShader(this.lastLineShader);
                canvas.drawText(this.secondLine, this.firstLineOffsetX, (float) (this.lineHeight + this.baseline + 3), this.highlightPaint);
                this.highlightPaint.setShader(this.currentLineShader);
                canvas.drawText(this.firstLine, this.firstLineX, (float) this.baseline, this.highlightPaint);
            } else {
                this.highlightPaint.setShader(this.currentLineShader);
                canvas.drawText(this.secondLine, this.firstLineOffsetX, (float) (this.lineHeight + this.baseline + 3), this.highlightPaint);
                canvas.drawText(this.firstLine, this.firstLineX, (float) this.baseline, this.highlightPaint);
            }
        } else {
            this.firstLineX = 0.0f;
            if (firstLineWidth > width) {
                if (((double) this.scrollTime) >= ((double) width) * 0.8d) {
                    if (((double) width) * 0.2d <= firstLineWidth - this.scrollTime) {
                        this.secondLineX = -((float) (((double) this.scrollTime) - (((double) width) * 0.8d)));
                    } else {
                        this.secondLineX = -(firstLineWidth - width);
                    }
                } else if (firstLineWidth > width) {
                    this.secondLineX = 0.0f;
                } else {
                    this.secondLineX = width - firstLineWidth;
                }
            } else if (firstLineWidth > width) {
                this.secondLineX = 0.0f;
            } else {
                this.secondLineX = width - firstLineWidth;
            }
            canvas.drawText(this.secondLine, 1.0f + this.firstLineX, (float) (this.baseline + 3), this.shadowPaint);
            canvas.drawText(this.firstLine, 1.0f + this.secondLineX, (float) (this.lineHeight + this.baseline + 3 + 3), this.shadowPaint);
            if (this.lineIndex == this.lrcLines.length - 1) {
                this.highlightPaint.setShader(this.lastLineShader);
                canvas.drawText(this.secondLine, this.firstLineX, (float) this.baseline, this.highlightPaint);
                this.highlightPaint.setShader(this.currentLineShader);
                canvas.drawText(this.firstLine, this.secondLineX, (float) (this.lineHeight + this.baseline + 3), this.highlightPaint);
            } else {
                this.highlightPaint.setShader(this.currentLineShader);
                canvas.drawText(this.secondLine, this.firstLineX, (float) this.baseline, this.highlightPaint);
                canvas.drawText(this.firstLine, this.secondLineX, (float) (this.lineHeight + this.baseline + 3), this.highlightPaint);
            }
        }
        this.highlightPaint.setShader(this.lastLineShader);
        if (this.lineIndex % 2 == 0) {
            // The clip is set last because it stays on this canvas; the frame bitmap is thrown
            // away after this draw.
            canvas.clipRect(this.firstLineX, 0.0f, this.firstLineX + ((float) this.scrollTime), (float) (this.lineHeight + 3));
            canvas.drawText(this.firstLine, this.firstLineX, (float) this.baseline, this.highlightPaint);
            return;
        }
        canvas.clipRect(this.secondLineX, (float) (this.lineHeight + 3), this.secondLineX + ((float) this.scrollTime), (float) ((this.lineHeight * 2) + 6));
        canvas.drawText(this.firstLine, this.secondLineX, (float) (this.lineHeight + this.baseline + 3), this.highlightPaint);
    }

    public void setInvaildate(boolean updateEnabled) {
        // Taking the lock means a change never lands halfway through an updateLine call.
        synchronized (this.lock) {
            this.updateEnabled = updateEnabled;
        }
    }

    /**
     * Returns 0 when no model is set; resetLyric also sets the model's key to 0.
     */
    public int getLrcKey() {
        if (this.lrcModel == null) {
            return 0;
        }
        return this.lrcModel.key;
    }

    /**
     * Pairs the current line with the next one, or on the last line with the previous one, so the
     * model needs at least two lines there. Any exception, such as an index outside lrcLines, is
     * dropped, and the fields set before it keep their new values. Empty lines are shown as a row
     * of dots.
     */
    private void updateLine(int lineIndex, long currentTime) {
        synchronized (this.lock) {
            if (this.updateEnabled) {
                try {
                    this.lineIndex = lineIndex;
                    if (this.lineIndex == this.lrcLines.length - 1) {
                        this.firstLine = this.lrcLines[this.lineIndex];
                        this.secondLine = this.lrcLines[this.lineIndex - 1];
                    } else {
                        this.firstLine = this.lrcLines[this.lineIndex];
                        this.secondLine = this.lrcLines[this.lineIndex + 1];
                    }
                    if (TextUtils.isEmpty(this.firstLine)) {
                        this.firstLine = "· · · · · ·";
                    }
                    if (TextUtils.isEmpty(this.secondLine)) {
                        this.secondLine = "· · · · · ·";
                    }
                    long currentLineWidth = (long) this.highlightPaint.measureText(this.firstLine);
                    if (this.ktvMode) {
                        if (this.lrcModel instanceof DRCModel) {
                            // The DRC offset is taken as thousandths of the line, e.g. 250 on a
                            // 400 px line gives 100 px.
                            this.scrollTime = (long) ((((DRCModel) this.lrcModel).getOffset(currentTime, lineIndex, this.highlightPaint.getTextSize()) / 1000.0f) * ((float) currentLineWidth));
                        } else {
                            long nextTime;
                            if (this.lineIndex == this.lrcLines.length - 1) {
                                // lrc_time is stored in microseconds and durationMs in
                                // milliseconds, so durationMs is scaled up by 1000. The gap
                                // stays in microseconds and is divided by 1000 in the ratio below.
                                nextTime = (this.durationMs * 1000) - this.lrcModel.lrc_time[lineIndex];
                            } else {
                                nextTime = this.lrcModel.lrc_time[lineIndex + 1] - this.lrcModel.lrc_time[lineIndex];
                            }
                            if (nextTime != 0) {
                                // Scales the elapsed fraction of the line's time span by the line
                                // width. Example: a line at 10,000,000 with the next at 14,000,000
                                // gives a 4000 ms span, and currentTime 11000 is 1000 ms in, so
                                // 0.25 × 400 px = 100 px. When nextTime is 0, the previous
                                // scrollTime is kept.
                                this.scrollTime = (long) ((((float) (currentTime - (this.lrcModel.lrc_time[lineIndex] / 1000))) / (((float) nextTime) / 1000.0f)) * ((float) currentLineWidth));
                            }
                        }
                    } else {
                        // The whole line counts as sung.
                        this.scrollTime = currentLineWidth;
                    }
                    invalidateView();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only this view's messages are removed, since the static handler is shared by every
        // instance.
        lyricHandler.removeMessages(0, this);
    }

    /**
     * Removing pending ticks for this view first keeps a single loop per view, and resetting
     * cleared lets refreshLyric reschedule; the first tick comes after 80 ms. setVideoManager must
     * be called first, or every tick throws inside refreshLyric's try and only prints the error.
     */
    public void startLoop(boolean islive) {
        this.isLiving = islive;
        if (lyricHandler.hasMessages(0, this)) {
            lyricHandler.removeMessages(0, this);
        }
        this.cleared = false;
        lyricHandler.sendMessageDelayed(lyricHandler.obtainMessage(0, this), 80);
    }

    /**
     * Also stops the refresh loop, since refreshLyric stops rescheduling once cleared is set.
     */
    public void resetLyric() {
        this.cleared = true;
        this.firstLine = "";
        this.secondLine = "";
        if (this.lrcModel != null) {
            this.lrcModel.key = 0;
        }
        invalidateView();
    }

    /**
     * Runs once per handler tick. The music time must lie within (0, durationMs) and a model must
     * be set, or both lines are blanked.
     */
    private void refreshLyric() {
        try {
            if (!(RoomManager.ins().currentLive == null || RoomManager.ins().currentAcco == null)) {
                this.currentTime = this.videoManager.getMusicTime();
                // Logs only when the time is an exact multiple of 30000 ms.
                if (this.currentTime % (30 * 1000) == 0) {
                    IKLog.verbose("isLiving:" + this.isLiving + " time:" + this.currentTime + " ctime:" + System.currentTimeMillis());
                }
                if (((long) this.currentTime) >= this.durationMs || this.lrcModel == null || ((long) this.currentTime) <= 0) {
                    this.firstLine = "";
                    this.secondLine = "";
                    invalidateView();
                } else {
                    int curLine;
                    long timeScale;
                    // plain LRC line times are looked up in microseconds, DRC times in milliseconds
                    if (!(this.lrcModel instanceof DRCModel)) {
                        timeScale = 1000;
                    } else {
                        timeScale = 1;
                    }
                    this.lineIndex = this.lrcModel.getLine(((long) this.currentTime) * timeScale);
                    if (!(this.lrcModel instanceof DRCModel)) {
                        curLine = 1;
                    } else {
                        curLine = 0;
                    }
                    // A plain LRC model needs index 1 or higher and a DRC model index 0 or higher
                    // before the lines change; below that the view only redraws.
                    if (this.lineIndex >= curLine) {
                        updateLine(this.lineIndex, (long) this.currentTime);
                    } else {
                        invalidateView();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reschedules every 100 ms, even after a caught exception. Once cleared is set, pending
        // ticks for this view are removed and the loop ends.
        if (lyricHandler != null && !this.cleared) {
            lyricHandler.sendMessageDelayed(lyricHandler.obtainMessage(0, this), 100);
        } else {
            lyricHandler.removeMessages(0, this);
        }
    }
}
