package com.zennenor.nimble_app.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.nimble_app.R;

/**
 * Shows the result and percentage that Fragment_Exam hands over ("result", "percent", "code").
 * It puts back the header, welcome header and footer that Fragment_Exam hid. Its button goes
 * back to In progress through the host's Back, which handles the RESULT entry.
 */
public class Fragment_Result extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_result, container, false);

        ((RelativeLayout) getActivity().findViewById(R.id.header)).setVisibility(View.VISIBLE);
        ((RelativeLayout) getActivity().findViewById(R.id.welcomeheader)).setVisibility(View.VISIBLE);
        ((RelativeLayout) getActivity().findViewById(R.id.footer)).setVisibility(View.VISIBLE);

        ((TextView) rootView.findViewById(R.id.result_code)).setText(getArguments().getString("code"));
        ((TextView) rootView.findViewById(R.id.result_result)).setText(getArguments().getString("result"));
        ((TextView) rootView.findViewById(R.id.result_percent)).setText(getArguments().getDouble("percent") + " %");

        ((Button) rootView.findViewById(R.id.result_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return rootView;
    }
}
