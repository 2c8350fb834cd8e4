/*
 * Contract for the members list view: setData shows a first page of members, appendMembers adds
 * later pages, and StatusCallback supplies the empty state.
 */
package com.quavatro.cyvozo.family.homepage.callback;

import com.quavatro.cyvozo.family.homepage.entity.FamilyMembersEntity;

import java.util.List;

public interface MembersCallback extends StatusCallback{
    void setData(List<FamilyMembersEntity.MembersData.MemberEntry> members);
    void appendMembers(List<FamilyMembersEntity.MembersData.MemberEntry> members);
}
