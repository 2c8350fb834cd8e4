/*
 * Maps a recommendation group's slide-show type to a new card instance, then marks the card hot
 * for the two global-hot group types. The shorter overloads default isPreference and isMap to
 * false, so callers without these flags get plain covers for types 1, 2 and 1000 and ChannelCards
 * that track with their fixed title key.
 */
package com.quavatro.cyvozo.common.card.rec;

import android.text.TextUtils;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.common.card.rec.base.TaggedCard;
import com.quavatro.cyvozo.common.card.tagcards.BigCoverTagCard;
import com.quavatro.cyvozo.common.card.tagcards.ConfigurableCoverTagCard;
import com.quavatro.cyvozo.common.card.tagcards.PlainCoverTagCard;
import com.quavatro.cyvozo.common.card.tagcards.RecordLiveCoverTagCard;
import com.quavatro.cyvozo.common.card.tagcards.TickerCoverTagCard;
import com.quavatro.cyvozo.common.card.home.cover.CenterCoverCard;
import com.quavatro.cyvozo.common.card.home.cover.ChannelCard;
import com.quavatro.cyvozo.common.card.home.cover.ChannelPageCard;
import com.quavatro.cyvozo.common.card.home.cover.HeadListCard;
import com.quavatro.cyvozo.common.card.home.cover.OtherIconCard;
import com.quavatro.cyvozo.common.card.home.cover.TripleCoverCard;

public class CardFactory {
    /**
     * groupType reaches channel cards as their from value and titlekey as their pageName; isMap
     * becomes ChannelCard's useCurrentKey, which picks the bind-time tracking key over titlekey.
     */
    public static TaggedCard create(String groupType, String titlekey,int api_slide_show_type, boolean isPreference, boolean isMap) {
        TaggedCard<HomeRecCard> card;
        // Hot applies only to "hall_global_hot" and "hall_global_hot_INNER", matched exactly.
        boolean isGlobalHot =TextUtils.equals(groupType, "hall_global_hot");
        if (isGlobalHot==false){
            isGlobalHot=TextUtils.equals(groupType, "hall_global_hot_INNER");
        }
        switch (api_slide_show_type) {
            case 1:
            case 2: {
                // Types 1, 2 and 1000 build the same card: the configurable cover when
                // isPreference is set, with its flag true only for one fixed title key, and
                // otherwise the plain cover.
                if (isPreference) card = new ConfigurableCoverTagCard("00420190724SWNUZ".equals(titlekey));
                else card = new PlainCoverTagCard();
                break;
            }
            case 3: {
                // Types 3 and 1006 both give a channel page card, and types 4 and 1007 both give a
                // ChannelCard, all on the same layout.
                card = new ChannelPageCard(R.layout.descorate_home_public_show_view, titlekey, groupType);
                break;
            }
            case 4: {
                card = new ChannelCard(R.layout.descorate_home_public_show_view,
                        titlekey, groupType,isMap);
                break;
            }
            case 5: {
                card = new TickerCoverTagCard();
                break;
            }
            case 8: {
                card = new RecordLiveCoverTagCard();
                break;
            }
            case 1000: {
                if (isPreference) card = new ConfigurableCoverTagCard("00420190724SWNUZ".equals(titlekey));
                else card = new PlainCoverTagCard();
                break;
            }
            case 1001: {
                card = new CenterCoverCard(R.layout.descorate_home_fm_one_view);
                break;
            }
            case 1002: {
                card = new HeadListCard(R.layout.descorate_home_multi_video_view);
                break;
            }
            case 1003:
            case 1008: {
                card = new TripleCoverCard(R.layout.descorate_home_fm_multi_view);
                break;
            }
            case 1005:
                // Types 1004 and 1005 share a class and layout and differ only in the extra true
                // argument for 1005.
                card = new OtherIconCard(R.layout.descorate_home_pk_view, true);
                break;
            case 1004:
                card = new OtherIconCard(R.layout.descorate_home_pk_view);
                break;
            case 1007:
                card = new ChannelCard(R.layout.descorate_home_public_show_view,
                        titlekey, groupType,isMap);
                break;
            case 1006: {
                card = new ChannelPageCard(R.layout.descorate_home_public_show_view, titlekey, groupType);
                break;
            }
            // Types 16 and 4321 give the big cover; any type not listed, 0 included, falls back to
            // the plain cover.
            case 16:
                card = new BigCoverTagCard();
                break;
            case 4321:
                card = new BigCoverTagCard();
                break;
            default:
                card = new PlainCoverTagCard();
                break;
        }
        // The hot flag reaches tag A's view when updateView runs at the card's next attach or
        // refresh.
        if (isGlobalHot){
            card.setHot(true);
        }
        return card;
    }

    public static TaggedCard create(String groupType, String titlekey,int api_slide_show_type, boolean isPreference) {
        return create(groupType, titlekey,api_slide_show_type,isPreference,false);
    }

    public static TaggedCard create(String groupType, String titlekey,int api_slide_show_type) {
        return create(groupType, titlekey,api_slide_show_type,false,false);
    }
}
