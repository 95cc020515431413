/*
 * Builds the home screen: two side drawers, navigation buttons to news, games and chat, and a list
 * of videos loaded from a feed. initializeResources wires the views and, when the network is up,
 * shows a progress dialog and calls getVideos. The getVideos callback parses the JSON array into
 * the shared videos list, fetches a thumbnail for each item and sends message 10. The handler then
 * binds the adapter and the click, long-click and scroll listeners on the main thread. A long
 * press stores a video id and title in two fields that onContextItemSelected later passes to the
 * chat screen.
 */
package com.cyrovik.androidapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.cyrovik.android.helpers.LeftDrawerLoader;
import com.cyrovik.android.helpers.RightDrawerLoader;
import com.cyrovik.android.helpers.SharedPreferenceManager;
import com.cyrovik.android.helpers.VideoListAdapter;
import com.cyrovik.android.models.VideoItem;
import com.cyrovik.android.utils.CustomProgressDialog;
import com.cyrovik.android.utils.HTTPRequestTask;
import com.cyrovik.android.utils.HTTPRequestTask.OnTaskCompletedListener;
import com.cyrovik.android.utils.Utils;
import com.cyrovik.androidapp.Analytics.TrackerName;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("all")
public class HomeScreen extends Activity {

	Typeface helvetica;
	TextView txtHeading, txtAmet, txtVideos;
	Button btnStripNews, btnStripGames, btnStripChat;
	ImageButton btnNewsFeed, btnGames, btnChat;

	Handler handler;
	RelativeLayout rl;
	
	DrawerLayout drawerLayout;
	LinearLayout leftDrawer, rightDrawer;
	RightDrawerLoader drawerLoader;
	LeftDrawerLoader leftDrawerLoader;
	ListView videosList;
	
	ImageView imgUser, imgMenu;
	SharedPreferenceManager spMgr;

	boolean isError = false;
	public String onLongClickVideoTitle = "";
	public String onLongClickVideoLink = "";
	
	ArrayList<VideoItem> videos;
	
	/**
	 * The Handler is built in the constructor, which runs on the main thread, so it binds to the
	 * main looper and handleMessage may touch views.
	 */
	public HomeScreen() {
		videos = new ArrayList<VideoItem>();
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Message 10 is sent by getVideos once the feed has been parsed into videos. It
				// binds the list adapter and every list listener, so videosList must already be
				// set by initializeResources.
				case 10:
					try 
					{
						videosList.setAdapter(new VideoListAdapter(HomeScreen.this, videos));
						videosList.setOnItemLongClickListener(new OnItemLongClickListener() {
							
							@Override
							public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
									long id) {
								VideoItem vi = videos.get(position);
								
								// Remember the video id (path segment after the host) for the context menu
								try {
									Uri videoUri = Uri.parse(vi.getLink());
									String s= videoUri.toString();
									String[] separated = s.split("//");
									String[] separated1= separated[1].split("/");
									onLongClickVideoLink = separated1[1];
								} catch (Exception e) {
									makeToast(HomeScreen.this, "Invalid video URL");
									return true;
								}
								
								onLongClickVideoTitle = vi.getDescription();
								// Returning false leaves the long press unconsumed, so the context
								// menu registered below opens and can use the stored link and
								// title.
								return false;
							}
						});
						registerForContextMenu(videosList);
					}
					catch(Exception e)
					{
						
					}
					// When scrolling stops, the three strip buttons show only if the first item is
					// at the top; any other resting position hides them.
					videosList.setOnScrollListener(new OnScrollListener() {
						
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							switch (scrollState) {
							case OnScrollListener.SCROLL_STATE_IDLE:
								if (videosList.getFirstVisiblePosition() == 0)
								{
									btnStripNews.setVisibility(View.VISIBLE);
									btnStripGames.setVisibility(View.VISIBLE);
									btnStripChat.setVisibility(View.VISIBLE);
								}
								else
								{
									btnStripNews.setVisibility(View.GONE);
									btnStripGames.setVisibility(View.GONE);
									btnStripChat.setVisibility(View.GONE);
								}
								break;
							}
						}
						
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							
						}
					});
					videosList.setOnItemClickListener(new OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							try
							{
								VideoItem vi = videos.get(position);
								if (vi.getLink().length() > 0)
								{
									try {

										Uri videoUri = Uri.parse(vi.getLink());
										String s= videoUri.toString();
										String[] separated = s.split("//");
										String[] separated1= separated[1].split("/");


										// Uses the same path-segment rule as the long press; the
										// id goes into a ytv: URI that the player activity opens.
										Intent lVideoIntent = new Intent(null, Uri.parse("ytv://" + separated1[1]), HomeScreen.this, OpenYouTubePlayerActivity.class);
										startActivity(lVideoIntent);
									} catch (Exception e) 
									{
										makeToast(HomeScreen.this, "Invalid video URL");
										e.printStackTrace();
									}
								}
							}
							catch(Exception e)
							{
								
							}
						}
					});
					break;
				}
			};
		};
	}
	
	@Override 
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) 
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the video list inflates the long-press menu; other views keep the default menu.
        if (v.getId()==R.id.videosList) { 
             MenuInflater inflater = getMenuInflater();
             inflater.inflate(R.menu.menu_longpress, menu);
         
        } 
    }
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
             case R.id.add:
            	 new GlobalSettings();
				// Sets the shared VideoShare flag to 1 and passes the link and title stored by the
				// last long press to the chat screen.
				GlobalSettings.VideoShare = 1;
				Intent i = new Intent(this, ChatScreen.class);
				i.putExtra("video_link", onLongClickVideoLink);
				i.putExtra("video_title", onLongClickVideoTitle);
				startActivity(i);
                  return true;
              default:
                  return super.onContextItemSelected(item);
         }
     }

	CustomProgressDialog cd;

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_screen);
		initializeResources();
	}

	void initializeResources() 
	{
		try
		{
			// An intent with EXIT set to true finishes this screen at once, before any view or
			// network setup.
			if (getIntent().getBooleanExtra("EXIT", false)) {
				finish();
				return;
			}
			
			spMgr = new SharedPreferenceManager(this);
			
			rl = (RelativeLayout) findViewById(R.id.topBar);
			
			// GlobalSettings.tag still holds the value stored below by an earlier call. It starts
			// empty, so the analytics hit is sent unless a previous call saved normal-mdpi.
			if(!GlobalSettings.tag.equalsIgnoreCase("normal-mdpi"))
			{
				try
				{
					Tracker t = ((Analytics) getApplication()).getTracker(TrackerName.APP_TRACKER);
					
		        	t.setScreenName("MyScreenName");
		        	t.send(new HitBuilders.AppViewBuilder().build());
				}
				catch(Exception e)
				{
					Toast.makeText(getApplicationContext(), "Error" + e.getMessage(),Toast.LENGTH_LONG).show();
		        }
			}
	
			// The top bar's view tag from the layout becomes the shared screen tag. A missing tag
			// throws here, and the outer catch returns before any videos load.
			String tag = rl.getTag().toString();
			GlobalSettings.tag = tag;
			
			AnimationUtils.loadAnimation(this,R.anim.fade_in);
			AnimationUtils.loadAnimation(this,R.anim.fade_out);
			
			helvetica = Typeface.createFromAsset(getAssets(), "helvetica.otf");
	
			leftDrawerLoader = new LeftDrawerLoader(this);			
			drawerLoader = new RightDrawerLoader(this);
	
			drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
			leftDrawer = (LinearLayout) findViewById(R.id.leftDrawer);
			rightDrawer = (LinearLayout) findViewById(R.id.rightDrawer);
	
			imgUser = (ImageView) findViewById(R.id.imgUser);
			imgUser.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (drawerLayout.isDrawerOpen(leftDrawer)) {
						drawerLayout.closeDrawer(leftDrawer);
					} else {						
						drawerLayout.openDrawer(leftDrawer);
						// Opening a drawer also asks its loader to refresh: the left drawer loads
						// the score and the right drawer loads topics. Closing a drawer refreshes
						// nothing.
						leftDrawerLoader.getScore();
					}
				}
			});
			
			imgMenu = (ImageView) findViewById(R.id.imgMenu);
			imgMenu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (drawerLayout.isDrawerOpen(rightDrawer)) {
						drawerLayout.closeDrawer(rightDrawer);
					} else {
						drawerLayout.openDrawer(rightDrawer);
						drawerLoader.loadTopics();							
					}
				}
			});
	
			
			txtHeading = (TextView) findViewById(R.id.txtHeading);		
			txtHeading.setTypeface(helvetica);
	
			btnNewsFeed = (ImageButton) findViewById(R.id.btnNewsFeed);
			btnNewsFeed.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(HomeScreen.this,NewsFeed.class);
					i.putExtra("news_type", "latest");
					startActivity(i);
				}
			});
	
			btnGames = (ImageButton) findViewById(R.id.btnGames);
			btnGames.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(HomeScreen.this,MatchPlayHelp.class);
					startActivity(i);
				}
			});
	
			btnChat = (ImageButton) findViewById(R.id.btnChat);
			btnChat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(HomeScreen.this,ChatScreen.class);
					startActivity(i);
				}
			});
			
			btnStripNews = (Button) findViewById(R.id.btnStripNews);
			btnStripNews.setTypeface(helvetica);
			btnStripNews.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(HomeScreen.this,NewsFeed.class);
					i.putExtra("news_type", "latest");
					startActivity(i);
				}
			});
	
			btnStripGames = (Button) findViewById(R.id.btnStripGames);
			btnStripGames.setTypeface(helvetica);
			btnStripGames.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(HomeScreen.this,MatchPlayHelp.class);
					startActivity(i);
				}
			});
	
			btnStripChat = (Button) findViewById(R.id.btnStripChat);
			btnStripChat.setTypeface(helvetica);
			btnStripChat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(HomeScreen.this,ChatScreen.class);
					startActivity(i);
				}
			});
	
			txtVideos = (TextView) findViewById(R.id.txtVideos);
			txtVideos.setTypeface(helvetica);
			
			videosList = (ListView) findViewById(R.id.videosList);
			
			// Without a network the method returns before the progress dialog is shown, which
			// leaves the list empty.
			if (!Utils.checkNetworkStatus(this)) {
				makeToast(HomeScreen.this, "Unable to get videos");
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
		try
		{
			// The dialog shown here is dismissed by the task callbacks in getVideos.
			cd = new CustomProgressDialog(HomeScreen.this);
			cd.showProgressDialog(getResources().getString(R.string.please_wait), false);
			getVideos();
		}
		catch(Exception e)
		{
			
		}

	}
	
	@Override
	protected void onStart()
	{
	    super.onStart();
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	 }

	
	@Override
	protected void onStop()
	{
		super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	  }

	public void getVideos() 
	{
		HttpGet httpGet = new HttpGet("http://app.matchday.example/api/getvideosfeed");
		HTTPRequestTask task = new HTTPRequestTask(this);
		task.execute(httpGet);

		task.setOnTaskCompletedListener(new OnTaskCompletedListener() {

			@Override
			public void onTaskCompleted(String response) {
				// Each object in the reply array becomes one VideoItem. Non-object entries are
				// skipped, and missing keys become empty strings through optString.
				try {
					JSONArray arr = new JSONArray(response);
					System.out.println(arr.toString());
					if (arr != null) {
						for (int i = 0; i < arr.length(); i++) {
							JSONObject jObj = arr.optJSONObject(i);
							if (jObj != null) {
								String id = jObj.optString("id");
								String title = jObj.optString("title");
								String description = jObj.optString("video_title");
								String date = jObj.optString("video_date");
								String status = jObj.optString("video_status");
								String imagePath = jObj.optString("video_image_path");
								String link = jObj.optString("video_link");
								Drawable image = null;
							
								try
								{
									// Short links: the video id follows the host, used for the thumbnail
									String [] separated1 = link.split("be")[1].split("/");
									URL myUrl = new URL("https://img.youtube.com/vi/"+separated1[1]+ "/default.jpg");
									Log.i("", "" + myUrl);
									// The thumbnail is downloaded with a blocking read, one
									// request per video, before the item is built.
									InputStream inputStream = (InputStream) myUrl.getContent();
									image = Drawable.createFromStream(inputStream, null);
									inputStream.close();
								}
								catch(Exception e)
								{
									isError = true;
									e.printStackTrace();
								}
								
								VideoItem vi = new VideoItem(id, title, description,
										date, status, imagePath, image, link);
								videos.add(vi);
							}
						}
						// Sent after the loop even for an empty array, so the list is bound after
						// every reply that parses.
						handler.sendEmptyMessage(10);
					}
				} catch (Exception e) {
					isError = true;
					cd.dismissDialog();
					makeToast(getApplicationContext(), getResources().getString(R.string.went_wrong));
					e.printStackTrace();
				}
				cd.dismissDialog();
			}

			@Override
			public void onError(String error) {
				// A failed request takes the same flag, dismiss and toast path as a parse failure,
				// but no message 10 is sent, so the list stays unbound.
				isError = true;
				cd.dismissDialog();
				makeToast(getApplicationContext(), getResources().getString(R.string.went_wrong));
			}
		});
		
	}
	
	/**
	 * Static, so the handler's listeners and the task callbacks can show a toast with any context
	 * they hold.
	 */
	public static void makeToast(Context con, String msg) {
        Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();    
    }
}
