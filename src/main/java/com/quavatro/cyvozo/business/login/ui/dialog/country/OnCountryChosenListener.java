/*
 * Callback that ChooseCountryDialog invokes with the tapped row's CountryInfo just before it
 * closes.
 */
package com.quavatro.cyvozo.business.login.ui.dialog.country;

public interface OnCountryChosenListener {
    void onCountryChosen(CountryInfo country);
}
