/*
 * Contract for the phone login form: choosing the area code, formatting input, sending the SMS
 * code, submitting, and whether the login adds an account.
 */
package com.quavatro.cyvozo.business.multiaccount;

import android.text.Editable;

import com.quavatro.cyvozo.business.login.ui.dialog.country.CountryInfo;

public interface PhoneLoginPresenter {
	public void onCountrySelected(CountryInfo countryInfo);

	public void onPhoneNumberChanged(Editable s);

	public void sendVerifyCode();

	public void submitLogin(int page);

	public void setAddingAccount(boolean addingAccount);

	public void setAreaCode(String areaCode);
}
