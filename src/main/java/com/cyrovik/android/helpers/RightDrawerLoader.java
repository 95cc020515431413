/*
 * Fills the right drawer with hot topics fetched from the server and opens the news feed for a
 * tapped topic. The constructor finds the views, gives the ListView a TopicsListAdapter over the
 * topics list object and sets the item click. loadTopics then resets the lists, styles the drawer
 * and calls populateTopicsList. That method's GET callback appends to topics and topicsId and
 * signals handler to refresh the list.
 */
package com.cyrovik.android.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovik.android.utils.HTTPRequestTask;
import com.cyrovik.androidapp.NewsFeed;
import com.cyrovik.androidapp.R;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("all")
public class RightDrawerLoader {
    Activity activity;
    TextView txtHeading;
    TextView txtClick;
    Typeface helvetica;
    ProgressBar progressBar;
    ListView topicsList;
    TopicsListAdapter tla;
    /**
     * topics and topicsId are parallel lists: the name and id at the same index belong to one
     * topic, and the item click relies on this to pair them.
     */
    ArrayList<String> topics = new ArrayList<>();
    ArrayList<String> topicsId = new ArrayList<>();
    View space;
    /**
     * Message 10 hides the progress bar and tells the adapter that topics changed. Message 20
     * hides the bar and shows a connection toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 10:
                    progressBar.setVisibility(View.GONE);
                    tla.notifyDataSetChanged();
                    break;
                case 20:
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity,
                            "Please check your internet connection",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // do nothing
        }
    };

    public RightDrawerLoader(Activity act) {
        this.activity = act;
        helvetica = Typeface
                .createFromAsset(activity.getAssets(), "helvetica.otf");
        txtHeading = (TextView) activity.findViewById(R.id.txtSideHeading);
        txtClick = (TextView) activity.findViewById(R.id.txtClick);
        progressBar = (ProgressBar) activity
                .findViewById(R.id.rightSliderProgressBar);
        topicsList = (ListView) activity.findViewById(R.id.topicsList);
        // The adapter receives the topics list object itself, so appending to topics and then
        // notifying is how new entries reach the screen.
        tla = new TopicsListAdapter(activity, topics);
        topicsList.setAdapter(tla);
        topicsList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // position indexes both lists. For example, a tap on the third row sends
                        // topicsId.get(2) as topic_id and topics.get(2) as region, with news_type
                        // fixed to "region".
                        Intent i = new Intent(activity, NewsFeed.class);
                        i.putExtra("news_type", "region");
                        i.putExtra("topic_id", topicsId.get(position));
                        i.putExtra("region", topics.get(position));
                        activity.startActivity(i);
                    }
                });
        space = act.findViewById(R.id.rightSpace);
    }

    public void loadTopics() {
        // Clearing both lists and notifying first means a repeated call starts from an empty list
        // instead of appending duplicates after the earlier entries.
        topics.clear();
        topicsId.clear();
        tla.notifyDataSetChanged();
        // The no-op listener makes these views clickable, so taps stay in the drawer.
        space.setOnClickListener(listener);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setOnClickListener(listener);
        txtHeading.setTypeface(helvetica);
        txtHeading.setOnClickListener(listener);
        txtClick.setTypeface(helvetica);
        txtClick.setOnClickListener(listener);
        populateTopicsList();
    }

    public void populateTopicsList() {
        try {
            HTTPRequestTask task = new HTTPRequestTask(activity);
            HttpGet httpGet = new HttpGet("http://app.matchday.example/api/gethottopic");
            if (com.cyrovik.android.utils.Utils.checkNetworkStatus(activity)) {
                task.execute(httpGet);
                task.setOnTaskCompletedListener(new HTTPRequestTask.OnTaskCompletedListener() {

                    @Override
                    public void onTaskCompleted(String response) {
                        try {
                            // Expects a JSON array of objects with topic and topic_id keys. A
                            // missing key becomes an empty string through optString.
                            JSONArray arr = new JSONArray(response);
                            if (arr != null) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = arr.optJSONObject(i);
                                    String topic = obj.optString("topic");
                                    String topic_id = obj.optString("topic_id");
                                    topics.add(topic);
                                    topicsId.add(topic_id);
                                }
                                handler.sendEmptyMessage(10);
                            }
                        } catch (Exception e) {
                            // A parse failure still sends message 10, so the progress bar hides
                            // and any topics appended before the failing element stay on screen.
                            handler.sendEmptyMessage(10);
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(String errorMsg) {
                        handler.sendEmptyMessage(20);
                    }
                });
            } else {
                // With no network, nothing is requested and the failure toast shows at once.
                handler.sendEmptyMessage(20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
