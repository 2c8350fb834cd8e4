package com.quavatro.cyvozo.business.user.account.model.entity;

import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/** The guard relations asked for: for each pair, the privileges that hold the guard relation. */
public class GuardRelationModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private PrivilegeModel privilege_info;

        public PrivilegeModel getPrivilege_info() {
            return privilege_info;
        }
    }
}
