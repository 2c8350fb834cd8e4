/*
 * Static helpers for user list rows: picking a gender icon and producing a display nickname.
 */
package com.quavatro.cyvozo.business.user.list;

import android.widget.ImageView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.commonui.R;

import java.util.HashMap;

public class UserListUtils {


  /**
   * Static cache map; no method shown here reads or writes it.
   */
  private static HashMap<String, Integer> iconCache = new HashMap<>();


  public static void setGenderIcon(ImageView imageView, int type) {

    switch (type) {

      // Only type 1 shows the male icon; 0 and any other value fall to the female icon.
      case 1:
        imageView.setImageResource(R.drawable.global_icon_male);
        break;
      case 0:
        imageView.setImageResource(R.drawable.global_icon_female);
        break;
      default:
        imageView.setImageResource(R.drawable.global_icon_female);
        break;

    }
  }


  public static String getNickOrDefault(String nickname, int userId) {

    String nick;

    // An empty nickname becomes the default nickname text with the id appended, e.g. id 123 gives
    // that text followed by "123"; otherwise the nickname is trimmed.
    if (StringUtils.isEmpty(nickname)) {
      nick = AppContext.getString(R.string.default_nick_name) + userId;
    } else {

      nick = nickname.trim();
    }
    return nick;
  }

}
