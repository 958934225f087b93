/*
 * Shows a clickable row with the selected country's name and dialing code, read through
 * AddAccountsUtils when the view is inflated. A click registers this row as the country-selection
 * callback on the container taken from the parent AccountsParentView and asks it to show view 9.
 * The chosen Country is kept in mCountry and saved back. getCountryCode and getPattern return that
 * country's values, or "+86" and an 11-digit pattern while the row is hidden.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountsParentView;
import com.teltenex.accounts.entities.Country;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.utils.AddAccountsUtils;

public class SelectCountriesItemView extends RelativeLayout implements View.OnClickListener, CountrySelectView.OnCountryItemClickListener {


    public TextView mCountryCode;
    /**
     * When set, it takes the place of getParent() as the view that supplies the container on
     * click.
     */
    public ViewParent mParentView;


    public Country mCountry;
    public SharedPreferences sharedPreferences;

    public SelectCountriesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClickable(true);
        setOnClickListener(this);
    }


    public void onFinishInflate() {
        super.onFinishInflate();
        updateCountryInfo();

    }


    /**
     * Rereads the saved country each time, so it needs the preferences to yield a Country before
     * the label can be set.
     */
    public void updateCountryInfo() {
        readCountry();
        mCountryCode = (TextView) findViewById(R.id.accounts_select_country_show);
        mCountryCode.setText(mCountry.getCountryName() + " " + mCountry.getCountryCode());
    }

    public void setParentView(ViewParent parent) {
        mParentView = parent;
    }


    /**
     * Whichever is returned must be an AccountsParentView, or the cast in onClick fails.
     */
    private Object getParentView() {
        if (mParentView == null)
            return getParent();
        return mParentView;
    }

    public void onClick(View v) {
        // The page that holds this item hands out the container that opens the country list.
        IContainer container = ((AccountsParentView) getParentView()).getContainer();
        container.setSelectCountryCallBack(this);
        container.showAddAccountsView(9);
    }


    public String getCountryCode() {
        // Both GONE and INVISIBLE count as hidden and give the default code; only a visible row
        // uses mCountry.
        if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE)
            return "+86";
        return mCountry.getCountryCode();
    }

    public String getPattern() {
        if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE)
            return "\\s*[0-9]{11}";
        return mCountry.getPattern();
    }

    public void onCountryClick(Country item) {

        // Only stores and persists the choice; the label shows it once updateCountryInfo rereads
        // the saved country.
        mCountry = item;
        AddAccountsUtils.saveSharedprefrencesCountry(getContext(), mCountry);
    }


    private void readCountry() {
        Country country = AddAccountsUtils.getSharedprefrencesCountry(getContext());
        mCountry = country;
    }
}
