/*
 * Sets up the left drawer of an activity: the constructor looks up the drawer's views, and
 * getScore styles them with the bundled Helvetica face, attaches click actions and fetches the
 * user's score. The score request is a form-encoded POST carrying the stored user_id, run through
 * HTTPRequestTask. Its callbacks write score and rank into fields and then signal handler, which
 * hides the progress bar and shows the score. The constructor must run after the activity has set
 * its content view, because every view lookup goes through act.findViewById. The language and
 * logout buttons go through confirmation dialogs that rewrite stored preferences.
 */
package com.cyrovik.android.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovik.android.utils.HTTPRequestTask;
import com.cyrovik.androidapp.FeedBackScreen;
import com.cyrovik.androidapp.HomeScreen;
import com.cyrovik.androidapp.LanguageSelect;
import com.cyrovik.androidapp.Leaderboard;
import com.cyrovik.androidapp.R;
import com.cyrovik.androidapp.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("all")
public class LeftDrawerLoader {
    Activity activity;
    HomeScreen hs;
    Typeface helvetica;
    Button btnUpdateInfo, btnFeedBack, btnLogout, btnLeaderBoard,
            btnLanguage;
    /**
     * Starts as "0". On the failure path the handler shows whatever is here, which is the last
     * fetched score, or "0" if no fetch has succeeded yet.
     */
    String score = "0";
    int rank = 0;
    TextView txtYourAccount, txtUserScore, txtScore;
    View space;
    ProgressBar progressBar;
    SharedPreferenceManager spm;
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs
     * this loader, and handleMessage runs there. Message 10 follows a parsed response. Message 20
     * follows no network, a request error or a parse failure, and also shows a connection toast.
     * Both hide the progress bar and put the score in txtScore.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    progressBar.setVisibility(View.GONE);
                    // A score holding the literal text "null" shows the nil_str resource instead
                    // of the word itself.
                    if (score.equals("null")) {
                        txtScore.setText(R.string.nil_str);
                    } else {
                        txtScore.setText(score);
                    }
                    break;
                case 20:
                    progressBar.setVisibility(View.GONE);
                    if (score.equals("null")) {
                        txtScore.setText(R.string.nil_str);
                    } else {
                        txtScore.setText(score);
                    }
                    Toast.makeText(activity,
                            "Please check your internet connection",
                            Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };
    /**
     * Does nothing on click. Attaching it makes a view clickable, so taps on those drawer views
     * are consumed there instead of falling through to the content beneath.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // do nothing
        }
    };

    /**
     * Each id looked up here must exist in the activity's current layout, because getScore uses
     * every one of these fields without checks.
     */
    public LeftDrawerLoader(Activity act) {
        this.activity = act;
        hs = new HomeScreen();
        spm = new SharedPreferenceManager(activity);
        helvetica = Typeface
                .createFromAsset(activity.getAssets(), "helvetica.otf");
        txtYourAccount = (TextView) act.findViewById(R.id.txtYourAccount);
        progressBar = (ProgressBar) act
                .findViewById(R.id.leftSliderProgressBar);
        btnUpdateInfo = (Button) act.findViewById(R.id.btnUpdateInfo);
        btnFeedBack = (Button) act.findViewById(R.id.btnFeedBack);
        btnLogout = (Button) act.findViewById(R.id.btnLogout);
        btnLeaderBoard = (Button) act.findViewById(R.id.btnLeaderBoard);
        btnLanguage = (Button) act.findViewById(R.id.btnLanguage);
        txtUserScore = (TextView) act.findViewById(R.id.txtUserScore);
        txtScore = (TextView) act.findViewById(R.id.txtScore);
        space = act.findViewById(R.id.leftSpace);
    }

    /**
     * Either button stores its language code under "lang", finishes the current activity and
     * starts LanguageSelect. The dialog is not cancelable, so the user has to pick one of the two.
     */
    public void confirmLanguageOperation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.select_language);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setPositiveButton("English",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        spm.putString("lang", "en");
                        activity.finish();
                        Intent i = new Intent(activity, LanguageSelect.class);
                        activity.startActivity(i);
                    }
                });
        builder.setNegativeButton("Swahili",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        spm.putString("lang", "sw");
                        activity.finish();
                        Intent i = new Intent(activity, LanguageSelect.class);
                        activity.startActivity(i);
                    }
                });
        builder.create().show();
    }

    /**
     * Confirming overwrites every stored account and team string, plus "lang", with an empty
     * string, then kills the app's own process so nothing keeps running on the old session.
     * Declining only dismisses the dialog.
     */
    public void confirmLogoutOperation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.wanna_logout);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        spm.putString("team_name", "");
                        spm.putString("team_id", "");
                        spm.putString("user_phone", "");
                        spm.putString("user_name", "");
                        spm.putString("user_id", "");
                        spm.putString("user_first_name", "");
                        spm.putString("user_last_name", "");
                        spm.putString("lang", "");
                        android.os.Process
                                .killProcess(android.os.Process.myPid());
                    }
                });
        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Besides fetching, this is the drawer's setup call: it shows the progress bar, applies the
     * font, binds each button's action and only then starts the request.
     */
    public void getScore() {
        txtYourAccount.setTypeface(helvetica);
        txtYourAccount.setOnClickListener(listener);

        progressBar.setVisibility(View.VISIBLE);
        btnUpdateInfo.setTypeface(helvetica);
        btnFeedBack.setTypeface(helvetica);
        btnLogout.setTypeface(helvetica);
        btnLeaderBoard.setTypeface(helvetica);
        btnLanguage.setTypeface(helvetica);

        btnLanguage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmLanguageOperation();
            }
        });

        btnLeaderBoard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, Leaderboard.class);
                activity.startActivity(i);
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmLogoutOperation();
            }
        });

        btnFeedBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, FeedBackScreen.class);
                activity.startActivity(i);
            }
        });

        btnUpdateInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, UpdateInfo.class);
                activity.startActivity(i);
            }
        });

        space.setOnClickListener(listener);
        txtUserScore.setTypeface(helvetica);
        txtUserScore.setOnClickListener(listener);
        txtScore.setTypeface(helvetica);
        txtScore.setOnClickListener(listener);

        try {
            HTTPRequestTask task = new HTTPRequestTask(activity);
            HttpPost httpPost = new HttpPost("https://app.matchday.example/api/user_scores");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Reads the stored user_id, which logout sets to an empty string.
            nameValuePairs.add(new BasicNameValuePair("user_id", spm
                    .getString("user_id")));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                    nameValuePairs);
            httpPost.setEntity(entity);
            // Without a network connection the task is not executed. Message 20 is sent at once,
            // so the progress bar still hides and the toast appears.
            if (com.cyrovik.android.utils.Utils.checkNetworkStatus(activity)) {
                task.execute(httpPost);
                task.setOnTaskCompletedListener(new HTTPRequestTask.OnTaskCompletedListener() {

                    @Override
                    public void onTaskCompleted(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj != null) {
                                // optString and optInt return defaults instead of throwing when a
                                // key is missing. For example, a response object with no score key
                                // still sends message 10 and shows an empty score, with rank 0.
                                score = obj.optString("score");
                                rank = obj.optInt("rank");
                                handler.sendEmptyMessage(10);
                            }
                        } catch (Exception e) {

                            // Text that is not a JSON object lands here and is reported the same
                            // way as a connection failure, through message 20.
                            e.printStackTrace();
                            handler.sendEmptyMessage(20);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        handler.sendEmptyMessage(20);
                    }
                });
            } else {
                handler.sendEmptyMessage(20);
            }

        } catch (Exception e) {
            // Only logged; no message goes to handler on this path.
            e.printStackTrace();
        }
    }
}
