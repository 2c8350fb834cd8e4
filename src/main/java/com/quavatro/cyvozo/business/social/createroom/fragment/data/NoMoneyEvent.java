package com.quavatro.cyvozo.business.social.createroom.fragment.data;

/**
 * Posted when a paid link cannot start because the balance is too low; the social room then
 * offers the charge card.
 */
public class NoMoneyEvent {
}
