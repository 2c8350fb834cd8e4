/*
 * Shrinks its text size after each draw until the current text fits the view's width minus
 * horizontal padding, measuring on a copy of the view's paint.
 */
package com.quavatro.cyvozo.business.room.userinfo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自定义TextView
 */
public class CustomTextView extends AppCompatTextView {

  private Paint paint;  //画笔

  private float fittedTextSize; //根据最大宽度和字符串长度计算出的字体大小

  public CustomTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * 根据控件宽度和字符串长度计算出字体大小
   */
  private void fitTextToWidth(String text, int maxWidth) {
    if (maxWidth <= 0) {
      return;
    }
    // A copy is used so the trial sizes don't touch the view's own paint before the final size is
    // chosen.
    paint = new Paint();
    paint.set(getPaint());
    final int targetWidth = maxWidth - getPaddingLeft() - getPaddingRight(); // 计算可用宽度
    if (targetWidth <= 0) {
      return;
    }
    Rect bounds = new Rect();
    paint.getTextBounds(text, 0, text.length(), bounds);
    int textWidth = bounds.width();
    fittedTextSize = getTextSize();
    // Steps down 3 px at a time: with size 40 and text 300 px wide for 250 px available, it tries
    // 37, 34 and so on until the measured bounds fit.
    while (textWidth > targetWidth) {
      fittedTextSize -= 3;
      paint.setTextSize(fittedTextSize);
      paint.getTextBounds(text, 0, text.length(), bounds);
      textWidth = bounds.width();
    }
    // Once the text fits, the size passed here equals the current one, so the search ends with
    // that draw.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedTextSize);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    fitTextToWidth(getText().toString(),getWidth());
  }

}
