/*
 * Keeps a process-wide stack of the PK dialog fragments it has added and drives them as a group.
 * showFragment builds a fragment from a string tag and an argument object, pushes it and adds it
 * to the given FragmentManager. popTopFragment and popAllFragments remove from the top, while
 * pauseFragments and resumeFragments call the PkBaseDialogFragment hide, background, show and
 * refresh hooks on the stacked fragments. The instance and stack are static and created together
 * by getInstance; reset clears both, so a later getInstance starts with an empty stack.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.fragment;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavatro.cyvozo.business.room.roompk.entity.H5Entity;
import com.quavatro.cyvozo.business.room.roompk.entity.InvitedFriendsEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.SelectAreaEntity;
import com.quavatro.cyvozo.business.room.roompk.model.LinkedStack;
import com.quavatro.cyvozo.business.room.roompk.model.PkNetManager;

import java.util.Iterator;

public class DialogFragmentManager {
    private static DialogFragmentManager instance;
    private static LinkedStack<Fragment> fragmentStack;

    public static DialogFragmentManager getInstance() {
        // The stack is only created here, together with the instance.
        if (instance == null) {
            instance = new DialogFragmentManager();
            fragmentStack = new LinkedStack<>();
        }
        return instance;
    }

    public void showSelectArea(FragmentManager manager) {
        // With nothing stacked, a fresh area picker is shown; otherwise the existing stack is
        // resumed instead of adding another dialog. In both cases the area id is then set to -1.
        if (fragmentStack == null || fragmentStack.isEmpty()) {
            DialogFragmentManager.getInstance().showFragment(manager, "selectArea",null);
        } else {
            DialogFragmentManager.getInstance().resumeFragments();
        }
        PkNetManager.getInstance().setAreaId(-1);
    }

    public void showFragment(FragmentManager manager, String tag, Object object) {
        if (manager == null || tag == null) {
            return;
        }
        // Null only after reset, when an instance obtained earlier is still in use.
        if (fragmentStack == null) {
            return;
        }
        try {
            // An unknown tag, a wrong argument type, or an H5 entity without a URL ends in an
            // exception caught below, so nothing is shown or pushed.
            Fragment fragment = createFragment(manager, tag, object);
            FragmentTransaction transaction = manager.beginTransaction();
            // An already added fragment is not pushed again: a hidden one is shown, and a visible
            // one is left as it is.
            if (fragment.isAdded()) {
                if (fragment.isHidden()) {
                    transaction.show(fragment);
                    transaction.commitAllowingStateLoss();
                }
            } else {
                fragmentStack.push(fragment);
                transaction.add(fragment, tag);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Fragment createFragment(FragmentManager manager, String tag, Object object) {
        PkBaseDialogFragment fragment = null;
        if (tag.equals("selectArea")) {
            fragment = SelectAreaDialogFragment2.newInstance();
        } else if (tag.equals("invitingFriends")) {
            fragment = InvitingFriendsDialogFragment.newInstance((SelectAreaEntity.AreaBean) object);
        } else if (tag.equals("invitingFriends_interact")) {
            fragment = InvitingFriendsDialogFragment.newInstance((SelectAreaEntity.AreaBean) object);
        } else if (tag.equals("ranking_area")) {
            fragment = SelectAreaDialogFragment.newInstance((SelectAreaEntity.AreaBean) object);
        } else if (tag.equals("ranking")) {
            fragment = RankingDialogFragment.newInstance();
        } else if (tag.equals("AREA")) {
            fragment = SelectAreaDialogFragment.newInstance((SelectAreaEntity.AreaBean) object);
        } else if (tag.equals("invited_friend")) {
            // Reuses an invited-friend dialog already registered under this tag, so showFragment
            // sees it as added and does not stack a duplicate.
            PkBaseDialogFragment existing = (PkBaseDialogFragment) manager.findFragmentByTag(tag);
            if (existing != null) {
                return existing;
            }
            fragment = InvitedFriendDialogFragment.newInstance((InvitedFriendsEntity) object);
        } else if (tag.equals("matching")) {
            fragment = MatchingDialogFragment.newInstance();
        } else if (tag.equals("h5_dialog_fragment")) {
            H5Entity h5Entity = (H5Entity) object;
            if (h5Entity != null && !TextUtils.isEmpty(h5Entity.getUrl())) {
                fragment = H5DialogFragment.newInstance(h5Entity);
            }
        }
        return fragment;
    }

    public void popAllFragments(FragmentManager manager) {
        if (manager == null) {
            return;
        }
        // The size is fixed before the loop, and each pass dismisses and pops the current top, so
        // an empty stack means no passes.
        int size = fragmentStack.size();
        for (int i = 0; i < size; i++) {
            ((PkBaseDialogFragment) fragmentStack.peek()).forceDismiss();
            popTopFragment(manager);
        }
    }

    public void pauseFragments() {
        Iterator iterator = fragmentStack.iterator();
        while (iterator.hasNext()) {
            PkBaseDialogFragment fragment = (PkBaseDialogFragment) iterator.next();
            // The last element in the stack's iteration order goes to the background instead of
            // being hidden, but only when more than one fragment is stacked; a lone fragment is
            // hidden.
            if (!iterator.hasNext() && fragmentStack.size() > 1) {
                fragment.keepInBackground();
            } else {
                fragment.onHide();
            }
        }
    }

    public void resumeFragments() {
        Iterator iterator = fragmentStack.iterator();
        while (iterator.hasNext()) {
            PkBaseDialogFragment fragment = (PkBaseDialogFragment) iterator.next();
            // Each fragment gets onShow before onRefresh.
            fragment.onShow();
            fragment.onRefresh();
        }
    }

    public void popTopFragment(FragmentManager manager) {
        if (manager == null) {
            return;
        }
        // The fragment leaves the stack before the transaction, so a failing commit still leaves
        // it off the stack; a null result means there is nothing to remove.
        PkBaseDialogFragment topFragment = (PkBaseDialogFragment) fragmentStack.pop();
        if (topFragment == null) {
            return;
        }
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(topFragment);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void reset() {
        if (instance != null) {
            instance = null;
        }
        if (fragmentStack != null) {
            fragmentStack = null;
        }
    }
}
