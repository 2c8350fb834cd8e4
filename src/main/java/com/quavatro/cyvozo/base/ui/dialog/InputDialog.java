/*
 * A bottom-styled text-entry dialog whose title-bar save action hands the trimmed text to an
 * EditListener. The constructor wires the title bar's cancel and save actions, the text watcher
 * and the clear button, and schedules the keyboard to open 300 ms later on a Handler shared by all
 * instances. The length limit is kept in two ways. A LengthFilter caps new input, and
 * remainingCount is seeded by setMaxLength and recomputed by afterTextChanged; save is refused
 * with a message while remainingCount is negative. maxLength stays 0 until setMaxLength is called,
 * so any typed text would block saving; the context must be an Activity, since it is cast for
 * hiding the keyboard.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.dimen.SpannableTextUtils;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;

public class InputDialog
  extends Dialog
  implements TextWatcher, View.OnClickListener
{
  /**
   * Static, so one Handler serves every InputDialog for posted dismissals and the delayed keyboard
   * opening.
   */
  private static Handler handler = new Handler();
  private EditText editText;
  private InputDialog.EditListener editListener;
  private ImageView clearButton;
  private TextView leftCountView;
  private TextView tipView;
  /**
   * Read only inside setMinLines, so setShowCount must be called before setMinLines to take
   * effect.
   */
  private boolean showCount;
  private GlobalTitleBar titleBar;
  private int minLines = 1;
  /**
   * Kept for the Activity casts used when hiding the keyboard and for the message shown on a
   * refused save.
   */
  private Context context;
  private View rootView;
  private int maxLength;
  
  public InputDialog(Context context)
  {
    super(context, R.style.BottomShowDialog);
    this.context = context;
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    setContentView(R.layout.dialog_input);
    this.rootView = findViewById(R.id.root_view);
    this.titleBar = ((GlobalTitleBar)findViewById(R.id.titlebar));
    this.titleBar.setStyle(5);
    this.titleBar.setOnCancelClick(new GlobalTitleBar.CancelClickListener()
    {
      public void onCancel()
      {
        // Posting runs the dismiss after the current click callback has returned, not inside it.
        InputDialog.handler.post(new Runnable()
        {
          public void run()
          {
            InputDialog.this.dismiss();
          }
        });
      }
    });
    this.titleBar.setSubTitle(getContext().getResources().getString(R.string.global_save));
    this.titleBar.getRightSubTitle().getPaint().setFakeBoldText(true);
    this.titleBar.getRightSubTitle().setTextColor(Color.parseColor(""));
    this.titleBar.setOnSubTitleClick(new GlobalTitleBar.SubTitleClickListener()
    {
      public void click()
      {
        // Negative when the text is longer than the limit, e.g. 25 characters preset through
        // setInputText before setMaxLength(20) gives -5; saving is refused until the user deletes
        // enough.
        if (InputDialog.this.remainingCount < 0)
        {
          DialogHelper.showMessage(InputDialog.this.context, InputDialog.this.getContext().getResources().getString(R.string.edit_toomany_words_prefix, new Object[] { String.valueOf(InputDialog.this.maxLength) }));
          return;
        }
        KeyboardUtils.hideKeyboardFromWindow((Activity)InputDialog.this.context, InputDialog.this.rootView.getWindowToken());
        // With no listener, save only hides the keyboard and the dialog stays open; closing is
        // left to onEdit, which receives the dialog.
        if ((InputDialog.this.editListener == null) || (InputDialog.this.editText.getText() == null)) {
          return;
        }
        // Trimming happens after the count is taken, so "  hi " with maxLength 10 reports
        // remaining 5 while passing "hi".
        String text = InputDialog.this.editText.getText().toString().trim();
        InputDialog.this.editListener.onEdit(text, InputDialog.this, InputDialog.this.remainingCount);
      }
    });
    this.editText = ((EditText)findViewById(R.id.edit));
    this.editText.addTextChangedListener(this);
    this.leftCountView = ((TextView)findViewById(R.id.txt_leftcount));
    this.tipView = ((TextView)findViewById(R.id.txt_tip));
    this.clearButton = ((ImageView)findViewById(R.id.del));
    this.clearButton.setOnClickListener(this);
    if (getWindow() != null) {
      getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.inke_color_5)));
    }
    // open the soft keyboard shortly after the dialog is laid out
    handler.postDelayed(new Runnable()
    {
      public void run()
      {
        KeyboardUtils.showKeyboard(InputDialog.this.getContext(), InputDialog.this.editText);
      }
    }, 300L);
  }
  
  public void setShowCount(boolean showCount)
  {
    this.showCount = showCount;
  }
  
  public void show()
  {
    super.show();
  }
  
  public void dismiss()
  {
    hideKeyboard();
    super.dismiss();
  }
  
  public void hideKeyboard()
  {
    if (this.rootView != null) {
      KeyboardUtils.hideKeyboardFromWindow((Activity)this.context, this.rootView.getWindowToken());
    }
  }
  
  public void setBarTitle(String title)
  {
    this.titleBar.setTitle(title);
  }
  
  /**
   * Puts the cursor at the end of the new text; a null text becomes empty first, so text.length()
   * below cannot throw.
   */
  public void setInputText(String text, Object... args)
  {
    if (text == null) {
      text = "";
    }
    this.editText.setText(text);
    try
    {
      // The catch absorbs an out-of-range selection, as when an active LengthFilter has shortened
      // the text that was set.
      this.editText.setSelection(text.length());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // a null varargs array selects the whole text
    if (args == null) {
      this.editText.setSelection(0, text.length());
    }
  }
  
  public void setTipText(String tip)
  {
    if (TextUtils.isEmpty(tip)) {
      // INVISIBLE keeps the tip's space in the layout, so the views below do not shift when a tip
      // appears.
      this.tipView.setVisibility(View.INVISIBLE);
    } else {
      this.tipView.setVisibility(View.VISIBLE);
      this.tipView.setText(tip);
    }
  }
  
  /**
   * Once set, afterTextChanged stops toggling the clear button, so it stays hidden as
   * applyHintStyle left it.
   */
  private boolean isHintMode = false;
  
  /**
   * Switches to a three-line layout with a fixed hint, dp-based padding around the text and count,
   * a visible divider under the title bar and no clear button.
   */
  public void applyHintStyle()
  {
    this.editText.setHint("填写个人简介更容易或得别人关注哦～");
    this.editText.setHintTextColor(Color.parseColor(""));
    this.editText.setMaxLines(3);
    this.editText.setLines(3);
    int countBottom = DensityUtils.dpToPx(getContext(), 13.0F);
    int editTop = DensityUtils.dpToPx(getContext(), 27.0F);
    int editBottom = DensityUtils.dpToPx(getContext(), 47.0F);
    int side = DensityUtils.dpToPx(getContext(), 29.0F);
    this.editText.setPadding(side, editTop, side, editBottom);
    this.leftCountView.setPadding(0, 0, side, countBottom);
    this.clearButton.setVisibility(View.GONE);
    findViewById(R.id.titlebar_line).setVisibility(View.VISIBLE);
    this.isHintMode = true;
  }
  
  /**
   * maxLength minus the current text length; it can go negative and gates both save paths.
   */
  private int remainingCount;
  
  public void setMaxLength(int maxLength)
  {
    this.maxLength = maxLength;
    // Seeded from the current text because afterTextChanged only runs on later edits; until then
    // the count view shows just the maximum.
    this.remainingCount = (this.maxLength - this.editText.length());
    this.leftCountView.setText(String.valueOf(this.maxLength));
    // setFilters replaces any filters already on the EditText with this single length cap.
    this.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.maxLength) });
  }
  
  public void setMinLines(int minLines)
  {
    this.minLines = minLines;
    this.editText.setMinLines(minLines);
    if (this.showCount) {
      this.leftCountView.setVisibility(View.VISIBLE);
    } else {
      // Without showCount, the counter shows only for multi-line input: minLines 3 makes it
      // visible, 1 hides it.
      this.leftCountView.setVisibility(minLines > 1 ? View.VISIBLE : View.GONE);
    }
  }
  
  public void setOnEditListener(InputDialog.EditListener listener)
  {
    this.editListener = listener;
  }
  
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.back) {
      handler.post(new Runnable()
      {
        public void run()
        {
          InputDialog.this.dismiss();
        }
      });
    } else if (id == R.id.rbtn) {
      // Follows the same rule as the title-bar save: refuse while over the limit, hide the
      // keyboard, then hand the trimmed text to the listener.
      if (this.remainingCount < 0)
      {
        DialogHelper.showMessage(this.context, getContext().getResources().getString(R.string.edit_toomany_words_prefix, new Object[] { String.valueOf(this.maxLength) }));
        return;
      }
      KeyboardUtils.hideKeyboardFromWindow((Activity)this.context, this.rootView.getWindowToken());
      if ((this.editListener == null) || (this.editText.getText() == null)) {
        return;
      }
      String text = this.editText.getText().toString().trim();
      this.editListener.onEdit(text, this, this.remainingCount);
    } else if (id == R.id.del) {
      // Clearing fires afterTextChanged, which resets remainingCount to maxLength and hides the
      // clear button.
      this.editText.setText("");
    }
  }
  
  public void afterTextChanged(Editable editable)
  {
    this.remainingCount = (this.maxLength - editable.length());
    ForegroundColorSpan countSpan = new ForegroundColorSpan(Color.parseColor(""));
    ForegroundColorSpan maxSpan = new ForegroundColorSpan(Color.parseColor(""));
    // Shows the typed length and the maximum as two colored segments; with maxLength 30 and 12
    // characters it shows "12" and "30" and leaves remainingCount at 18.
    SpannableTextUtils.setSpannableText(this.leftCountView, new SpannableTextUtils.Segment[] { SpannableTextUtils.Segment.create("" + editable.length(), countSpan), SpannableTextUtils.Segment.create("" + this.maxLength, maxSpan) });
    if (!this.isHintMode) {
      // The clear button shows only while there is text to clear.
      this.clearButton.setVisibility(editable.toString().length() > 0 ? View.VISIBLE : View.GONE);
    }
  }
  
  public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
  
  public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
  
  public static abstract interface EditListener
  {
    /**
     * remaining is maxLength minus the untrimmed text length; when called from either save path it
     * is never negative.
     */
    public abstract void onEdit(String text, Dialog dialog, int remaining);
  }
}
