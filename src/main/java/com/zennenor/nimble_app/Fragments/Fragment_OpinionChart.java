/*
 * Draws a pie chart of vote counts for up to five opinion options passed in the fragment's
 * arguments, next to a hand-built legend of colour swatches and option texts. onCreateView shows
 * the shared header and footer, hides the mic button, reads the arguments and calls setChart.
 * onDestroyView shows the mic button again. Options with no votes appear in the legend but get no
 * slice, and slice colours are remapped so each slice keeps its option's legend colour.
 */
package com.zennenor.nimble_app.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.StaticDataList;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;

/*
 * Opinion Results
 *
 * */
public class Fragment_OpinionChart extends Fragment {


    View rootView;
    /**
     * Five legend slots, matched by index to the five colours in setChart, so noOfOption must be
     * at most five.
     */
    View[] viewsColors=new View[5];
    TextView[] textOptions=new TextView[5];
    private PieChart pieChart;
    private int[] ChartData;
    ArrayList<String> Options;
    private int noOfOption;
    TextView noData;

    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEdit;

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_opinion_chart, container, false);
        ((FrameLayout)getActivity().findViewById(R.id.content_frame)).setBackgroundColor(getResources().getColor(R.color.back));
        ((RelativeLayout)getActivity().findViewById(R.id.header)).setVisibility(View.VISIBLE);
        ((RelativeLayout)getActivity().findViewById(R.id.welcomeheader)).setVisibility(View.VISIBLE);
        ((RelativeLayout)getActivity().findViewById(R.id.footer)).setVisibility(View.VISIBLE);
        ((FloatingActionButton)getActivity().findViewById(R.id.mic_floating)).setVisibility(View.GONE);

        mSharedPref = getActivity().getApplicationContext().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        mEdit = mSharedPref.edit();
        if (StaticDataList.isLoginBlockNeeded) {
            if (mSharedPref.getBoolean("isLogin", false)) {
                Configuration.empcode = mSharedPref.getString("EmpCode", "");
            }
        }

        // The arguments must hold OptionCounter (vote counts), noOfOption and OptionData (option
        // texts). Each list needs at least noOfOption entries.
        Bundle getData=getArguments();

        pieChart = (PieChart) rootView.findViewById(R.id.chart);
        noData=(TextView)rootView.findViewById(R.id.noData);

        viewsColors[0] = rootView.findViewById(R.id.viewColor1);
        viewsColors[1] = rootView.findViewById(R.id.viewColor2);
        viewsColors[2] = rootView.findViewById(R.id.viewColor3);
        viewsColors[3] = rootView.findViewById(R.id.viewColor4);
        viewsColors[4] = rootView.findViewById(R.id.viewColor5);

        textOptions[0]=(TextView)rootView.findViewById(R.id.text1);
        textOptions[1]=(TextView)rootView.findViewById(R.id.text2);
        textOptions[2]=(TextView)rootView.findViewById(R.id.text3);
        textOptions[3]=(TextView)rootView.findViewById(R.id.text4);
        textOptions[4]=(TextView)rootView.findViewById(R.id.text5);

        ChartData=getData.getIntArray("OptionCounter");
        noOfOption=getData.getInt("noOfOption");
        Options=getData.getStringArrayList("OptionData");

        setChart();

        return rootView;

    }

    @Override
    public void onDestroyView() {
        ((FloatingActionButton)getActivity().findViewById(R.id.mic_floating)).setVisibility(View.VISIBLE);
        // Restores the mic button hidden in onCreateView.
        super.onDestroyView();
    }

    public void setChart(){
        final int[] COLORFUL_COLORS = {
                Color.rgb(102, 255, 255),
                Color.rgb(102, 178, 255),
                Color.rgb(102, 102, 255),
                Color.rgb(178, 102, 255),
                Color.rgb(255, 102, 178)
        };
        // Slice colours packed in slice order. Unused trailing slots stay 0.
        int[] COLORFUL_COLORSTemp = new int[5];
        ArrayList<Entry> valsComp1 = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        // track counts the slices made so far and is each entry's x index. Counts [4,0,2] give
        // entries (4,0) and (2,1) and slice colours [first, third], so the second slice shows in
        // the third option's colour, the same as its swatch.
        int track =0;
        for(int trackChart=0;trackChart<noOfOption;trackChart++){
            if(ChartData[trackChart]>0) {
                // only options with votes get a slice; the legend shows every option
                Entry se = new Entry(ChartData[trackChart],track);
                valsComp1.add(se);
                // One empty label per entry keeps text off the slices.
                xVals.add("");
                viewsColors[trackChart].setBackgroundColor(COLORFUL_COLORS[trackChart]);
                COLORFUL_COLORSTemp[track] = COLORFUL_COLORS[trackChart];
                track++;
            }else{
                viewsColors[trackChart].setBackgroundColor(COLORFUL_COLORS[trackChart]);
            }

            textOptions[trackChart].setText(Options.get(trackChart));
            viewsColors[trackChart].setVisibility(View.VISIBLE);
            textOptions[trackChart].setVisibility(View.VISIBLE);
        }

        PieDataSet dataset = new PieDataSet(valsComp1, "");

        PieData data = new PieData(xVals, dataset);

        dataset.setColors(COLORFUL_COLORSTemp);

        pieChart.setDescription("");
        data.setValueTextSize(13f);
        pieChart.setData(data);
        // The library legend is turned off because the swatch and text views act as the legend.
        pieChart.getLegend().setEnabled(false);
        pieChart.animateY(3000);
        // Checked after the data is set. With every count at zero no entries were added, so the
        // chart is replaced by the noData text.
        if(pieChart.isEmpty()){
            pieChart.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }
    }

}
