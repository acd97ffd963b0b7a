/*
 * Shows a leaderboard fetched from a web service, after first recording this visit in the local
 * frequently visited table under menu code 1012, which FragmentFrequently reads. onCreateView
 * bumps the visit count and hides the activity's floating mic button; onDestroyView shows it
 * again. It starts the getLeaderBoard task only when a network is connected, and otherwise shows a
 * dialog that leads back to Fragment_Dashboard. The task posts a JSON request on a background
 * thread. On the main thread it decodes the reply, builds LeaderboardModel rows with the current
 * user placed first, and binds them to AdapterLeaderBoard. A server error or a missing reply also
 * ends in a dialog that returns to the dashboard.
 */
package com.zennenor.nimble_app.Fragments;

import DatabaseHandler.DatabaseHandler;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennenor.nimble_app.Adapters.AdapterLeaderBoard;
import com.zennenor.nimble_app.Models.LeaderboardModel;
import com.zennenor.nimble_app.R;
import com.zennenor.nimble_app.utils.Configuration;
import com.zennenor.nimble_app.utils.DataSecurity;
import com.zennenor.nimble_app.utils.StaticDataList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentLeaderBoard extends Fragment {

    View rootView;
    ListView listLeaderBoard;
    ProgressBar progressBar;
    /**
     * This list is reused across fetches and is cleared before each refill.
     */
    ArrayList<LeaderboardModel> leaderboardModelArrayList = new ArrayList<>();
    TextView noData;
    DatabaseHandler db;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        // Hides the floating button that lives in the activity layout while this screen is open.
        FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
        floatingActionButton.setVisibility(View.GONE);


        db = new DatabaseHandler(getActivity());
        // A nonzero count means a visit row already exists for this user and menu 1012, which
        // decides between update and insert below.
        int recCount = db.getMenuCount(Configuration.empcode, 1012);
        int count = 0;
        // Returns the same four-string layout that FragmentFrequently parses, and index 2 is the
        // stored visit count. An empty list means no record yet, so count stays 0.
        final ArrayList<String> menu = db.GetFrequently(Configuration.empcode, 1012);
        if (menu.size() > 0) {
            count = Integer.parseInt(menu.get(2));
        }
        Calendar calendar = Calendar.getInstance();
        long timestamp = calendar.getTimeInMillis();
        // For example, a stored count of 4 becomes 5, and the timestamp is replaced with the
        // current time.
        count = count + 1;
        // The returned list is reused as the record to write, so it is cleared and refilled in the
        // order employee code, menu code, count, timestamp.
        menu.clear();
        menu.add(0, Configuration.empcode);
        menu.add(1, String.valueOf(1012));
        menu.add(2, String.valueOf(count));
        menu.add(3, String.valueOf(timestamp));

        if (recCount != 0) {
            db.UpdateFrequently(menu);
        } else {
            db.addFrequently(menu);
        }


        listLeaderBoard = (ListView) rootView.findViewById(R.id.listLeaderBoard);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        noData = (TextView) rootView.findViewById(R.id.noData);

        // The request is only attempted with a connection. Without one, the OK button replaces
        // this screen with the dashboard and puts a DASHBOARD entry on the back stack.
        if (isNetworkAvailable()) {
            new getLeaderBoard().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getResources().getString(R.string.no_internet));
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment secondFragment = new Fragment_Dashboard();
                    ft.replace(R.id.content_frame, secondFragment);
                    ft.setCustomAnimations(R.animator.trans_left_in,
                            R.animator.trans_left_out);
                    ft.addToBackStack("DASHBOARD");
                    ft.commit();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        return rootView;
    }

    /**
     * Returns true only when there is an active network and it reports being connected; a null
     * active network counts as no connection.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Restores the floating button hidden in onCreateView, since it belongs to the activity and
     * would otherwise stay hidden on later screens.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.mic_floating);
        floatingActionButton.setVisibility(View.VISIBLE);
    }

    /**
     * doInBackground makes the HTTP call off the main thread and returns the raw body or null.
     * onPostExecute runs on the main thread and makes all the view changes.
     */
    public class getLeaderBoard extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown before the request starts and hidden first thing in
            // onPostExecute.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(StaticDataList.Mobile_PointsLeaderBoard_GetAllURLWebAPI());
            // The request body has two layers. The inner object carries the employee, the
            // organization, the number of rows wanted (10) and the token, and is passed through
            // DataSecurity.EncryptServerBody. The outer object carries that result under Data,
            // plus MethodID 1.
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject.put("EmployeeCode", Configuration.empcode);
                jsonObject.put("BuyerOrganizationID", StaticDataList.BuyerID);
                jsonObject.put("ShowCount", "10");
                jsonObject.put("MobileTokenKey", StaticDataList.WebServicetoken);
                String strPostData = DataSecurity.EncryptServerBody(jsonObject.toString());
                jsonObject1.put("Data", strPostData);
                jsonObject1.put("MethodID","1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String json = jsonObject1.toString();
            try {
                StringEntity se = new StringEntity(json, "UTF8");
                httppost.setEntity(se);
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");
                HttpResponse response = httpclient.execute(httppost);
                if (response != null) {
                    InputStream is = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    try {
                        String line;
                        // Reads the whole body line by line and appends a newline after each line,
                        // so the result text ends with a newline.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    result = sb.toString();
                }
            } catch (ClientProtocolException cpe) {
            } catch (SocketException soce) {
            } catch (IOException ioe) {
            }
            // The result stays null when there was no response or the request threw
            // ClientProtocolException, SocketException or IOException, and onPostExecute shows the
            // data-not-available dialog for null.
            return result;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            progressBar.setVisibility(View.GONE);
            // The fragment may be detached by the time the task finishes. Without an activity,
            // getResources and the dialog builders would throw, so it returns before touching
            // them.
            if (getActivity() == null) {
                return;
            }

            if (aVoid != null) {
                try {

                    // The outer reply holds a string under Result that is passed to
                    // DataSecurity.DecryptServerResponce. The decrypted text is parsed as JSON
                    // again.
                    JSONObject jsonObject = new JSONObject(aVoid);
                    String res = jsonObject.getString("Result");
                    String loginResult = DataSecurity.DecryptServerResponce(res);

                    // If the decrypted object has its own Result field, that string is checked for
                    // the error text; otherwise the whole decrypted text is checked.
                    JSONObject jsonObject1 = new JSONObject(loginResult);
                    String loginResultFinal = "";
                    if (jsonObject1.has("Result")) {
                        loginResultFinal = jsonObject1.getString("Result");
                    } else {
                        loginResultFinal = loginResult;
                    }

                    // Only the text "Error occurred", in any letter case, is treated as a server
                    // failure. That case shows a dialog whose OK button returns to the dashboard.
                    if (loginResultFinal.equalsIgnoreCase("Error occurred")) {
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getResources().getString(R.string.alert));
                            builder.setIcon(R.drawable.warning);
                            builder.setMessage(getResources().getString(R.string.fail_to_get_data));
                            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    Fragment secondFragment = new Fragment_Dashboard();
                                    ft.replace(R.id.content_frame, secondFragment);
                                    ft.setCustomAnimations(R.animator.trans_left_in,
                                            R.animator.trans_left_out);
                                    ft.addToBackStack("DASHBOARD");
                                    ft.commit();
                                    dialog.cancel();

                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();

                        }
                    } else {

                        // The rows come from the Table array of the decrypted object.
                        JSONObject c = new JSONObject(jsonObject1.toString());
                        leaderboardModelArrayList.clear();
                        JSONArray jsonArray = c.getJSONArray("Table");

                        for (int quesLoop = 0; quesLoop < jsonArray.length(); quesLoop++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(quesLoop);

                            LeaderboardModel leaderboardModel = new LeaderboardModel();
                            leaderboardModel.setEmployeeCode(jsonObject2.getString("EmployeeCode"));
                            leaderboardModel.setName(jsonObject2.getString("Name"));
                            leaderboardModel.setScore(jsonObject2.getInt("Score"));
                            leaderboardModel.setUserRank(jsonObject2.getInt("UserRank"));
                            // The employee code is matched without regard to case. For example,
                            // server rows A, B, me, C end up as me, A, B, C, with the others
                            // keeping the server's order.
                            if (jsonObject2.getString("EmployeeCode").equalsIgnoreCase(Configuration.empcode)) {
                                leaderboardModelArrayList.add(0, leaderboardModel);//for logged in user - set as 1st rank
                            } else {
                                leaderboardModelArrayList.add(leaderboardModel);
                            }
                        }

                        progressBar.setVisibility(View.GONE);
                        // An empty Table shows the no-data text and leaves the list without a new
                        // adapter.
                        if (jsonArray.length() == 0) {
                            noData.setVisibility(View.VISIBLE);
                        } else {
                            noData.setVisibility(View.GONE);
                            AdapterLeaderBoard adapterLeaderBoard = new AdapterLeaderBoard(leaderboardModelArrayList, getActivity());
                            listLeaderBoard.setAdapter(adapterLeaderBoard);
                        }
                    }
                } catch (Exception ex) {
                    // A missing field, a type mismatch or a decode failure is only logged. The
                    // progress bar stays hidden and no adapter is set.
                    ex.printStackTrace();
                }
            } else {
                // A null result, meaning no response or a failed request, shows a
                // data-not-available dialog. Its OK button replaces this screen with the
                // dashboard.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.alert));
                builder.setMessage(getResources().getString(R.string.data_not_available));
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Fragment secondFragment = new Fragment_Dashboard();
                        ft.replace(R.id.content_frame, secondFragment);
                        ft.setCustomAnimations(R.animator.trans_left_in,
                                R.animator.trans_left_out);
                        ft.addToBackStack("DASHBOARD");
                        ft.commit();
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
}
