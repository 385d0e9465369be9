/*
 * Shows a filter screen built from a bundled JSON asset, plus a paged result list that replaces
 * the filter screen once a filter is confirmed. buildSelectMenu reads the asset chosen by the
 * category code. It adds a title and a group of option buttons per filter to filterPannel and
 * records each group in buttonHolder. Clicking an option writes its value into query and its label
 * into queryText. The confirm button resets the adapter and page and calls OnReLoad, which sends
 * query through a ChannelRequest; OnRecivedData appends the rows and advances page. onTouch drags
 * filterPannel by hand and turns a tap into onClick, sharing lastY with it; buildSelectMenu must
 * run before confirm, since it assigns okButtonArea.
 */
package com.qihoo.videomini.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.videomini.R;
import com.qihoo.videomini.adapter.TvListViewAdapter;
import com.qihoo.videomini.httpservices.AsyncRequest;
import com.qihoo.videomini.httpservices.ChannelRequest;
import com.qihoo.videomini.model.TvItemInfo;
import com.qihoo.videomini.model.TvItemsInfo;
import com.qihoo.videomini.utils.LogUtils;
import com.qihoo.videomini.utils.NetWorkState;
import com.qihoo.videomini.utils.ZhuShouUtils;

import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVFilterPannel extends NetWorkUnableReachableWidget implements View.OnClickListener,
        AsyncRequest.OnRecivedDataListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnTouchListener,
        IListView {
    private static final String ENCODING = "UTF-8";
    /**
     * One-based page number sent as "p". Confirm resets it to 1 and each successful response adds
     * 1, so page == 1 in setLoadMoreByerrorCode means nothing has arrived for the current filter.
     */
    private int page = 1;
    @SuppressWarnings("unused")
    private int offset = 30;
    private TvListViewAdapter adapter = null;
    private ChannelRequest request = null;
    private Context mContext = null;
    private LoadMoreListView mListView = null;
    private View okButtonArea = null;
    private View shaixuanbar = null;
    private ScrollView scrollV = null;
    private TVFilterPannel self = null;
    /**
     * Display label that marks an unchosen filter in queryText; confirm leaves out any part equal
     * to it.
     */
    private String All = "全部";
    private View confirmBtn = null;
    /**
     * Category code set by buildSelectMenu; it picks the asset file, is given to the adapter and
     * is passed as a byte to the detail page.
     */
    private int cat = 2;
    /**
     * Finger Y at ACTION_DOWN; ACTION_MOVE measures the drag from it.
     */
    private float scrollY = 0;
    /**
     * Top offset of the panel when a drag starts, recomputed at each ACTION_UP.
     */
    private float pannelY = 0;
    private float tempY = 0;
    /**
     * ButtonCus found under the finger at ACTION_DOWN; ACTION_UP clicks it only if the release
     * point is still inside it.
     */
    private View selectButton = null;
	private FilterPannel filterPannel;
	/**
	 * Request parameters: area, cat and year start at "all"; "c" comes from buildSelectMenu, "p"
	 * from loadRequestSearch, and any param key from the asset is set by onClick.
	 */
	private HashMap<String, String> query;
	private HashMap<String, String> queryText;
	/**
	 * Buttons of each option group, keyed by the group's param key, so onClick can repaint the
	 * siblings of a tapped button.
	 */
	private HashMap<String, View[]> buttonHolder;
	/**
	 * Last top position applied to filterPannel by a drag; onClick lays the panel out at it again.
	 */
	int lastY = 0;
    @SuppressLint("ResourceAsColor")
    public TVFilterPannel(final Context context,AttributeSet attr) {
        super(context, attr);
        self = this;
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.tv_filter_pannel_layout, this);
        scrollV = (ScrollView) findViewById(R.id.scrollView1);
        filterPannel = (FilterPannel) findViewById(R.id.filterPannel);
        // Both maps start every filter at its unchosen value, which the confirm handler checks and
        // strips.
        queryText = new HashMap<String, String>();
        queryText.put("area", All);
        queryText.put("cat", All);
        queryText.put("year", All);
        query = new HashMap<String, String>();
        query.put("area","all");
        query.put("cat", "all");
        query.put("year", "all");
        mListView = (LoadMoreListView) findViewById(R.id.channelListView);
        mListView.setSelection(0);

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Only when loadMoreVisibility returns 0 does this reset the footer status and
                // fetch; page was already advanced by the previous response, so this asks for the
                // next page.
                int ret = mListView.loadMoreVisibility();
                if (ret == 0) {
                    mListView.setLoadMoreStatus(0);
                    loadRequestSearch(0);
                }

            }
        });
        adapter = new TvListViewAdapter(context);
        adapter.setListView(mListView);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        confirmBtn = (Button) findViewById(R.id.okbutton);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.d("ok.", "clicked..");
                if(query !=null){
	                // Refuses to search while area, cat and year are all still "all"; other keys
	                // from the asset are not checked here.
	                if(query.get("area").equals("all") && query.get("cat").equals("all") && query.get("year").equals("all")){
	               	 showToast(R.string.pleaseSelect);
	                }else{
		                // Joins the labels as cat/area/year, dropping unchosen parts and prefixing
		                // area and year with "/". Example: cat unchosen, area A, year Y gives
		                // "/A/Y", which the check below trims to "A/Y".
		                String qt = (queryText.get("cat").equals(All)?"":queryText.get("cat"))+
		                (queryText.get("area").equals(All)?"":"/"+queryText.get("area")) + 
		                (queryText.get("year").equals(All)?"":"/"+queryText.get("year"));
		        		 if(qt.startsWith("/")){
		        			 
		        			 ((TextView)findViewById(R.id.queryText)).setText(qt.substring(1));
		        		 }else{
		        			 ((TextView)findViewById(R.id.queryText)).setText(qt);
		        		 }
		        		 scrollV.setVisibility(View.GONE);
		                 mListView.setVisibility(View.VISIBLE);
		                 okButtonArea.setVisibility(View.GONE);
		                 // Clearing the rows and restarting at page 1 keeps the new filter's first
		                 // page from being appended to the old results.
		                 adapter.reset();
		                 page = 1;
		                 OnReLoad();
	                }
                }
            }
        });
        shaixuanbar = findViewById(R.id.shaixuanBar);
        findViewById(R.id.shaixuanAgianBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling the pending request stops a late response from adding rows while the
                // filter screen is shown again; the old rows stay in the adapter until the next
                // confirm.
                if (request != null)
                    request.cancel(true);
                okButtonArea.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                scrollV.setVisibility(View.VISIBLE);
                shaixuanbar.setVisibility(View.GONE);
            }
        });
    }

    public TVFilterPannel(Context context) {
        this(context, null);
    }

    /**
     * Writes the current page into "p" and sends the whole query map through a new ChannelRequest,
     * which reports back to OnRecivedData. The request is kept so the re-filter button can cancel
     * it.
     */
    public void loadRequestSearch(int isTost) {
    	query.put("p", page + "");
        if (isTost == 1){
            request = new ChannelRequest((Activity) mContext,  null,null);
        }else{
            request = new ChannelRequest((Activity) mContext,  null, null);
        }
        request.setOnRecivedDataListener(self);
        request.execute(query);
        mListView.setLoadMoreVisibility(true);
    }

    @SuppressLint("ResourceAsColor")
    public void buildSelectMenu(int withcat) {
    	query.put("c", withcat + "");
    	cat = withcat;
    	buttonHolder = new HashMap<String, View[]>();
       okButtonArea = findViewById(R.id.okButtonArea);
       String jsonfile = null;
       switch(cat){
			case 1:
				jsonfile = "cats.json";
				break;
			case 2:
				jsonfile = "tvcats.json";
				break;
			case 4:
				jsonfile = "dmcats.json";
				break;
			default:
				jsonfile = "cats.json";
		}
       String jsonString = readFileData(mContext, jsonfile);
       try {
           JSONObject ret = new JSONObject(jsonString);
           JSONArray list = ret.optJSONArray("data");
           if (list != null) {
               for (int i = 0; i < list.length(); i++) {
                   JSONObject item = list.optJSONObject(i);
                   TextView titleView = new TextView(mContext);
                   titleView.setText(item.optString("name"));
                   // Tag 1 marks group titles; onTouch hit-tests only ButtonCus children, so a
                   // title never becomes selectButton.
                   titleView.setTag(1);
                   titleView.setTextSize(15);
                   filterPannel.addView(titleView);
                   String typecode = item.optString("param");
                   JSONArray options = item.optJSONArray("options");
                   View[] bts = new View[options.length()];
                   for (int j = 0; j < options.length(); j++) {
                       JSONObject opt = options.optJSONObject(j);
                       ButtonCus text = new ButtonCus(mContext);
                       text.setText(opt.optString("name"));
                       // onClick reads all three entries of this tag: value for query, text for
                       // queryText and type to find the group.
                       HashMap<String, String> map = new HashMap<String, String>();
                       map.put("value", opt.optString("value"));
                       map.put("type", typecode);
                       map.put("text", opt.optString("name"));
                       text.setTag(map);
                       text.setTextSize(15);
                       text.setOnClickListener(this);
                       text.setGravity(Gravity.CENTER);
                       text.setBackgroundResource(R.drawable.shaixuan_holder);
                       filterPannel.addView(text);
                       // The first option of each group starts drawn as selected; query is not
                       // changed here.
                       if(j == 0){
                    	   text.setBackgroundResource(R.drawable.shaixuan_press);
                    	   text.setTextColor(mContext.getResources().getColor(R.color.white));
                       }
                       bts[j] = text;
                   }
                   // A repeated param key replaces the earlier group in buttonHolder.
                   buttonHolder.put(typecode, bts);
                }
           }
       } catch (JSONException e) {

       }
   }
	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		HashMap<String, String> map = (HashMap<String, String>) v.getTag();
		String t = map.get("type");
		query.put(t, map.get("value"));
		queryText.put(t, map.get("text"));
		LogUtils.d("tv", map.get("value")+map.get("text")+"clicked..");
		View[] btns = buttonHolder.get(t);
		for (int i = 0; i < btns.length; i++) {
			View btn = btns[i];
			((ButtonCus) btn).setTextColor(mContext.getResources().getColor(R.color.black));
			btn.setBackgroundResource(R.drawable.shaixuan_holder);
		}
		v.setBackgroundResource(R.drawable.shaixuan_press);
		v.bringToFront();
		((ButtonCus) v).setTextColor(mContext.getResources().getColor(R.color.white));
		// bringToFront is repeated in a posted Runnable, so it runs again after the current event
		// has been handled.
		v.post(new Runnable() {
			
			@Override
			public void run() {
				v.bringToFront();
			}
		});
		// Re-applies the dragged offset lastY so the panel keeps its position after the child
		// reorder.
		filterPannel.layout(0, lastY,filterPannel.getMeasuredWidth(), lastY+ filterPannel.getMeasuredHeight());
	}
		
	
    @Override
    public void OnRecivedData(AsyncRequest request, Object value) {
        if (value != null) {
            LogUtils.d("tvfilterpannel", "value recieved...");
            if (value instanceof TvItemsInfo) {
                if (((TvItemsInfo) value).errCode == 0) {
                    loadingFinished();
                    TvItemInfo[] itemInfos = ((TvItemsInfo) value).videoInfos;
                    page++;
                    if (page > ((TvItemsInfo) value).totalPage) {
                        mListView.setLoadMoreVisibility(false);
                    } else {
                        mListView.setLoadMoreVisibility(true);
                        offset = itemInfos.length;
                    }
                    adapter.addItems(itemInfos);
                    adapter.setCategory(cat);
                    ((TextView)findViewById(R.id.queryNum)).setText("(0)");
                    ((TextView)findViewById(R.id.queryNum)).setText("(0部)");
                    // The total is shown only when this page has rows; otherwise the label stays
                    // at "(0部)".
                    if(itemInfos.length>0){
                        ((TextView)findViewById(R.id.queryNum)).setText("("+ ((TvItemsInfo) value).total +"部)");
                    }
                    shaixuanbar.setVisibility(View.VISIBLE);
                } else {
                    setLoadMoreByerrorCode(((TvItemsInfo) value).errCode);
                }
            } else {
                setLoadMoreByerrorCode(2);
            }
        } else {
            setLoadMoreByerrorCode(2);
        }
        mListView.onLoadMoreComplete();
        this.request = null;
    }

    private void setLoadMoreByerrorCode(int errorcode) {
        // With nothing loaded yet for this filter, the network-unreachable view replaces the list;
        // otherwise the rows stay and the footer shows the error status.
        if (page == 1) {
            mListView.setLoadMoreVisibility(false);
            netWorkUnreachable();
        } else {
            mListView.setLoadMoreStatus(errorcode);
            mListView.setLoadMoreVisibility(true);
        }
    }

    /**
     * show toast
     */
    private void showToast(int resourceId) {
        // Resource IDs of zero or below show nothing.
        if (resourceId > 0) {
            Toast.makeText(mContext,
                    this.getResources().getString(resourceId),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row id reported by the adapter, not position, is used as the item index.
        TvItemInfo info = (TvItemInfo) adapter.getItem((int) id);

        Intent detailpageIntent = new Intent();
        Bundle bundle = new Bundle();
        // Rows without an id open nothing.
        if (info != null && info.id != null) {
            bundle.putString("videoid", info.id);
            bundle.putByte("cat", (byte) cat);
            bundle.putString("title", info.getTitle());
            detailpageIntent.putExtras(bundle);
            ZhuShouUtils.getInstance().startDetailActivity(mContext, detailpageIntent);
        }
    }
	
	

    /**
     * Reads the whole asset in one read sized by available() and decodes it as UTF-8; any
     * exception yields an empty string.
     */
    private static String readFileData(Context mContext, String fileName) {
        String result = "";
        try{
            InputStream in = mContext.getResources().getAssets().open(fileName);
            int lenght = in.available();
            byte[]  buffer = new byte[lenght];
            in.read(buffer);
            in.close();
            result = EncodingUtils.getString(buffer, ENCODING);
        }catch(Exception e){
        }
        return result;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int count = filterPannel.getChildCount();
		if (action == MotionEvent.ACTION_DOWN) {
			LogUtils.d("atouch..", event.getY() + "");
			// Button rects are converted by taking screen Y, subtracting the panel's window Y and
			// adding lastY. Example: button at screen Y 500, panel at window Y 200, lastY -100
			// gives y 200.
			scrollY = event.getY();
			int[] fxy = new int[2];
			int[] fxy2 = new int[2];
			Rect fxy3 = new Rect();
			filterPannel.getLocationInWindow(fxy);
			filterPannel.getLocationOnScreen(fxy2);
			filterPannel.getLocalVisibleRect(fxy3);
			View child;
			for (int i = 0; i < count; i++) {
				child = filterPannel.getChildAt(i);
				if (child instanceof ButtonCus) {
					int[] ret = new int[2];
					child.getLocationOnScreen(ret);
					float x = ret[0];
					float y = ret[1] - fxy[1] + lastY;
					float x2 = x + child.getMeasuredWidth();
					float y2 = y + child.getMeasuredHeight();
					LogUtils.i(
							"buttonx" + ((ButtonCus) child).getText(), x + ", "
									+ event.getX() + ", " + x2 + ", " + fxy[0]
									+ ", " + fxy2[0] + ", " + fxy3.left);
					LogUtils.i("buttonY", y + ", " + event.getY() + ", " + y2
							+ ", " + fxy[1] + ", " + fxy2[1] + ", " + fxy3.top);
					if (x <= event.getX() && x2 >= event.getX()) {
						if (y <= event.getY() && y2 >= event.getY()) {
							LogUtils.d("ontouch", "touch one button");
							selectButton = child;
							break;
						}
					}
				}
			}
		}
		if (action == MotionEvent.ACTION_MOVE) // 随着手指滚动
		{
			// New top is pannelY plus the finger's displacement. Example: pannelY -120 and the
			// finger 30 pixels above its down point gives y -150, which becomes lastY.
			tempY = event.getY() - scrollY;
			int y = (int) (pannelY + tempY);
			Rect globeRect = new Rect();
			filterPannel.getLocalVisibleRect(globeRect);
			int[] xy = new int[2];
			filterPannel.getLocationOnScreen(xy);
			LogUtils.d("YYY", y + "");
			filterPannel.layout(0, y, filterPannel.getMeasuredWidth(),
					filterPannel.getMeasuredHeight() + y);
			lastY = y;
		}

		else if (action == MotionEvent.ACTION_UP) {
			int[] xy = new int[2];
			filterPannel.getLocationOnScreen(xy);
			Rect ret = new Rect();
			filterPannel.getLocalVisibleRect(ret);
			// The negated top of the visible rect is how far the panel sits above its own top;
			// when that is 0, lastY is used instead.
			pannelY = -ret.top;
			LogUtils.d("action up", "pannelY" + pannelY + "lasty: " + lastY);
			if (pannelY == 0)
				pannelY = lastY;
			if (selectButton != null) {
				int[] ret2 = new int[2];
				selectButton.getLocationOnScreen(ret2);
				float x = ret2[0];
				float y = ret2[1] - xy[1] + lastY;
				float x2 = x + selectButton.getMeasuredWidth();
				float y2 = y + selectButton.getMeasuredHeight();
				if (x <= event.getX() && x2 >= event.getX()) {
					if (y <= event.getY() && y2 >= event.getY()) {
						LogUtils.d("ontouch", "touch one button");
						onClick(selectButton);
					}
				}
			}

		}

		// Returning false leaves the event unconsumed for other handlers.
		return false;
	}

	@Override
	public void OnReLoad() {
		// The request goes out only when the network is available; otherwise the unreachable view
		// is shown at once.
		if (NetWorkState.isNetworkAvailable(mContext)) {
			loadRequestSearch(1);
			startLoading();
		} else {
			netWorkUnreachable();
		}
	}

	@Override
	public Parcelable onSaveState() {
		return mListView != null ? mListView.onSaveInstanceState() : null;
	}

	@Override
	public void onRestoreState(Parcelable parcelable) {
		if (mListView != null) {
			mListView.onRestoreInstanceState(parcelable);
		}
	}

	@Override
	public void invalidateViews() {
		if (mListView != null) {
			ListAdapter la = mListView.getAdapter();
			// Only a BaseAdapter is refreshed; notifyDataSetChanged redraws from the rows already
			// held, with no new request.
			if (la != null && la instanceof BaseAdapter) {
				((BaseAdapter) la).notifyDataSetChanged();
			}
		}
	}

}
