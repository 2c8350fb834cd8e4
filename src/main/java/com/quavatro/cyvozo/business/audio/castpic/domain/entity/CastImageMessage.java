/*
 * Serializable holder pairing a tp string with a list of cast image models.
 */
package com.quavatro.cyvozo.business.audio.castpic.domain.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CastImageMessage implements Serializable {
    public String tp;
    public ArrayList<CastImageModel> image;
}
