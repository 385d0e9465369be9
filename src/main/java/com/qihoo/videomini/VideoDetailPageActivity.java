/*
 * Shows the detail page for one video and lets the user pick a source, play it or take it offline.
 * onCreate reads the category (`catlog`) and video id from the intent's URI or extras, builds the
 * header and the adapters for that category, then sends a `DetailRequest`. `OnRecivedData` stores
 * the reply in `detailinfo`, fills the header text through the category's update method, and
 * builds the source-selection popup. For category 3 it also loads episodes in pages of `count`
 * through `EpisodeMultiRequest`, tracked by `index`. Play and download actions go through
 * `ZhuShouUtils`, which either offers to download the full version or launches an intent. The
 * selected source (`websiteInfo`) and the request fields are shared by these paths, and a request
 * field is cleared to null once its reply is handled.
 */
package com.qihoo.videomini;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.videomini.adapter.DramaAdapter;
import com.qihoo.videomini.adapter.MovieReviewsAdapter;
import com.qihoo.videomini.adapter.VarityShowListAdapter;
import com.qihoo.videomini.adapter.VideoSimilarAdapter;
import com.qihoo.videomini.adapter.VideoSourceAdapter;
import com.qihoo.videomini.adapter.VideoSummaryAdapter;
import com.qihoo.videomini.httpservices.AsyncRequest;
import com.qihoo.videomini.httpservices.DetailRequest;
import com.qihoo.videomini.httpservices.EpisodeMultiRequest;
import com.qihoo.videomini.httpservices.RequestSource;
import com.qihoo.videomini.listener.ZhuShouListener;
import com.qihoo.videomini.model.DetailInfo;
import com.qihoo.videomini.model.DialogTypeForThird;
import com.qihoo.videomini.model.EpisodeSerial;
import com.qihoo.videomini.model.EpisodeZyInfo;
import com.qihoo.videomini.model.FavouriteInfo;
import com.qihoo.videomini.model.WebsiteInfo;
import com.qihoo.videomini.model.WebsiteStatus;
import com.qihoo.videomini.utils.AppInfo;
import com.qihoo.videomini.utils.BitmapUtils;
import com.qihoo.videomini.utils.CustomTips;
import com.qihoo.videomini.utils.LogUtils;
import com.qihoo.videomini.utils.MainThreadHandlerUtil;
import com.qihoo.videomini.utils.NetWorkState;
import com.qihoo.videomini.utils.ShowScoreInList;
import com.qihoo.videomini.utils.VideoSourceUtil;
import com.qihoo.videomini.utils.ZhuShouUtils;
import com.qihoo.videomini.widget.CustomScrollView;
import com.qihoo.videomini.widget.LoadMoreListView;

import net.tsz.afinal.FinalBitmap;

/**
 * Handles clicks, tab changes, list scrolling, paging and network replies for the page all on the
 * one instance, so each callback first checks which view, group or request raised it before
 * acting.
 */
public class VideoDetailPageActivity extends NetWokUnReachableActivity
        implements RadioGroup.OnCheckedChangeListener,
                   AsyncRequest.OnRecivedDataListener,
                   View.OnClickListener,
                   CustomScrollView.ScrollViewListener,
                   CustomActivity.OnRightButtonClickListener,
                   CustomActivity.OnRightButtonCheckedListener,
                   PopupWindow.OnDismissListener,
                   CompoundButton.OnCheckedChangeListener,
                   AdapterView.OnItemClickListener,
                   AbsListView.OnScrollListener,
                   LoadMoreListView.OnLoadMoreListener,
                   VarityShowListAdapter.OnItemClickListener,
                   AsyncRequest.OnDialogCanceledListener
{
	Context mContext;
	private LoadMoreListView mDetailListView;
	private TextView sourceHeaderViewTextView;

	/**
	 * Category code for the page: 1, 2 and 4, and 3 each pick different adapters and header text
	 * in every switch below. It stays -1 when a URI carries no parsable "cat", and then no adapter
	 * is created and no switch case matches.
	 */
	private byte catlog = -1;
	/**
	 * Zero-based episode index to play; -1 means none chosen, which makes `goToPlayVideo` fall
	 * back to the first episode not listed as lost.
	 */
	private int playIndex = -1;
	private String mVideoId = null;

	private ImageView mPoster = null;
	private Button playButton = null;
	private Button offLineButton = null;
	private TextView videoTextView1 = null;
	private TextView videoTextView2 = null;
	private TextView videoTextView3 = null;
	private TextView videoTextView4 = null;
	private TextView videoTextView5 = null;
	private RadioGroup mRadioGroup = null;
	private RadioGroup mDockRadioGroup = null;

	/**
	 * Non-null only while a detail request is pending; `requestDetailPage` starts nothing while it
	 * is set, and `OnRecivedData` clears it so `OnReLoad` can retry.
	 */
	private DetailRequest request = null;
	/**
	 * Detail reply for this page; it stays null until the first valid answer arrives, and play,
	 * download and page updates all read it.
	 */
	private DetailInfo detailinfo = null;

	private RadioButton radioButton1 = null;
	private RadioButton radioButton2 = null;
	private RadioButton radioButton3 = null;
	private RadioButton radioButton4 = null;
	private RadioButton radioButton5 = null;
	private RadioButton radioButton6 = null;

	private PopupWindow popupWindow = null;
	private boolean isFavorite = false;
	private CheckBox sourceSelect = null;
	private Toast mFavoriteToast = null;
	private Toast mToast = null;

	private FrameLayout frameLayout = null;

	/**
	 * Offset of the next episode page to request for category 3; it is set to the adapter's real
	 * item count after each page and reset to 0 when the source changes.
	 */
	private int index = 0;
	/**
	 * Episode page size; a page shorter than this is taken as the last one.
	 */
	private final int count = 20;

	/**
	 * Pending episode-page request; while it is non-null, `loadVarityInfo` refuses to start
	 * another, so at most one page is in flight.
	 */
	private EpisodeMultiRequest episodeRequest = null;

	/**
	 * True once the category 3 episode list is judged complete; the episodes tab then does not
	 * re-show the load-more footer.
	 */
	private boolean isAll = false;

	private DramaAdapter dramaAdapter = null;
	private RelativeLayout mLoadMoreFooter = null;
	private TextView mLoadMoreTextView = null;
	private ProgressBar mLoadMoreProgressBar = null;

	private VideoSimilarAdapter videoSimilarAdapter = null;
	private VideoSummaryAdapter videoSummaryAdapter = null;
	private MovieReviewsAdapter movieReviewsAdapter = null;

	private VarityShowListAdapter varityShowAdapter = null;

	/**
	 * Currently selected play source, re-read from `detailinfo.websiteInfos` whenever the
	 * selection or the detail data changes.
	 */
	private WebsiteInfo websiteInfo = null;
	private VideoSourceAdapter videoSourceAdapter = null;

	/**
	 * When set, any tap in the source list takes the retry path, even for a source that has not
	 * failed.
	 */
	private boolean playerror = false;
	private boolean isPlayerProcessing = false;
	private boolean isPlayerProcessed = false;

	/**
	 * Last xstm value and link used to start playback. A tap on a failed source in the popup
	 * replays with these, so they must be recorded before any play is attempted.
	 */
	private String mLastXstm = null;
	private String mLastUrl = null;

	/**
	 * Sets up the page and fires the detail request; the rest of the content is filled in only
	 * when the reply comes back to `OnRecivedData`.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On SDK level 7 or lower the page shows a toast and closes without inflating any layout,
		// so none of the view fields are set.
		if (Build.VERSION.SDK_INT <= 7) {
			Toast.makeText(getApplicationContext(),
					R.string.rom_not_support, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// The page type is registered first, because later calls such as `getZhuShouParams`
			// report against `PAGE_VIDEO_DETAIL`.
			ZhuShouUtils.getInstance().setPageType(ZhuShouUtils.getInstance().PAGE_VIDEO_DETAIL);
			setContentView(R.layout.activity_video_detail2);
			mContext = this;
			mDetailListView = (LoadMoreListView) findViewById(R.id.videoDetailListView);
			Intent intent = getIntent();
			Uri uri = intent.getData();
			String mTitle;
			// A URI launch carries its values as query parameters; otherwise they come from intent
			// extras, where a missing "cat" defaults to 1.
			if (uri != null) {
				mTitle = uri.getQueryParameter("title");
				final String cat = uri.getQueryParameter("cat");
				if (cat != null) {
					try {
						catlog = Byte.parseByte(cat);
						// A category of 0 is treated as 1. A value that fails `Byte.parseByte`
						// leaves `catlog` at -1.
						catlog = (catlog == 0) ? 1 : catlog;
					} catch (final Exception exception) {
					}
				}
				mVideoId = uri.getQueryParameter("videoid");
				// Only the URI path turns a missing id into an empty string; the extras path can
				// leave `mVideoId` null.
				mVideoId = (mVideoId == null) ? "" : mVideoId;
			} else {
				catlog = intent.getByteExtra("cat", (byte) 1);
				mVideoId = intent.getStringExtra("videoid");
				mTitle = intent.getStringExtra("title");
			}
			LogUtils.i("test", "category = " + catlog + ", videoId = "
					+ mVideoId + ",  title = " + mTitle);
			if (mTitle != null) {
				setTitle(mTitle);
			}

			View view = LayoutInflater.from(this).inflate(
					R.layout.video_detail_header, null);
			// The header view is added before any adapter is set, which older platform versions
			// require. `getDetailListAdapter` must unwrap the header wrapper this causes.
			mDetailListView.addHeaderView(view);

			mDetailListView.setOnScrollListener(this);
			mDetailListView.setOnItemClickListener(this);
			mDetailListView.setOnLoadMoreListener(this);

			mPoster = (ImageView) findViewById(R.id.videoPoster);
			// A built-in placeholder poster is shown until `updateDetailPage` loads the real cover
			// into the same view.
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.video_detail_poster, BitmapUtils.getRgb565Option());
			if (bm != null) {
				mPoster.setImageBitmap(bm);
			}

			mRadioGroup = (RadioGroup) findViewById(R.id.videoDetailRadioGroup);
			mDockRadioGroup = (RadioGroup) findViewById(R.id.videoDetailRadioGroup1);

			playButton = (Button) findViewById(R.id.playButton);
			offLineButton = (Button) findViewById(R.id.downloadButton);
			// Play and download stay hidden until a valid detail reply makes them visible.
			playButton.setVisibility(View.GONE);
			offLineButton.setVisibility(View.GONE);
			videoTextView1 = (TextView) findViewById(R.id.textView1);
			videoTextView2 = (TextView) findViewById(R.id.textView2);
			videoTextView3 = (TextView) findViewById(R.id.textView3);
			videoTextView4 = (TextView) findViewById(R.id.textView4);
			videoTextView5 = (TextView) findViewById(R.id.textView5);

			radioButton1 = (RadioButton) findViewById(R.id.videoDetailRadioButton1);
			radioButton2 = (RadioButton) findViewById(R.id.videoDetailRadioButton2);
			radioButton3 = (RadioButton) findViewById(R.id.videoDetailRadioButton3);

			radioButton4 = (RadioButton) findViewById(R.id.videoDetailRadioButton4);
			radioButton5 = (RadioButton) findViewById(R.id.videoDetailRadioButton5);
			radioButton6 = (RadioButton) findViewById(R.id.videoDetailRadioButton6);

			sourceSelect = (CheckBox) findViewById(R.id.sourceSelectCheckBox);

			mLoadMoreTextView = (TextView) findViewById(R.id.load_more_lab_view);
			mLoadMoreFooter = (RelativeLayout) findViewById(R.id.load_more_footer);
			mLoadMoreProgressBar = (ProgressBar) findViewById(R.id.load_more_progressBar);

			frameLayout = (FrameLayout) findViewById(R.id.posterFrameLayout);
			frameLayout.setOnClickListener(this);
			playButton.setOnClickListener(this);
			offLineButton.setOnClickListener(this);
			sourceSelect.setOnCheckedChangeListener(this);
			mRadioGroup.setOnCheckedChangeListener(this);
			mDockRadioGroup.setOnCheckedChangeListener(this);

			// Hands this activity to listener fields inherited from the base class.
			checkedListener = this;
			clickListener = this;

			// The list starts empty; a tab adapter is attached only once detail data has filled
			// it.
			mDetailListView.setAdapter(null);

			// Only the adapters a category uses are created; the others stay null. Category 1 has
			// similar, review and summary lists; 2 and 4 have episodes, similar and summary; 3 has
			// episodes (paged), similar and summary.
			switch (catlog) {
			case 1:
				setRadioButtonName(getResources().getStringArray(R.array.film));
				videoSimilarAdapter = new VideoSimilarAdapter(this);
				videoSummaryAdapter = new VideoSummaryAdapter(this);
				movieReviewsAdapter = new MovieReviewsAdapter(this);
				break;
			case 2:
			case 4:
				setRadioButtonName(getResources().getStringArray(R.array.tv));
				dramaAdapter = new DramaAdapter(this);
				videoSimilarAdapter = new VideoSimilarAdapter(this);
				videoSummaryAdapter = new VideoSummaryAdapter(this);
				break;
			case 3:
				setRadioButtonName(getResources().getStringArray(R.array.tv));
				videoSimilarAdapter = new VideoSimilarAdapter(this);
				videoSummaryAdapter = new VideoSummaryAdapter(this);
				varityShowAdapter = new VarityShowListAdapter(this);
				varityShowAdapter.setOnItemClickListener(this);
				varityShowAdapter.setListView(mDetailListView);
				break;
			}
			// The category goes out as its decimal string, so -1 is sent as "-1".
			requestDetailPage(mVideoId, Byte.toString(catlog));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
	}

	/**
	 * The same three labels go on the tab group in the header and on its docked copy. The array
	 * must hold at least three entries.
	 */
	private void setRadioButtonName(final String[] names) {
		radioButton1.setText(names[0]);
		radioButton2.setText(names[1]);
		radioButton3.setText(names[2]);

		radioButton4.setText(names[0]);
		radioButton5.setText(names[1]);
		radioButton6.setText(names[2]);
	}

	/**
	 * Starts the detail request with a loading dialog when the network is up and none is pending;
	 * offline, it shows the base class's unreachable state instead.
	 */
	private void requestDetailPage(final String id, final String cat) {
		if (NetWorkState.isNetworkAvailable(this)) {
			if (request == null) {
				final String tips = getResources().getString(
						R.string.hard_loading_for_you);
				final String title = getResources().getString(R.string.loading);
				request = new DetailRequest(this, title, tips);
				request.setOnRecivedDataListener(this);
				request.setOnDialogCanceledListener(this);
				request.execute(id, cat, null);
			}
		} else {
			netWorkUnreachable();
		}
	}

	/**
	 * Retry hook from the unreachable state; it resends with the same id and category.
	 */
	@Override
	public void OnReLoad() {
		requestDetailPage(mVideoId, Byte.toString(catlog));
	}

	/**
	 * `addHeaderView` makes the list wrap its adapter in a `HeaderViewListAdapter`, so the wrapped
	 * adapter is returned. Callers compare it by identity with the adapter fields, which would
	 * never match the wrapper. Returns null when no adapter is set.
	 */
	private ListAdapter getDetailListAdapter() {
		ListAdapter adapter = null;
		if (mDetailListView != null) {
			adapter = mDetailListView.getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) adapter;
				adapter = headerAdapter.getWrappedAdapter();
			}
		}
		return adapter;
	}

	/**
	 * Serves two lists: the detail list in the page and the source list inside the popup, which
	 * also registers this activity.
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		if (parent == mDetailListView) {
			ListAdapter adapter = getDetailListAdapter();
			// Only rows of the similar-videos tab react; each opens another detail page for that
			// video with its title, id and category.
			if (adapter == videoSimilarAdapter) {
				final FavouriteInfo favourite = (FavouriteInfo) videoSimilarAdapter
						.getItem((int) id);
				if (null != favourite) {
					final Intent intent = new Intent();
					final Bundle bundle = new Bundle();
					bundle.putString("title", favourite.title);
					bundle.putString("videoid", favourite.id);
					bundle.putByte("cat", favourite.cat);

					intent.putExtras(bundle);
					ZhuShouUtils.getInstance().startDetailActivity(this, intent);
				}
			} else {
				return;
			}
		} else {
			// The tap is ignored when the position lies past the source adapter's items.
			if (videoSourceAdapter != null) {
				if (videoSourceAdapter.getCount() > position) {
					if (!isPlayerProcessing) {
						WebsiteInfo websiteInfo = (WebsiteInfo) videoSourceAdapter
								.getItem(position);
						// A failed source, or any source when `playerror` is set, is selected,
						// marked loading, and replayed with the last xstm and link. Other sources
						// only close the popup and become the selection, which reloads the episode
						// lists.
						if (websiteInfo.getStatus() == WebsiteStatus.STATUS_FAILED
								|| playerror) {
							this.websiteInfo = websiteInfo;
							setSelectedSource(position, true);
							websiteInfo
									.setStatus(WebsiteStatus.STATUS_LOADING);
							// While this flag is set, taps in the source list are ignored.
							isPlayerProcessing = true;
							videoSourceAdapter.notifyDataSetChanged();
							playVideo(mLastXstm, mLastUrl,
									this.websiteInfo.getPubdate());
							// playVideo has handed the play on, so the list takes taps again.
							isPlayerProcessing = false;
						} else {
							if (popupWindow != null) {
								if (popupWindow.isShowing()) {
									popupWindow.dismiss();
								}
							}
							setSelectedSource(position, true);
						}

					}
				}
			}
		}
	}

	/**
	 * Toggles the source popup centred on the screen. It needs `popupWindow`, which
	 * `updateDetailPage` builds only when the detail data has at least one source.
	 */
	private void showAnthologyWindow() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAtLocation(videoTextView5, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Only a change to checked opens the popup; `onDismiss` unchecks the box again, so the next
	 * tap raises a checked event once more.
	 */
	@Override
	public void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {
		if (isChecked && buttonView == sourceSelect) {
			showAnthologyWindow();
		}
	}

	/**
	 * Runs however the popup closes: by a touch, the close view or a source choice.
	 */
	@Override
	public void onDismiss() {

		mDetailListView.setFocusable(true);
		sourceSelect.setChecked(false);
	}

	@Override
	public void onFirstButtonChecked(final boolean isChecked) {
	}

	@Override
	public void onSecondButtonChecked(final boolean isChecked) {

	}

	@Override
	public void onFirstButtonClick() {

	}

	/**
	 * Shows one favorite toast, created once at half the screen width and then reused. Its text
	 * follows the second title-bar button's current checked state.
	 */
	@Override
	public void onSecondButtonClick() {
		final DisplayMetrics outMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels / 2;
		if (mFavoriteToast == null) {
			mFavoriteToast = CustomTips.showCustomImageToast(this,
					getString(R.string.favorited), R.drawable.toast_icon, width);
		}
		if (getSecondButtonIsChecked()) {
			CustomTips.setText(mFavoriteToast, R.string.favorited);
		} else {
			CustomTips.setText(mFavoriteToast, R.string.cancel_favorite);
		}
		mFavoriteToast.show();
	}

	@Override
	public void onScrollEnded(CustomScrollView scrollView, int x, int y,
			int oldx, int oldy) {

	}

	@Override
	public void onScrollChanged(CustomScrollView scrollView, int x, int y,
			int oldx, int oldy) {

	}

	/**
	 * Poster and play button start playback only after detail data has arrived and the network is
	 * up. When the full version is present, an unsupported device gets a toast instead.
	 */
	@Override
	public void onClick(final View v) {
		LogUtils.e("posterFrameLayout",
				"posterFrameLayout ------");
		if (R.id.playButton == v.getId() || R.id.posterFrameLayout==v.getId()) {
			if (detailinfo != null) {
				if (NetWorkState.isNetworkAvailable(this)) {
				
				// Without the full version, `playVideo` still runs; `goToPlayVideo` then turns the
				// play into a download prompt that carries the play details.
				if (!ZhuShouUtils.getInstance().checkFullVersionExist(mContext)) {
					String pubDate = null;
					if (websiteInfo != null) {
						pubDate = websiteInfo.getPubdate();
					}
					playVideo(null, null, pubDate);
				} else {
					if (!AppInfo.isDevicePlay(this)) {
						Toast.makeText(getApplicationContext(),
								R.string.phoneNotSupport, Toast.LENGTH_SHORT)
								.show();
					} else {

						String pubDate = null;
						if (websiteInfo != null) {
							pubDate = websiteInfo.getPubdate();
						}
						playVideo(null, null, pubDate);
					}
				}
				} else {
					Toast.makeText(this, getResources().getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
				}
			}
		} else if (v.getId() == R.id.textView5) {
		} else if (v.getId() == R.id.closeImageView) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		} else if (v.getId() == R.id.downloadButton) {
			// Download needs the network. Without the full version it offers the APK download;
			// with it, it opens the offline-selection screen.
			if (NetWorkState.isNetworkAvailable(this)) {

				if (!ZhuShouUtils.getInstance().checkFullVersionExist(mContext)) {
					ZhuShouUtils
							.getInstance()
							.downloadFullVersionApk(
									mContext,
									null,
									DialogTypeForThird.TYPE_DOWNLOADAPK_OFFLINEVIDEO_DETAILPAGE);
				} else {
					showToast(R.string.toast_download_in_qihoovideo);
					startDownloadActivity();
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Offline state disables the button and shows the offline label with fixed padding; the other
	 * state restores the plain label and enables it.
	 */
	private void setOfflineButtonOffLine(boolean isOffline) {
		if (isOffline) {
			offLineButton.setText(R.string.IsOffline);
			offLineButton.setPadding(12, 0, 8, 0);
			offLineButton.setGravity(Gravity.CENTER);
			offLineButton.setCompoundDrawablePadding(3);
			offLineButton.setEnabled(false);
		} else {
			offLineButton.setText(R.string.offline);
			offLineButton.setEnabled(true);
		}
	}

	/**
	 * Builds the offline-selection intent from the selected source. Categories 2 and 4, category
	 * 3, and every other category each use their own action.
	 */
	private void startDownloadActivity() {
		if(detailinfo != null && detailinfo.websiteInfos != null)
		{
			WebsiteInfo websiteInfo = detailinfo.websiteInfos.getSelectedWebsiteInfo();
			
			Intent i = new Intent();
			if (catlog == 2 || catlog == 4) {
				i.setAction("com.qihoo.video.tvofflineselectoracivity");
			} else if (catlog == 3) {
				i.setAction("com.qihoo.video.varityshowofflineselectoractivity");
				if(RequestSource.getLaunchFrom() == 1)
				{
					i.putExtra("websiteKey", websiteInfo.getWebsiteKey());
					i.putExtra("qualityKey", websiteInfo.getQualityKey());
				}
			} else {
				// Only the non-series branch marks the page as offline at once and passes the
				// source's xstm and default link.
				setOfflineButtonOffLine(true);
				i.setAction("com.qihoo.video.minihandleractivity");
				i.putExtra("xstm", websiteInfo.getXstm());
				i.putExtra("defaultLink", websiteInfo.getDefaultPlaylink());
			}
			i.putExtra("downloaded", "downloaded");
			i.putExtra("title", detailinfo.title);
			i.putExtra("websiteKey", websiteInfo.getWebsiteKey());
			i.putExtra("qualityKey", websiteInfo.getQualityKey());
			// The category goes in as a byte extra, matching how onCreate reads "cat" from extras.
			i.putExtra("cat", catlog);
			i.putExtra("videoId", mVideoId);
			i.putExtra("posterImageUrl", detailinfo.coverUrl);
			ZhuShouUtils.getInstance().startActivityWithParams(this, i,
					ZhuShouUtils.getInstance().PAGE_VIDEO_DETAIL, ZhuShouUtils.getInstance().ACT_DOWNLOAD);
		}
	}

	// Counts the leading episodes that are listed as lost, so playback starts at the first available one.
	private int getTVPlayIndexWithNoLost() {
		// Walks the lost list and advances while each entry is exactly the next episode number.
		// For lost [1, 2, 4] the index goes 0, 1, 2, then stops at 4, so it returns 2, the
		// zero-based index of episode 3. A run listed out of ascending order is counted only up to
		// the break.
		int playIndex = 0;
		WebsiteInfo websiteInfo = detailinfo.websiteInfos
				.getSelectedWebsiteInfo();
		if (websiteInfo != null && websiteInfo.getLost() != null) {
			for (int i : websiteInfo.getLost()) {
				if (i == playIndex + 1) {
					playIndex++;
				}
			}
		}
		return playIndex;
	}

	/**
	 * Network gate for every play path; offline, it shows a toast and does nothing else.
	 */
	public void playVideo(String xstmUrl, String defaultLink,
			String varietyIndex) {
		if (NetWorkState.isNetworkAvailable(this)) {
			goToPlayVideo(xstmUrl, defaultLink, varietyIndex);
		} else {
			Toast.makeText(this, getResources().getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Works out which episode to start and how to launch it. The arguments are recorded as the
	 * last xstm and link first, so a later retry from the source list reuses them.
	 */
	public void goToPlayVideo(String xstmUrl, String defaultLink,
			String varietyIndex) {
		mLastXstm = xstmUrl;
		mLastUrl = defaultLink;
		int currentPlayIndex = 0;
		boolean isLoadHistory = true;
		// Category-specific choice happens only for a clean reply with sources; otherwise the
		// index stays 0 and history loading stays on.
		if (detailinfo != null && detailinfo.websiteInfos != null && detailinfo.errCode == 0) {
			websiteInfo = detailinfo.websiteInfos.getSelectedWebsiteInfo();
			switch (catlog) {
			case 1:
				if (websiteInfo != null) {
					// For films the remembered xstm and link come from the selected source, though
					// the launch below still sends the arguments as given.
					mLastXstm = websiteInfo.getXstm();
					mLastUrl = websiteInfo.getDefaultPlaylink();
				}
				break;

			case 2:
			case 4:
				currentPlayIndex = 0;
				if (playIndex > 0) {
					currentPlayIndex = playIndex;
				} else {
					currentPlayIndex = this.getTVPlayIndexWithNoLost();
				}

				// Category 4 starts at the latest updated episode and moves back to `playIndex`
				// only when that is earlier. For updatedInfo 12 and playIndex -1 the result is 11;
				// with playIndex 3 it is 3.
				if (catlog == 4
						&& websiteInfo != null) {
					if (((int) websiteInfo.getUpdatedInfo()) > 1) {
						currentPlayIndex = ((int) websiteInfo.getUpdatedInfo()) - 1;
					} else {
						currentPlayIndex = 0;
					}
					if (playIndex >= 0 && playIndex < currentPlayIndex) {
						currentPlayIndex = playIndex;
					}
				}

				// An explicit xstm value for series is a one-based episode number: "5" gives index
				// 4, and history is then not loaded.
				if (xstmUrl != null) {
					currentPlayIndex = Integer.valueOf(xstmUrl) - 1;
					isLoadHistory = false;
				}
				if (dramaAdapter != null) {
					dramaAdapter.setDramaInfo(websiteInfo, catlog,
							currentPlayIndex);
				}
				break;

			case 3:
				// Variety shows fall back to the source's default link when no link was passed.
				mLastUrl = mLastUrl != null ? mLastUrl : websiteInfo
						.getDefaultPlaylink();
				break;
			}
		}
		// Dereferences `detailinfo` unconditionally, so callers must reach here only after detail
		// data has arrived.
		ZhuShouUtils.PlayInfo info = new ZhuShouUtils.PlayInfo();
		info.id = detailinfo.id;
		info.title = detailinfo.title;
		info.cat = detailinfo.catalog;
		info.playIndex = currentPlayIndex;
		info.varietyIndex = varietyIndex;
		info.xstm = xstmUrl;
		info.refUrl = defaultLink;
		info.selectedWebSiteIndex = detailinfo.websiteInfos == null ? -1 : detailinfo.websiteInfos
				.getSelectedIndex();
		info.isLoadHistory = isLoadHistory;
		if (ZhuShouUtils.getInstance().getZhuShouListener() != null) {
			info.zhushouParams = getZhuShouParams(ZhuShouUtils.getInstance().ACT_PLAY);
		}
		// Without the full version, the whole play description is handed to the APK download
		// prompt; with it, the same fields go into a play intent.
		if (!ZhuShouUtils.getInstance().checkFullVersionExist(mContext)) {
			ZhuShouUtils.getInstance().downloadFullVersionApk(
					mContext,
					info,
					DialogTypeForThird.TYPE_DOWNLOADAPK_PLAYVIDEO);
		}else {
			final Intent intent = new Intent();
			intent.setAction("com.qihoo.video.minihandlerplayactivity");
			if (detailinfo != null) {
			intent.putExtra("id", detailinfo.id);
			intent.putExtra("cat", detailinfo.catalog);
			intent.putExtra("playIndex", currentPlayIndex);
			intent.putExtra("varietyIndex", varietyIndex);
			intent.putExtra("xstm", xstmUrl);
			intent.putExtra("refUrl", defaultLink);
			intent.putExtra("selectedWebSiteIndex", detailinfo.websiteInfos == null ? -1 : detailinfo.websiteInfos
					.getSelectedIndex());
			intent.putExtra("isLoadHistory", isLoadHistory);
			if (ZhuShouUtils.getInstance().getZhuShouListener() != null) {
					intent.putExtra(
							"zhushouParams",
							getZhuShouParams(ZhuShouUtils.getInstance().ACT_PLAY));
			}
			ZhuShouUtils.getInstance().startActivityWithChannel(this,intent);
			}
		}
	}

	/**
	 * Tells replies apart by comparing the request with the pending fields; a reply for neither is
	 * ignored.
	 */
	@Override
	public void OnRecivedData(final AsyncRequest request, final Object value) {
		if (request == this.request && value != null) {
			if (value instanceof DetailInfo) {
				detailinfo = (DetailInfo) value;
				// A reply without an id or with a catalog below 1 is treated like no reply.
				// `request` is cleared so a retry can start.
				if(detailinfo.id==null || detailinfo.id.length()==0 || detailinfo.catalog<1){
					netWorkUnreachable();
					this.request = null;
					return;
				}
				loadingFinished();
				setOnRightButtonClickListener(this);
				setOnRightButtonCheckedListener(this);
				frameLayout.setClickable(true);
				playButton.setVisibility(View.VISIBLE);
				offLineButton.setVisibility(View.VISIBLE);
				if (detailinfo.websiteInfos != null
						&& detailinfo.websiteInfos.getCount() > 0) {
					websiteInfo = detailinfo.websiteInfos
							.getSelectedWebsiteInfo();
				}
				// Only error code 0 fills the page; any other code shows a timeout toast and
				// closes the page one second later.
				if (detailinfo.errCode == 0) {
					updateDetailPage();
				} else {
					showToast(R.string.netWork_timeOut);
					MainThreadHandlerUtil.getMainThreadHandler().postDelayed(new Runnable() {
					
						@Override
						public void run() {
							finish();
						}
					}, 1000);

				}
				if (0 == detailinfo.catalog || TextUtils.isEmpty(detailinfo.id)) {
					setSecondButtonVisibility(View.GONE);
				}
				mRadioGroup.setVisibility(View.VISIBLE);

			} else {
				showToast(R.string.server_not_reachable);
			}
			// Clearing the pending request here lets `OnReLoad` start a fresh one.
			this.request = null;
		} else if (request == this.request) {
			// No answer came: the page offers a retry.
			netWorkUnreachable();
			this.request = null;
		} else if (request == episodeRequest) {
			// Episode page reply: the items are appended, then the paging state is worked out from
			// the adapter's total.
			if (value != null && (value instanceof EpisodeSerial)) {
				EpisodeSerial episode = (EpisodeSerial) value;

				if (varityShowAdapter != null) {
					varityShowAdapter.addItems(episode.episodeList);

					// With a page size of 20, a total of 45 leaves a remainder and marks the list
					// complete. A total of 40 is complete only when it equals the previous offset,
					// that is, when the page added nothing.
					isAll = varityShowAdapter.getRealCount() % count > 0;
					if (varityShowAdapter.getRealCount() == index) {
						isAll = true;
					}
					index = varityShowAdapter.getRealCount();
					index = (index < 0) ? 0 : index;

					// A reply with no episode list still ends the loading state and frees the
					// request slot, then returns early.
					if (episode.episodeList == null) {
						mDetailListView.onLoadMoreComplete();
						episodeRequest = null;
						return;
					}
					ListAdapter adapter = getDetailListAdapter();
					if (adapter == varityShowAdapter) {
						// The footer is adjusted only while the episodes tab is showing; a page
						// shorter than 20 hides it.
						if (episode.episodeList.length < count) {
							mDetailListView.setLoadMoreVisibility(false);
						} else {
							mDetailListView.setLoadMoreVisibility(true);
						}
					}
				}

			} else {

				loadMoreNetWorkError();

			}
			mDetailListView.onLoadMoreComplete();
			episodeRequest = null;
		}
	}

	/**
	 * Leaves the footer visible with a timeout message and hides its spinner.
	 */
	private void loadMoreNetWorkError() {
		if (mLoadMoreFooter != null) {
			mLoadMoreFooter.setVisibility(View.VISIBLE);
		}

		if (mLoadMoreTextView != null) {
			mLoadMoreTextView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setText(R.string.network_timeout);
		}

		if (mLoadMoreProgressBar != null) {
			mLoadMoreProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		LogUtils.e("onDestroy", "onDestroy ***********" + getClass());
		super.onDestroy();

	}

	/**
	 * Keeps the header tabs and the docked copy in step. A docked tap checks the matching header
	 * tab, and a header tab checks its docked twin. The bounce stops because checking a button
	 * already checked fires no further event.
	 */
	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		if(group==mDockRadioGroup) {
			if(checkedId==R.id.videoDetailRadioButton4) {
				radioButton1.setChecked(true);
			}else if(checkedId==R.id.videoDetailRadioButton5) {
				radioButton2.setChecked(true);
			}else if(checkedId==R.id.videoDetailRadioButton6) {
				radioButton3.setChecked(true);
			}
		} else {

			// Each header tab shows a category's adapter. Category 3 has no second-tab case, so
			// that choice leaves the list as it was.
			if (checkedId == R.id.videoDetailRadioButton1) {
				switch (catlog) {
				case 1: {
					mDetailListView.setAdapter(videoSimilarAdapter);
					mDetailListView.setDividerHeight(1);
				}
					break;
				case 2:
				case 4: {
					mDetailListView.setAdapter(dramaAdapter);
					mDetailListView.setDividerHeight(0);
				}
					break;
				case 3: {
					mDetailListView.setAdapter(varityShowAdapter);
					mDetailListView.setDividerHeight(0);
					// The footer comes back on the episodes tab only while more pages remain.
					if (!isAll) {
						mDetailListView.setLoadMoreVisibility(true);
					}
				}
					break;
				}
				radioButton4.setChecked(true);
			} else if (checkedId == R.id.videoDetailRadioButton2) {
				switch (catlog) {
				case 1: {
					mDetailListView.setAdapter(movieReviewsAdapter);
					mDetailListView.setDividerHeight(1);
				}
					break;
				case 2:
				case 4: {
					mDetailListView.setAdapter(videoSimilarAdapter);
					mDetailListView.setDividerHeight(1);
				}
					break;
				}
				radioButton5.setChecked(true);
			} else if (checkedId == R.id.videoDetailRadioButton3) {
				switch (catlog) {
				case 1:
				case 2:
				case 4: {
					mDetailListView.setAdapter(videoSummaryAdapter);
					mDetailListView.setDividerHeight(0);
				}
					break;
				case 3: {
					mDetailListView.setAdapter(videoSummaryAdapter);
					mDetailListView.setDividerHeight(0);
					// The summary tab for category 3 hides the load-more footer, which
					// `onLoadMore` also requires to be visible before paging.
					mDetailListView.setLoadMoreVisibility(false);
				}
					break;
				}
				radioButton6.setChecked(true);
			}
		}

	}

	/**
	 * Re-attaches the episode-tap listener removed in onPause. After a one-second delay it
	 * restores the series episode list with `playIndex`, replacing the -1 set while paused.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (detailinfo != null) {

			if (varityShowAdapter != null) {
				varityShowAdapter.setOnItemClickListener(this);
			}
			MainThreadHandlerUtil.getMainThreadHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (isPlayerProcessed) {
						isPlayerProcessed = false;
					}
					// Runs on the main handler and dereferences `detailinfo`, which was non-null
					// when the runnable was posted.
					if ((detailinfo.catalog == 2)
                            || (detailinfo.catalog == 4)) {
                        if (dramaAdapter != null) {
                        	dramaAdapter.setDramaInfo(websiteInfo, catlog, playIndex);
                        }
                    }
                }
            }, 1000);
		}
	}

	/**
	 * While paused, the series list gets -1 as its play index and episode taps are detached, so a
	 * tap cannot start playback.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		if (dramaAdapter != null && websiteInfo != null) {
			dramaAdapter.setDramaInfo(websiteInfo, catlog, -1);
		}

		if (varityShowAdapter != null) {
			varityShowAdapter.setOnItemClickListener(null);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * One toast is reused, so a newer message replaces an older one. Resource ids of zero or below
	 * are ignored.
	 */
	private void showToast(int stringId) {
		if (stringId > 0) {
			if (mToast == null) {
				mToast = Toast.makeText(VideoDetailPageActivity.this,
						stringId, Toast.LENGTH_SHORT);
			}else{
				mToast.setText(stringId);
			}
			mToast.show();
		}
	}

	/**
	 * Fills the page from `detailinfo` in three cases: listed sources; no sources but a non-empty
	 * qvodPlaylink, where only play is offered; or nothing, where the poster, play and download
	 * are disabled.
	 */
	private void updateDetailPage() {
		if (detailinfo.websiteInfos != null
				&& detailinfo.websiteInfos.getCount() > 0) {
			// A category 3 page with exactly one source only labels that source. Any other case
			// selects the reply's chosen index without `updatePager`, because the category update
			// below already refreshes the lists.
			if (catlog == 3
					&& (detailinfo.websiteInfos.getCount() == 1)) {
				setSourceOnlyOne(detailinfo.websiteInfos.getVideoSource(0));
			} else {
				setSelectedSource(detailinfo.websiteInfos.getSelectedIndex(),
						false);

			}
			playButton.setVisibility(View.VISIBLE);
			offLineButton.setVisibility(View.VISIBLE);
		}else if(detailinfo.qvodPlaylink != null && detailinfo.qvodPlaylink.length > 0){
			setSourceOnlyOne(getString(R.string.other_source));
			playButton.setVisibility(View.VISIBLE);
			offLineButton.setVisibility(View.INVISIBLE);
			
		} else {
			frameLayout.setClickable(false);
			playButton.setVisibility(View.INVISIBLE);
			offLineButton.setVisibility(View.INVISIBLE);
			setSourceOnlyOne(getString(R.string.no_source));
			
		}
		switch (catlog) {
		case 1:
			updateMoviePage();
			break;
		case 2:
		case 4:
			updateTVPage();
			break;
		case 3:
			updateVarityShowPage();
			// Variety shows also request their first episode page here.
			loadVarityInfo();
			mDetailListView.setDividerHeight(0);
			break;
		}
		// The cover is requested at the poster view's current width and height.
		FinalBitmap.getInstance().display(mPoster, detailinfo.coverUrl, null, -1, mPoster.getWidth(), mPoster.getHeight());
		if (detailinfo.title != null) {
			setTitle(detailinfo.title);
		}

		// The source popup exists only when sources were listed, which is why
		// `showAnthologyWindow` needs this branch to have run.
		if (detailinfo.websiteInfos != null
				&& detailinfo.websiteInfos.getCount() > 0) {
			final View view = getLayoutInflater().inflate(
					R.layout.select_source_layout, null);
			sourceHeaderViewTextView = (TextView) view
					.findViewById(R.id.titleTextView);
			final TextView closeImageView = (TextView) view
					.findViewById(R.id.closeImageView);
			closeImageView.setVisibility(View.VISIBLE);
			sourceHeaderViewTextView
					.setText(R.string.select_play_source_and_quality);
			View header = view.findViewById(R.id.select_source_header);
			// The header and divider consume their touches, so touching them does not reach the
			// content view's listener below, which dismisses the popup.
			header.setOnTouchListener(new View.OnTouchListener() {
			
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			ImageView imgView = (ImageView) view.findViewById(R.id.header_body_divider_img);
			imgView.setOnTouchListener(new View.OnTouchListener() {
				
			
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			closeImageView.setOnClickListener(this);
			final ListView listView = (ListView) view
					.findViewById(R.id.listView1);
			listView.requestFocus();
			listView.setOnItemClickListener(this);
			// The source adapter is created once and reused; each detail reply adds its sources to
			// it.
			if (videoSourceAdapter == null) {
				videoSourceAdapter = new VideoSourceAdapter(this, false);
			}
			videoSourceAdapter.addItems(detailinfo.websiteInfos
					.getWebsites().toArray());
			listView.setAdapter(videoSourceAdapter);

			popupWindow = new PopupWindow(view);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);

			final DisplayMetrics outMetrics = getResources()
					.getDisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			// The popup covers the whole screen over black at alpha 140 of 255, and is focusable
			// so it takes key and outside-touch events.
			popupWindow.setWidth(outMetrics.widthPixels);
			popupWindow.setHeight(outMetrics.heightPixels);
			final Drawable drawable = getResources().getDrawable(
					android.R.color.black);
			drawable.setAlpha(140);
			popupWindow.setBackgroundDrawable(drawable);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setOnDismissListener(this);
			popupWindow.setFocusable(true);
			// Any touch that reaches the content view itself, and is not used by a child, closes
			// the popup.
			popupWindow.getContentView().setOnTouchListener(
					new View.OnTouchListener() {

						@Override
						public boolean onTouch(final View view,
								final MotionEvent event) {
							popupWindow.dismiss();
							return false;
						}
					});

			popupWindow.update();
		}
	}

	/**
	 * Requests the episode page at `index` of `count` items for the selected source's website key.
	 * Returns false without sending when a page is already pending or no detail data exists.
	 */
	private boolean loadVarityInfo() {
		boolean isRequesting = true;
		if (episodeRequest == null && null != detailinfo) {
			episodeRequest = new EpisodeMultiRequest(this, null, null);
			episodeRequest.setOnRecivedDataListener(this);
			String website = null;
			if (websiteInfo != null) {
				website = websiteInfo.getWebsiteKey();
			}
			episodeRequest.executeOnPoolExecutor(detailinfo.id,
					Byte.toString(detailinfo.catalog), index, count, website);
		} else {
			isRequesting = false;
		}
		return isRequesting;
	}

	/**
	 * Makes `index` the selected source and updates the source checkbox. With fewer than two
	 * sources it uses the single-source label path; otherwise it shows the source's icon, shrunk 8
	 * pixels each way, plus the selector arrow. `isUpdate` also reloads the lists that depend on
	 * the source.
	 */
	private void setSelectedSource(final int index, final boolean isUpdate) {
		detailinfo.websiteInfos.setSelectedIndex(index);
		websiteInfo = detailinfo.websiteInfos.getSelectedWebsiteInfo();
		if (websiteInfo != null) {
			if (videoSourceAdapter != null) {
				videoSourceAdapter.notifyDataSetChanged();
			}
			sourceSelect.setText(websiteInfo.getWebsiteNameAndQuality());
			if (detailinfo.websiteInfos.getCount() < 2) {
				setSourceOnlyOne(websiteInfo.getWebsiteKey());
			} else {


				if (sourceSelect.getVisibility() != View.VISIBLE) {
					sourceSelect.setVisibility(View.VISIBLE);
				}
				int resourceId = VideoSourceUtil
						.getVideoSourceResouceId(websiteInfo.getWebsiteKey());
				if (resourceId > 0) {
					Drawable drawable1 = getResources().getDrawable(resourceId);
					drawable1.setBounds(0, 0,
							drawable1.getMinimumWidth() - 8,
							drawable1.getMinimumHeight() - 8);

					Drawable drawableRight = getResources().getDrawable(
							R.drawable.source_select_arrow_selector);
					drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
							drawableRight.getMinimumHeight());
					sourceSelect.setCompoundDrawables(drawable1, null,
							drawableRight, null);

				}
			}
			if (isUpdate) {
				updatePager();
			}

		}
	}

	/**
	 * Refreshes after a source change. Films have no source-dependent list; series rebuild the
	 * episode list; variety shows restart paging from offset 0.
	 */
	private void updatePager() {
		switch (catlog) {
		case 1:
			break;
		case 2:
		case 4:
			updateTVPage();
			break;
		case 3:
			index = 0;
			updateVarityShowPage();
			loadVarityInfo();
			break;
		}
	}

	/**
	 * Shows a single, unchangeable source: the checkbox is disabled, so the popup cannot be
	 * opened. Text already on it is kept, and only an empty label takes `source`.
	 */
	private void setSourceOnlyOne(final String source) {
		if (sourceSelect.getVisibility() != View.VISIBLE) {
			sourceSelect.setVisibility(View.VISIBLE);
		}
		if (sourceSelect.getText().length() == 0) {
			sourceSelect.setText(source);
		}
		// The same string is used both as the label and as the key for looking up the source icon;
		// no icon is set when the lookup gives 0 or less.
		final int resourceId = VideoSourceUtil.getVideoSourceResouceId(source);
		if (resourceId > 0) {
			final Drawable drawable = getResources().getDrawable(resourceId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth() - 8,
					drawable.getMinimumHeight() - 8);
			sourceSelect.setCompoundDrawables(drawable, null, null, null);
		}
		sourceSelect.setEnabled(false);
	}

	/**
	 * Colors the label part of "label: value" text, up to and including the colon. For "Type:
	 * Drama" the index is 4 and the span covers 0 to 5, "Type:". Returns null when ": " is absent
	 * or starts the string, and callers then set the plain text.
	 */
	private SpannableStringBuilder getForegroundColorSpan(String str) {
		SpannableStringBuilder style = null;
		int index = str.indexOf(": ");
		if (index > 0 && index < str.length()) {
			style = new SpannableStringBuilder(str);
			int color = this.getResources().getColor(
					R.color.detail_title_prefix);
			style.setSpan(new ForegroundColorSpan(color), 0, index + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return style;
	}

	/**
	 * Fills the film tabs and four info lines. The loop assumes the tab group's children are the
	 * three radio buttons in tab order, and it attaches each adapter only if its tab is checked.
	 */
	private void updateMoviePage() {
		final int checkCount = mRadioGroup.getChildCount();
		for (int i = 0; i < checkCount; i++) {
			final RadioButton radioButton = (RadioButton) mRadioGroup
					.getChildAt(i);
			if (i == 0) {
				videoSimilarAdapter.reset();
				if (detailinfo.favorites != null) {
					videoSimilarAdapter.addItems(detailinfo.favorites);
				}
				videoSimilarAdapter.setCategory(catlog);
				if (radioButton.isChecked()) {
					mDetailListView.setAdapter(videoSimilarAdapter);
					mDetailListView.setDividerHeight(1);
				}
			} else if (i == 1) {

				// The reviews tab and its docked twin are shown only when there are comments.
				if (detailinfo.doubanComment != null
						&& detailinfo.doubanComment.length > 0) {
					radioButton2.setVisibility(View.VISIBLE);
					movieReviewsAdapter.reset();
					movieReviewsAdapter.addItems(detailinfo.doubanComment);
					radioButton5.setVisibility(View.VISIBLE);
					if (radioButton.isChecked()) {
						mDetailListView.setAdapter(movieReviewsAdapter);
					}
				} else {
					radioButton5.setVisibility(View.GONE);
					radioButton2.setVisibility(View.GONE);
				}
			} else if (i == 2) {
				videoSummaryAdapter.setDetailInfo(detailinfo);
				if (radioButton.isChecked()) {
					mDetailListView.setAdapter(videoSummaryAdapter);
				}
			}
		}
		final String unknow = getResources().getString(R.string.unknown);
		// The score line is colored and may get an icon from the score; an empty score shows the
		// "unknown" text.
		if (detailinfo.score != null && detailinfo.score.length() > 0) {

			SpannableStringBuilder style = ShowScoreInList
					.getColorFromScore(VideoDetailPageActivity.this,
							detailinfo.score);
			videoTextView1.setText(style);

			Drawable drawable = ShowScoreInList.getDrawableFromScore(
					VideoDetailPageActivity.this, detailinfo.score);
			if (drawable != null) {
				videoTextView1.setCompoundDrawablePadding(10);
				videoTextView1.setCompoundDrawables(drawable, null, null, null);
			}
		} else {
			videoTextView1.setText(unknow);
		}
		String prefix = getString(R.string.film_star);
		String star = DetailInfo.StringArray2String(detailinfo.actor);
		if (star.length() > 0) {
			prefix = prefix + star;
		} else {
			prefix = prefix + unknow;
		}
		SpannableStringBuilder style = getForegroundColorSpan(prefix);
		if (style != null) {
			videoTextView2.setText(style);
		} else {
			videoTextView2.setText(prefix);
		}
		prefix = getString(R.string.film_type);
		star = DetailInfo.StringArray2String(detailinfo.type);
		if (star.length() > 0) {
			prefix = prefix + star;
		} else {
			prefix = prefix + unknow;
		}

		style = getForegroundColorSpan(prefix);
		if (style != null) {
			videoTextView3.setText(style);
		} else {
			videoTextView3.setText(prefix);
		}
		prefix = getResources().getString(R.string.film_area);
		// Only the first listed area is shown, followed by "/" and the year when one exists.
		if (detailinfo.area != null && detailinfo.area.length > 0) {
			prefix = prefix + detailinfo.area[0];
		} else {
			prefix = prefix + unknow;
		}
		if (detailinfo.year != null && detailinfo.year.length() > 0) {
			prefix = prefix + "/" + detailinfo.year;
		}
		style = getForegroundColorSpan(prefix);
		if (style != null) {
			videoTextView4.setText(style);
		} else {
			videoTextView4.setText(prefix);
		}
		prefix = getResources().getString(R.string.video_source);
		style = getForegroundColorSpan(prefix);
		if (style != null) {
			videoTextView5.setText(style);
		} else {
			videoTextView5.setText(prefix);
		}
	}

	/**
	 * Fills the variety-show tabs and info lines. The episode list is emptied here and refilled by
	 * the next page request, and the second tab is always hidden.
	 */
	private void updateVarityShowPage() {
		final int checkCount = mRadioGroup.getChildCount();
		for (int i = 0; i < checkCount; i++) {
			final RadioButton radioButton = (RadioButton) mRadioGroup
					.getChildAt(i);
			if (i == 0) {
				// The episodes tab is shown only when sources exist.
				if (detailinfo.websiteInfos != null && detailinfo.websiteInfos.getCount() > 0) {
					radioButton1.setVisibility(View.VISIBLE);
					varityShowAdapter.reset();
					radioButton4.setVisibility(View.VISIBLE);
					if (radioButton.isChecked()) {
						mDetailListView.setDividerHeight(0);
						mDetailListView.setAdapter(varityShowAdapter);
					}
				}
			} else if (i == 1) {
				radioButton5.setVisibility(View.GONE);
				radioButton2.setVisibility(View.GONE);
			} else if (i == 2) {
				videoSummaryAdapter.setDetailInfo(detailinfo);
				if (radioButton.isChecked()) {
					mDetailListView.setAdapter(videoSummaryAdapter);
				}
			}
		}
		String prefix = getResources().getString(R.string.video_preside);
		final String unknow = getResources().getString(R.string.unknown);
		String director = DetailInfo.StringArray2String(detailinfo.director);
		if (director.length() > 0) {
			prefix = prefix + director;
		} else {
			prefix = prefix + unknow;
		}
		SpannableStringBuilder style = getForegroundColorSpan(prefix);
		if (style != null) {
			videoTextView1.setText(style);
		} else {
			videoTextView1.setText(prefix);
		}

		prefix = getResources().getString(R.string.film_type);
		director = DetailInfo.StringArray2String(detailinfo.type);
		if (director.length() > 0) {
			prefix = prefix + director;
		} else {
			prefix = prefix + unknow;
		}
		style = getForegroundColorSpan(prefix);
		if (style != null) {
			videoTextView2.setText(style);
		} else {
			videoTextView2.setText(prefix);
		}

		prefix = getResources().getString(R.string.film_area);
		// Unlike the film and series pages, every listed area is joined here by
		// `StringArray2String`.
		String area = DetailInfo.StringArray2String(detailinfo.area);
		if (area.length() > 0) {
			prefix = prefix + area;
		} else {
			prefix = prefix + unknow;
		}
		style = getForegroundColorSpan(prefix);
		if (style != null) {
			videoTextView3.setText(style);
		} else {
			videoTextView3.setText(prefix);
		}

		prefix = getResources().getString(R.string.film_year);
		if (detailinfo.year != null && detailinfo.year.length() > 0) {
			prefix = prefix + detailinfo.year;
		} else {
			prefix = prefix + unknow;
		}
		style = getForegroundColorSpan(prefix);
		if (style != null) {
			videoTextView4.setText(style);
		} else {
			videoTextView4.setText(prefix);
		}
		prefix = getResources().getString(R.string.video_source);
		style = getForegroundColorSpan(prefix);
		if (style != null) {
			videoTextView5.setText(style);
		} else {
			videoTextView5.setText(prefix);
		}
	}

	/**
	 * Fills the series tabs and info lines; categories 2 and 4 format the text differently.
	 */
	private void updateTVPage() {
		int checkCount = mRadioGroup.getChildCount();
		for (int i = 0; i < checkCount; i++) {
			RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);
			if (i == 0) {
				// When no source is selected, it re-reads the selection, hides the episodes tab
				// and checks the second tab. That check switches the list to the similar-videos
				// adapter through `onCheckedChanged`.
				if (websiteInfo != null) {
					radioButton1.setVisibility(View.VISIBLE);
					radioButton4.setVisibility(View.VISIBLE);
				} else if (detailinfo != null
						&& detailinfo.websiteInfos != null) {
					websiteInfo = detailinfo.websiteInfos
							.getSelectedWebsiteInfo();
					radioButton2.setChecked(true);
					radioButton4.setVisibility(View.GONE);
					radioButton1.setVisibility(View.GONE);
				}
				mDetailListView.setDividerHeight(0);
				dramaAdapter.setDramaInfo(websiteInfo, catlog, playIndex);
				if (radioButton.isChecked()) {
					mDetailListView.setAdapter(dramaAdapter);
				}

			} else if (i == 1) {
				videoSimilarAdapter.reset();
				if (detailinfo.favorites != null) {
					videoSimilarAdapter.addItems(detailinfo.favorites);
				}
				videoSimilarAdapter.setCategory(catlog);
				if (radioButton.isChecked()) {
					mDetailListView.setAdapter(videoSimilarAdapter);
					mDetailListView.setDividerHeight(1);
				}
			} else if (i == 2) {
				videoSummaryAdapter.setDetailInfo(detailinfo);
				if (radioButton.isChecked()) {
					mDetailListView.setAdapter(videoSummaryAdapter);
				}
			}
		}
		if (catlog == 2) {
			final String unknow = getResources().getString(R.string.unknown);
			if (detailinfo.score != null && detailinfo.score.length() > 0) {

				SpannableStringBuilder style = ShowScoreInList
						.getColorFromScore(VideoDetailPageActivity.this,
								detailinfo.score);
				videoTextView1.setText(style);

				Drawable drawable = ShowScoreInList.getDrawableFromScore(
						VideoDetailPageActivity.this, detailinfo.score);
				if (drawable != null) {
					videoTextView1.setCompoundDrawablePadding(10);
					videoTextView1.setCompoundDrawables(drawable, null, null,
							null);
				}
			} else {
				videoTextView1.setText(unknow);
			}

			String prefix = getResources().getString(R.string.video_actor);
			String actor = DetailInfo.StringArray2String(detailinfo.actor);
			if (actor.length() > 0) {
				prefix = prefix + actor;
			} else {
				prefix = prefix + unknow;
			}
			SpannableStringBuilder style = getForegroundColorSpan(prefix);
			if (style != null) {
				videoTextView2.setText(style);
			} else {
				videoTextView2.setText(prefix);
			}

			prefix = getResources().getString(R.string.film_area);
			if (detailinfo.area != null && detailinfo.area.length > 0) {
				prefix = prefix + detailinfo.area[0];
			} else {
				prefix = prefix + unknow;
			}
			if (detailinfo.year != null && detailinfo.year.length() > 0) {
				prefix = prefix + "/" + detailinfo.year;
			}
			style = getForegroundColorSpan(prefix);
			if (style != null) {
				videoTextView3.setText(style);
			} else {
				videoTextView3.setText(prefix);
			}

			prefix = getResources().getString(R.string.video_drama);
			final String prefix_update = getResources().getString(
					R.string.rank_update_to);
			final String postfix = getResources().getString(R.string.ji);
			// Episode line: a finished series shows the "all" form with its count. An unfinished
			// one with upinfo 10 and total 30 shows the update-to form with 10, then "/", then the
			// total form with 30. A total not above upinfo adds nothing, and upinfo of 0 or less
			// shows "unknown".
			if (detailinfo.upinfo > 0) {
				if (detailinfo.finish) {
					final String prefix_all = getResources().getString(
							R.string.quan);
					prefix = prefix + prefix_all + detailinfo.upinfo + postfix;
				} else {
					final String all = getResources().getString(
							R.string.film_all);
					prefix = prefix + prefix_update + detailinfo.upinfo
							+ postfix;
					if (detailinfo.total > detailinfo.upinfo) {
						prefix = prefix + "/" + all + detailinfo.total
								+ postfix;
					}
				}
			} else {
				prefix = prefix + unknow;
			}
			style = getForegroundColorSpan(prefix);
			if (style != null) {
				videoTextView4.setText(style);
			} else {
				videoTextView4.setText(prefix);
			}

			prefix = getResources().getString(R.string.video_source);
			style = getForegroundColorSpan(prefix);
			if (style != null) {
				videoTextView5.setText(style);
			} else {
				videoTextView5.setText(prefix);
			}
		} else {
			String prefix = getResources().getString(R.string.film_mainactor);
			final String unknow = getResources().getString(R.string.unknown);
			String actor = DetailInfo.StringArray2String(detailinfo.actor);
			if (actor.length() > 0) {
				prefix = prefix + actor;
			} else {
				prefix = prefix + unknow;
			}
			SpannableStringBuilder style = getForegroundColorSpan(prefix);
			if (style != null) {
				videoTextView1.setText(style);
			} else {
				videoTextView1.setText(prefix);
			}
			prefix = getResources().getString(R.string.film_type);
			actor = DetailInfo.StringArray2String(detailinfo.type);
			if (actor.length() > 0) {
				prefix = prefix + actor;
			} else {
				prefix = prefix + unknow;
			}
			style = getForegroundColorSpan(prefix);
			if (style != null) {
				videoTextView2.setText(style);
			} else {
				videoTextView2.setText(prefix);
			}

			prefix = getResources().getString(R.string.film_area);
			if (detailinfo.area != null && detailinfo.area.length > 0) {
				prefix = prefix + detailinfo.area[0];
			} else {
				prefix = prefix + unknow;
			}
			style = getForegroundColorSpan(prefix);
			if (style != null) {
				videoTextView3.setText(style);
			} else {
				videoTextView3.setText(prefix);
			}

			prefix = getResources().getString(R.string.film_year);
			if (detailinfo.year != null && detailinfo.year.length() > 0) {
				prefix = prefix + detailinfo.year;
			} else {
				prefix = prefix + unknow;
			}
			style = getForegroundColorSpan(prefix);
			if (style != null) {
				videoTextView4.setText(style);
			} else {
				videoTextView4.setText(prefix);
			}

			prefix = getResources().getString(R.string.video_source);
			style = getForegroundColorSpan(prefix);
			if (style != null) {
				videoTextView5.setText(style);
			} else {
				videoTextView5.setText(prefix);
			}
		}
	}

	/**
	 * Back closes the page directly.
	 */
	@Override
	public void onBackPressed() {

		finish();

	}

	/**
	 * Cancelling the loading dialog closes the page, since it has nothing to show without detail
	 * data.
	 */
	@Override
	public void onCanceled() {
		finish();
	}

	/**
	 * Builds the stat string sent with play actions, for the given action type.
	 */
	private String getZhuShouParams(int actType) {
		String params = null;
		if (ZhuShouUtils.getInstance().getZhuShouListener() != null) {
			ZhuShouListener zhuShouListener = ZhuShouUtils.getInstance().getZhuShouListener();
			// The page type set in onCreate. The result is null when no listener is registered.
			params = zhuShouListener.getStatLog(ZhuShouUtils.getInstance().PAGE_VIDEO_DETAIL, actType);

		}
		return params;
	}

	/**
	 * Shows the docked tabs once the header tabs scroll to or above the dock's screen position.
	 * With the dock at y 120, header tabs at y 300 keep it hidden; after scrolling to y 100 it
	 * appears.
	 */
	private void showDock() {
		if(mRadioGroup != null && mDockRadioGroup != null) {
			int mRadioGroupPos[] = new int[2];
			int mDockRadioGroupPos[] = new int[2];
			mRadioGroup.getLocationOnScreen(mRadioGroupPos);
			mDockRadioGroup.getLocationOnScreen(mDockRadioGroupPos);
			if(mRadioGroupPos[1] <= mDockRadioGroupPos[1]) {
				mDockRadioGroup.setVisibility(View.VISIBLE);
			} else {
				mDockRadioGroup.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Re-checks the dock on every scroll callback of the detail list.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		showDock();
	}

	/**
	 * Loads the next episode page only on the variety-show episodes tab while the footer is
	 * visible. It sets the footer to status 0 before sending.
	 */
	@Override
	public void onLoadMore() {
		ListAdapter adapter = getDetailListAdapter();
		if (adapter == varityShowAdapter) {
			int ret = mDetailListView.loadMoreVisibility();
			if (ret == View.VISIBLE) {
				mDetailListView.setLoadMoreStatus(0);
				loadVarityInfo();
			}
		}
	}

	/**
	 * An episode tap plays that episode with its own xstm, link and publish date; a null entry is
	 * ignored.
	 */
	@Override
	public void OnItemClick(int position, EpisodeZyInfo info) {
		if (info == null) {
			return;
		}
		playVideo(info.xstm, info.url, info.pubdate);
	}
}
