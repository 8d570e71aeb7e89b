/*
 * Full-screen offerwall view that requests campaign lists page by page, filters them for the
 * selected tab into a list and a rotating special-offer carousel, and takes each tapped campaign
 * through check, join and completion requests. It implements the network callback, so every
 * request sent with this view as listener comes back through onNetResponseListener, which routes
 * by request code to handler methods. Those handlers share state through fields such as auth,
 * status, campaignType, selectedCampaign and activeDialog. The host sets the type, tab info,
 * orientation lock and activity, then calls start() to initialize state, pick endpoints and build
 * views, and then checkAgreement(). checkAgreement either shows the agreement dialog or calls
 * initLoad, which requests page one. start() has to come first, because initLoad reads the
 * strings, userInfo and apiClient that initialize sets.
 */
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.style.StyleManager;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the response listener on almost every request, so request codes are the only
 * link between a request and the handler that processes its reply.
 */
public class OfferwallLayout extends FrameLayout implements ApiClient.NetResponseListener {

	private final String logTag = "ApTPMNOfferWallLayout";

	// Participation status values
	private final int STATUS_NONE = 0;
	private final int STATUS_PENDING = 50;
	private final int STATUS_DONE = 125;

	private Handler refreshHandler;
	private Runnable refreshTask;
	/**
	 * Participation status taken from the check response. Handlers compare it with the literal
	 * values 0, 50 and 125, which equal STATUS_NONE, STATUS_PENDING and STATUS_DONE above.
	 */
	private int status;
	/**
	 * Copied from the tapped campaign on click and again from the check response. It decides which
	 * branch the check, status, join and install handlers take.
	 */
	private int campaignType;
	private OnOfferWallLoadedListener loadListener;
	private APOfferwallTabInfo tabInfo;
	private String campaignKey;
	/**
	 * Auth of the tapped campaign, sent with the first check request. Later requests use the auth
	 * field, which each check or join reply overwrites.
	 */
	private String joinAuth;
	private List<String> excludedKeys;
	/**
	 * Replaced by the "Auth" value of each check or join reply, and sent with join, completion and
	 * video requests. Which token goes out therefore depends on which reply arrived last.
	 */
	private String auth;
	private TextView rewardCountView;
	/**
	 * Landing target taken from the join reply. A campaign's own landing URL overrides it before
	 * it is opened.
	 */
	private String redirectUrl;
	private TextView rewardCurrencyView;
	private String participatedTid;
	private Dialog offerDialog;
	private Dialog popupDialog;
	private ApiClient apiClient;
	/**
	 * Set to false when a page request goes out and to true when its response is handled.
	 * scrollListener starts no further page request while it is false.
	 */
	private boolean pageLoaded;
	private boolean reachedLastPage;
	/**
	 * Set when a page fails or no network is available during paging. Only initialize clears it,
	 * so paging stays stopped after one failure.
	 */
	private boolean loadFailed;
	/**
	 * Screen width in pixels, reduced by the side padding in the dialog-style offerwall. It is
	 * handed to the special offer adapter.
	 */
	private int displayWidth;
	private LinearLayout loadingView;
	private SpecialOfferAdapter specialOfferAdapter;
	private LinearLayout headerContainer;
	private StringTable strings;
	private ViewFlipper specialOfferFlipper;
	private MediaUserInfo userInfo;
	/**
	 * Value returned by isOrientationAllowed(context, false) outside multi-window mode. When true,
	 * the layout uses a two-column grid with the carousel header; when false, it uses the
	 * single-column list.
	 */
	private boolean orientationLock;
	private FrameLayout rootLayout;
	/**
	 * Refreshed from the tapped campaign on each successful check. When true, the detail dialog's
	 * action asks for confirmation before joining.
	 */
	private boolean verifyRequired;
	private LinearLayout contentLayout;
	/**
	 * The one tracked message dialog. Each show method dismisses the current one before assigning
	 * a new one, so at most one tracked dialog is visible.
	 */
	private Dialog activeDialog;
	private TextView testModeLabel;
	private DialogFactory.ProgressDialog progressDialog;
	private CampaignListAdapter adapter;
	private VideoDialog videoDialog;
	private CampaignGridView listView;
	private CampaignGridView gridView;
	private Activity activity;
	private List<Campaign> campaignList;
	private WebView webView;
	/**
	 * Backs the campaign adapter. rebuildCampaignLists clears and refills it instead of replacing
	 * it, so the reference handed to CampaignListAdapter stays the same list.
	 */
	private ArrayList<Campaign> visibleCampaigns;
	/**
	 * Keys of featured offers already counted as impressions in this session, used to skip
	 * repeats.
	 */
	private ArrayList<String> impressionKeys;
	private ArrayList<Campaign> specialOffers;
	/**
	 * Keys whose click event was already tracked from the carousel, so each is tracked once per
	 * session.
	 */
	private ArrayList<String> clickedKeys;
	/**
	 * Current carousel campaign. showNextSpecialOffer moves it as the flipper advances, and tag 0
	 * in the carousel click maps to it.
	 */
	private Campaign featuredCampaign;
	/**
	 * Up to two campaigns moved out of the grid list into the header in grid mode; carousel tags 1
	 * and 2 index into it.
	 */
	private ArrayList<Campaign> topCampaigns;
	private LinearLayout listContainer;
	private LinearLayout tabBar;
	private AdPopcornSdk sdkCore;
	private LinearLayout tabRowFirst;
	private String checkCampaignUrl;
	private List<TextView> tabTitles;
	private String joinCampaignUrl;
	private List<TextView> tabTitlesRow;
	private String completeInstallUrl;
	private List<ImageView> tabIcons;
	private String rewardVideoUrl;
	private List<ImageView> tabIconsRow;
	private String joinCpmUrl;
	private List<LinearLayout> tabRowSecond;
	private String joinNewsUrl;
	private List<LinearLayout> tabRowFirstItems;
	private String joinWebtoonUrl;
	/**
	 * Index into specialOffers of the page the flipper shows; rebuildCampaignLists resets it to 0.
	 */
	private int carouselIndex = 0;
	/**
	 * Set when a status check finds status 125 for an install-type campaign. The next successful
	 * join reply then sends the install completion instead of opening a landing page, and the flag
	 * is cleared.
	 */
	private boolean pendingJoinCompletion = false;
	private boolean hideBrowser = false;
	private Campaign selectedCampaign = new Campaign();
	/**
	 * Keys met during the current rebuild, cleared at its start. destroy nulls it, after which
	 * isFirstSeen records no keys.
	 */
	private HashMap<String, String> seenKeys = new HashMap<String, String>();
	/**
	 * Next page to request. handleCampaignList increments it after each parsed page, so it is one
	 * ahead of the page just shown.
	 */
	private int pageNumber = 0;
	/**
	 * Page count from the last successful list response. Paging stops once pageNumber passes it.
	 */
	private int totalPages = 1;
	private int dialogTheme = 0;
	/**
	 * Sent as channel_code with join requests. List taps set it to 1 and carousel taps set it to
	 * 3.
	 */
	private int channelCode = 1;
	private int offerwallType = 0; // 0: full, 1: dialog, 2: tab, 3: point
	/**
	 * Display mode passed to the adapter. setOfferwallType maps offerwall types 0–3 to 0, 1, 2 and
	 * 4, and a tab of type 9 changes 0 to 2 and 1 to 3.
	 */
	private int tabType = 0;
	private boolean inMultiWindow = false;
	private String currencyName = "";
	/**
	 * Reward sum gathered in rebuildCampaignLists and shown in the footer; refreshList resets it
	 * to 0 first.
	 */
	private long totalReward = 0L;
	private int currentTabType = 0;
	private int selectedTabIndex = 0;
	/**
	 * Cast to Activity in several places, so the view has to be created with an Activity context;
	 * views themselves are built on appContext.
	 */
	private Context context;
	private Context appContext;
	private boolean splashShown;

	/**
	 * Called on the main thread after every list response is handled, whether it succeeded or
	 * failed.
	 */
	public interface OnOfferWallLoadedListener {
		void OnLoadedOfferWallPage();
	}

	/**
	 * Stores the contexts and fills the parent. Views, state and endpoints are created later by
	 * start().
	 */
	public OfferwallLayout(Context context) {
		super(context);
		this.context = context;
		this.appContext = context.getApplicationContext();
		this.splashShown = false;
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	// ──────────────────────────────────────────
	// Loading
	// ──────────────────────────────────────────

	private void initLoad() {
		// Resets paging so this load starts again from page 1.
		pageLoaded = false;
		reachedLastPage = false;
		pageNumber = 1;

		// Reward total saved by updateRewardText on an earlier first-page load; a value above 0
		// enables the summary dialog below.
		long cachedReward = PrefStore.getInstance().getLong(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", 0L);
		boolean alwaysShowSplash = StyleManager.getInstance().getBoolean("ALWAYS_SHOW_SPLASH_DIALOG");
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

		// Unless the style forces it every time, the summary counts as shown when the saved
		// day-of-year equals today; for example a saved 120 with today 120 sets splashShown.
		if (!alwaysShowSplash) {
			int shownDay = PrefStore.getInstance().getInt(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", 0);
			if (today == shownDay) {
				splashShown = true;
			}
		} else {
			splashShown = false;
		}

		// pageNumber was just set to 1 and reachedLastPage to false, so this branch runs only when
		// totalPages from an earlier response is below 1.
		if (reachedLastPage || pageNumber > totalPages) {
			setLoadingHidden(true);
		} else {
			Logger.log(context, logTag, "initCampaignLoading", 3);

			if (NetworkUtil.isConnected(context)) {
				// The loading dialog is shown here only when no reward summary will cover the
				// screen. Otherwise the summary's dismiss listener shows it if loading is still
				// going on.
				if (offerwallType == 3 || cachedReward == 0L || splashShown) {
					showProgress(strings.loadingMessage, false);
				}
				// Skips a second list request while the user info reports one in progress.
				if (!userInfo.isLoadingCampaigns()) {
					apiClient.requestCampaignList(pageNumber, this);
				}
			} else {
				showErrorPopup(strings.networkUnavailableMessage, strings.okButton, true);
			}
		}

		// Show the saved reward summary at most once a day
		try {
			// Shows the summary only when no offer, popup or tracked dialog is on screen and a
			// positive reward was saved.
			if (offerwallType != 3 && !splashShown) {
				if ((offerDialog == null || !offerDialog.isShowing()) &&
					(popupDialog == null || !popupDialog.isShowing()) &&
					(activeDialog == null || !activeDialog.isShowing()) &&
					cachedReward > 0L) {

					String currency = PrefStore.getInstance().getString(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", "");
					Dialog rewardDialog = new RewardDialog(context, cachedReward, currency, dialogTheme);
					rewardDialog.show();
					rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (userInfo.isLoadingCampaigns()) {
								showProgress(strings.loadingMessage, true);
							}
						}
					});
					// Saving today's day-of-year makes the check above suppress the summary for
					// the rest of the day.
					PrefStore.getInstance().putInt(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", today);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ──────────────────────────────────────────
	// Layout builders
	// ──────────────────────────────────────────

	/**
	 * Builds the footer bar with close, FAQ, terms and privacy buttons and the reward summary.
	 */
	private RelativeLayout buildHeaderView() {
		FooterView footer = new FooterView(appContext);

		// Child views are looked up by the numeric ids that FooterView assigns, so these numbers
		// must match that class.
		LinearLayout btnClose = footer.findViewById(0);
		TextView btnFAQ = footer.findViewById(2);
		TextView btnTerms = footer.findViewById(3);
		TextView btnPrivacy = footer.findViewById(5);
		rewardCurrencyView = footer.findViewById(7);
		rewardCountView = footer.findViewById(8);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		btnFAQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the FAQ address saved in preferences, and falls back to the built-in one
				// when the saved value is null or empty.
				String faqUrl = PrefStore.getInstance().getString(context, "adpopcorn_sdk_flag", "no_ad_landingurl", "https://help.offerwall.example/faq");
				if (faqUrl == null || faqUrl.length() <= 0) {
					faqUrl = "https://help.offerwall.example/faq";
				}
				openUrl(faqUrl);
			}
		});

		btnTerms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupDialog();
			}
		});

		btnPrivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openUrl("https://www.offerwall.example/policy/privacy");
			}
		});

		return footer;
	}

	/**
	 * Builds the special offer carousel ViewFlipper.
	 */
	private View buildSpecialOfferView() {
		try {
			// Detaches the previous carousel container before a rebuild so the new adapter
			// supplies a fresh one.
			if (headerContainer != null) {
				headerContainer.removeAllViews();
				headerContainer = null;
			}

			specialOfferAdapter = new SpecialOfferAdapter(
				appContext,
				displayWidth,
				isOrientationAllowed(context, false),
				offerwallType,
				strings,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							// Ignores carousel taps while a campaign detail dialog is open, which
							// prevents a second check request.
							if (offerDialog != null && offerDialog.isShowing()) {
								return;
							}

							// Tag 0 selects featuredCampaign, and tag n selects topCampaigns entry
							// n-1; for example tag 2 selects topCampaigns.get(1).
							int tag = (Integer) view.getTag();
							if (NetworkUtil.isConnected(context)) {
								if (tag == 0) {
									selectedCampaign = featuredCampaign;
								} else {
									selectedCampaign = topCampaigns.get(tag - 1);
								}

								campaignType = selectedCampaign.getCampaignType();
								joinAuth = selectedCampaign.getAuth();
								campaignKey = selectedCampaign.getCampaignKey();
								showProgress(strings.requestingMessage, false);

								// Channel 3 marks a carousel origin. Request code 0 routes the
								// reply to handleCheckCampaign with action 0, which decides
								// between the detail dialog and a status request.
								channelCode = 3;
								JSONObject json = new JSONObject();
								json.put("auth", joinAuth);
								json.put("network", NetworkUtil.getNetworkType(context));
								apiClient.requestJson(0, checkCampaignUrl, json, OfferwallLayout.this);

								// Tracks the click event once per campaign key for the life of
								// this view.
								if (clickedKeys != null && !clickedKeys.contains(campaignKey)) {
									sdkCore.trackEvent("media_offerwall_tab_content_click", campaignKey);
									clickedKeys.add(campaignKey);
								}
							} else {
								showErrorPopup(strings.networkUnavailableMessage, strings.okButton, false);
							}
						} catch (Exception ignored) {}
					}
				}
			);

			headerContainer = specialOfferAdapter.findViewById(0);

			specialOfferFlipper = specialOfferAdapter.findViewById(1);
			// New pages slide in from one width to the right while the old page slides one width
			// to the left, each over 1000 ms.
			Animation animIn = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
			);
			// Keeps the incoming page at its end position after the animation instead of snapping
			// back.
			animIn.setFillAfter(true);
			animIn.setDuration(1000L);
			Animation animOut = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
			);
			animOut.setFillAfter(false);
			animOut.setDuration(1000L);
			specialOfferFlipper.setInAnimation(animIn);
			specialOfferFlipper.setOutAnimation(animOut);

			return specialOfferAdapter;
		} catch (Exception e) {
			e.printStackTrace();
			View emptyView = new View(appContext);
			emptyView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
			return emptyView;
		}
	}

	/**
	 * Builds the list header for single-column mode.
	 */
	private LinearLayout buildSingleColumnLayout() {
		listContainer = new LinearLayout(appContext);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		containerParams.gravity = Gravity.CENTER;
		listContainer.setOrientation(LinearLayout.VERTICAL);
		listContainer.setGravity(Gravity.CENTER);
		listContainer.setLayoutParams(containerParams);
		listContainer.setBackgroundColor(Color.parseColor("#e6fcfcfc"));
		listContainer.addView(buildHeaderView());
		// Both branches add the in-list tab row; only the non-tab types add the carousel below it.
		if (offerwallType == 2) { // tab
			listContainer.addView(buildTabBar(0));
		} else {
			listContainer.addView(buildTabBar(0));
			listContainer.addView(buildSpecialOfferView());
		}

		return listContainer;
	}

	/**
	 * Builds the tab bar twice: once as a floating bar on the root layout,
	 * once as the returned in-list row.
	 */
	private LinearLayout buildTabBar(int position) {
		// Each call creates a new floating tabBar and adds it to rootLayout at the end, so
		// rootLayout must already exist; buildLayout creates it before building headers.
		tabBar = new LinearLayout(appContext);
		tabRowFirst = new LinearLayout(appContext);

		LinearLayout tabBarLayout = new LinearLayout(appContext);
		try {
			int tabCount = tabInfo.getTabCount();
			int tabHeight = StyleManager.getInstance().getInt("OFFERWALL_TAB_BAR_HEIGHT");

			// The same rounded background is set on both the floating row and the in-list row.
			GradientDrawable tabRowBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1250068, -1250068 });
			tabRowBg.setShape(GradientDrawable.RECTANGLE);
			tabRowBg.setCornerRadius(DisplayUtil.dpToPxFloat(context, 37.0F));
			tabRowBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

			GradientDrawable selectedTabBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE });
			selectedTabBg.setShape(GradientDrawable.RECTANGLE);
			selectedTabBg.setCornerRadius(DisplayUtil.dpToPxFloat(context, 37.0F));
			selectedTabBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

			// Floating bar height is tabHeight plus 21 dp of top padding plus 12 dp; for example,
			// a tab height of 40 gives 73 dp.
			FrameLayout.LayoutParams tabBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dpToPx(appContext, tabHeight + 21 + 12));
			tabBarParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			tabBarParams.bottomMargin = DisplayUtil.dpToPx(appContext, 12);
			tabBar.setOrientation(LinearLayout.HORIZONTAL);
			tabBar.setPadding(DisplayUtil.dpToPx(appContext, 50), DisplayUtil.dpToPx(appContext, 21),
				DisplayUtil.dpToPx(appContext, 50), 0);
			tabBar.setLayoutParams(tabBarParams);
			tabBar.setBackgroundColor(Color.parseColor("#fcfcfc"));
			tabBar.setElevation(DisplayUtil.dpToPx(context, 2));

			LinearLayout.LayoutParams tab2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dpToPx(appContext, tabHeight));
			tab2Params.leftMargin = DisplayUtil.dpToPx(appContext, 50);
			tab2Params.rightMargin = DisplayUtil.dpToPx(appContext, 50);
			tab2Params.bottomMargin = DisplayUtil.dpToPx(appContext, 12);
			tabBarLayout.setOrientation(LinearLayout.HORIZONTAL);
			tabBarLayout.setGravity(Gravity.CENTER);
			tabBarLayout.setLayoutParams(tab2Params);
			tabBarLayout.setBackgroundDrawable(tabRowBg);
			tabBarLayout.setElevation(DisplayUtil.dpToPx(context, 2));

			tabRowFirst.setOrientation(LinearLayout.HORIZONTAL);
			tabRowFirst.setGravity(Gravity.CENTER);
			tabRowFirst.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dpToPx(appContext, tabHeight)));
			tabRowFirst.setBackgroundDrawable(tabRowBg);
			tabBar.addView(tabRowFirst);

			// The lists are cleared rather than replaced, so after this build index i in each list
			// refers to tab i of the rows built here.
			if (tabTitles == null) {
				tabTitles = new ArrayList<TextView>();
			} else {
				tabTitles.clear();
			}

			if (tabTitlesRow == null) {
				tabTitlesRow = new ArrayList<TextView>();
			} else {
				tabTitlesRow.clear();
			}

			if (tabIcons == null) {
				tabIcons = new ArrayList<ImageView>();
			} else {
				tabIcons.clear();
			}

			if (tabIconsRow == null) {
				tabIconsRow = new ArrayList<ImageView>();
			} else {
				tabIconsRow.clear();
			}

			if (tabRowSecond == null) {
				tabRowSecond = new ArrayList<LinearLayout>();
			} else {
				tabRowSecond.clear();
			}

			if (tabRowFirstItems == null) {
				tabRowFirstItems = new ArrayList<LinearLayout>();
			} else {
				tabRowFirstItems.clear();
			}

			// Row 0 fills the floating bar and row 1 fills the in-list row. tabClickListener later
			// restyles both rows by the same index.
			for (int row = 0; row < 2; row++) {
				for (int i = 0; i < tabCount; i++) {
					// The second tab gets a layout weight of 139 and every other tab 121. With
					// three tabs, the widths split 121:139:121 of the row.
					int weight = i == 1 ? 139 : 121;

					LinearLayout tabContainer = new LinearLayout(appContext);
					LinearLayout.LayoutParams tabItemParams = new LinearLayout.LayoutParams(0,
						DisplayUtil.dpToPx(appContext, tabHeight), weight);
					tabItemParams.gravity = Gravity.CENTER;
					tabContainer.setOrientation(LinearLayout.HORIZONTAL);
					tabContainer.setLayoutParams(tabItemParams);
					tabContainer.setGravity(Gravity.CENTER);
					// The tab index is stored as the tag that tabClickListener reads back.
					tabContainer.setTag(Integer.valueOf(i));
					tabContainer.setOnClickListener(tabClickListener);

					tabContainer.setPadding(DisplayUtil.dpToPx(appContext, 2), DisplayUtil.dpToPx(appContext, 2),
						DisplayUtil.dpToPx(appContext, 2), DisplayUtil.dpToPx(appContext, 2));

					ImageView iconView = new ImageView(appContext);
					FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(appContext, 14),
						DisplayUtil.dpToPx(appContext, 14));
					iconParams.gravity = Gravity.CENTER_VERTICAL;
					iconParams.rightMargin = DisplayUtil.dpToPx(appContext, 5);
					iconParams.leftMargin = DisplayUtil.dpToPx(appContext, 22);
					iconView.setLayoutParams(iconParams);
					iconView.setTag(Integer.valueOf(i));
					tabContainer.addView(iconView);

					TextView tabTitle = new TextView(appContext);
					tabTitle.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						DisplayUtil.dpToPx(appContext, 32)));
					tabTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
					tabTitle.setText(tabInfo.getTabTitle(i));
					tabTitle.setTag(Integer.valueOf(i));
					tabContainer.addView(tabTitle);

					// A fresh build always highlights tab 0 and shows the inactive icon on the
					// others.
					if (i == 0) {
						tabContainer.setBackgroundDrawable(selectedTabBg);
						tabTitle.setTextColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_SELECT_TEXT_COLOR"));
						iconView.setImageResource(R.drawable.tpmn_point);
					} else {
						tabContainer.setBackgroundDrawable(null);
						tabTitle.setTextColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_UNSELECT_TEXT_COLOR"));
						iconView.setImageResource(R.drawable.tpmn_shoppingbagoff);
					}

					if (row == 0) {
						tabRowFirst.addView(tabContainer);
						tabIconsRow.add(iconView);
						tabTitlesRow.add(tabTitle);
						tabRowFirstItems.add(tabContainer);
					} else {
						tabBarLayout.addView(tabContainer);
						tabIcons.add(iconView);
						tabTitles.add(tabTitle);
						tabRowSecond.add(tabContainer);
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Added on top of the content; scrollListener then shows or hides it as the list scrolls.
		rootLayout.addView(tabBar);

		return tabBarLayout;
	}

	// ──────────────────────────────────────────
	// Special offer carousel
	// ──────────────────────────────────────────

	private void startAutoScroll() {
		try {
			if (refreshHandler != null) {
				// Removing the pending run first keeps only one advance scheduled, five seconds
				// after the latest call.
				refreshHandler.removeCallbacks(refreshTask);
				refreshHandler.postDelayed(refreshTask, 5000L);
			}
		} catch (Exception ignored) {}
	}

	private void stopAutoScroll() {
		if (refreshHandler != null) {
			refreshHandler.removeCallbacks(refreshTask);
		}
	}

	private void showNextSpecialOffer() {
		try {
			// Wraps past the last offer; with 3 offers the index goes 2, then 3, then back to 0.
			carouselIndex++;
			if (specialOffers != null && specialOffers.size() > 1) {
				if (carouselIndex >= specialOffers.size()) {
					carouselIndex = 0;
				}
				// The advance happens only with at least two offers. It also reschedules itself,
				// which keeps the carousel rotating until stopAutoScroll runs.
				if ((featuredCampaign = specialOffers.get(carouselIndex)) != null) {
					specialOfferFlipper.showNext();
					startAutoScroll();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initHandlers() {
		// Uses the main looper so the scheduled advance touches views on the UI thread.
		if (refreshHandler == null) {
			refreshHandler = new Handler(Looper.getMainLooper());
		}
		if (refreshTask == null) {
			refreshTask = new Runnable() {
				@Override
				public void run() {
					showNextSpecialOffer();
				}
			};
		}
	}

	/**
	 * Records an impression of the featured special offer while its carousel is visible.
	 */
	private void recordImpression() {
		try {
			// Counts an impression only for a key not yet recorded and only while the flipper is
			// actually visible.
			if (impressionKeys != null && !impressionKeys.contains(featuredCampaign.getCampaignKey())
					&& UiHelper.isViewVisible(specialOfferFlipper)) {
				impressionKeys.add(featuredCampaign.getCampaignKey());
			}
		} catch (Exception ignored) {}
	}

	// ──────────────────────────────────────────
	// Tab selection
	// ──────────────────────────────────────────

	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				int tabIndex = (Integer) view.getTag();
				// Tapping the tab that is already selected does nothing.
				if (selectedTabIndex == tabIndex) {
					return;
				}
				GradientDrawable selectedTabBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE });
				selectedTabBg.setShape(GradientDrawable.RECTANGLE);
				selectedTabBg.setCornerRadius(DisplayUtil.dpToPxFloat(context, 37.0F));
				selectedTabBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				// Restyles the matching tab in both rows so the floating bar and the in-list row
				// stay in step.
				for (int row = 0; row < 2; row++) {
					for (int i = 0; i < tabInfo.getTabCount(); i++) {
						TextView titleView;
						ImageView iconView;
						LinearLayout linearLayout;

						if (row == 0) {
							titleView = tabTitlesRow.get(i);
							iconView = tabIconsRow.get(i);
							linearLayout = tabRowFirstItems.get(i);
						} else {
							titleView = tabTitles.get(i);
							iconView = tabIcons.get(i);
							linearLayout = tabRowSecond.get(i);
						}

						if (tabIndex == i) {
							linearLayout.setBackgroundDrawable(selectedTabBg);
							titleView.setTextColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_SELECT_TEXT_COLOR"));
							iconView.setImageResource(i == 0 ? R.drawable.tpmn_point : R.drawable.tpmn_shoppingbag);
						} else {
							linearLayout.setBackgroundDrawable(null);
							titleView.setTextColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_UNSELECT_TEXT_COLOR"));
							iconView.setImageResource(i == 0 ? R.drawable.tpmn_pointoff : R.drawable.tpmn_shoppingbagoff);
						}
					}
				}

				// Maps the offerwall type and the tab's type to the adapter mode; for example, a
				// full offerwall (0) on a tab of type 9 uses mode 2.
				currentTabType = tabInfo.getTabType(tabIndex);
				switch (offerwallType) {
					case 0: // full
						tabType = 0;
						if (currentTabType == 9) {
							tabType = 2;
						}
						break;
					case 1: // dialog
						tabType = 1;
						if (currentTabType == 9) {
							tabType = 3;
						}
						break;
					case 2: // tab
						tabType = 2;
						break;
					case 3: // point
						tabType = 4;
						break;
				}
				if (adapter != null) {
					adapter.setTabType(tabType);
				}
				// Rebuilds the visible lists for the new currentTabType before the new index is
				// stored.
				refreshList(false);
				selectedTabIndex = tabIndex;
				if (sdkCore != null) {
					sdkCore.trackEvent("media_offerwall_tab_visit", "" + currentTabType);
				}
			} catch (Exception e) {
			}
		}
	};

	View.OnClickListener contentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				// This handler serves as the action button of the campaign detail dialog.
				if (verifyRequired) {
					showConfirmDialog();
				} else {
					// Types 7 and 23 are flagged as participated before the join goes out, so the
					// adapter can redraw them. An install reply with code 2050 resets the flag to
					// false.
					if (campaignType == 7 || campaignType == 23) {
						PrefStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, true);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					sdkCore.trackEvent("media_offerwall_tab_content_engagement", campaignKey);
					try {
						JSONObject json = new JSONObject();
						json.put("auth", auth);
						json.put("network", NetworkUtil.getNetworkType(context));
						json.put("channel_code", channelCode);
						// Request code 1 routes the reply to handleJoinCampaign. The auth sent
						// here is the one from the latest check reply.
						apiClient.requestJson(1, joinCampaignUrl, json, OfferwallLayout.this);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (offerDialog != null) {
						offerDialog.dismiss();
						offerDialog = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			try {
				// Ignores list taps while a detail or content dialog is open.
				if (offerDialog != null && offerDialog.isShowing()) {
					return;
				}
				if (videoDialog != null && videoDialog.isShowing()) {
					return;
				}
				// The position is used directly as an index into visibleCampaigns.
				selectedCampaign = visibleCampaigns.get(position);
				if (selectedCampaign.isDisabled()) {
					return;
				}
				JSONObject json;
				// Type 43 skips the check step and joins directly with request code 27, handled by
				// handleCpmJoin.
				if (selectedCampaign.getCampaignType() == 43) {
					json = new JSONObject();
					json.put("app_key", sdkCore.getUserInfo().getAppKey());
					json.put("adid", sdkCore.getUserInfo().getAdid());
					json.put("usn", sdkCore.getUserInfo().getUsn());
					json.put("integration_type_no", selectedCampaign.getIntegrationTypeNo());
					json.put("point", selectedCampaign.getPoint());
					apiClient.requestJson(27, joinCpmUrl, json, OfferwallLayout.this);
					sdkCore.trackEvent("media_offerwall_tab_content_click", selectedCampaign.getTrackingKey());
				} else if (selectedCampaign.getCampaignType() == 48) {
					campaignKey = selectedCampaign.getCampaignKey();
					showProgress(strings.requestingMessage, false);
					sdkCore.trackEvent("media_offerwall_tab_content_click", selectedCampaign.getTrackingKey());
					channelCode = 1;
					json = new JSONObject();
					json.put("auth", selectedCampaign.getAuth());
					json.put("network", NetworkUtil.getNetworkType(context));
					apiClient.requestJson(2, checkCampaignUrl, json, OfferwallLayout.this);
				} else if (selectedCampaign.getCampaignType() == 46) {
					// News feed campaign
					if (selectedCampaign.isCompleted()) {
						// Already-completed news is reopened without a new join: externally with
						// empty auth and sign values, or otherwise in the in-app content dialog.
						if (selectedCampaign.isExternalBrowser()) {
							PrefStore.getInstance().markNewsViewed(context, selectedCampaign.getContentId());
							String newsUrl = String.format(
								"%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
								selectedCampaign.getContentUrl(), "",
								Integer.valueOf(selectedCampaign.getMinViewSec()),
								Integer.valueOf(selectedCampaign.getScrollThreshold()),
								"", NetworkUtil.getNetworkType(context));
							openUrl(newsUrl);
						} else {
							videoDialog = new VideoDialog(context, dialogTheme, selectedCampaign, strings, new OfferActionListener() {
								@Override
								public void onComplete() {
									super.onComplete();
								}
							});
							videoDialog.show();
						}
					} else {
						// Not yet completed: joins with request code 29; handleNewsJoin opens the
						// content once the join succeeds.
						json = new JSONObject();
						json.put("app_key", sdkCore.getUserInfo().getAppKey());
						json.put("adid", sdkCore.getUserInfo().getAdid());
						json.put("usn", sdkCore.getUserInfo().getUsn());
						json.put("integration_type_no", selectedCampaign.getIntegrationTypeNo());
						json.put("point", selectedCampaign.getPoint());
						json.put("newsId", selectedCampaign.getContentId());
						apiClient.requestJson(29, joinNewsUrl, json, OfferwallLayout.this);
					}
					sdkCore.trackEvent("media_offerwall_tab_content_click", selectedCampaign.getTrackingKey());
				} else if (selectedCampaign.getCampaignType() == 53) {
					// Webtoon campaign
					if (selectedCampaign.isCompleted()) {
						if (selectedCampaign.isExternalBrowser()) {
							PrefStore.getInstance().markNewsViewed(context, selectedCampaign.getContentId());
							String webtoonUrl = String.format(
								"%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
								selectedCampaign.getContentUrl(), "",
								Integer.valueOf(selectedCampaign.getMinViewSec()),
								Integer.valueOf(selectedCampaign.getScrollThreshold()),
								"", NetworkUtil.getNetworkType(context));
							openUrl(webtoonUrl);
						} else {
							videoDialog = new VideoDialog(context, dialogTheme, selectedCampaign, strings, new OfferActionListener() {
								@Override
								public void onComplete() {
									super.onComplete();
								}
							});
							videoDialog.show();
						}
					} else {
						// Same flow as news, using request code 32 and the webtoon id;
						// handleJoinWebtoon handles the reply.
						json = new JSONObject();
						json.put("app_key", sdkCore.getUserInfo().getAppKey());
						json.put("adid", sdkCore.getUserInfo().getAdid());
						json.put("usn", sdkCore.getUserInfo().getUsn());
						json.put("integration_type_no", selectedCampaign.getIntegrationTypeNo());
						json.put("point", selectedCampaign.getPoint());
						json.put("webtoon_id", selectedCampaign.getContentId());
						apiClient.requestJson(32, joinWebtoonUrl, json, OfferwallLayout.this);
					}
					sdkCore.trackEvent("media_offerwall_tab_content_click", selectedCampaign.getTrackingKey());
				} else {
					// Every other type goes through the regular check with request code 0 on
					// channel 1.
					campaignType = selectedCampaign.getCampaignType();
					joinAuth = visibleCampaigns.get(position).getAuth();
					campaignKey = visibleCampaigns.get(position).getCampaignKey();
					showProgress(strings.requestingMessage, false);
					sdkCore.trackEvent("media_offerwall_tab_content_click", campaignKey);
					channelCode = 1;
					json = new JSONObject();
					json.put("auth", joinAuth);
					json.put("network", NetworkUtil.getNetworkType(context));
					apiClient.requestJson(0, checkCampaignUrl, json, OfferwallLayout.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Only the full offerwall toggles the floating tab bar.
			if (offerwallType == 0) {
				View firstChild = view.getChildAt(0);
				if (firstChild != null) {
					// Number of pixels the first visible child has moved up past the top of the
					// list.
					int scrolled = -firstChild.getTop();
					int topBarHeight = StyleManager.getInstance().getInt("TOP_BAR_HEIGHT");

					// The floating tab bar appears once the in-list tab row scrolls away
					if (firstVisibleItem >= 1) {
						if (tabBar != null) {
							tabBar.setVisibility(View.VISIBLE);
						}
					} else if (scrolled < DisplayUtil.dpToPx(appContext, topBarHeight)) {
						if (tabBar != null) {
							tabBar.setVisibility(View.GONE);
						}
					} else if (tabBar != null) {
						tabBar.setVisibility(View.VISIBLE);
					}
				} else if (tabBar != null) {
					tabBar.setVisibility(View.GONE);
				}
			}
			try {
				// While the carousel row is at the top and there are at least two offers, the
				// featured offer is counted as an impression.
				if (firstVisibleItem == 0 && specialOffers != null && specialOffers.size() > 1) {
					recordImpression();
				}
			} catch (Exception ignored) {}

			// No new page is requested before the previous response has been handled, and none
			// after a failure.
			if (!pageLoaded || loadFailed) {
				return;
			}
			if (reachedLastPage || pageNumber > totalPages) {
				// The visibility change is posted so it runs after the scroll callback rather than
				// inside it.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						setLoadingHidden(true);
					}
				});
				return;
			}

			// Loads the next page once the last item is on screen; for example, first visible 10
			// plus 5 visible equals a total of 15.
			if (totalItemCount >= 1 && firstVisibleItem + visibleItemCount == totalItemCount) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						setLoadingHidden(false);
						if (NetworkUtil.isConnected(context)) {
							// Clearing pageLoaded blocks further requests from repeated scroll
							// events until handleCampaignList sets it again.
							pageLoaded = false;
							reachedLastPage = false;
							apiClient.requestCampaignList(pageNumber, OfferwallLayout.this);
						} else {
							loadFailed = true;
							setLoadingHidden(true);
						}
					}
				});
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};

	// ──────────────────────────────────────────
	// Empty list view
	// ──────────────────────────────────────────

	private EmptyStateView buildEmptyView(int bottomBarHeight) {
		EmptyStateView emptyView = new EmptyStateView(appContext, bottomBarHeight);
		// Child 0 is the paging spinner, hidden until scrolling reaches the end; child 1 carries
		// the empty-list text.
		loadingView = emptyView.findViewById(0);
		TextView emptyText = emptyView.findViewById(1);
		loadingView.setVisibility(View.GONE);
		emptyText.setText(strings.emptyViewText);
		return emptyView;
	}

	private void buildLayout() {
		int bottomBarHeight = StyleManager.getInstance().getInt("BOTTOM_BAR_HEIGHT");
		// The dialog-style offerwall dims whatever lies behind its padded frame.
		if (offerwallType == 1) {
			this.setBackgroundColor(Color.parseColor("#a6000000"));
		}

		rootLayout = new FrameLayout(appContext);
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("OFFERWALL_BG_COLOR")));

		// Content layout (with padding for bottom bar)
		contentLayout = new LinearLayout(appContext);
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(StyleManager.getInstance().getInt("OFFERWALL_BG_COLOR"));
		contentLayout.setLayoutParams(contentParams);
		// Bottom padding keeps the last rows clear of a bottom bar of BOTTOM_BAR_HEIGHT dp.
		contentLayout.setPadding(0, 0, 0, DisplayUtil.dpToPx(context, bottomBarHeight));
		rootLayout.addView(contentLayout);
		// Added after the content, so the empty view is drawn above it inside the frame.
		rootLayout.addView(buildEmptyView(bottomBarHeight));

		int cardPadding = StyleManager.getInstance().getInt("OFFERWALL_LR_PADDING");
		// The tab offerwall uses no side padding on the list.
		if (offerwallType == 2) {
			cardPadding = 0;
		}
		int footerHeightDp = StyleManager.getInstance().getInt("CAMPAIGN_LIST_FOOTER_MARGIN_DP");

		LinearLayout footerSpacer = new LinearLayout(appContext);
		footerSpacer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, footerHeightDp)));

		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Grid mode puts the carousel in the header and a spacer in the footer. List mode puts the
		// footer bar, the tab row and possibly the carousel in the header.
		if (isOrientationAllowed(context, false)) {
			gridView = new CampaignGridView(appContext);
			gridView.setLayoutParams(gridParams);
			gridView.setSelector(new StateListDrawable());
			gridView.setPadding(DisplayUtil.dpToPx(context, 8), DisplayUtil.dpToPx(context, 8), DisplayUtil.dpToPx(context, 8), 0);
			gridView.setNumColumns(2);
			gridView.setHorizontalSpacing(DisplayUtil.dpToPx(context, 8));
			gridView.setVerticalSpacing(0);
			gridView.setHeaderView(buildSpecialOfferView());
			gridView.setFooterView(footerSpacer);
			contentLayout.addView(gridView);
			// The adapter is built over visibleCampaigns but attached to the grid or list only by
			// refreshList on page 1.
			adapter = new CampaignListAdapter(appContext, visibleCampaigns, strings, true, offerwallType, tabType, false);
			gridView.setOnItemClickListener(itemClickListener);
			gridView.setOnScrollListener(scrollListener);
		} else {
			listView = new CampaignGridView(appContext);
			listView.setVerticalScrollBarEnabled(false);
			listView.setLayoutParams(gridParams);
			listView.setSelector(new StateListDrawable());
			listView.setNumColumns(1);
			listView.setHorizontalSpacing(0);
			listView.setVerticalSpacing(0);
			listView.setHeaderView(buildSingleColumnLayout());
			contentLayout.addView(listView);
			adapter = new CampaignListAdapter(appContext, visibleCampaigns, strings, false, offerwallType, tabType, false);
			listView.setSelector(new StateListDrawable());
			listView.setOnItemClickListener(itemClickListener);
			listView.setOnScrollListener(scrollListener);
			listView.setPadding(DisplayUtil.dpToPx(context, cardPadding), 0, DisplayUtil.dpToPx(context, cardPadding), 0);
		}

		// Nothing appears until rootLayout is attached to this view here.
		this.addView(rootLayout);
	}

	/**
	 * Initializes display dimensions, SDK references and shared state.
	 */
	private void initialize() {
		sdkCore = AdPopcornSdk.getInstance(context);
		userInfo = sdkCore.getUserInfo();

		ImageLoader.init(context);
		DisplayUtil.reset();
		// Requires context to be an Activity; a non-activity context throws here and start() logs
		// it.
		DisplayUtil.init((Activity) context);
		strings = StringTable.getInstance();
		// Strings must be loaded before any dialog or layout text reads them.
		strings.load();

		pageNumber = 1;
		reachedLastPage = false;
		verifyRequired = false;
		loadFailed = false;
		channelCode = 1;

		// New lists are created on every start(), replacing any from a previous run.
		visibleCampaigns = new ArrayList<Campaign>();
		specialOffers = new ArrayList<Campaign>();
		featuredCampaign = new Campaign();
		topCampaigns = new ArrayList<Campaign>();
		impressionKeys = new ArrayList<String>();
		clickedKeys = new ArrayList<String>();

		displayWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

		if (offerwallType == 1) {
			this.setPadding(
				DisplayUtil.dpToPx(context, 9),
				DisplayUtil.dpToPx(context, 15),
				DisplayUtil.dpToPx(context, 9),
				DisplayUtil.dpToPx(context, 15)
			);
			// Subtracts the 9 dp left and right padding; for example, 1080 px at density 3 becomes
			// 1080 − 54 = 1026 px.
			displayWidth -= DisplayUtil.dpToPx(context, 18);
		}

		if (apiClient == null) {
			apiClient = new ApiClient(context);
		}

		dialogTheme = DialogFactory.getDialogTheme(context);
		PrefStore.getInstance().putBoolean(context, "adpopcorn_sdk_flag", "isAdPopcornUser", true);

		initHandlers();

		try {
			// On the first visit of a new day-of-year, clears the stored impression section and
			// saves today as the last visit day.
			int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			if (today != PrefStore.getInstance().getInt(context, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", -1)) {
				PrefStore.getInstance().clearSection(context, "adpopcorn_choice_impression_sp");
				PrefStore.getInstance().putInt(context, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", today);
			}
		} catch (Exception ignored) {}
	}

	// ──────────────────────────────────────────
	// Launch app
	// ──────────────────────────────────────────

	private boolean launchApp(String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			// When the package has no launch intent, the next line throws, the exception is
			// caught, and the method returns false.
			Intent intent = pm.getLaunchIntentForPackage(packageName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// ──────────────────────────────────────────
	// Dialogs
	// ──────────────────────────────────────────

	private void showConfirmDialog() {
		try {
			dismissActiveDialog();

			String dialogTitle = strings.noticeTitle;
			String confirmMessage = strings.participateConfirmMessage;
			String cancelText = strings.cancelButton;
			String confirmText = strings.confirmButton;

			// Confirm performs the same steps as contentClickListener's direct path: flagging
			// types 7 and 23, sending the join with code 1, and closing the detail dialog.
			activeDialog = new DialogFactory.MessageDialog(
				context,
				dialogTheme,
				dialogTitle,
				confirmMessage,
				-1,
				cancelText,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissActiveDialog();
					}
				},
				confirmText,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (campaignType == 7 || campaignType == 23) {
							PrefStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, true);
							if (adapter != null) adapter.notifyDataSetChanged();
						}

						try {
							JSONObject json = new JSONObject();
							json.put("auth", auth);
							json.put("network", NetworkUtil.getNetworkType(context));
							json.put("channel_code", channelCode);
							apiClient.requestJson(1, joinCampaignUrl, json, OfferwallLayout.this);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (offerDialog != null) {
							offerDialog.dismiss();
							offerDialog = null;
						}

						dismissActiveDialog();
					}
				},
				isOrientationAllowed(context, false)
			);

			// Not cancelable, so the user has to choose one of the two buttons.
			activeDialog.setCancelable(false);
			activeDialog.show();
		} catch (Exception ignored) {}
	}

	/**
	 * Shows the terms popup.
	 */
	private void showPopupDialog() {
		try {
			// The popup is told whether the dialog theme is the translucent fullscreen style.
			boolean fullscreenMode = (dialogTheme == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

			popupDialog = new PopupDialog(
				context,
				dialogTheme,
				isOrientationAllowed(context, false),
				strings,
				fullscreenMode,
				this
			);

			// The carousel is paused while the popup is open and resumed with an immediate advance
			// when it closes.
			popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					showNextSpecialOffer();
				}
			});

			popupDialog.show();
			stopAutoScroll();
		} catch (Exception ignored) {}
	}

	/**
	 * Shows the campaign detail dialog.
	 */
	private void showAdDialog() {
		dismissProgress();
		try {
			Dialog dialog;
			// The detail dialog gets a landscape flag, true only in landscape and outside
			// multi-window mode, along with the multi-window state.
			if (isOrientationAllowed(context, true)) {
				dialog = new OfferDialog(context, dialogTheme, selectedCampaign, strings, contentClickListener, true, inMultiWindow);
			} else {
				dialog = new OfferDialog(context, dialogTheme, selectedCampaign, strings, contentClickListener, false, inMultiWindow);
			}
			offerDialog = dialog;
			dialog.show();
			// Clearing the field on dismiss lets the click guards accept new taps.
			offerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (offerDialog != null) {
						offerDialog = null;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a simple message dialog with a single OK button, which also closes the offerwall when
	 * shouldFinish is set.
	 */
	private void showMessageDialog(String title, String message, boolean shouldFinish) {
		dismissProgress();
		dismissActiveDialog();
		String okText = strings.okButton;
		try {
			activeDialog = new DialogFactory.MessageDialog(
				context,
				dialogTheme,
				title,
				message,
				-1,
				okText,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissActiveDialog();
						// When shouldFinish is set, OK also closes the host activity.
						if (shouldFinish) {
							finishActivity();
						}
					}
				},
				isOrientationAllowed(context, false),
				false
			);
			activeDialog.setCancelable(false);
			activeDialog.setCanceledOnTouchOutside(false);
			activeDialog.show();
		} catch (Exception ignored) {}
	}

	private void showTestModeLabel() {
		try {
			if (testModeLabel == null) {
				testModeLabel = new TextView(appContext);
				FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				labelParams.gravity = Gravity.CENTER;
				testModeLabel.setLayoutParams(labelParams);
				testModeLabel.setGravity(Gravity.CENTER);
				UiHelper.setText(
					testModeLabel,
					"Test Mode",
					20,
					StyleManager.getInstance().getInt("OFFERWALL_THEME_COLOR"),
					null,
					0,
					1,
					TextUtils.TruncateAt.END,
					false
				);
				rootLayout.addView(testModeLabel);
			}
			// Reads the static test flag on every call, so the label follows the current mode
			// after each list response.
			testModeLabel.setVisibility(AdPopcornSdk.testMode ? View.VISIBLE : View.INVISIBLE);
		} catch (Exception ignored) {}
	}

	private void updateRewardText() {
		try {
			// Runs only while pageNumber is 1. In handleCampaignList that holds only during the
			// first page's refresh, because pageNumber is incremented afterwards.
			if (pageNumber == 1 && totalReward > 0L) {
				String formattedReward = "";
				try {
					// Groups thousands; for example, 1234567 becomes 1,234,567 where the locale's
					// grouping separator is a comma.
					formattedReward = new DecimalFormat("###,###").format(totalReward);
				} catch (Exception ignored) {
				} finally {
					UiHelper.setText(rewardCountView, formattedReward + " ", 15, Color.parseColor("#5e5e5e"), null, 0, 0, TextUtils.TruncateAt.END, true);
					UiHelper.setText(rewardCurrencyView, currencyName, 15, Color.parseColor("#5e5e5e"), null, 0, 0, TextUtils.TruncateAt.END, true);
					// These saved values feed the daily reward summary in initLoad.
					PrefStore.getInstance().putLong(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", totalReward);
					PrefStore.getInstance().putString(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", currencyName);
				}
			}
		} catch (Exception ignored) {}
	}

	// ──────────────────────────────────────────
	// Public API
	// ──────────────────────────────────────────

	public void destroy() {
		try {
			dismissProgress();
			// Stops the carousel and drops the task, so no further advances run.
			stopAutoScroll();
			if (refreshTask != null) {
				refreshTask = null;
			}
			if (offerDialog != null && offerDialog.isShowing()) {
				offerDialog.dismiss();
				offerDialog = null;
			}
			if (popupDialog != null && popupDialog.isShowing()) {
				popupDialog.dismiss();
				popupDialog = null;
			}
			if (videoDialog != null && videoDialog.isShowing()) {
				videoDialog.dismiss();
				videoDialog = null;
			}
			dismissActiveDialog();
			// The seen-key map is cleared and nulled only when it holds entries.
			if (seenKeys != null && seenKeys.size() > 0) {
				seenKeys.clear();
				seenKeys = null;
			}
			if (adapter != null) {
				adapter.release();
			}
			if (this.webView != null) {
				this.webView.destroy();
				this.webView = null;
			}
			UiResourceCleaner.clear();
			ImageLoader.release(context);
			// Releases shared image, view and resource state tied to this view.
			ViewRegistry.release(this);
		} catch (Exception ignored) {}
	}

	public void close() {
		try {
			if (sdkCore != null) {
				sdkCore.onOfferwallClosed(null);
			}
			// Without an activity, closing instead rebuilds the layout and reruns the agreement
			// check through reloadForConfiguration.
			if (this.activity != null) {
				activity.finish();
				activity.overridePendingTransition(0, 0);
			} else {
				reloadForConfiguration(new Configuration());
			}
		} catch (Exception e) {}
	}

	public void start() {
		try {
			// Order matters: buildLayout needs the strings, lists and display width from
			// initialize, and the join handlers need the URLs from setUrls.
			initialize();
			setUrls();
			buildLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResume() {
		try {
			if (videoDialog != null && videoDialog.isShowing()) {
				videoDialog.resume();
			}
		} catch (Exception e) {}
	}

	public void checkAgreement() {
		try {
			// Multi-window state is refreshed on each call and later passed to the detail dialog.
			this.inMultiWindow = false;
			if (Build.VERSION.SDK_INT >= 24) {
				if (this.activity != null && this.activity.isInMultiWindowMode()) {
					this.inMultiWindow = true;
				}
			}
			// In landscape outside multi-window mode, the offerwall shows a notice and closes.
			if (isOrientationAllowed(context, true)) {
				Toast.makeText(context, strings.landscapeNotSupportedMessage, Toast.LENGTH_LONG).show();
				this.finishActivity();
				return;
			}
			// When returning with the content dialog open, only that dialog is refreshed; no list
			// reload happens.
			if (this.videoDialog != null && this.videoDialog.isShowing()) {
				this.videoDialog.refresh();
				return;
			}
			if (this.sdkCore != null) {
				this.sdkCore.notifyRewardUpdated(false);
			}
			// Until the agreement is stored, the list is not loaded; the accept path stores it and
			// calls this method again.
			if (!PrefStore.getInstance().getBoolean(context, "adpopcorn_parameter", "check_user_agreement", false)) {
				dismissActiveDialog();
				String title = strings.agreementTitle;
				String declineText = strings.agreementDeclineButton;
				String acceptText = strings.agreementAcceptButton;
				this.activeDialog = new DialogFactory.AgreementDialog(
					context,
					dialogTheme,
					title,
					"",
					-1,
					declineText,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (AdPopcornSdk.getInstance(context) != null) {
								AdPopcornSdk.getInstance(context).onAgreementDeclined();
							}
							dismissActiveDialog();
							finishActivity();
						}
					},
					acceptText,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// Accept works only when the clicked view is selected. Otherwise a
								// notice appears whose button brings back the agreement dialog.
								if (v != null && v.isSelected()) {
									dismissActiveDialog();
									PrefStore.getInstance().putBoolean(context, "adpopcorn_parameter", "check_user_agreement", true);
									// On this second pass the flag is true, so the call reaches
									// initLoad and the first page is requested.
									checkAgreement();
									if (AdPopcornSdk.getInstance(context) != null) {
										AdPopcornSdk.getInstance(context).onAgreementAccepted();
									}
								} else {
									dismissActiveDialog();
									String infoTitle = strings.infoTitle;
									String requiredMessage = strings.agreementRequiredMessage;
									String buttonText = strings.noticeTitle;
									activeDialog = new DialogFactory.MessageDialog(
										context,
										dialogTheme,
										infoTitle,
										requiredMessage,
										-1,
										buttonText,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dismissActiveDialog();
												checkAgreement();
											}
										},
										isOrientationAllowed(context, false),
										false);
									activeDialog.setCancelable(true);
									activeDialog.show();
								}
							} catch (Exception e) {}
						}
					},
					isOrientationAllowed(context, false));
				this.activeDialog.setCancelable(false);
				this.activeDialog.show();
			} else {
				initLoad();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismissActiveDialog() {
		// The field is cleared only when the dialog is showing; a hidden dialog keeps its
		// reference until the next replacement.
		if (this.activeDialog != null && this.activeDialog.isShowing()) {
			this.activeDialog.dismiss();
			this.activeDialog = null;
		}
	}

	private void dismissProgress() {
		try {
			Dialog dialog = progressDialog;
			if (dialog != null) {
				dialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ──────────────────────────────────────────
	// Conversion completion
	// ──────────────────────────────────────────

	private void completeWebtoonCampaign() {
		try {
			String currentAuth = this.auth;

			if (this.selectedCampaign != null) {
				String trackingKey = this.selectedCampaign.getTrackingKey();

				Logger.log(this.context, this.logTag, "completeWebtoonCampaign : " + trackingKey, 3);

				if (this.apiClient == null) {
					this.apiClient = new ApiClient(this.context);
				}

				JSONObject json = new JSONObject();
				json.put("auth", this.auth);
				json.put("network", NetworkUtil.getNetworkType(this.context));
				// The sign is built from the campaign's tracking key and the current auth.
				json.put("sign", NetworkUtil.makeSign(trackingKey, currentAuth));

				if (AdPopcornSdk.testMode) {
					// The reply comes back with code 33, which onNetResponseListener has no case
					// for, so it gets no further processing.
					this.apiClient.requestJson(33, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign", json, this);
				} else {
					this.apiClient.requestJson(33, "https://api.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign", json, this);
				}
			} else {
				Logger.log(this.context, this.logTag, "completeWebtoonCampaign failed", 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(this.context, this.logTag, "completeWebtoonCampaign failed : " + e.getMessage(), 3);
		}
	}

	private void completeNewsCampaign() {
		try {
			String currentAuth = this.auth;

			if (this.selectedCampaign != null) {
				String trackingKey = this.selectedCampaign.getTrackingKey();

				Logger.log(this.context, this.logTag, "completeNewsCampaign : " + trackingKey, 3);

				if (this.apiClient == null) {
					this.apiClient = new ApiClient(this.context);
				}

				JSONObject json = new JSONObject();
				json.put("auth", this.auth);
				json.put("network", NetworkUtil.getNetworkType(this.context));
				// The reply uses code 30, which falls to the dispatcher's default case.
				json.put("sign", NetworkUtil.makeSign(trackingKey, currentAuth));

				if (AdPopcornSdk.testMode) {
					this.apiClient.requestJson(30, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign", json, this);
				} else {
					this.apiClient.requestJson(30, "https://api.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign", json, this);
				}
			} else {
				Logger.log(this.context, this.logTag, "completeNewsCampaign failed", 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(this.context, this.logTag, "completeNewsCampaign failed : " + e.getMessage(), 3);
		}
	}

	private void completeInstallCampaign(String packageName) {
		String currentAuth = this.auth;
		String currentKey = this.campaignKey;
		String installer = null;
		try {
			// The installer stays null if the lookup fails, and is sent that way.
			installer = context.getPackageManager().getInstallerPackageName(packageName);
		} catch (Exception e) {}
		try {
			Logger.log(context, logTag, "completeInstallCampaign installer = " + installer, 3);
			JSONObject json = new JSONObject();
			json.put("auth", auth);
			json.put("network", NetworkUtil.getNetworkType(context));
			json.put("sign", NetworkUtil.makeSign(currentKey, currentAuth));
			json.put("installer", installer);
			// Request code 5 routes the reply to handleRewardInstall.
			apiClient.requestJson(5, completeInstallUrl, json, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void completeCpmClick(String cpmAuth) {
		try {
			String trackingKey = this.selectedCampaign.getTrackingKey();
			if (this.selectedCampaign == null) {
				Logger.log(this.context, this.logTag, "completeCampaign failed", 3);
				return;
			}
			Logger.log(this.context, this.logTag, "completeCampaign success", 3);

			if (this.apiClient == null) {
				this.apiClient = new ApiClient(this.context);
			}

			JSONObject json = new JSONObject();
			json.put("auth", cpmAuth);
			json.put("network", NetworkUtil.getNetworkType(this.context));
			// The sign here uses the CPM auth passed in, not the auth field.
			json.put("sign", NetworkUtil.makeSign(trackingKey, cpmAuth));

			if (AdPopcornSdk.testMode) {
				// The reply code 28 falls to the dispatcher's default case.
				this.apiClient.requestJson(28, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteCPMClick", json, this);
			} else {
				this.apiClient.requestJson(28, "https://api.offerwall.example/ap/v1/common/conversion/CompleteCPMClick", json, this);
			}
		} catch (Exception e) {
			Logger.log(this.context, this.logTag, "completeCampaign failed : " + e.getMessage(), 3);
			showMessageDialog(this.strings.infoTitle, this.strings.requestFailedMessage, false);
		}
	}

	// ──────────────────────────────────────────
	// Network callbacks
	// ──────────────────────────────────────────

	private void handleRewardInstall(ApiResult apiResult) {
		dismissProgress();

		if (apiResult != null && apiResult.isNetworkError()) {
			// Type 23 completions fail silently; the other types show a failure dialog.
			if (this.campaignType == 23) {
				return;
			}
			showMessageDialog(this.strings.requestFailedTitle, this.strings.requestFailedMessage, false);
			return;
		}

		if (apiResult != null && apiResult.getResult().length() > 0) {
			try {
				Logger.log(this.context, this.logTag, "callbackRewardAppInstall result = " + apiResult.getResult(), 3);

				JSONObject json = new JSONObject(apiResult.getResult());

				boolean resultFlag = json.getBoolean("Result");
				int resultCode = json.getInt("ResultCode");
				String resultMessage = json.getString("ResultMsg");

				// On success, non-23 types store the campaign as completed, show the reward
				// message and refresh; type 23 only stores completion.
				if (resultFlag) {
					if (this.campaignType != 23) {
						changeState(1004);
						PrefStore.getInstance().setCampaignCompleted(this.context, this.selectedCampaign.getCampaignKey());
						refreshList(false);
						if (this.sdkCore != null) {
							this.sdkCore.notifyRewardUpdated(false);
						}
						return;
					}
					PrefStore.getInstance().setCampaignCompleted(this.context, this.selectedCampaign.getCampaignKey());
					return;
				}

				if (this.campaignType != 23) {
					// Code 2000 means the reward was already given and 2050 clears the
					// participated flag. Any other code shows the server message and closes the
					// offerwall.
					if (resultCode == 2000) {
						changeState(1005);
						PrefStore.getInstance().setCampaignCompleted(this.context, this.selectedCampaign.getCampaignKey());
					} else if (resultCode == 2050) {
						PrefStore.getInstance().putBoolean(this.appContext, "participateFlag", this.campaignKey, false);
					} else {
						showMessageDialog(this.strings.errorTitle, resultMessage, true);
						return;
					}
					refreshList(false);
					return;
				}

				if (resultCode == 2000) {
					PrefStore.getInstance().setCampaignCompleted(this.context, this.selectedCampaign.getCampaignKey());
				} else if (resultCode == 2050) {
					PrefStore.getInstance().putBoolean(this.appContext, "participateFlag", this.campaignKey, false);
				}
				return;
			} catch (JSONException e) {
				if (this.campaignType != 23) {
					showMessageDialog(this.strings.noticeTitle, this.strings.requestFailedTitle, true);
				}
				e.printStackTrace();
				return;
			}
		}

		if (this.campaignType == 23) {
			return;
		}
		showMessageDialog(this.strings.noticeTitle, this.strings.networkUnavailableMessage, false);
	}

	private void handleVideoDetail(ApiResult apiResult) {
		// A network error shows the error dialog variant whose message is requestErrorMessage;
		// every other failure falls through to the requestFailedMessage variant.
		if (apiResult != null && apiResult.isNetworkError()) {
			showVideoErrorDialog(true);
			return;
		} else if (apiResult != null && apiResult.getResult().length() > 0) {
			try {
				Logger.log(this.context, this.logTag, "callbackVideoAdDetailInfoRequest result = " + apiResult.getResult(), 3);

				if (new JSONObject(apiResult.getResult()).getBoolean("Result")) {
					VideoAdInfo info = VideoAdInfoParser.parse(apiResult.getResult());

					if (info != null) {
						// Launches the video activity with details from the parsed reply, plus the
						// key, reward name and condition of the selected campaign.
						startVideoAd(this.selectedCampaign.getCampaignKey(), this.auth, info.getAverageRating(),
							info.getLandscapeImageUrl(), info.getClickAction(), info.getDescription(),
							info.getIconImageUrl(), info.getCampaignName(), info.getNumberOfDownloads(),
							info.getRedirectUrl(), info.getVideoUrl(), info.getAdType(), info.isAutoRedirect(),
							this.selectedCampaign.getRewardName(), info.getSkipAllowSeconds(),
							info.getVideoImpressionUrl(), info.getMoreClickReportUrl(),
							this.selectedCampaign.getCampaignCondition());
						return;
					}
				}
			} catch (JSONException e) {
			}
		}

		showVideoErrorDialog(false);
	}

	private void changeState(final int state) {
		try {
			dismissActiveDialog();
			dismissProgress();

			String title = this.strings.infoTitle;
			String message = "";

			// Maps each state code to a message string; unlisted codes leave the message empty.
			if (state == 1000)
				message = this.strings.state1000Message;
			else if (state == 1001)
				message = this.strings.state1001Message;
			else if (state == 1002)
				message = this.strings.statusNoneMessage;
			else if (state == 1004)
				message = this.strings.rewardCompleteMessage;
			else if (state == 1003)
				message = this.strings.statusPendingMessage;
			else if (state == 1005)
				message = this.strings.alreadyRewardedMessage;
			else if (state == 1012)
				message = this.strings.statusDetailMessage;
			else if (state == 1013)
				message = this.strings.launchAppMessage;

			// These states show an OK-only dialog. For 1004, OK also reloads the list from page 1.
			if (state == 1000 || state == 1001 || state == 1002 || state == 1004 || state == 1005) {
				String okText = this.strings.okButton;
				try {
					this.activeDialog = new DialogFactory.MessageDialog(this.context, this.dialogTheme, title, message, -1, okText, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								// After state 1004, OK requests the campaign list again from its
								// first page behind a loading dialog.
								if (state == 1004) {
									if (NetworkUtil.isConnected(OfferwallLayout.this.context)) {
										OfferwallLayout.this.showProgress(OfferwallLayout.this.strings.loadingMessage, false);
										OfferwallLayout.this.pageNumber = 1;
										OfferwallLayout.this.reachedLastPage = false;
										OfferwallLayout.this.apiClient.requestCampaignList(OfferwallLayout.this.pageNumber, OfferwallLayout.this);
									} else {
										OfferwallLayout.this.showErrorPopup(OfferwallLayout.this.strings.networkUnavailableMessage, OfferwallLayout.this.strings.okButton, false);
									}
								}
								if (OfferwallLayout.this.adapter != null) {
									OfferwallLayout.this.adapter.notifyDataSetChanged();
								}
								OfferwallLayout.this.dismissActiveDialog();
							} catch (Exception e) {
							}
						}
					}, isOrientationAllowed(this.context, false), false);

					this.activeDialog.setCancelable(false);
					this.activeDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (state == 1003 || state == 1012) {
				try {
					showAdDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (state == 1013) {
				try {
					String cancelText = this.strings.cancelButton;
					String launchText = this.strings.launchButton;

					this.activeDialog = new DialogFactory.MessageDialog(this.context, this.dialogTheme, title, message, -1, cancelText, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							OfferwallLayout.this.dismissActiveDialog();
						}
					}, launchText, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								// When the app launches, the install completion is sent for that
								// package; a failed launch only closes the dialog.
								if (OfferwallLayout.this.launchApp(OfferwallLayout.this.selectedCampaign.getTargetPackage())) {
									OfferwallLayout.this.completeInstallCampaign(OfferwallLayout.this.selectedCampaign.getTargetPackage());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							OfferwallLayout.this.dismissActiveDialog();
						}
					}, isOrientationAllowed(this.context, false));

					this.activeDialog.setCancelable(false);
					this.activeDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleNewsJoin(ApiResult apiResult) {
		dismissProgress();

		if (apiResult != null && apiResult.isNetworkError()) {
			showMessageDialog(this.strings.requestFailedTitle, this.strings.requestFailedMessage, false);
			return;
		}

		if (apiResult != null && apiResult.getResult().length() > 0) {
			try {
				Logger.log(this.context, this.logTag, "callbackJoinNewsCampaign result = " + apiResult.getResult(), 3);

				JSONObject json = new JSONObject(apiResult.getResult());

				boolean resultFlag = json.getBoolean("Result");
				// Read only to require the key; if it is missing, the JSON exception leads to the
				// failure dialog.
				json.getString("NewsParticipatedTid");
				this.auth = json.getString("Auth");

				if (resultFlag) {
					if (this.selectedCampaign.isExternalBrowser()) {
						PrefStore.getInstance().markNewsViewed(this.context, this.selectedCampaign.getContentId());
						openUrl(String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
							this.selectedCampaign.getContentUrl(), "",
							Integer.valueOf(this.selectedCampaign.getMinViewSec()),
							Integer.valueOf(this.selectedCampaign.getScrollThreshold()),
							"", NetworkUtil.getNetworkType(this.context)));
						return;
					}
					(this.videoDialog = new VideoDialog(this.context, this.dialogTheme, this.selectedCampaign, this.strings, new OfferActionListener() {
						@Override
						public void onComplete() {
							super.onComplete();

							// Completion is sent once: the campaign is then marked completed, so a
							// later onComplete skips it.
							if (!OfferwallLayout.this.selectedCampaign.isCompleted()) {
								OfferwallLayout.this.completeNewsCampaign();
								PrefStore.getInstance().markNewsViewed(OfferwallLayout.this.context, OfferwallLayout.this.selectedCampaign.getContentId());
								OfferwallLayout.this.selectedCampaign.setCompleted(true);
							}
						}
					})).show();

					// Redraws the list when the content dialog closes, so the completed state
					// shows.
					this.videoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (OfferwallLayout.this.adapter != null) {
								OfferwallLayout.this.adapter.notifyDataSetChanged();
							}
						}
					});
					return;
				}
				showMessageDialog(this.strings.requestFailedTitle, this.strings.requestFailedMessage, false);
				return;
			} catch (JSONException e) {
				showMessageDialog(this.strings.requestFailedTitle, this.strings.requestFailedMessage, false);
				e.printStackTrace();
				return;
			}
		}

		showMessageDialog(this.strings.infoTitle, this.strings.networkUnavailableMessage, false);
	}

	private void handleRewardExecute(ApiResult apiResult) {
		dismissProgress();

		if (apiResult != null && apiResult.isNetworkError()) {
			showMessageDialog(this.strings.requestFailedTitle, this.strings.requestFailedMessage, false);
			return;
		}

		if (apiResult != null && apiResult.getResult().length() > 0) {
			try {
				Logger.log(this.context, this.logTag, "callbackRewardAppExecute result = " + apiResult.getResult(), 3);

				JSONObject json = new JSONObject(apiResult.getResult());

				boolean resultFlag = json.getBoolean("Result");
				int resultCode = json.getInt("ResultCode");
				String resultMessage = json.getString("ResultMsg");

				// Success shows the reward message, refreshes the list and notifies the SDK of the
				// reward change.
				if (resultFlag) {
					changeState(1004);
					refreshList(false);
					if (this.sdkCore != null) {
						this.sdkCore.notifyRewardUpdated(false);
					}
					return;
				}
				if (resultCode == 2000) {
					changeState(1005);
				} else if (resultCode == 2050) {
					PrefStore.getInstance().putBoolean(this.appContext, "participateFlag", this.campaignKey, false);
				} else {
					showMessageDialog(this.strings.errorTitle, resultMessage, true);
					return;
				}
				refreshList(false);
				return;
			} catch (JSONException e) {
				showMessageDialog(this.strings.noticeTitle, this.strings.requestFailedTitle, true);
				e.printStackTrace();
				return;
			}
		}

		showMessageDialog(this.strings.noticeTitle, this.strings.networkUnavailableMessage, false);
	}

	private void handleJoinCampaign(ApiResult aResult) {
		if (aResult != null && aResult.isNetworkError()) {
			dismissProgress();
			showMessageDialog(this.strings.requestFailedTitle, this.strings.requestFailedMessage, false);
			return;
		}

		if (aResult != null && aResult.getResult().length() > 0) {
			try {
				Logger.log(this.context, this.logTag, "callbackJoinCampaign result = " + aResult.getResult(), 3);

				JSONObject json = new JSONObject(aResult.getResult());
				boolean resultFlag = json.getBoolean("Result");
				String resultMessage = json.getString("ResultMsg");
				int resultCode = json.getInt("ResultCode");
				// RedirectURL, HideBrowser and ParticipatedTid are optional; absent or null values
				// fall back to an empty string, false, or the previous value.
				this.redirectUrl = json.has("RedirectURL") && !json.isNull("RedirectURL")
						? json.getString("RedirectURL") : "";
				if (json.has("HideBrowser") && !json.isNull("HideBrowser")) {
					this.hideBrowser = json.getBoolean("HideBrowser");
				} else {
					this.hideBrowser = false;
				}
				if (json.has("ParticipatedTid") && !json.isNull("ParticipatedTid")) {
					this.participatedTid = "" + json.getLong("ParticipatedTid");
				}

				if (!resultFlag) {
					dismissProgress();
					// Codes 999 and 1000 get a generic unavailable message; other codes show the
					// server text. All of them close the offerwall.
					if (resultCode != 999 && resultCode != 1000) {
						showMessageDialog(this.strings.errorTitle, resultMessage, true);
						return;
					}
					showMessageDialog(this.strings.errorTitle, this.strings.joinUnavailableMessage, true);
					return;
				}

				Logger.log(this.context, this.logTag,
					"callbackJoinCampaign success, useHiddenBrowser = " + this.hideBrowser + ", redirectURL = " + this.redirectUrl, 3);
				// Read only after the result check, because a failed reply may carry no Auth.
				this.auth = json.getString("Auth");

				// A join made for a status-125 install campaign ends here by sending the install
				// completion.
				if (this.pendingJoinCompletion) {
					completeInstallCampaign(this.selectedCampaign.getTargetPackage());
					this.pendingJoinCompletion = false;
					return;
				}

				int type = this.campaignType;
				if (type == 10) {
					dismissProgress();
					// For type 10, the redirect value is passed to launchApp as a package name.
					launchApp(this.redirectUrl);
					return;
				}
				// Types 16, 26 and 27 fetch video details next with code 11; that request's reply
				// reopens the video flow.
				if (type == 16 || type == 26 || type == 27) {
					requestRewardVideo(false);
					return;
				}

				dismissProgress();
				// Type 48 is marked completed, and each of its click report URLs is called without
				// waiting for a reply.
				if (this.selectedCampaign.getCampaignType() == 48) {
					this.selectedCampaign.setCompleted(true);
					try {
						for (String clickReportUrl : this.selectedCampaign.getClickReportUrls()) {
							this.apiClient.requestUrl(14, clickReportUrl, "", new ApiClient.NetResponseListener() {
								@Override
								public void onNetResponseListener(int code, ApiResult response) {
								}
							});
						}
					} catch (Exception e) {
					}
				}

				if (this.selectedCampaign.hasLandingUrl()) {
					this.redirectUrl = this.selectedCampaign.getLandingUrl();
				}
				// Hidden-browser joins load the target in an invisible WebView instead of an
				// external app.
				if (this.hideBrowser) {
					openHiddenBrowser(this.redirectUrl);
					return;
				}
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(this.redirectUrl));
				try {
					this.context.startActivity(intent);
				} catch (Exception e) {
					showMessageDialog(this.strings.errorTitle, this.strings.openLinkFailedMessage, true);
					e.printStackTrace();
				}
				return;
			} catch (JSONException e) {
				dismissProgress();
				showMessageDialog(this.strings.requestFailedTitle, this.strings.requestFailedMessage, false);
				e.printStackTrace();
				return;
			}
		}

		dismissProgress();
		showMessageDialog(this.strings.infoTitle, this.strings.networkUnavailableMessage, false);
	}

	private void handleJoinWebtoon(ApiResult aResult) {
		dismissProgress();

		if (aResult != null && aResult.isNetworkError()) {
			showMessageDialog(this.strings.requestFailedTitle, this.strings.requestFailedMessage, false);
			return;
		}

		if (aResult != null && aResult.getResult().length() > 0) {
			try {
				Logger.log(this.context, this.logTag, "callbackJoinWebtoonCampaign result = " + aResult.getResult(), 3);

				JSONObject json = new JSONObject(aResult.getResult());

				boolean resultFlag = json.getBoolean("Result");

				// Read before the result check, so a reply without Auth fails even when Result is
				// false.
				this.auth = json.getString("Auth");

				if (resultFlag) {
					if (this.selectedCampaign.isExternalBrowser()) {
						PrefStore.getInstance().markWebtoonViewed(this.context, this.selectedCampaign.getContentId());
						// Unlike the news path, the webtoon URL carries the new auth and a sign
						// built from the tracking key.
						openUrl(String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
							this.selectedCampaign.getContentUrl(), this.auth,
							Integer.valueOf(this.selectedCampaign.getMinViewSec()),
							Integer.valueOf(this.selectedCampaign.getScrollThreshold()),
							NetworkUtil.makeSign(this.selectedCampaign.getTrackingKey(), this.auth),
							NetworkUtil.getNetworkType(this.context)));
						return;
					}
					(this.videoDialog = new VideoDialog(this.context, this.dialogTheme, this.selectedCampaign, this.strings, new OfferActionListener() {
						@Override
						public void onComplete() {
							super.onComplete();

							if (!OfferwallLayout.this.selectedCampaign.isCompleted()) {
								OfferwallLayout.this.completeWebtoonCampaign();
								PrefStore.getInstance().markWebtoonViewed(OfferwallLayout.this.context, OfferwallLayout.this.selectedCampaign.getContentId());
								OfferwallLayout.this.selectedCampaign.setCompleted(true);
							}
						}
					})).show();

					this.videoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (OfferwallLayout.this.adapter != null)
								OfferwallLayout.this.adapter.notifyDataSetChanged();
						}
					});
					return;
				}

				showMessageDialog(this.strings.requestFailedTitle, this.strings.requestFailedMessage, false);
				return;
			} catch (Exception e) {
				showMessageDialog(this.strings.requestFailedTitle, this.strings.requestFailedMessage, false);
				e.printStackTrace();
				return;
			}
		}

		showMessageDialog(this.strings.infoTitle, this.strings.networkUnavailableMessage, false);
	}

	private void handleCampaignStatus(int action, ApiResult aResult) {
		try {
			// Action 3 comes from a check with action 0 and action 4 from a check with action 2.
			// Only campaign types 6, 7 and 23 reach here.
			if (aResult != null && aResult.isSuccess()) {
				int type = this.campaignType;
				if (type != 6) {
					if (type != 7 && type != 23) {
						return;
					}
					// Types 7 and 23, status 0: not yet participated message (state 1002).
					if (this.status == 0) {
						dismissProgress();
						changeState(1002);
						return;
					}
					if (this.status == 50) {
						// Status 50: type 23 gets the launch-app dialog; type 7 sends the install
						// completion right away.
						if (type == 23) {
							dismissProgress();
							changeState(1013);
							return;
						}
						completeInstallCampaign(this.selectedCampaign.getTargetPackage());
						return;
					}
					if (this.status != 125) {
						return;
					}
					// Status 125 joins first; handleJoinCampaign then sees the flag and sends the
					// install completion.
					this.pendingJoinCompletion = true;
					this.sdkCore.trackEvent("media_offerwall_tab_content_engagement", this.campaignKey);
					try {
						JSONObject json = new JSONObject();
						json.put("auth", this.auth);
						json.put("network", NetworkUtil.getNetworkType(this.context));
						json.put("channel_code", this.channelCode);
						this.apiClient.requestJson(1, this.joinCampaignUrl, json, this);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return;
				}
				// Type 6 on success: status 0 shows state 1002; 50 or 125 joins under action 4 and
				// falls through to the detail dialog under action 3.
				dismissProgress();
				if (this.status == 0) {
					changeState(1002);
					return;
				}
				if (this.status != 50 && this.status != 125) {
					return;
				}
				if (action == 4) {
					this.sdkCore.trackEvent("media_offerwall_tab_content_engagement", this.campaignKey);
					try {
						JSONObject json = new JSONObject();
						json.put("auth", this.auth);
						json.put("network", NetworkUtil.getNetworkType(this.context));
						json.put("channel_code", this.channelCode);
						this.apiClient.requestJson(1, this.joinCampaignUrl, json, this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			} else {
				// Without a success result, action 4 still joins with code 1.
				if (action == 4) {
					this.sdkCore.trackEvent("media_offerwall_tab_content_engagement", this.campaignKey);
					try {
						JSONObject json = new JSONObject();
						json.put("auth", this.auth);
						json.put("network", NetworkUtil.getNetworkType(this.context));
						json.put("channel_code", this.channelCode);
						this.apiClient.requestJson(1, this.joinCampaignUrl, json, this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				dismissProgress();
				if (this.campaignType == 6) {
					if (this.status != 0 && this.status != 50 && this.status != 125) {
						return;
					}
				} else {
					if (this.campaignType != 7 && this.campaignType != 23) {
						return;
					}
					// Types 7 and 23 with status 50 or 125 go through state 1003, which also opens
					// the detail dialog.
					if (this.status != 0) {
						if (this.status != 50 && this.status != 125) {
							return;
						}
						changeState(1003);
						return;
					}
				}
			}
			// Shared ending for type 6 on action 3 and the unsuccessful paths with status 0; any
			// exception only dismisses the progress dialog.
			showAdDialog();
		} catch (Exception e) {
			dismissProgress();
		}
	}

	private void showVideoErrorDialog(boolean isRequestError) {
		try {
			dismissProgress();
			dismissActiveDialog();

			String title = this.strings.noticeTitle;
			String okText = this.strings.okButton;
			String retryText = this.strings.retryButton;
			String message = isRequestError ? this.strings.requestErrorMessage : this.strings.requestFailedMessage;

			this.activeDialog = new DialogFactory.MessageDialog(this.context, this.dialogTheme, title, message, -1, okText, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					OfferwallLayout.this.dismissActiveDialog();
				}
			}, retryText, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Retry sends the video detail request again behind a loading dialog.
					OfferwallLayout.this.requestRewardVideo(true);
					OfferwallLayout.this.dismissActiveDialog();
				}
			}, isOrientationAllowed(this.context, false));
			this.activeDialog.setCancelable(false);
			this.activeDialog.setCanceledOnTouchOutside(false);
			this.activeDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the redirect URL in an invisible WebView; Play Store links are handed to the market app.
	 */
	private void openHiddenBrowser(String url) {
		try {
			// The WebView is created once, kept invisible inside this view, and reused for later
			// hidden-browser joins.
			if (webView == null) {
				(webView = new WebView(appContext)).getSettings().setJavaScriptEnabled(true);
				webView.setWebChromeClient(new WebChromeClient());
				addView(webView);
				webView.setVisibility(View.INVISIBLE);
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String loadingUrl) {
						try {
							String storePrefix = "https://play.google.com/store/apps/";
							Logger.log(OfferwallLayout.this.context, OfferwallLayout.this.logTag, "shouldOverrideUrlLoading = " + loadingUrl, 3);
							// A store app link's web prefix, http or https, is replaced by the
							// market scheme, keeping the rest of the path, so the store app
							// handles it.
							if (loadingUrl != null && loadingUrl.startsWith("http://play.google.com/store/apps/")) {
								storePrefix = "http://play.google.com/store/apps/";
								loadingUrl = loadingUrl.replace(storePrefix, "market://");
							} else if (loadingUrl != null && loadingUrl.startsWith("https://play.google.com/store/apps/")) {
								loadingUrl = loadingUrl.replace(storePrefix, "market://");
							}
							if (loadingUrl != null && loadingUrl.contains("market://")) {
								OfferwallLayout.this.openUrl(loadingUrl);
								return true;
							}
							view.loadUrl(loadingUrl);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Returning true means every navigation is handled here, with non-store
						// URLs loaded explicitly in the same view.
						return true;
					}
				});
			}
			Logger.log(context, logTag, "openWebViewBrowser = " + url, 3);
			webView.loadUrl(url);
		} catch (Exception e) {}
	}

	private void handleCpmJoin(ApiResult apiResult) {
		dismissProgress();

		if (apiResult != null && apiResult.isNetworkError()) {
			showMessageDialog(this.strings.requestFailedTitle, this.strings.requestFailedMessage, false);
			return;
		}

		if (apiResult != null && apiResult.getResult().length() > 0) {
			try {
				Logger.log(this.context, this.logTag, "callbackJoinCPMCampaign result = " + apiResult.getResult(), 3);

				JSONObject json = new JSONObject(apiResult.getResult());

				boolean resultFlag = json.getBoolean("Result");
				// Read before the result check, so a reply missing the tid ends in the failure
				// dialog.
				String cpmTid = json.getString("CPMParticipatedTid");

				if (!resultFlag) {
					showMessageDialog(this.strings.requestFailedTitle, this.strings.requestFailedMessage, false);
					return;
				}

				String landingUrl;
				// Integration type 16 appends the tid as URL-encoded JSON; for example,
				// {"tid":"123"} becomes %7B%22tid%22%3A%22123%22%7D after "&custom=".
				if (this.selectedCampaign.getIntegrationTypeNo() == 16) {
					JSONObject customJson = new JSONObject();
					customJson.put("tid", cpmTid);
					String customValue = customJson.toString();
					try {
						customValue = URLEncoder.encode(customJson.toString(), "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					landingUrl = this.selectedCampaign.getContentUrl() + "&custom=" + customValue;
				} else {
					// Integration type 40 sends a click completion with the reply's Auth once,
					// then marks the campaign completed so it is not sent again.
					if (this.selectedCampaign.getIntegrationTypeNo() == 40) {
						if (!this.selectedCampaign.isCompleted()) {
							completeCpmClick(json.getString("Auth"));
							this.selectedCampaign.setCompleted(true);
						} else {
							Logger.log(this.context, this.logTag, "callbackJoinCPMCampaign already completed", 3);
						}
					}
					landingUrl = this.selectedCampaign.getContentUrl();
				}

				openUrl(landingUrl);
			} catch (JSONException e) {
				showMessageDialog(this.strings.requestFailedTitle, this.strings.requestFailedMessage, false);
				e.printStackTrace();
				return;
			}

			// Click reports go out after the landing page opens, through listeners that ignore the
			// reply.
			try {
				for (String clickReportUrl : this.selectedCampaign.getClickReportUrls()) {
					this.apiClient.requestUrl(14, clickReportUrl, "", new ApiClient.NetResponseListener() {
						@Override
						public void onNetResponseListener(int code, ApiResult response) {
						}
					});
				}
			} catch (Exception e) {
			}
			return;
		}

		showMessageDialog(this.strings.infoTitle, this.strings.networkUnavailableMessage, false);
	}

	private void refreshList(boolean checkOffers) {
		try {
			this.totalReward = 0L;
			dismissProgress();

			// An empty or missing list shows the notice; checkOffers set picks the server-busy
			// wording.
			if (this.campaignList == null || this.campaignList.size() == 0) {
				showNoticeDialog(checkOffers);
				return;
			}

			if (this.userInfo != null && this.userInfo.hasSign()) {
				Logger.log(this.context, this.logTag, "sign1 : true", 3);
				UserCache.updateSign(this.context);
			}
			rebuildCampaignLists();

			// In list mode, an empty filtered result also counts as no campaigns.
			if (!isOrientationAllowed(this.context, false)
					&& (this.visibleCampaigns == null || this.visibleCampaigns.size() == 0)) {
				showNoticeDialog(checkOffers);
				return;
			}
			// For the point offerwall's type-0 tab or another type's type-8 tab, an empty list
			// shows the notice in list mode, and in grid mode too when the header has no top
			// campaigns.
			if ((this.offerwallType == 3 && this.currentTabType == 0) || (this.offerwallType != 3 && this.currentTabType == 8)) {
				if (this.visibleCampaigns == null || this.visibleCampaigns.size() == 0) {
					if (!isOrientationAllowed(this.context, false)) {
						showNoticeDialog(false);
						return;
					}
					if (this.topCampaigns == null || this.topCampaigns.size() == 0) {
						showNoticeDialog(false);
						return;
					}
				}
			}
			if (this.offerwallType != 2) {
				// Non-tab types restart the carousel timer and show its container only when a
				// featured campaign exists.
				startAutoScroll();

				if (this.featuredCampaign != null && this.headerContainer != null)
					this.headerContainer.setVisibility(View.VISIBLE);
				else if (this.headerContainer != null) {
					this.headerContainer.setVisibility(View.GONE);
				}
			}

			// The adapter is attached on page 1; later pages only notify it of the appended
			// campaigns.
			if (isOrientationAllowed(this.context, false)) {
				if (this.pageNumber == 1) {
					this.gridView.setAdapter(this.adapter);
				}
			} else if (this.pageNumber == 1) {
				this.listView.setAdapter(this.adapter);
			}
			if (this.adapter != null) {
				this.adapter.notifyDataSetChanged();
			}

			updateRewardText();
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgress();
		}
	}

	private void openUrl(String url) {
		try {
			// Any failure to start the viewer, such as a bad URI or no handler, is silently
			// ignored.
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			this.context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Filters the loaded campaigns for the current tab into the list, the special offers and the
	 * featured campaign, and sums up the reward shown in the footer.
	 */
	private void rebuildCampaignLists() {
		try {
			if (this.featuredCampaign != null) {
				this.featuredCampaign = null;
			}
			if (this.specialOffers != null) {
				this.specialOffers.clear();
			}
			if (this.visibleCampaigns.size() != 0) {
				this.visibleCampaigns.clear();
			}
			if (this.seenKeys != null) {
				this.seenKeys.clear();
			}

			boolean hideFeatured = StyleManager.getInstance().getBoolean("DISABLE_SPECIAL_OFFER");
			// The feed-style modes 2 and 3 never use a featured campaign.
			if (this.tabType == 2 || this.tabType == 3) {
				hideFeatured = true;
			}

			for (int index = 0; index < this.campaignList.size(); index++) {
				Campaign campaign = this.campaignList.get(index);

				// Skips keys already met in this rebuild, excluded keys, and campaigns stored as
				// completed.
				if (!isFirstSeen(campaign.getCampaignKey()) || PrefStore.getInstance().isCampaignCompleted(this.context, campaign.getCampaignKey())) {
					continue;
				}

				boolean matchesTab;
				// Tab type 8 keeps a campaign only when no other tab of a specific type claims it.
				// For example, with tabs of types 0, 8 and 9, a campaign matching type 9 is left
				// out of the type-8 tab.
				if (this.currentTabType == 8) {
					matchesTab = true;
					for (int tabIndex = 0; tabIndex < this.tabInfo.getTabCount(); tabIndex++) {
						if (this.tabInfo.getTabType(tabIndex) != 8 && this.tabInfo.getTabType(tabIndex) != 0
								&& UiHelper.matchesTabType(this.tabInfo.getTabType(tabIndex), campaign.getCampaignType())) {
							matchesTab = false;
						}
					}
				} else {
					matchesTab = UiHelper.matchesTabType(this.currentTabType, campaign.getCampaignType());
				}

				if (this.offerwallType == 2) {
					// The tab offerwall drops disabled campaigns and campaigns without a feed
					// image.
					if (campaign.isDisabled() || campaign.getFeedImageUrl() == null || campaign.getFeedImageUrl().length() <= 0) {
						continue;
					}
					if (matchesTab) {
						this.visibleCampaigns.add(campaign);
					}
				} else if (this.offerwallType == 3) {
					if (matchesTab && !campaign.isDisabled()) {
						if (!hideFeatured && campaign.isSpecialOffer()) {
							this.specialOffers.add(campaign);
							// The first special offer becomes featured and moves to the front;
							// later special offers are appended in order.
							if (this.specialOffers != null && this.specialOffers.size() <= 1) {
								this.featuredCampaign = campaign;
								this.visibleCampaigns.add(0, campaign);
							} else {
								this.visibleCampaigns.add(campaign);
							}
						} else {
							this.visibleCampaigns.add(campaign);
						}
					}
					// In the point offerwall, disabled campaigns add nothing to the reward total.
					if (campaign.isDisabled()) {
						continue;
					}
				} else {
					if (matchesTab) {
						if (this.tabType != 2 && this.tabType != 3) {
							if (!campaign.isDisabled()) {
								if (!hideFeatured && campaign.isSpecialOffer()) {
									this.specialOffers.add(campaign);
									if (this.specialOffers != null && this.specialOffers.size() <= 1) {
										this.featuredCampaign = campaign;
										this.visibleCampaigns.add(0, campaign);
									} else {
										this.visibleCampaigns.add(campaign);
									}
								} else {
									this.visibleCampaigns.add(campaign);
								}
							}
						} else if (!campaign.isDisabled() && campaign.getFeedImageUrl() != null && campaign.getFeedImageUrl().length() > 0) {
							this.visibleCampaigns.add(campaign);
						}
					}
					// With more than one tab, campaigns matching tab types 9 or 10 that are
					// disabled or lack a feed image are left out of the reward total.
					try {
						if (this.tabInfo != null && this.tabInfo.getTabCount() > 1
								&& (UiHelper.matchesTabType(9, campaign.getCampaignType()) || UiHelper.matchesTabType(10, campaign.getCampaignType()))
								&& (campaign.isDisabled() || campaign.getFeedImageUrl() == null || campaign.getFeedImageUrl().length() <= 0)) {
							continue;
						}
					} catch (Exception e) {
						continue;
					}
				}
				try {
					// The total adds every campaign that gets this far, including ones that do not
					// match the current tab.
					this.totalReward = this.totalReward + campaign.getRewardQuantity();
				} catch (Exception e) {
				}
			}

			// In grid mode with a featured campaign, the first two visible entries move to the
			// header; for example, [F, A, B, C] becomes top [F, A] and list [B, C].
			if (isOrientationAllowed(this.context, false)) {
				if (this.topCampaigns != null) {
					this.topCampaigns.clear();
				}
				if (this.featuredCampaign != null) {
					if (this.visibleCampaigns != null && this.visibleCampaigns.size() > 0) {
						this.topCampaigns.add(this.visibleCampaigns.get(0));
						this.visibleCampaigns.remove(0);
					}
					if (this.visibleCampaigns != null && this.visibleCampaigns.size() > 0) {
						this.topCampaigns.add(this.visibleCampaigns.get(0));
						this.visibleCampaigns.remove(0);
					}
					this.specialOfferAdapter.setCampaigns(this.topCampaigns, false);
				}
			}
			if (this.specialOffers != null) {
				this.carouselIndex = 0;

				if (this.specialOfferFlipper != null) {
					// The flipper is rebuilt with one image per special offer, in list order, so
					// carouselIndex matches flipper child order.
					this.specialOfferFlipper.removeAllViews();
				}

				// Only list mode rounds the top corners of carousel images.
				int topRound = !isOrientationAllowed(this.context, false)
						? StyleManager.getInstance().getInt("SPECIAL_OFFER_TOP_ROUND_DP") : 0;

				for (int offerIndex = 0; offerIndex < this.specialOffers.size(); offerIndex++) {
					SpecialOfferImageView imageView = new SpecialOfferImageView(this.context, DisplayUtil.dpToPx(this.context, topRound));
					FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(imageParams);

					this.specialOfferFlipper.addView(imageView);

					ImageLoader.load(this.context, this.specialOffers.get(offerIndex).getSpecialOfferImageUrl(), imageView, 0, 0, null);
				}
			}
		} catch (Exception e) {
		}
	}

	private void showNoticeDialog(boolean checkOffers) {
		try {
			dismissProgress();
			dismissActiveDialog();

			String msgTitle = this.strings.noticeTitle;
			String message = this.strings.emptyListMessage + "\n" + this.strings.emptyListHelpMessage;
			String okText = this.strings.okButton;
			String faqText = this.strings.faqButton;

			// When checkOffers is set, the server-busy text replaces the empty-list text.
			if (checkOffers) {
				message = this.strings.serverBusyMessage + "\n" + this.strings.emptyListHelpMessage;
			}

			// OK closes the offerwall, while the second button opens the FAQ, falling back to the
			// built-in address when none is saved.
			this.activeDialog = new DialogFactory.MessageDialog(this.context, this.dialogTheme, msgTitle, message, -1, okText, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					OfferwallLayout.this.dismissActiveDialog();
					OfferwallLayout.this.finishActivity();
				}
			}, faqText, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					OfferwallLayout.this.dismissActiveDialog();

					String faqUrl = PrefStore.getInstance().getString(OfferwallLayout.this.context, "adpopcorn_sdk_flag", "no_ad_landingurl", "https://help.offerwall.example/faq");

					if (faqUrl == null || faqUrl.length() <= 0) {
						faqUrl = "https://help.offerwall.example/faq";
					}

					OfferwallLayout.this.openUrl(faqUrl);
				}
			}, isOrientationAllowed(this.context, false));

			this.activeDialog.setCancelable(false);
			this.activeDialog.show();
		} catch (Exception e) {
		}
	}

	private void handleCheckCampaign(int action, ApiResult aResult) {
		if (aResult != null && aResult.isNetworkError()) {
			dismissProgress();
			showMessageDialog(this.strings.requestFailedTitle, this.strings.requestFailedMessage, true);
			return;
		}

		if (aResult != null && aResult.getResult().length() > 0) {
			try {
				Logger.log(this.context, this.logTag, "callbackCheckCampaign result = " + aResult.getResult(), 3);

				JSONObject json = new JSONObject(aResult.getResult());

				int resultCode = json.getInt("ResultCode");
				boolean resultFlag = json.getBoolean("Result");

				// Refreshed on every check, so the confirmation step follows the latest tapped
				// campaign.
				this.verifyRequired = this.selectedCampaign.needsConfirm();

				if (!resultFlag) {
					dismissProgress();
					// Code 2000 reports an already-given reward and refreshes the list behind the
					// closing dialog.
					if (resultCode == 2000) {
						showMessageDialog(this.strings.infoTitle, this.strings.alreadyRewardedMessage, true);
						refreshList(false);
						return;
					}
					showMessageDialog(this.strings.requestFailedTitle, this.strings.checkFailedMessage, true);
					return;
				}

				this.auth = json.getString("Auth");
				this.status = json.getInt("Status");
				int type = this.selectedCampaign.getCampaignType();
				this.campaignType = type;

				if (action != 2) {
					// Action 0, types 1 and 2: a status other than 0, 50 or 125 shows the reward
					// message (state 1004); those three open the detail dialog.
					if (type == 1 || type == 2) {
						dismissProgress();
						if (this.status != 0 && this.status != 50 && this.status != 125) {
							changeState(1004);
							return;
						}
						showAdDialog();
						return;
					}
					if (type != 6 && type != 7 && type != 23) {
						showAdDialog();
						return;
					}
					// Action 0, install types 6, 7 and 23 request the target package with code 3
					// and continue in handleCampaignStatus.
					this.apiClient.requestUrl(3, this.selectedCampaign.getTargetPackage(), "", this);
					return;
				}

				if (type == 6 || type == 7 || type == 23) {
					// Action 2 sends the same types with code 4, whose status handler then joins.
					this.apiClient.requestUrl(4, this.selectedCampaign.getTargetPackage(), "", this);
					return;
				}

				// Action 2, every other type joins right after the check without a detail dialog.
				this.sdkCore.trackEvent("media_offerwall_tab_content_engagement", this.campaignKey);
				try {
					JSONObject joinJson = new JSONObject();
					joinJson.put("auth", this.auth);
					joinJson.put("network", NetworkUtil.getNetworkType(this.context));
					joinJson.put("channel_code", this.channelCode);
					this.apiClient.requestJson(1, this.joinCampaignUrl, joinJson, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			} catch (JSONException e) {
				dismissProgress();
				showMessageDialog(this.strings.noticeTitle, this.strings.requestFailedTitle, true);
				e.printStackTrace();
				return;
			}
		}

		dismissProgress();
		showMessageDialog(this.strings.noticeTitle, this.strings.networkUnavailableMessage, true);
	}

	public void reloadForConfiguration(Configuration configuration) {
		try {
			DisplayUtil.reset();
			// Display metrics are read again for the new configuration.
			DisplayUtil.init((Activity) context);

			this.displayWidth = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

			if (this.offerwallType == 1) {
				setPadding(
					DisplayUtil.dpToPx(this.context, 9),
					DisplayUtil.dpToPx(this.context, 15),
					DisplayUtil.dpToPx(this.context, 9),
					DisplayUtil.dpToPx(this.context, 15)
				);
				this.displayWidth -= DisplayUtil.dpToPx(this.context, 18);
			}

			// Paging and channel are reset, so the reload starts from page 1 as a list selection.
			this.pageNumber = 1;
			this.reachedLastPage = false;
			this.channelCode = 1;
			setUrls();

			if (this.offerDialog != null && offerDialog.isShowing()) {
				this.offerDialog.dismiss();
				this.offerDialog = null;
			}
			if (this.popupDialog != null && popupDialog.isShowing()) {
				this.popupDialog.dismiss();
				this.popupDialog = null;
			}
			if (this.videoDialog != null && videoDialog.isShowing()) {
				this.videoDialog.dismiss();
				this.videoDialog = null;
			}

			stopAutoScroll();

			// All children are removed, including the floating tab bar and any hidden WebView,
			// before buildLayout creates new ones.
			this.removeAllViewsInLayout();
			this.removeAllViews();
			this.invalidate();

			buildLayout();

			// Reruns the agreement check, which reloads page 1 when the agreement is stored.
			checkAgreement();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleCampaignList(final ApiResult result) {
		if (this.pageNumber == 1) {
			// Clears the stored campaign cache on the first page, before the result is processed.
			PrefStore.getInstance().clearCampaignCache(this.context);
		}
		// The result is processed on the main thread, because it updates views and dialogs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				DisplayUtil.reset();
				// A blocked or suspended user gets a closing error instead of the list.
				if (userInfo != null && (userInfo.isBlocked() || userInfo.isSuspended())) {
					showErrorPopup(strings.blockedUserMessage, strings.okButton, true);
					return;
				}
				boolean failed = false;
				if (result != null && result.isNetworkError()) {
					// A network error closes the offerwall on the first page, but only shows a
					// failure message on later pages.
					if (pageNumber == 1) {
						showErrorPopup(strings.requestErrorMessage, strings.okButton, true);
					} else {
						showMessageDialog(strings.requestFailedTitle, strings.requestFailedMessage, false);
					}
				} else if (result != null && result.getResult() != null && result.getResult().length() > 0) {
					try {
						CampaignListResult listResult = CampaignListParser.parse(context, result.getResult());
						int resultCode;
						if (listResult != null && listResult.isSuccess()) {
							updateCampaignList(listResult.getCampaigns(), pageNumber);
							resultCode = listResult.getResultCode();
							totalPages = listResult.getTotalPages();
							currencyName = listResult.getCurrencyName();
						} else {
							// An unsuccessful parse keeps the current list and uses result code 0.
							resultCode = 0;
						}
						Logger.logAlways(context, "AP_OFFER", "callbackGetCampaignList: resultCode : " + resultCode, 3);
						// Marks the last page when the page just loaded reaches the total; for
						// example, page 3 of 3.
						if (pageNumber >= totalPages) {
							reachedLastPage = true;
						}
						setUrls();
						showTestModeLabel();
						// Result code 500 asks refreshList for the server-busy wording if the list
						// turns out empty.
						if (resultCode == 500) {
							refreshList(true);
						} else {
							refreshList(false);
						}
						// Incremented only after refreshList, so updateRewardText sees 1 while the
						// first page is shown.
						pageNumber++;
						dismissProgress();
					} catch (Exception e) {
						e.printStackTrace();
						failed = true;
					}
				} else {
					failed = true;
				}
				// Set even on failure, so loadFailed, not pageLoaded, stops further paging.
				pageLoaded = true;
				if (failed) {
					if (pageNumber == 1) {
						showErrorPopup(strings.requestErrorMessage, strings.okButton, true);
					} else {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								setLoadingHidden(true);
							}
						});
					}
					loadFailed = true;
					dismissProgress();
				}
				if (loadListener != null) {
					loadListener.OnLoadedOfferWallPage();
				}
			}
		});
	}

	/**
	 * When isFinish is set, the button also closes the offerwall.
	 */
	private void showErrorPopup(String errMsg, String btnMsg, final boolean isFinish) {
		try {
			dismissProgress();
			dismissActiveDialog();

			String msgTitle = this.strings.noticeTitle;

			this.activeDialog = new DialogFactory.MessageDialog(this.context, this.dialogTheme, msgTitle, errMsg, 1, btnMsg, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					OfferwallLayout.this.dismissActiveDialog();

					if (isFinish) {
						OfferwallLayout.this.finishActivity();
					}
				}
			}, isOrientationAllowed(this.context, false), false);

			this.activeDialog.setCancelable(false);
			this.activeDialog.show();
		} catch (Exception e) {
		}
	}

	private void setLoadingHidden(boolean hidden) {
		// Assumes buildLayout has already created the loading view.
		this.loadingView.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	private void startVideoAd(String cKey, String joinAuth, double averageRating, String landscapeImageURL, String clickAction,
			String campaignDescription, String iconImageURL, String campaignName, String numberOfDownloads, String redirectURL,
			String videoURL, int adType, boolean autoRedirect, String rewardName, int skipAllowSeconds, String videoImpressionURL,
			String moreClickReportURL, String campaignCondition) {
		try {
			Intent intent = new Intent(this.context, ApVideoAdActivity.class)
				.putExtra("cKey", cKey)
				.putExtra("joinAuth", joinAuth)
				.putExtra("averageRating", averageRating)
				.putExtra("landscapeImageURL", landscapeImageURL)
				.putExtra("clickAction", clickAction)
				.putExtra("campaignDescription", campaignDescription)
				.putExtra("iconImageURL", iconImageURL)
				.putExtra("campaignName", campaignName)
				.putExtra("numberOfDownloads", numberOfDownloads)
				.putExtra("redirectURL", redirectURL)
				.putExtra("videoURL", videoURL)
				.putExtra("ADType", adType)
				.putExtra("AutoRedirect", autoRedirect)
				.putExtra("fromVideoAPI", false)
				.putExtra("rewardName", rewardName)
				.putExtra("skipAllowSeconds", skipAllowSeconds)
				.putExtra("videoImpressionURL", videoImpressionURL)
				.putExtra("moreClickReportURL", moreClickReportURL)
				.putExtra("PartiTypeCode", campaignType)
				.putExtra("campaignCondition", campaignCondition);
			this.context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public void showProgress(String progressMsg, boolean cancelable) {
		try {
			dismissProgress();
			// No dialog is shown once the activity is finishing; the message text is not passed to
			// the dialog.
			if (!((Activity) this.context).isFinishing()) {
				(this.progressDialog = new DialogFactory.ProgressDialog(this.context, this.dialogTheme)).setCancelable(cancelable);
				this.progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateCampaignList(List<Campaign> list, int page) {
		try {
			if (list == null) {
				// A null list clears the stored one on page 1 and is ignored on later pages.
				if (this.campaignList == null || page != 1) {
					return;
				}
				this.campaignList.clear();
				return;
			}
			if (list.size() > 0) {
				// Page 1 replaces the stored list with the new one, and later pages append; for
				// example, 20 plus 20 campaigns give 40.
				if (page == 1) {
					if (this.campaignList != null) {
						this.campaignList.clear();
					}
					this.campaignList = list;
					return;
				}
				this.campaignList.addAll(list);
				return;
			}
			// An empty page 1 empties the stored list; an empty later page changes nothing.
			if (page != 1 || this.campaignList == null) {
				return;
			}
			this.campaignList.clear();
		} catch (Exception e) {
		}
	}

	private void requestRewardVideo(boolean isShowProgress) {
		try {
			if (isShowProgress) {
				showProgress(this.strings.requestingMessage, false);
			}

			if (this.apiClient == null) {
				this.apiClient = new ApiClient(this.context);
			}

			JSONObject json = new JSONObject();
			json.put("auth", this.auth);
			json.put("network", NetworkUtil.getNetworkType(this.context));

			// Request code 11 routes the reply to handleVideoDetail.
			this.apiClient.requestJson(11, this.rewardVideoUrl, json, this);
		} catch (Exception e) {
			dismissProgress();
		}
	}

	public boolean isOrientationAllowed(Context context, boolean checkCurrentOrientation) {
		if (Build.VERSION.SDK_INT >= 24) {
			// Multi-window mode always forces the single-column, non-landscape behavior.
			if (this.activity != null && this.activity.isInMultiWindowMode()) {
				return false;
			}
		}

		// With the flag set, reports whether the activity is currently in landscape; otherwise
		// returns the orientation lock set by the host.
		if (checkCurrentOrientation) {
			Configuration currentConfig = ((Activity) context).getResources().getConfiguration();
			return currentConfig != null && currentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		}

		return this.orientationLock;
	}

	private boolean isFirstSeen(String campaignKey) {
		// Empty keys are never recorded, so every campaign with an empty key passes.
		if (!UiHelper.isNotEmpty(campaignKey)) {
			return true;
		}

		if (this.seenKeys != null && this.seenKeys.containsKey(campaignKey)) {
			return false;
		}

		if (this.excludedKeys != null && this.excludedKeys.contains(campaignKey)) {
			return false;
		}

		// Records the key, so a second campaign with the same key in this rebuild is skipped.
		if (this.seenKeys != null) {
			this.seenKeys.put(campaignKey, campaignKey);
		}

		return true;
	}

	private void finishActivity() {
		try {
			// Without an activity nothing happens, and the close callback is not sent.
			if (this.activity != null) {
				this.activity.finish();
				this.activity.overridePendingTransition(0, 0);
				if (this.sdkCore != null) {
					this.sdkCore.onOfferwallClosed(null);
				}
			}
		} catch (Exception e) {
		}
	}

	private void setUrls() {
		// Picks staging or production endpoints from the static test flag; handleCampaignList
		// calls this again after each page, so a mode change takes effect.
		if (AdPopcornSdk.testMode) {
			this.checkCampaignUrl   = "https://api-staging.offerwall.example/ap/v1/sdk/media/checkcampaign";
			this.joinCampaignUrl    = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincampaign";
			this.completeInstallUrl = "https://api-staging.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
			this.rewardVideoUrl     = "https://api-staging.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
			this.joinCpmUrl         = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
			this.joinNewsUrl        = "https://api-staging.offerwall.example/ap/v1/sdk/media/joinnewscampaign";
			this.joinWebtoonUrl     = "https://api-staging.offerwall.example/ap/v1/sdk/media/JoinWebtoonCampaign";
		} else {
			this.checkCampaignUrl   = "https://api.offerwall.example/ap/v1/sdk/media/checkcampaign";
			this.joinCampaignUrl    = "https://api.offerwall.example/ap/v1/sdk/media/joincampaign";
			this.completeInstallUrl = "https://api.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
			this.rewardVideoUrl     = "https://api.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
			this.joinCpmUrl         = "https://api.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
			this.joinNewsUrl        = "https://api.offerwall.example/ap/v1/sdk/media/joinnewscampaign";
			this.joinWebtoonUrl     = "https://api.offerwall.example/ap/v1/sdk/media/JoinWebtoonCampaign";
		}
	}

	@Override
	public void onNetResponseListener(int resultCode, ApiResult aResult) {
		// Request codes: 0 and 2 check, 1 join, 3 and 4 install status, 5 install completion, 6
		// list, 11 video detail, 19 execute reward, and 27, 29 and 32 CPM, news and webtoon joins;
		// other codes are ignored.
		switch (resultCode) {
			case 0:
			case 2:
				handleCheckCampaign(resultCode, aResult);
				break;
			case 1:
				handleJoinCampaign(aResult);
				break;
			case 3:
			case 4:
				handleCampaignStatus(resultCode, aResult);
				break;
			case 5:
				handleRewardInstall(aResult);
				break;
			case 6:
				handleCampaignList(aResult);
				break;
			case 11:
				handleVideoDetail(aResult);
				break;
			case 19:
				handleRewardExecute(aResult);
				break;
			case 27:
				handleCpmJoin(aResult);
				break;
			case 29:
				handleNewsJoin(aResult);
				break;
			case 32:
				handleJoinWebtoon(aResult);
				break;
			default:
				break;
		}
	}

	public int getOfferwallType() {
		return this.offerwallType;
	}

	public void setApOfferWallOrientation(boolean orientationLock) {
		this.orientationLock = orientationLock;
	}

	public void setOfferwallActivity(Activity activity) {
		this.activity = activity;
	}

	public void setOfferwallType(int type) {
		this.offerwallType = type;
		// Types outside 0–3 leave tabType unchanged.
		switch (type) {
			case 0:
				this.tabType = 0;
				break;
			case 1:
				this.tabType = 1;
				break;
			case 2:
				this.tabType = 2;
				break;
			case 3:
				this.tabType = 4;
				break;
		}
		// currentTabType follows tab 0 only if tab info was set before this call.
		if (this.tabInfo != null) {
			this.currentTabType = this.tabInfo.getTabType(0);
		}
	}

	public void setTabOfferwallInfo(APOfferwallTabInfo tabInfo) {
		this.tabInfo = tabInfo;
	}
}
