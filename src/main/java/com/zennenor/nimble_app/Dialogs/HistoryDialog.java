/*
 * Shows one certificate history record in a dialog. The string list given to the constructor
 * fills, in order, the code, title, score, completion date and certificate views, with placeholder
 * text replaced by a dash.
 */
package com.zennenor.nimble_app.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.util.ArrayList;

/**
 * This dialog shows students history of certificate
 */
public class HistoryDialog extends Dialog {
    public Activity activity;
    public TextView title, code, score, completion, certificate;
    /**
     * Position fixes meaning: 0 is code, 1 title, 2 score, 3 completion date and 4 certificate.
     * The list needs at least five entries, or get throws IndexOutOfBoundsException.
     */
    public ArrayList<String> list = new ArrayList<>();

    public HistoryDialog(Activity activity, ArrayList<String> list) {
        super(activity);
        this.activity = activity;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history_popup);
        // FLAG_SECURE keeps the record out of screenshots while the app-wide switch is on.
        if (StaticDataList.isScreenCaptureBlocked)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        code = (TextView) this.findViewById(R.id.code);
        title = (TextView) this.findViewById(R.id.title);
        score = (TextView) this.findViewById(R.id.score);
        completion = (TextView) this.findViewById(R.id.comDate);
        certificate = (TextView) this.findViewById(R.id.certificate);

        // An entry equal to the four-letter text "null" is shown as "-"; any other value is shown
        // unchanged.
        if (list.get(0).equals("null")) {
            code.setText("-");
        } else {
            code.setText(list.get(0));
        }

        if (list.get(1).equals("null")) {
            title.setText("-");
        } else {
            title.setText(list.get(1));
        }

        if (list.get(2).equals("null")) {
            score.setText("-");
        } else {
            score.setText(list.get(2));
        }
        if (list.get(3).equals("null")) {
            completion.setText("-");
        } else {
            completion.setText(list.get(3));
        }

        if (list.get(4).equals("null")) {
            certificate.setText("-");
        } else {
            certificate.setText(list.get(4));
        }

    }
}
