/*
 * Reads the product bundle from the launching intent, shows the product name, and on first
 * creation places a Fragment_Benefits carrying the product ID in the details frame.
 */
package com.zennenor.nimble_app.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zennenor.nimble_app.Fragments.Fragment_Benefits;
import com.zennenor.nimble_app.R;

/**
 * Shows a product's name and its benefits (Fragment_Benefits). Started by AdapterProfabProduct
 * with the extra "productBundle" holding "productID" and "productName".
 */
public class ProfabProductDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profab_product_details);
        Bundle productBundle = getIntent().getBundleExtra("productBundle");
        // getInt yields 0 when the key is absent, and that 0 is what the fragment would receive.
        int productID = productBundle.getInt("productID");
        ((TextView) findViewById(R.id.productName)).setText(productBundle.getString("productName"));

        // Only on a fresh start: after recreation the fragment manager restores the earlier
        // fragment, and replacing again would discard it and build a new one.
        if (savedInstanceState == null) {
            Fragment benefits = new Fragment_Benefits();
            Bundle args = new Bundle();
            args.putInt("productID", productID);
            benefits.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.productDetailsFrame, benefits).commit();
        }
    }
}
