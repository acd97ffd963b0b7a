/*
 * Builds a grid of the current user's most visited menus from visit records kept in the local
 * database, and opens the matching screen when a tile is tapped. onCreateView reads flat rows from
 * DatabaseHandler.GetFrequentlyAll for Configuration.empcode and groups every four strings into a
 * Holder. It sorts the holders so the highest visit count comes first and hands them to
 * AdapterFrequently with two maps from menu code to icon and to label. The click listener reads
 * the same holders list by grid position, so the adapter's order and the listener's indexing must
 * stay in step. It also changes views owned by the host activity: the content frame, header,
 * footer, title text and back arrow.
 */
package com.zennenor.nimble_app.Fragments;

import DatabaseHandler.DatabaseHandler;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.nimble_app.Adapters.AdapterFrequently;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Fragment to show menu which are frequently visited
 */
public class FragmentFrequently extends Fragment {
    View rootView;

    GridView gridView;
    /**
     * Maps a menu code to a drawable resource id; AdapterFrequently uses it to pick each tile's
     * icon.
     */
    HashMap<Integer, Integer> listImages = new HashMap<Integer, Integer>();
    /**
     * Maps a menu code to its localized label, filled for the same codes 1001 to 1012 as
     * listImages.
     */
    HashMap<Integer, String> listNames = new HashMap<Integer, String>();
    /**
     * The title view and the back arrow live in the activity layout, not in this fragment's view,
     * so they are found through getActivity() and updated again on each tile click.
     */
    TextView Dwelcometo;
    ImageView back;

    DatabaseHandler db;

    /**
     * Holds one visit record: employee code, menu code, how many times the menu was opened, and
     * the last visit time in milliseconds. These are the four fields that FragmentLeaderBoard
     * writes.
     */
    public class Holder implements Comparable<Holder> {
        public Integer menuCode;
        public String Empcode;
        public Integer visitCount;
        public long lastVisit;

        /**
         * Orders by visitCount only, ascending, and lastVisit plays no part. Because
         * Collections.sort is stable and the list is then reversed, holders with equal counts come
         * out in the reverse of database order.
         */
        @Override
        public int compareTo(Holder another) {
           return this.visitCount.compareTo(another.visitCount);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here (false); the framework attaches the returned view to the
        // container.
        rootView = inflater
                .inflate(R.layout.fragment_frequently_visited, container, false);
        db=new DatabaseHandler(getActivity());
        gridView = (GridView) rootView.findViewById(R.id.list_menu);


        Configuration.notification = false;
        // Repaints the activity's content frame and makes its header, welcome header and footer
        // visible, whatever state the previous screen left them in.
        FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(R.id.content_frame);
        frameLayout.setBackgroundColor(getResources().getColor(R.color.back1));

        RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.header);
        layout.setVisibility(View.VISIBLE);

        RelativeLayout layoutT = (RelativeLayout) getActivity().findViewById(R.id.welcomeheader);
        layoutT.setVisibility(View.VISIBLE);

        RelativeLayout layout12 = (RelativeLayout) getActivity().findViewById(R.id.footer);
        layout12.setVisibility(View.VISIBLE);

        Dwelcometo = (TextView) getActivity().findViewById(R.id.welcometo);
        back = (ImageView) getActivity().findViewById(R.id.arrowback);
        Dwelcometo.setText(getResources().getString(R.string.freq_visited));
        back.setVisibility(View.VISIBLE);

        // Codes 1001 to 1012 are the menu codes stored in the visit table. Icon numbers do not
        // follow the codes, for example 1002 uses icon_04 and 1005 uses icon_02.
        listImages.put(1001, R.drawable.icon_01);
        listImages.put(1002, R.drawable.icon_04);
        listImages.put(1003, R.drawable.icon_03);
        listImages.put(1004, R.drawable.icon_05);
        listImages.put(1005, R.drawable.icon_02);
        listImages.put(1006, R.drawable.icon_06);
        listImages.put(1007, R.drawable.icon_07);
        listImages.put(1008, R.drawable.icon_08);
        listImages.put(1009, R.drawable.icon_11);
        listImages.put(1010, R.drawable.icon_09);
        listImages.put(1011, R.drawable.icon_10);
        listImages.put(1012, R.drawable.icon_12);

        listNames.put(1001, getResources().getString(R.string.assigned_courses));
        listNames.put(1002, getResources().getString(R.string.in_progress));
        listNames.put(1003, getResources().getString(R.string.catalog));
        listNames.put(1004, getResources().getString(R.string.history));
        listNames.put(1005, getResources().getString(R.string.game_based));
        listNames.put(1006, getResources().getString(R.string.discussion_forum));
        listNames.put(1007, getResources().getString(R.string.opinion_poll));
        listNames.put(1008, getResources().getString(R.string.survey));
        listNames.put(1009, getResources().getString(R.string.video_resource));
        listNames.put(1010, getResources().getString(R.string.resource));
        listNames.put(1011, getResources().getString(R.string.self_learning));
        listNames.put(1012, getResources().getString(R.string.leaderboard));

        // Each record takes four consecutive strings: employee code, menu code, visit count, last
        // visit timestamp. For example, eight strings give two holders, read at offsets 0 and 4.
        ArrayList<String> menu = db.GetFrequentlyAll(Configuration.empcode);
        final ArrayList<Holder> holders = new ArrayList<Holder>();
        // This is the offset of the current record's first string, and it advances by four per
        // record.
        int fourCount = 0;
        // The size check is needed because a do-while runs at least once, and menu.get(0) on an
        // empty list would throw. The list size must be a multiple of four, since each pass reads
        // four entries.
        if (menu.size() > 0) {
            do {
                Holder holder = new Holder();
                holder.Empcode = menu.get(fourCount);
                // parseInt and parseLong throw NumberFormatException if the stored text is not
                // numeric.
                holder.menuCode = Integer.parseInt(menu.get(fourCount + 1));
                holder.visitCount = Integer.parseInt(menu.get(fourCount + 2));
                holder.lastVisit = Long.parseLong(menu.get(fourCount + 3));
                fourCount += 4;
                holders.add(holder);
            } while (fourCount < menu.size());
        }

        // Sorting ascending and then reversing puts the most visited menu first. For example,
        // counts 3, 7, 5 become 7, 5, 3.
        Collections.sort(holders);
        Collections.reverse(holders);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes holders directly, which is the same list the adapter shows,
                // so the tapped tile maps to its own record.
                Holder holder = (Holder)holders.get(position);
                Fragment fragment = null;
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Each case builds the target fragment, sets the activity title to that menu's
                // label and names the back stack entry. Codes without a case (1009, 1010, 1011)
                // leave fragment null, so nothing is committed and the tap has no effect.
                switch (holder.menuCode) {
                    case 1001:
                        fragment = new Fragment_AssignedCourse();
                        // Configuration.PageNo is shared state that is set only for codes 1001 to
                        // 1005. The other cases leave its previous value in place.
                        Configuration.PageNo = 1;
                        Dwelcometo.setText(getResources().getString(R.string.assigned_courses));
                        back.setVisibility(View.VISIBLE);
                        fragmentTransaction.addToBackStack("ASSIGNED");
                        break;

                    case 1002:
                        fragment = new Fragment_InProgress();
                        Configuration.PageNo = 2;
                        Dwelcometo.setText(getResources().getString(R.string.in_progress));
                        back.setVisibility(View.VISIBLE);
                        fragmentTransaction.addToBackStack("INPROGRESS");
                        break;

                    // Codes 1003 and 1005 both open Fragment_Catalog, told apart by the "code"
                    // argument: 2 here and 1 for game based. Both use PageNo 4 and the back stack
                    // name CATALOGUE.
                    case 1003:
                        fragment = new Fragment_Catalog();
                        Bundle args = new Bundle();
                        args.putInt("code", 2);
                        fragment.setArguments(args);
                        Configuration.PageNo = 4;
                        Dwelcometo.setText(getResources().getString(R.string.catalog));
                        back.setVisibility(View.VISIBLE);
                        fragmentTransaction.addToBackStack("CATALOGUE");
                        break;


                    case 1004:
                        fragment = new Fragment_History();
                        Configuration.PageNo = 3;
                        Dwelcometo.setText(getResources().getString(R.string.history));
                        back.setVisibility(View.VISIBLE);
                        fragmentTransaction.addToBackStack("HISTORY");
                        break;


                    case 1005:
                        fragment = new Fragment_Catalog();
                        Bundle args1 = new Bundle();
                        args1.putInt("code", 1);
                        fragment.setArguments(args1);
                        Configuration.PageNo = 4;
                        Dwelcometo.setText(getResources().getString(R.string.game_based));
                        back.setVisibility(View.VISIBLE);
                        fragmentTransaction.addToBackStack("CATALOGUE");
                        break;


                    case 1006:
                        fragment = new FragmentDiscussion();
                        Dwelcometo.setText(getResources().getString(R.string.discussion_forum));
                        back.setVisibility(View.VISIBLE);
                        fragmentTransaction.addToBackStack("DISCUSSION");
                        break;

                    case 1007:
                        fragment = new FragmentOpinionPoll();
                        Dwelcometo.setText(getResources().getString(R.string.opinion_poll));
                        back.setVisibility(View.VISIBLE);
                        fragmentTransaction.addToBackStack("OPINIONPOLL");
                        break;


                    case 1008:
                        fragment = new Fragment_Survey();
                        Dwelcometo.setText(getResources().getString(R.string.survey));
                        back.setVisibility(View.VISIBLE);
                        fragmentTransaction.addToBackStack("SURVEY");
                        break;

                    case 1012:
                        fragment = new FragmentLeaderBoard();
                        Dwelcometo.setText(getResources().getString(R.string.leaderboard));
                        back.setVisibility(View.VISIBLE);
                        fragmentTransaction.addToBackStack("LEADERBOARD");
                }

                // Replacing the content frame swaps this grid for the chosen screen. The back
                // stack entry added above lets back return here.
                if (fragment != null) {
                    fragmentTransaction.replace(R.id.content_frame, fragment).commit();
                }
            }
        });

        // The adapter gets the sorted holders plus both maps, so it can turn each menu code into
        // an icon and a label.
        AdapterFrequently adapter = new AdapterFrequently(getActivity(), holders, listImages, listNames);
        gridView.setAdapter(adapter);



        return rootView;
    }


}
