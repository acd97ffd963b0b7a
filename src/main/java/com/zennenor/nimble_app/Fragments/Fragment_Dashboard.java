/*
 * Home screen whose tiles open the main sections. onCreateView clears Configuration.notification,
 * colours the activity's content frame and shows the activity's header, welcome header and footer.
 * It also sets the header title and hides the back arrow. onClick starts one shared transaction,
 * and each tile case picks a fragment, sets PageNo and the title, shows the arrow and names the
 * back-stack entry. The final block commits that transaction only when a fragment was chosen.
 * Search shows a dialog instead, and My Progress commits a transaction of its own, so in both
 * cases the shared one is never committed.
 */
package com.zennenor.nimble_app.Fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.nimble_app.Dialogs.SearchDialog;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;

/**
 * Home screen. Each tile opens its screen with the same back-stack name, title and PageNo as the
 * drawer does in NavigationHome_Activity.selectItem; the game-based tile opens the catalog with
 * code 1, as the MESSAGEGame start does. The search tile opens the search dialog.
 */
public class Fragment_Dashboard extends Fragment implements View.OnClickListener {
    View rootView;
    TextView Dwelcometo;
    ImageView back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // Reset every time the dashboard view is created, including when Back pops a replaced
        // section and the view is created again.
        Configuration.notification = false;
        FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(R.id.content_frame);
        frameLayout.setBackgroundColor(getResources().getColor(R.color.back1));

        ((RelativeLayout) getActivity().findViewById(R.id.header)).setVisibility(View.VISIBLE);
        ((RelativeLayout) getActivity().findViewById(R.id.welcomeheader)).setVisibility(View.VISIBLE);
        ((RelativeLayout) getActivity().findViewById(R.id.footer)).setVisibility(View.VISIBLE);

        // The title and back arrow live in the activity layout, not this fragment's, so they
        // outlive this fragment. That is why every section tile except My Progress resets them,
        // and why this screen hides the arrow again on return.
        Dwelcometo = (TextView) getActivity().findViewById(R.id.welcometo);
        back = (ImageView) getActivity().findViewById(R.id.arrowback);
        Dwelcometo.setText(getResources().getString(R.string.my_learning));
        back.setVisibility(View.GONE);

        rootView.findViewById(R.id.tileSearch).setOnClickListener(this);
        rootView.findViewById(R.id.tileAssigned).setOnClickListener(this);
        rootView.findViewById(R.id.tileInProgress).setOnClickListener(this);
        rootView.findViewById(R.id.tileHistory).setOnClickListener(this);
        rootView.findViewById(R.id.tileCatalog).setOnClickListener(this);
        rootView.findViewById(R.id.tileGameBased).setOnClickListener(this);
        rootView.findViewById(R.id.tileMyProgress).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        Fragment fragment = null;
        // Begun on every click but committed only at the end when fragment is non-null. For search
        // and My Progress it is dropped uncommitted.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Bundle args;

        // An id not listed leaves fragment null, so nothing is committed.
        switch (v.getId()) {
            case R.id.tileSearch:
                // The dialog opens over the dashboard; no transaction is made and the title stays
                // as it is.
                SearchDialog searchDialog = new SearchDialog(getActivity());
                searchDialog.show();
                break;

            case R.id.tileAssigned:
                fragment = new Fragment_AssignedCourse();
                // PageNo runs 1 to 4 across the tiles. Catalog and game-based both use 4 and the
                // back-stack name "CATALOGUE", and differ only in the "code" argument (2 vs 1) and
                // the title.
                Configuration.PageNo = 1;
                Dwelcometo.setText(getResources().getString(R.string.assigned_courses));
                back.setVisibility(View.VISIBLE);
                fragmentTransaction.addToBackStack("ASSIGNED");
                break;

            case R.id.tileInProgress:
                fragment = new Fragment_InProgress();
                Configuration.PageNo = 2;
                Dwelcometo.setText(getResources().getString(R.string.in_progress));
                back.setVisibility(View.VISIBLE);
                fragmentTransaction.addToBackStack("INPROGRESS");
                break;

            case R.id.tileHistory:
                fragment = new Fragment_History();
                Configuration.PageNo = 3;
                Dwelcometo.setText(getResources().getString(R.string.history));
                back.setVisibility(View.VISIBLE);
                fragmentTransaction.addToBackStack("HISTORY");
                break;

            case R.id.tileCatalog:
                fragment = new Fragment_Catalog();
                args = new Bundle();
                args.putInt("code", 2);
                fragment.setArguments(args);
                Configuration.PageNo = 4;
                Dwelcometo.setText(getResources().getString(R.string.catalog));
                back.setVisibility(View.VISIBLE);
                fragmentTransaction.addToBackStack("CATALOGUE");
                break;

            case R.id.tileGameBased:
                // Fragment_Catalog counts the visit under menu code 1005 itself.
                fragment = new Fragment_Catalog();
                args = new Bundle();
                args.putInt("code", 1);
                fragment.setArguments(args);
                Configuration.PageNo = 4;
                Dwelcometo.setText(getResources().getString(R.string.game_based));
                back.setVisibility(View.VISIBLE);
                fragmentTransaction.addToBackStack("CATALOGUE");
                break;

            case R.id.tileMyProgress:
                // As in selectItem: its own transaction with the left-slide animation.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Unlike the other tiles, this case changes neither the title nor the back arrow.
                Fragment secondFragment = new Fragment_MyProgress();
                ft.replace(R.id.content_frame, secondFragment);
                ft.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_left_out);
                ft.addToBackStack("MYPROGRESS");
                ft.commit();
                break;
        }

        // Only the tiles that set fragment reach this commit, with the slide-down animation pair.
        if (fragment != null) {
            fragmentTransaction
                    .replace(R.id.content_frame, fragment)
                    .setCustomAnimations(R.animator.slide_down, R.animator.slide_in_up)
                    .commit();
        }
    }
}
