/*
 * Holds one IssueInfo in an eagerly created, process-wide singleton. The getter returns null until
 * setIssueInfo is called, and each call replaces the previous value.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import com.quavatro.cyvozo.dynamiccomponent.entity.IssueInfo;

public class IssueInfoHolder {
    private static final IssueInfoHolder INSTANCE = new IssueInfoHolder();

    public static IssueInfoHolder getInstance() {
        return INSTANCE;
    }

    private IssueInfo issueInfo;

    private IssueInfoHolder() {
    }

    public IssueInfo getIssueInfo() {
        return issueInfo;
    }

    public void setIssueInfo(IssueInfo issueInfo) {
        this.issueInfo = issueInfo;
    }
}
