/*
 * Runs a group chat screen on an XMPP server through Smack's MultiUserChat, showing sent and
 * received lines in a list backed by the shared messages list and ChatListAdapter. onCreate reads
 * sharing extras from the launching intent and wires the views. When the network is up it starts
 * ConnectXmpp, which connects, creates an account and logs in; GetChatRooms then chooses a room
 * and joins it with a packet listener. Incoming room messages are appended on the UI thread and
 * announced to the handler, while outgoing ones go out through SendMessage and are appended
 * locally at once. The chosen room id and name, and the time of the last sent message, are kept in
 * shared preferences across visits.
 */
package com.cyrovik.androidapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.cyrovik.android.helpers.ChatListAdapter;
import com.cyrovik.android.helpers.HTTPHelper;
import com.cyrovik.android.helpers.LeftDrawerLoader;
import com.cyrovik.android.helpers.NewsDateComparator;
import com.cyrovik.android.helpers.RightDrawerLoader;
import com.cyrovik.android.helpers.SharedPreferenceManager;
import com.cyrovik.android.helpers.XMPPManager;
import com.cyrovik.android.models.ChatMessage;
import com.cyrovik.android.models.ChatRoom;
import com.cyrovik.android.models.MessageType;
import com.cyrovik.android.models.NewsItem;
import com.cyrovik.android.utils.CustomProgressDialog;
import com.cyrovik.android.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.methods.HttpGet;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("all")
public class ChatScreen extends ListActivity{

	DrawerLayout drawerLayout;
	LeftDrawerLoader leftDrawerLoader;
	RightDrawerLoader drawerLoader;

	/**
	 * SendMessage writes the last_msg preference with this format and GetChatRooms parses it back
	 * with it, so both sides depend on this one pattern.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	
	ArrayList<String> recepList = new ArrayList<String>();

	LinearLayout rightDrawer, news, leftDrawer;
	Button btnSend, btnMoreGroups;
	EditText edMessage;
	ListView msgList;
	ImageView imgMenu, imgUser;
	SharedPreferenceManager spm;
	ProgressBar progressBar;
	Typeface helvetica;
	String nick = "";
	/**
	 * Wraps the same messages list object, so every add or clear on messages needs a
	 * notifyDataSetChanged on the UI thread before the list view shows it.
	 */
	ChatListAdapter cla;	
	XMPPManager xmppManager;
	/**
	 * The joined room; SendMessage posts through it, and JoinAnotherChatRoom leaves it before
	 * replacing it.
	 */
	MultiUserChat mMultiUserChat;
	TextView txtRoomName, empty, txtLatest;
	LinearLayout msgLayout;
	/**
	 * Empty means no room was found; SendMessage still uses it as the outgoing message's recipient
	 * address.
	 */
	String currentRoomID = "";
	String currentRoomName = "";
	/**
	 * Incoming packets are only added to the list while this is 1. It starts at 0 and becomes 1
	 * when the message box is tapped or when the 15-second timer in onCreate fires. GetChatRooms
	 * has a separate room-picking branch for the value 5.
	 */
	public int chatState=0;
	public int count=0;
	boolean isLoaded = true;
	int onMessageSent = 0;
	int notifyStopper = 1;
	String videoLink;
	String videoTitle;
	String NewsType,NewsTitle,NewsDescription,NewsId;
	ArrayList<NewsItem> latestItems = new ArrayList<NewsItem>();
	ArrayList<NewsItem> hotItems = new ArrayList<NewsItem>();
	NewsItem latest;

	ArrayList<ChatRoom> chatRooms = new ArrayList<ChatRoom>();
	ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	CustomProgressDialog cd;

	InputMethodManager inputMgr;

	/**
	 * Sets up the screen in a fixed order: schedule the delayed share, read the intent extras,
	 * build helpers and adapter, wire views and listeners, then start the XMPP connection. The
	 * extras are read after the timer is scheduled but long before it fires, so the title, link
	 * and news fields are filled when the share text is built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_screen);

		videoLink="";

		// After 15 seconds the chat is marked active. If a video or news item was flagged for
		// sharing, its text is sent 500 ms later. The flags are read when the timer fires and
		// onPause clears them, so leaving the screen within those 15 seconds cancels the share.
		final Handler handler = new Handler(); 
	    handler.postDelayed(new Runnable() { 
	               
	            @Override 
	            public void run() { 
	            	chatState=1;
					if(GlobalSettings.VideoShare== 1){
						Handler handler1 = new Handler();
						
						handler1.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Builds three lines: caption, a space plus title, then the link.
								// The list click handler later reads index 2 of a split on
								// newlines as the video link.
								String msg = "Click To Watch This Video\n "+videoTitle+"\n"+videoLink;
								new SendMessage().execute(msg);
								// The own copy is added locally because the room listeners skip
								// messages whose sender nick matches this user's nick.
								ChatMessage cm = new ChatMessage(msg, nick, MessageType.SENT_MSG, null);
								messages.add(cm);
								cla.notifyDataSetChanged();
								getListView().setSelection(messages.size()-1);
								inputMgr.hideSoftInputFromWindow(edMessage.getWindowToken(), 0);
								getListView().setSelection(messages.size()-1);
								
							}
						}, 500);
					}
						else if(GlobalSettings.NewsShare==1){
							
							Handler handler = new Handler();
							
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// Joins caption, type, title, description and id on separate
									// lines. With type "hot", title "A", description "B" and id
									// "7", the split gives five parts, so index 1 is the type and
									// index 4 the id, as the click handler expects. A description
									// holding its own newlines moves the id to a later index.
									String msg = "Click To get the Details\n"+NewsType+"\n "+NewsTitle+"\n"+NewsDescription+"\n"+NewsId;                              
									new SendMessage().execute(msg);
									ChatMessage cm = new ChatMessage(msg, nick, MessageType.SENT_MSG, null);
									messages.add(cm);
									cla.notifyDataSetChanged();
									getListView().setSelection(messages.size()-1);
									inputMgr.hideSoftInputFromWindow(edMessage.getWindowToken(), 0);
									getListView().setSelection(messages.size()-1);
									
								}
							}, 500);
					}
	            } 
	    }, 15000); 
	    

		// getStringExtra returns null for a missing key, so when no video was passed these
		// overwrite the empty videoLink set above with null.
		videoLink = getIntent().getStringExtra("video_link");
		videoTitle = getIntent().getStringExtra("video_title");
		NewsDescription = getIntent().getStringExtra("news_description");
		NewsId = getIntent().getStringExtra("news__id");
		NewsTitle = getIntent().getStringExtra("news_title");
		NewsType= getIntent().getStringExtra("news_type");
		inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		xmppManager = new XMPPManager (ChatScreen.this);
		leftDrawerLoader = new LeftDrawerLoader(ChatScreen.this);
		drawerLoader = new RightDrawerLoader(ChatScreen.this);
		helvetica = Typeface.createFromAsset(getAssets(), "helvetica.otf");
		
		spm = new SharedPreferenceManager(ChatScreen.this);

		cla = new ChatListAdapter(ChatScreen.this, messages);
		setListAdapter(cla);
		
		msgLayout = (LinearLayout) findViewById(R.id.msgLayout);
		// The input row stays hidden until handler message 10 reveals it once a room join attempt
		// has finished.
		msgLayout.setVisibility(View.INVISIBLE);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

		leftDrawer = (LinearLayout) findViewById(R.id.leftDrawer);
		rightDrawer = (LinearLayout) findViewById(R.id.rightDrawer);

		imgUser = (ImageView) findViewById(R.id.imgUser);
		imgUser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the left drawer, fetching the user's score only when it opens.
				if(drawerLayout.isDrawerOpen(leftDrawer)){
					drawerLayout.closeDrawer(leftDrawer);
				}else{
					drawerLayout.openDrawer(leftDrawer);
					// Load details of user
					leftDrawerLoader.getScore();
				}
			}
		});

		imgMenu = (ImageView) findViewById(R.id.imgMenu);
		imgMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the right drawer and reloads the topics each time it opens.
				if(drawerLayout.isDrawerOpen(rightDrawer)){
					drawerLayout.closeDrawer(rightDrawer);
				}else{
					drawerLayout.openDrawer(rightDrawer);
					drawerLoader.loadTopics();
				}
			}
		});
		
		// Home Page
		findViewById(R.id.homeLogo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ChatScreen.this , HomeScreen.class);
				startActivity(i);
			}
		});

		try{
			
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			
			txtRoomName = (TextView) findViewById(R.id.txtRoomName);
			txtRoomName.setTypeface(helvetica);
			
			// The stored user name is the nick compared against each incoming sender, so this
			// user's own echoed messages are dropped.
			nick = spm.getString("user_name");
			
			btnMoreGroups = (Button) findViewById(R.id.btnMoreGroups);
			btnMoreGroups.setTypeface(helvetica);
			
			//Getting result list of a particular news item of click it and starting news detail
			this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("deprecation")
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Picks an action from the tapped message text. A message containing "Video"
					// with at least three lines opens the YouTube player; one containing "hot" or
					// "latest" with at least five lines opens NewsDetail. The contains checks are
					// case-sensitive and run in that order, so the first match wins.
					ChatMessage cm = messages.get(position);
					
					if(cm.getMessage().contains("Video") && cm.getMessage().split("\n").length > 2)
					{
						Intent lVideoIntent = new Intent(null, Uri.parse("ytv://"+cm.getMessage().split("\n")[2]), ChatScreen.this, OpenYouTubePlayerActivity.class);
						startActivity(lVideoIntent);
					}
					else if(cm.getMessage().contains("hot") && cm.getMessage().split("\n").length > 4)
					{
						
						
						Intent i = new Intent(ChatScreen.this, NewsDetail.class);
						// When this screen was opened with a news id (checked by reference against
						// the "" literal and against null), that id and type are sent with an
						// extra "minus" flag. In that case the fields parsed from the tapped
						// message are not used.
						if(NewsId != "" && NewsId != null)
						{
							i.putExtra("news_id", NewsId);
							i.putExtra("type", NewsType);
							i.putExtra("minus", "minus");
						
				
						}
						else{
							// Falls back to the message's own lines: index 4 is the id and index 1
							// the type, matching the share format built in onCreate.
							String messageNewsId = cm.getMessage().split("\n")[4];
							String messageNewsType = cm.getMessage().split("\n")[1];
							i.putExtra("news_id", messageNewsId);
							i.putExtra("type", messageNewsType);
							latestItems = GlobalSettings.LatestNews;
							hotItems = GlobalSettings.HotNews;
						
							
							Utils.news = hotItems;
						}
						
						startActivity(i);
						
						// Publishes the hot news list through the static Utils.news after
						// NewsDetail has been started, whichever id source was used.
						latestItems = GlobalSettings.LatestNews;
						hotItems = GlobalSettings.HotNews;
						
						
						Utils.news = hotItems;
					}
					else if(cm.getMessage().contains("latest") && cm.getMessage().split("\n").length > 4)
					{
						Intent i = new Intent(ChatScreen.this, NewsDetail.class);
						
						// Same choice as the hot branch, but Utils.news gets the latest news list
						// instead.
						if(NewsId != ""  && NewsId != null)
						{
							i.putExtra("news_id", NewsId);
							i.putExtra("minus", "minus");
							i.putExtra("type", NewsType);
							latestItems = GlobalSettings.LatestNews;
							hotItems = GlobalSettings.HotNews;
							
							
							Utils.news = latestItems;
							
							startActivity(i);
						}
						else{
							String messageNewsId = cm.getMessage().split("\n")[4];
							String messageNewsType = cm.getMessage().split("\n")[1];
							i.putExtra("news_id", messageNewsId);
							i.putExtra("type", messageNewsType);
							latestItems = GlobalSettings.LatestNews;
							hotItems = GlobalSettings.HotNews;
							
							
							Utils.news = latestItems;
							startActivity(i);
						}
						
						
					}
					
				};
			});
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		btnMoreGroups.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreGroupsDialog();
			}
		});

		edMessage = (EditText) findViewById(R.id.edMessage);
		
		edMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chatState=1;
			}
		});
		
		btnSend = (Button) findViewById(R.id.btnSend);
		// Sends non-empty text, clears the box and shows the message at once as sent; an empty box
		// does nothing.
		btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					String msg = edMessage.getText().toString();
					if(msg.length()>0){
						// The send runs in the background, and the local copy is added whether or
						// not the send succeeds.
						new SendMessage().execute(msg);
						edMessage.setText("");
						ChatMessage cm = new ChatMessage(msg, nick, MessageType.SENT_MSG, null);
						messages.add(cm);
						cla.notifyDataSetChanged();
						getListView().setSelection(messages.size()-1);
						inputMgr.hideSoftInputFromWindow(edMessage.getWindowToken(), 0);
						getListView().setSelection(messages.size()-1);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});

		// Connect to XMPP Server
		if(Utils.checkNetworkStatus(ChatScreen.this)){
			new ConnectXmpp().execute();
		}else{
			makeToast("Please check your internet connection");
		}
	}
	
	
	/**
	 * Posting to the list view delays the selection until after pending layout, so the newly added
	 * last row exists when it is selected.
	 */
	private void scrollMyListViewToBottom() {
        getListView().post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                getListView().setSelection(cla.getCount() - 1);
            }
        });
    }
	
	/**
	 * Fetches the news feed as a JSON array and turns each object into a NewsItem. The items are
	 * sorted with NewsDateComparator, published in Utils.news, and one is picked at random into
	 * latest.
	 */
	class GetLatestNews extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			try{
				ArrayList<NewsItem> latestNews = new ArrayList<NewsItem>();
				HttpGet httpGet = new HttpGet("http://app.example/api/getnewsfeed");
				String response = HTTPHelper.executeHTTPRequest(httpGet);

				final JSONArray arr = new JSONArray(response);
				if(arr != null){
					for(int i=0; i<arr.length(); i++){
						JSONObject item = arr.optJSONObject(i);
						if(item != null){
							String id = item.optString("newsfeed_id");
							String title = item.optString("newsfeed_title");
							String description = item.optString("newsfeed_description");
							String created = item.optString("newfeed_created_date"); 
							String status = item.optString("newsfeed_status");
							String imagePath = item.optString("newsfeed_image_path");
							String likeCount = item.optString("newsfeed_likes");
							// A missing or non-numeric like or dislike count throws
							// NumberFormatException here. The outer catch swallows it, so one bad
							// item drops the whole fetch and leaves Utils.news unchanged.
							int likes = Integer.parseInt(likeCount); 
							String dislikeCount = item.optString("newsfeed_dislikes");
							int dislikes = Integer.parseInt(dislikeCount);
							String region = item.optString("newsfeed_region");
							
							NewsItem ni = new NewsItem(id, title, description, created, status, imagePath, likes, dislikes, region);
							latestNews.add(ni);
						}
					}
				}
				
				Collections.sort(latestNews, new NewsDateComparator());
				Utils.news = latestNews;
				// nextInt(size - 1) picks an index from 0 to size - 2, for example 0 to 3 for five
				// items. With one item or none the bound is 0 or -1, so nextInt throws
				// IllegalArgumentException and latest keeps its previous value.
				latest = latestNews.get(new Random().nextInt((latestNews.size() - 1)));
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
	    protected void onPostExecute(Void result) {
	    	// After the fetch, message 20 is posted to the handler once right away. A Timer thread
	    	// then posts it every 60 seconds, starting after 1 ms.
	    	TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(20);
				}
			};
			
			Timer timer = new Timer();
			timer.scheduleAtFixedRate(timerTask, 1, 60000);
			
			handler.sendEmptyMessage(20);
	    }
	}

	/**
	 * Clears both share flags, so a pending 15-second share timer from onCreate sends nothing once
	 * the screen has been paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		GlobalSettings.VideoShare = 0;
		GlobalSettings.NewsShare = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Join another chat room
	public void showMoreGroupsDialog(){
		// Asks for confirmation in a dialog that can't be cancelled with back or an outside tap.
		// If the network is up, Yes shows the connecting progress dialog and starts
		// JoinAnotherChatRoom; otherwise it shows an error toast.
		AlertDialog.Builder builder = new AlertDialog.Builder(ChatScreen.this);
		builder.setCancelable(false);
		builder.setTitle(getResources().getString(R.string.are_you_sure));
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(Utils.checkNetworkStatus(ChatScreen.this)){
					isLoaded = true;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// This is the dialog that handler message 10 dismisses after the new
							// join finishes.
							cd = new CustomProgressDialog(ChatScreen.this);
							cd.showProgressDialog(getResources().getString(R.string.connecting_chat), false);
						}
					});
					new JoinAnotherChatRoom().execute();
				}else{
					makeToast(getResources().getString(R.string.went_wrong));
				}
			}
		});

		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public void makeToast(String msg){
		Toast.makeText(ChatScreen.this, msg, Toast.LENGTH_SHORT).show();
	}
	
	// Connect to XMPP Server
	class ConnectXmpp extends AsyncTask<Void, Void, Boolean>{
		/**
		 * Shows the connecting dialog before the connection starts; it stays up through
		 * GetChatRooms until handler message 10 dismisses it. onPreExecute already runs on the UI
		 * thread, so runOnUiThread runs the body at once.
		 */
		@Override
		protected void onPreExecute() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cd = new CustomProgressDialog(ChatScreen.this);
					cd.showProgressDialog(getResources().getString(R.string.connecting_chat), false);
				}
			});
		}
		
		@Override
		protected Boolean doInBackground(Void... params){
			// The calls run in order on the background thread: connect, create an account, then
			// log in. Only the login result decides success.
			xmppManager.connectXMPP();
			xmppManager.createAccount();
			return xmppManager.performLogin();
		}

		@Override
		protected void onPostExecute(Boolean result){
			// On success the dialog is left open for GetChatRooms. On failure it is dismissed with
			// an error toast and no room is joined.
			if(result){
				try{
					new GetChatRooms().execute();
				}catch(Exception e){
					cd.dismissDialog();
				}
			}else{
				cd.dismissDialog();
				makeToast(getResources().getString(R.string.went_wrong));
			}
		}
	}

	/**
	 * Loads the room list, decides which room to enter, and joins it with a listener for incoming
	 * messages. The chosen id and name are saved to preferences once the join succeeds. The
	 * returned list is always empty.
	 */
	class GetChatRooms extends AsyncTask<Void, Void, ArrayList<ChatMessage>>{
		@Override
		protected ArrayList<ChatMessage> doInBackground(Void... params){
			ArrayList<ChatMessage> msgs = new ArrayList<ChatMessage>();
			chatRooms = xmppManager.getChatRooms();
			try {
				
				// With a saved room and chatState 5, a stored last-send time under 7 by
				// Utils.getDifference to now means no room is picked; otherwise the saved room is
				// left and looked up again in the room list. A saved room in any other state
				// reuses its stored id and name without a lookup. With no saved room,
				// getAvailableChatRoom picks one given an empty id.
				if(spm.getString("room_id").length() > 0 && chatState==5){
					String dateTime = spm.getString("last_msg");
					if(dateTime.length() > 0){
						Date currentDate = new Date();
						Date newsDate = sdf.parse(dateTime);
						if(Utils.getDifference(newsDate, currentDate) < 7){
							currentRoomID = "";
							currentRoomName = "";
						}else{
							MultiUserChat currentChat = new MultiUserChat(xmppManager.getConnection(), spm.getString("room_id"));
							xmppManager.leaveChatRoom(currentChat);
							
							ChatRoom cr = xmppManager.getAvailableChatRoom(chatRooms, spm.getString("room_id"));
							if(cr != null){
								currentRoomID = cr.getId();
								currentRoomName = cr.getName();
							}else{
								currentRoomID = "";
								currentRoomName = "";
							}
						}
					}else{
						ChatRoom cr = xmppManager.getAvailableChatRoom(chatRooms, spm.getString("room_id"));
						if(cr != null){
							currentRoomID = cr.getId();
							currentRoomName = cr.getName();
						}else{
							currentRoomID = "";
							currentRoomName = "";
						}
					}
				}else if(spm.getString("room_id").length() > 0){

					currentRoomID = spm.getString("room_id");
					currentRoomName = spm.getString("room_name");
					
				}else{
					ChatRoom cr = xmppManager.getAvailableChatRoom(chatRooms, "");					
					if(cr != null){
						currentRoomID = cr.getId();
						currentRoomName = cr.getName();
					}else{
						currentRoomID = "";
						currentRoomName = "";
					}
				}
				
				if(currentRoomID.length() > 0){
					mMultiUserChat = new MultiUserChat(xmppManager.getConnection(), currentRoomID);
					PacketListener pl = new PacketListener() {
						@Override
						public void processPacket(Packet packet) {
							org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
							
							if(chatState==1){
							Log.i("Function called", "Function called");
							Log.i("GroupChatListener", "body received = "+message.getBody()
									+ " from : "+message.getFrom());
							
								// Senders look like room/nick, and the part after the slash is the
								// nick. Packets from the room itself, which have no slash, are
								// skipped, as are this user's own echoed messages (compared
								// case-insensitively).
								if(message.getFrom().contains("/") && !message.getFrom().split("/")[1].equalsIgnoreCase(nick)){
									final ChatMessage cm = new ChatMessage(message.getBody(), message.getFrom().split("/")[1], MessageType.RECEIVED_MSG, null);
									// The list is changed only on the UI thread; message 30 then
									// refreshes the adapter and scrolls to the bottom.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											messages.add(cm);
											cla.notifyDataSetChanged();
										}
									});
									
									handler.sendEmptyMessage(30);
									Log.i("Handler","Message Sent");
								}
							}
						}
					};

					// Preferences are updated only when the join succeeds, so a failed join keeps
					// the previously saved room.
					if(xmppManager.joinChatRoom(mMultiUserChat, pl)){
						spm.putString("room_id", currentRoomID);
						spm.putString("room_name", currentRoomName);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return msgs;
		}

		@Override
		protected void onPostExecute(final ArrayList<ChatMessage> result){
			try{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Adding the empty result and then clearing leaves messages empty.
						// sendData then posts message 55, which removes any pending sendData
						// callback, and message 10 reveals the input row and closes the progress
						// dialog.
						messages.addAll(result);
						messages.clear();
						sendDataHandler.post(sendData);
						handler.sendEmptyMessage(10);
						cla.notifyDataSetChanged(); 
						isLoaded = false;
					}
				});
			}catch(Exception e){}
		}
	}

	/**
	 * Leaves the current room, then switches to another one that getAvailableChatRoom picks from
	 * the cached room list, given the current room id.
	 */
	class JoinAnotherChatRoom extends AsyncTask<Void, Void, ArrayList<ChatMessage>>{
		@Override
		protected void onPreExecute() {
			// Clears the shared list and the adapter's data, then detaches and reattaches the
			// adapter so the list view redraws empty before the switch.
			messages.clear();
			cla.clearData();
			cla.notifyDataSetChanged();
			getListView().setAdapter(null);
			getListView().setAdapter(cla);
		}
		
		@Override
		protected ArrayList<ChatMessage> doInBackground(Void... params){
			ArrayList<ChatMessage> msgs = new ArrayList<ChatMessage>();

			// The old room must be left while mMultiUserChat still refers to it, because the join
			// below replaces that reference.
			if(mMultiUserChat != null && mMultiUserChat.isJoined()){
				mMultiUserChat.leave();
			}
			
			// If no room comes back, currentRoomID becomes empty and no room is joined, so the
			// screen stays without a room.
			ChatRoom cr = xmppManager.getAvailableChatRoom(chatRooms, currentRoomID);
			try {
				
				if(cr != null){
					currentRoomID = cr.getId();
					currentRoomName = cr.getName();
				}else{
					currentRoomID = "";
					currentRoomName = "";
				}
				
				if(currentRoomID.length() > 0){
					mMultiUserChat = new MultiUserChat(xmppManager.getConnection(), currentRoomID);
					PacketListener pl = new PacketListener() {
						@Override
						public void processPacket(Packet packet) {
							org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
							
							if(chatState==1){
							Log.i("Function called", "Function called");
							Log.i("GroupChatListener", "body received = "+message.getBody()
									+ " from : "+message.getFrom());
							
								if(message.getFrom().contains("/") && !message.getFrom().split("/")[1].equalsIgnoreCase(nick)){
									final ChatMessage cm = new ChatMessage(message.getBody(), message.getFrom().split("/")[1], MessageType.RECEIVED_MSG, null);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Unlike GetChatRooms' listener, this only adds the
											// message. Message 30, sent next, lands on the same
											// main-thread queue after this runnable, so its
											// notifyDataSetChanged runs after the add.
											messages.add(cm);
										}
									});
									handler.sendEmptyMessage(30);
									Log.i("Handler","Message Sent");
								}
							}
						}
					};

					if(xmppManager.joinChatRoom(mMultiUserChat, pl)){
						spm.putString("room_id", currentRoomID);
						spm.putString("room_name", currentRoomName);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return msgs;
		}

		@Override
		protected void onPostExecute(final ArrayList<ChatMessage> result){
			try{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// As in GetChatRooms, the list ends empty, and message 10 shows the input
						// row and dismisses the dialog created in showMoreGroupsDialog.
						messages.addAll(result);
						messages.clear();
						handler.sendEmptyMessage(10);
						notifyStopper = 0;
						isLoaded = false;
					}
				});
			}catch(Exception e){}
		}
	}

	/**
	 * Posts one groupchat message to the current room, only when the manager reports a live
	 * connection. It then records the send time in last_msg using sdf, which GetChatRooms reads
	 * back. Failures are only printed, so the caller's local copy stays in the list either way.
	 */
	class SendMessage extends AsyncTask<String, Void, Void>{
		@Override
		protected Void doInBackground(String... params){
			try{
				org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message(currentRoomID, org.jivesoftware.smack.packet.Message.Type.groupchat);
				m.setBody(params[0]);
				if(xmppManager != null && xmppManager.isConnected()){
					xmppManager.sendMessage(mMultiUserChat, m);
					spm.putString("last_msg", sdf.format(new Date()));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
	
	}
	
	/**
	 * Same as SendMessage, but the message type is headline instead of groupchat.
	 */
	class SendNews extends AsyncTask<String, Void, Void>{
		@Override
		protected Void doInBackground(String... params){
			try{
				org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message(currentRoomID, org.jivesoftware.smack.packet.Message.Type.headline);
				m.setBody(params[0]);
				if(xmppManager != null && xmppManager.isConnected()){
					xmppManager.sendMessage(mMultiUserChat, m);
					spm.putString("last_msg", sdf.format(new Date()));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}	
	}
	
	// Handlers for thread
	Handler sendDataHandler  = new Handler();
	
	/**
	 * Created with the activity on the main thread. Code 30 refreshes the list after an incoming
	 * message and scrolls to the last row, 55 cancels a pending sendData post, and 10 clears the
	 * list, shows the input row and dismisses the current progress dialog. Other codes, such as 20
	 * from GetLatestNews, match no case and have no effect.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				
			case 30:
				Log.i("Message Received", "Message received");
				cla.notifyDataSetChanged();
				getListView().setSelection(messages.size()-1);
				inputMgr.hideSoftInputFromWindow(edMessage.getWindowToken(), 0);
				getListView().setSelection(messages.size()-1);
				scrollMyListViewToBottom();
				break;
			
			case 55:
    			sendDataHandler.removeCallbacks(sendData);
    			break;
				
			case 10:
				messages.clear();
				msgLayout.setVisibility(View.VISIBLE);
				// cd must already exist here; ConnectXmpp or showMoreGroupsDialog creates it
				// before either join task can post 10.
				cd.dismissDialog();
				break;
			}
		}
	};

	/**
	 * Only forwards to the handler as message 55, whose case removes this same runnable from
	 * sendDataHandler.
	 */
	private final Runnable sendData = new Runnable(){
		@Override
		public void run(){
			try{
				handler.sendEmptyMessage(55);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
}
