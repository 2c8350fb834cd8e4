package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Function: the revenge confirm push of a PK ("info" of its message), handed on to the confirm dialog.
 */
public class RevengetConfirm implements ProguardKeep {
}
