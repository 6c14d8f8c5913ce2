/*
 * Shows the credits screen, where each of three image views opens a link in the in-app webview
 * screen when tapped. onCreate binds the views and then attaches this activity as their click
 * listener, so onClick can tell them apart by identity. The partner link comes from the currently
 * selected edition through EditionDataProvider. The other two links are fixed, and the app-maker
 * link depends on a flag read from CoreApp. A null link or any failure to start the webview is
 * ignored, and the screen simply stays as it is.
 */
package com.briterio.credits.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.briterio.base.CoreApp;
import com.briterio.base.R;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.view.CoreActivity;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.webview.view.WebviewActivity;

public class CreditsActivity extends CoreActivity implements View.OnClickListener {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credits_activity);
        
        injectViews();
        setToolbarTitle(getString(R.string.credits_title));

        // getSupportActionBar returns null when the theme supplies no action bar, so the up-arrow
        // setup is skipped rather than crashing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ico_back_bidirection));
        }

        // The views must be looked up before the listeners below are set, because onClick compares
        // the clicked view against these same references.
        imgBriterio = ButterKnife.findById(this, R.id.img_briterio);
        imgNov5 = ButterKnife.findById(this, R.id.img_nov5);
        imgPartner = ButterKnife.findById(this, R.id.img_partner);
        
        imgPartner.setOnClickListener(this);
        imgBriterio.setOnClickListener(this);
        imgNov5.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
        if(view == imgPartner) {
            // show edition partner
            EditionDataProvider editionDataProvider = DataProviders.from(this).get(EditionDataProvider.class);
            Edition edition = editionDataProvider.getEdition();
            // The partner link is whatever partner_uri the selected edition holds, which sync may
            // have copied from the parent festival.
            open(edition.partner_uri);
        } else if(view == imgBriterio) {
            // show app maker
            if(CoreApp.from(this).isBeatswitchApp()) {
                open("https://www.partner-brand.example");
            } else {
                open("https://app-platform.example");
            }
        } else if(view == imgNov5) {
            // show studio
            open("https://www.studio-one.example");
        }
        
    }
    
    private void open(String url) {
        // A missing link, such as an edition without partner_uri, makes the tap do nothing.
        if(url == null) {
            return;
        }

        try {
            Intent intent = new Intent(this, WebviewActivity.class);
            // The link travels as the intent's data URI.
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch(Exception E) {
            // eat exception
        }
    }

    View imgPartner;
    View imgBriterio;
    View imgNov5;
}
