/*
 * Compares an incoming seat list with the current bindings by user id. Each side becomes a set of
 * LinkKey whose equality uses only the stored int, which holds the user id, or 0 when any link of
 * the chain is null. The two sets are then passed to Iterables.difference. Each key keeps its
 * original entity or binding as payload so callers can act on it.
 */
package com.quavatro.cyvozo.business.audio.link.domain.stream;

import com.quavatro.cyvozo.base.utils.ObjectUtils;
import com.quavatro.cyvozo.base.utils.functional.FluentIterable;
import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;

import java.util.List;
import java.util.Set;

import rx.functions.Func1;

class LinkDiffer {
    Set<LinkKey> diff(List<MicSlotEntity> newList, List<AudioLinkStreamController.PlayerBinding> oldList2) {
        Set<LinkKey> fromNewList = FluentIterable.from(newList)
                .transform((Func1<MicSlotEntity, LinkKey>) LinkKey::fromEntity).toSet();
        Set<LinkKey> fromOldList = FluentIterable.from(oldList2)
                .transform((Func1<AudioLinkStreamController.PlayerBinding, LinkKey>) LinkKey::fromBinding).toSet();
        return Iterables.difference(fromNewList, fromOldList);
    }

    /**
     * Two keys with the same id are equal whatever their payload, so toSet keeps one key per user
     * id.
     */
    static final class LinkKey {
        final int slot;
        final Object payload;

        LinkKey(int slot, Object payload) {
            this.slot = slot;
            this.payload = payload;
        }

        public static LinkKey fromEntity(MicSlotEntity e) {
            Integer uid = Optional.ofNullable(e)
                    .map(o -> o.user)
                    .map(o -> o.id)
                    .orElse(0);
            return new LinkKey(uid, e);
        }

        /**
         * A binding whose linkInfo was cleared gets id 0.
         */
        public static LinkKey fromBinding(AudioLinkStreamController.PlayerBinding b) {
            Integer uid = Optional.ofNullable(b)
                    .map(o -> o.linkInfo)
                    .map(o -> o.linkUserModel)
                    .map(o -> o.id)
                    .orElse(0);
            return new LinkKey(uid, b);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LinkKey linkKey = (LinkKey) o;
            return slot == linkKey.slot;
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hashAll(slot);
        }
    }
}
