/*
 * Builds a grid of the employee's favorite courses from the local database. onCreateView reads the
 * stored favorites, resolves each one against the course table matching its menu code, copies
 * content id, path, title and course type onto it, and keeps only the ones that resolved in
 * favoriteCourseArrayList. That list is shown in listAssigned through AdapterFavoriteCourses on a
 * grid layout manager given a 150dp column width in pixels. The host activity's header, welcome
 * header and footer are shown and its mic button hidden; onDestroyView shows the mic button again.
 */
package com.zennenor.nimble_app.Fragments;

import DatabaseHandler.DatabaseHandler;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.nimble_app.Adapters.AdapterFavoriteCourses;
import com.zennenor.nimble_app.Models.GameTable;
import com.zennenor.nimble_app.Models.InProgressTable;
import com.zennenor.nimble_app.Models.ModelAssignedCourse;
import com.zennenor.nimble_app.Models.ModelFavorite;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.AutoFitGridLayoutManager;
import com.zennenor.nimble_app.utils.Configuration;

import java.util.ArrayList;

public class FragmentFavoriteCourses extends Fragment {
    View rootView;
    RecyclerView listAssigned, listInProgress, listCatalogue;
    TextView assignedCoursesText, InProgressText, catalogueText, noFavorite;
    LinearLayout layoutAssignedCourses, layoutInProgress, layoutCatalogue;
    LinearLayoutManager mLayoutManager;
    DatabaseHandler db;
    /**
     * Holds only favorites whose course lookup returned a row; it is the sole data handed to the
     * adapter.
     */
    ArrayList<ModelFavorite> favoriteCourseArrayList = new ArrayList<>();
    ArrayList<ModelAssignedCourse> assignedCourseArrayList = new ArrayList<>();
    ArrayList<InProgressTable> inProgressTableArrayList = new ArrayList<>();
    ArrayList<GameTable> gameTableArrayList = new ArrayList<>();
    /**
     * The empty initial list is replaced by the database result in onCreateView.
     */
    ArrayList<ModelFavorite> modelFavorites = new ArrayList<>();

    public FragmentFavoriteCourses() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorite_courses, container, false);

        // These lookups change the host activity's shared layout, not this fragment's own view.
        FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(R.id.content_frame);
        frameLayout.setBackgroundColor(getResources().getColor(R.color.back));
        RelativeLayout relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.header);
        relativeLayout.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout1 = (RelativeLayout) getActivity().findViewById(R.id.welcomeheader);
        relativeLayout1.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout2 = (RelativeLayout) getActivity().findViewById(R.id.footer);
        relativeLayout2.setVisibility(View.VISIBLE);
        FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
        floatingActionButton.setVisibility(View.GONE);


        TextView textView = (TextView) getActivity().findViewById(R.id.welcometo);
        ImageView backArrow = (ImageView) getActivity().findViewById(R.id.arrowback);
        textView.setText(getResources().getString(R.string.favorite_courses));
        backArrow.setVisibility(View.VISIBLE);

        listAssigned = (RecyclerView) rootView.findViewById(R.id.listAssignedCourses);
        listInProgress = (RecyclerView) rootView.findViewById(R.id.listInProgress);
        listCatalogue = (RecyclerView) rootView.findViewById(R.id.listCatalogue);

        assignedCoursesText = (TextView) rootView.findViewById(R.id.assignedCoursesText);
        InProgressText = (TextView) rootView.findViewById(R.id.InProgressText);
        catalogueText = (TextView) rootView.findViewById(R.id.catalogueText);
        noFavorite = (TextView) rootView.findViewById(R.id.no_favorite_courses);

        layoutAssignedCourses = (LinearLayout) rootView.findViewById(R.id.layout1);
        layoutInProgress = (LinearLayout) rootView.findViewById(R.id.layout2);
        layoutCatalogue = (LinearLayout) rootView.findViewById(R.id.layout3);

        db = new DatabaseHandler(getActivity());
        // Queried with the employee code and 1001, yet the switch below still branches on each
        // returned favorite's own menu code.
        modelFavorites = db.getFavoriteAllWithMenu(Configuration.empcode, 1001);

        if (modelFavorites.size() > 0) {
            for (int favLoop = 0; favLoop < modelFavorites.size(); favLoop++) {
                ModelFavorite modelFavorite = modelFavorites.get(favLoop);
                // The favorite's menu code picks the source: 1001 assigned, 1002 in progress, 1003
                // catalog, 1005 game based. Other codes, and favorites whose course lookup returns null, are left
                // out of the grid.
                switch (modelFavorite.get_FavMenuCode()) {
                    case 1001:
                        ModelAssignedCourse modelAssignedCourse = db.getAssignedCourse(Configuration.empcode,modelFavorite.get_FavCourseCode());
                        if (modelAssignedCourse != null) {
                            // Only the first entry of the assigned course's content id and path
                            // lists is used; each list needs at least one element or get(0)
                            // throws.
                            modelFavorite.setContentId(modelAssignedCourse.getContentId().get(0));
                            modelFavorite.setCourseContentPath(modelAssignedCourse.getCourseContentPath().get(0));
                            modelFavorite.setCourseTitle(modelAssignedCourse.getCourseTitle());
                            modelFavorite.setCourseType(modelAssignedCourse.getCourseType());
                            favoriteCourseArrayList.add(modelFavorite);
                        }
                        break;
                    case 1002:
                        // Arguments here are course code first, then employee code, the reverse of
                        // getAssignedCourse above.
                        InProgressTable inProgressTable = db.getInProgress(modelFavorite.get_FavCourseCode(),Configuration.empcode);
                        if (inProgressTable != null) {
                            modelFavorite.setContentId(inProgressTable.getContentId());
                            modelFavorite.setCourseContentPath(inProgressTable.getCourseContentPath());
                            modelFavorite.setCourseTitle(inProgressTable.getCourseTitle());
                            modelFavorite.setCourseType(inProgressTable.getCourseType());
                            favoriteCourseArrayList.add(modelFavorite);
                        }
                        break;
                    case 1003:
                    case 1005:
                        // Game favorites are looked up by course code alone, catalog ones by
                        // employee and course code; both return a GameTable, so one copy block
                        // serves both.
                        GameTable gameTable = modelFavorite.get_FavMenuCode() == 1005 ? db.getGame(modelFavorite.get_FavCourseCode()) : db.getCatalog(Configuration.empcode,modelFavorite.get_FavCourseCode());
                        if (gameTable != null) {
                            modelFavorite.setContentId(gameTable.getContentId());
                            modelFavorite.setCourseContentPath(gameTable.getCourseContentPath());
                            modelFavorite.setCourseTitle(gameTable.getCourseTitle());
                            modelFavorite.setCourseType(gameTable.getCourseType());
                            favoriteCourseArrayList.add(modelFavorite);
                        }
                        break;
                }
            }
            // A non-empty favorites list can still show the empty-state text: for example, two
            // favorites whose lookups both return null leave favoriteCourseArrayList empty, so the
            // text is VISIBLE.
            noFavorite.setVisibility(favoriteCourseArrayList.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            noFavorite.setVisibility(View.VISIBLE);
        }
        // The 150dp column width is converted to pixels with dpToPx before being handed to the
        // layout manager.
        AutoFitGridLayoutManager autoFitGridLayoutManager = new AutoFitGridLayoutManager(getActivity(), dpToPx(150));
        AdapterFavoriteCourses adapterFavoriteCourses = new AdapterFavoriteCourses(favoriteCourseArrayList, getActivity());
        listAssigned.setLayoutManager(autoFitGridLayoutManager);
        listAssigned.setItemAnimator(new DefaultItemAnimator());
        listAssigned.setAdapter(adapterFavoriteCourses);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
        floatingActionButton.setVisibility(View.VISIBLE);
        super.onDestroyView();
    }
    /**
     * Scales by the screen's physical horizontal dpi over the 160 dpi baseline and rounds; for
     * example, an xdpi of 320 turns 150dp into 300 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
