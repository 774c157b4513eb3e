/*
 * Opens outside screens for store pages, publisher searches, arbitrary URLs and a developer email.
 * Most store helpers share one pattern: build an ACTION_VIEW or data-only intent on a store app's
 * own URI scheme and start it, and if that start throws, start a second intent on a web URL
 * instead. Only the first start is guarded, so an exception from the fallback reaches the caller.
 * Every started intent carries FLAG_ACTIVITY_NEW_TASK, which lets these static helpers be called
 * with any Context, not only an Activity.
 */
package co.syremex.maliweather.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import co.syremex.maliweather.R;

public class UtilInfos {

	// Share chooser title
	public final static String INTENT_SHARE = "Share";
	
	// Rate cmd key
	public final static String RATE_KEY = "rate";
	// Donate cmd key
	public final static String DONATE_KEY = "donate";
	// About cmd key
	public final static String ABOUT_KEY = "about";
	// Contact cmd key
	public final static String CONTACT_KEY = "contact";
	// Others cmd key
	public final static String OTHERS_KEY = "others";
	// Website
	public final static String WEBSITE_KEY = "website";
	// Remove ads key
	public final static String REMOVE_ADS = "remove_ads";

	// Method to launch Market
	public static void launchMarketLink(Context context, String appName) {
		if (context != null && appName != null) {
			try {
				Intent toMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + appName));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
			catch (Exception e) {
				// Reached when the first start throws, typically ActivityNotFoundException when no
				// installed app handles the market scheme.
				Intent toMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=" + appName));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
		}
	}
	

	/**
	 * SuppressLint silences the lint warning for FLAG_INCLUDE_STOPPED_PACKAGES, which is only
	 * added at runtime on API 12 and later.
	 */
	@SuppressLint("InlinedApi")
	public static void launchSamsungLink(Context context, String appName) {
		if (context != null && appName != null) {
			try {
				Intent intent = new Intent();
				// The intent has data but no action, so it resolves only through the samsungapps
				// scheme. CLEAR_TOP with NEW_TASK starts it in its own task and clears activities
				// above an existing instance.
				intent.setData(Uri.parse("samsungapps://ProductDetail/"+appName));
				int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
				// FLAG_INCLUDE_STOPPED_PACKAGES lets the intent also match apps in the stopped
				// state; it is set only when the running API level is 12 or more.
				if (Build.VERSION.SDK_INT  >= 12) {
					flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
				}
				intent.addFlags(flags);
				context.startActivity(intent);
			} catch (Exception e){
				Intent toMarket = new Intent();
				// The flags are built again here because the first intent is discarded when its
				// start throws.
				toMarket.setData(Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId="+appName));
				int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
				if (Build.VERSION.SDK_INT  >= 12) {
					flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
				}
				toMarket.addFlags(flags);
				context.startActivity(toMarket);
			}
		}
	}
	
	public static void launchSlideme(Context context, String appName) {
		if (context != null && appName != null) {
			try {
				Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("sam://details?bundleId=YOUR_SLIDEME_BUNDLE_ID"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
			catch (Exception e) {
				Intent toMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://slideme.org/application/live-weather"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
		}
	}
	
	public static void launchAmazon(Context context, String appName) {
		if (context != null && appName != null) {
			try {
				Intent toMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse("amzn://apps/android?p=" + appName));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			} catch (Exception e) {
				Intent toMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + appName));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
		}
	}
	
	/**
	 * Searches for a fixed publisher query rather than a single app, so only a null context is
	 * rejected.
	 */
	public static void searchMarketLink(Context context) {
		if (context != null) {
			try {
				Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=Nimbusoft&c=apps"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
			catch (Exception e) {
				Intent toMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/search?q=Nimbusoft&c=apps"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
		}
	}

	@SuppressLint("InlinedApi")
	public static void searchSamsungLink(Context context) {
		if (context != null) {
			try {
				Intent intent = new Intent();
				intent.setData(Uri.parse("samsungapps://SellerDetail/YOUR_SAMSUNG_SELLER_ID"));
				int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
				if (Build.VERSION.SDK_INT  >= 12) {
					flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
				}
				intent.addFlags(flags);
				context.startActivity(intent);
			} catch (Exception e){
				Intent toMarket = new Intent();
				toMarket.setData(Uri.parse("http://www.samsungapps.com/appquery/sellerProductList.as?SellerID=YOUR_SAMSUNG_SELLER_ID"));
				int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
				if (Build.VERSION.SDK_INT  >= 12) {
					flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
				}
				toMarket.addFlags(flags);
				context.startActivity(toMarket);
			}
		}
	}
	
	public static void searchSlideme(Context context) {
		if (context != null) {
			try {
				Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("sam://search?q=pub:Nimbusoft"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
			catch (Exception e) {
				Intent toMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://slideme.org/user/nimbusdev"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
		}
		
	}
	
	public static void searchNokiaLink(Context context) {
		if (context != null) {
			try {
				// Tries the generic market search scheme first; the fallback opens a fixed store
				// page with no query.
				Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=Nimbusoft"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
			catch (Exception e) {
				Intent toMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://store.ovi.mobi/content/"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
		}
	}
	
	public static void searchAmazon(Context context) {
		if (context != null) {
			try {
				Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?s=Nimbusoft"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
			catch (Exception e) {
				Intent toMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.amazon.com/gp/mas/dl/android?s=Nimbusoft"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
		}
	}
	
	// Method to launch URL
	public static void launchUrl(Context context, String url) {
		// Null, empty or whitespace-only URLs are ignored, e.g. "  " trims to "". There is no
		// fallback here, so a URL that no app can open throws to the caller.
		if (context != null && url != null && !"".equals(url.trim())) {
			Intent toUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			toUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(toUrl);
		}
	}
	
	// Method to launch Market
	public static void launchNokiaX(Context context, String appName) {
		if (context != null && appName != null) {
			try {
				Intent toMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + appName));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
			catch (Exception e) {
				// The fallback opens the store root page and does not use appName.
				Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.ovi.mobi/content/"));
				toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(toMarket);
			}
		}
	}
	
	// Method to contact the developer
	public static void contact(Context context) {
		// Unlike the other helpers this one does not check context, so a null context throws at
		// the first getString call.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		// EXTRA_EMAIL expects a String array, here holding the single address from resources.
		intent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { context.getString(R.string.email) });
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.email_subject));

		// The chooser, titled INTENT_SHARE, lets the user pick a mail app each time. NEW_TASK goes
		// on the chooser because the chooser is the intent that gets started.
		Intent chooserIntent = Intent.createChooser(intent, INTENT_SHARE);
		chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooserIntent);
	}
}
