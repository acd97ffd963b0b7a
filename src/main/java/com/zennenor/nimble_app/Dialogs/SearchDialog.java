/*
 * Shows a dialog where the user types a query and picks a category, then opens the matching
 * results screen in the hosting activity's content frame. The spinner listener records the chosen
 * position in selectedCat. Position 0 opens the overall results fragment with only the query, and
 * any other position opens the category results fragment with the query and the position. A search
 * needs some text and an active network; without them the user gets a toast or an alert. A started
 * search commits a back-stack transaction and closes the dialog.
 */
package com.zennenor.nimble_app.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.zennenor.nimble_app.Fragments.FragmentOverallSearchResults;
import com.zennenor.nimble_app.Fragments.Fragment_SearchResult;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.StaticDataList;

public class SearchDialog extends Dialog {
    public Activity activity;
    public Button search;
    public Dialog searchDialog;
    Spinner search_cat;
    EditText search_query;
    ImageView dropIcon;
    String query;
    String[] category_list =  new String[5];
    /**
     * Starts at 0, so a search made before the spinner reports a selection goes to the overall
     * results.
     */
    int selectedCat;
    public SearchDialog(Activity activity) {
        super( activity);
        this.activity = activity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_search);
        // The window flag is set only while the static switch is on. Because the flags and the
        // mask are the same value, no other window flag is changed.
        if(StaticDataList.isScreenCaptureBlocked)
        getWindow().setFlags(8192,8192);


        search = (Button)findViewById(R.id.search_btn);
        search_cat = (Spinner)findViewById(R.id.spinner_cat);
        search_query = (EditText)findViewById(R.id.search_query);
        dropIcon = (ImageView) findViewById(R.id.img_drop_icon);
        dropIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageClick();
            }
        });


        // Positions in the spinner index this resource array, and index 0 is the entry that sends
        // the search to the overall results.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),R.layout.list_spinner, getContext().getResources().getStringArray(R.array.category));
        search_cat.setAdapter(adapter);

        search_cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCat=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length is checked on the untrimmed text, so a query made only of spaces
                // passes.
                if (search_query.getText().toString().length() >= 1) {
                    query = search_query.getText().toString();
                    if(isNetworkAvailable()) {
                        if(selectedCat!=0){
                            android.app.FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                            Fragment secondFragment = new Fragment_SearchResult();
                            Bundle args = new Bundle();
                            args.putString("query", query);
                            // The category results fragment gets the raw spinner position; it
                            // never gets a category name.
                            args.putInt("position", selectedCat);
                            secondFragment.setArguments(args);
                            ft.replace(R.id.content_frame, secondFragment);
                            ft.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_left_out);
                            // The named back-stack entry lets Back return to the screen that was
                            // shown before the search.
                            ft.addToBackStack("SEARCHRESULT");
                            ft.commit();
                            // Dismissing only while showing avoids acting on a dialog that has
                            // already closed.
                            if (isShowing())
                                dismiss();
                        }else{
                            android.app.FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                            Fragment secondFragment = new FragmentOverallSearchResults();
                            Bundle bundle = new Bundle();
                            bundle.putString("query", query);
                            secondFragment.setArguments(bundle);
                            ft.replace(R.id.content_frame, secondFragment);
                            ft.setCustomAnimations(R.animator.slide_in_up, R.animator.slide_in_up);
                            ft.addToBackStack("OVERALLSEARCHRESULT");
                            ft.commit();
                            if (isShowing())
                                dismiss();
                        }
                    }else{
                        // Offline searches leave the dialog open behind this alert, so the query
                        // is kept for another try.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(activity.getResources().getString(R.string.alert));
                        builder.setMessage(activity.getResources().getString(R.string.not_responding));
                        builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }else{
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_text), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so that case counts
        // as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onDetachedFromWindow() {
        // Calls the base dismiss each time the window is detached, so the dialog is also marked
        // dismissed when it is removed without an explicit dismiss call.
        super.onDetachedFromWindow();
        super.dismiss();
    }

    //Call this method when Image/icon on spinner is clicked
    public void ImageClick(){
        // View.isLaidOut exists only from API 19, so on older versions tapping the icon does
        // nothing.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT))
        {
            // opening the spinner before it has been laid out is unsafe
            if(search_cat.isLaidOut()) {
                search_cat.performClick();
            }
        }
    }
}
