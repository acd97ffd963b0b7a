/*
 * Builds the profile screen inside the host's content frame. onCreateView makes the activity's
 * header, welcome header and footer visible and sets the title. It then fills the labels from the
 * stored profile list and shows the saved picture if one exists. onActivityResult handles only the
 * gallery pick: it decodes the image, rewrites the JPEG and pushes the new bitmap to this view and
 * to the host activity. getProfileImageFile gives both the load and the save the same path. That
 * path and the profile lookup both depend on Configuration.empcode being set before the screen
 * opens.
 */
package com.zennenor.nimble_app.Fragments;

import DatabaseHandler.DatabaseHandler;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.nimble_app.Activities.NavigationHome_Activity;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows the profile cached by NavigationHome_Activity (getProfileData) and the picture kept at
 * filesDir/ProfileImage/<empcode>.jpg. A new picture is picked from the gallery, saved to that
 * file and handed to the activity's header. Change passcode opens Fragment_ChPassword.
 */
public class Fragment_Profile extends Fragment {
    /**
     * The same code is checked in onActivityResult, so results with any other code are ignored.
     */
    private final static int RequestCode_Picture = 7001;

    View rootView;
    ImageView profileImage;
    TextView Dwelcometo;
    ImageView back;
    DatabaseHandler db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        Configuration.notification = false;
        FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(R.id.content_frame);
        frameLayout.setBackgroundColor(getResources().getColor(R.color.back));

        ((RelativeLayout) getActivity().findViewById(R.id.header)).setVisibility(View.VISIBLE);
        ((RelativeLayout) getActivity().findViewById(R.id.welcomeheader)).setVisibility(View.VISIBLE);
        ((RelativeLayout) getActivity().findViewById(R.id.footer)).setVisibility(View.VISIBLE);

        // Kept as fields because the change-passcode handler updates the same header views later.
        Dwelcometo = (TextView) getActivity().findViewById(R.id.welcometo);
        back = (ImageView) getActivity().findViewById(R.id.arrowback);
        Dwelcometo.setText(getResources().getString(R.string.my_profile));
        back.setVisibility(View.VISIBLE);

        profileImage = (ImageView) rootView.findViewById(R.id.profileImage);
        ((TextView) rootView.findViewById(R.id.profileEmpCode)).setText(
                getResources().getString(R.string.employee_code_dot) + Configuration.empcode);

        // Positional list written by getProfileData: empcode, name, email, department,
        // designation, points. Empty until the profile has been fetched once.
        db = new DatabaseHandler(getActivity());
        ArrayList<String> profile = db.getAllProfile(Configuration.empcode);
        // Indices 1 to 5 are read, so a list with fewer than six entries leaves the layout's own
        // text in every label.
        if (profile.size() >= 6) {
            ((TextView) rootView.findViewById(R.id.profileName)).setText(profile.get(1));
            ((TextView) rootView.findViewById(R.id.profileEmail)).setText(profile.get(2));
            ((TextView) rootView.findViewById(R.id.profileDepartment)).setText(profile.get(3));
            ((TextView) rootView.findViewById(R.id.profileDesignation)).setText(profile.get(4));
            ((TextView) rootView.findViewById(R.id.profilePoints)).setText(profile.get(5));
        }

        // A missing file or an image that cannot be decoded leaves the layout's default picture;
        // decodeFile returns null for data it cannot decode.
        try {
            File destination = getProfileImageFile();
            if (destination.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(destination.getAbsolutePath());
                if (bitmap != null)
                    profileImage.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((Button) rootView.findViewById(R.id.profileChangePhoto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving for the picker is not an exit (NavigationHome_Activity.onPause).
                Configuration.isProfile = true;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, RequestCode_Picture);
            }
        });

        ((Button) rootView.findViewById(R.id.profileChangePasscode)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added to the back stack as "CHANGEPASS", so Back returns to the profile.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment secondFragment = new Fragment_ChPassword();
                ft.replace(R.id.content_frame, secondFragment);
                // The header title is changed here, before the new fragment is committed.
                Dwelcometo.setText(getResources().getString(R.string.profile_change_passcode));
                back.setVisibility(View.VISIBLE);
                ft.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_left_out);
                ft.addToBackStack("CHANGEPASS");
                ft.commit();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips other request codes, a cancelled pick and an empty result.
        if (requestCode != RequestCode_Picture || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
            return;

        try {
            Uri uri = data.getData();
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            // decodeStream returns null when the chosen content is not an image. The method then
            // returns before writing, so the old file is kept.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null)
                return;

            File destination = getProfileImageFile();
            // Creates the ProfileImage folder on the first save; it does nothing when the folder
            // already exists.
            destination.getParentFile().mkdirs();
            // Opening the stream replaces any earlier picture at this path.
            FileOutputStream out = new FileOutputStream(destination);
            // Stored as JPEG at quality 90 to match the .jpg name read at start; any transparency
            // in the picked image is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();

            profileImage.setImageBitmap(bitmap);
            // The cast expects the host to be NavigationHome_Activity. Any other host throws here,
            // after the file is written and the local image is set, and the catch below takes it.
            NavigationHome_Activity activity = (NavigationHome_Activity) getActivity();
            activity.setProfilePic(bitmap);
            activity.setHeaderView(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same file NavigationHome_Activity reads at start: filesDir/ProfileImage/<empcode>.jpg.
     */
    private File getProfileImageFile() {
        // The path is built on each call, so it follows Configuration.empcode at that moment; an
        // empcode of "E102" gives filesDir/ProfileImage/E102.jpg.
        ContextWrapper cw = new ContextWrapper(getActivity());
        File profileImagePath = new File(cw.getFilesDir(), "ProfileImage");
        return new File(profileImagePath, Configuration.empcode + ".jpg");
    }
}
