/*
 * Groups two callbacks: HallCallback takes one loaded card or a failure, and ChannelLoader starts
 * and detaches loading.
 */
package com.quavatro.cyvozo.business.fm.contract;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

public class FmCallbacks {

  public interface HallCallback {
    void showCard(HomeRecCard data);

    void showFailure();
  }

  public interface ChannelLoader {
    void loadChannel(String id);

    void detach();
  }
}
