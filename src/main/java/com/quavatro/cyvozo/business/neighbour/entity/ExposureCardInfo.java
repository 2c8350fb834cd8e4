/*
 * Serializable triple of card_id, card_uid and card_type, sent in exposure reports.
 */
package com.quavatro.cyvozo.business.neighbour.entity;

import java.io.Serializable;

public class ExposureCardInfo implements Serializable{
    public int card_id;
    public int card_uid;
    public int card_type;
}
