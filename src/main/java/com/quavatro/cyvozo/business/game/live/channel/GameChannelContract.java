package com.quavatro.cyvozo.business.game.live.channel;

/**
 * The game room's channel list: the room screen asks for the channel of a tab and receives its
 * cards to swipe through and to show in the channel popup.
 */
public interface GameChannelContract {

    interface View {

        void setPresenter(Presenter presenter);

        /** A channel list arrived; offset is the index of the first card in the list. */
        void getChannel(GameChannelListModel model, int offset);
    }

    interface Presenter {

        void loadChannels(String tabKey, String from);
    }
}
