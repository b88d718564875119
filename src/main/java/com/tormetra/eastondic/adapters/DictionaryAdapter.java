/*
 * Shows dictionary entries whose bn_word field holds HTML and renders it in each row. Each row has
 * buttons to copy the text, share it through ShareMediaUtil, or post it as the quote of a Facebook
 * link share. The constructor initializes the Facebook SDK, creates a CallbackManager and a
 * ShareDialog bound to the activity, and registers toast callbacks. Text color comes from the
 * is_apptheme_dark flag in DrawerDictionaryActivity's preferences file.
 */
package com.tormetra.eastondic.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.tormetra.eastondic.R;
import com.tormetra.eastondic.drawer_dictionary.DrawerDictionaryActivity;
import com.tormetra.eastondic.model.TopicalBean;
import com.tormetra.eastondic.util.ShareMediaUtil;

import java.util.ArrayList;

import yuku.afw.App;

@SuppressLint("InflateParams")
public class DictionaryAdapter extends BaseAdapter {

	Activity mContext;
	/**
	 * The share callback registered in facebookShare is tied to this manager.
	 */
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;

	public ArrayList<TopicalBean> getListAll() {
		return listAll;
	}

	ArrayList<TopicalBean> listAll;

	public DictionaryAdapter(Activity mContext, ArrayList<TopicalBean> listAll) {
		this.mContext = mContext;
		this.listAll = listAll;
		// The SDK is initialized before the ShareDialog is created, since the dialog depends on
		// it.
		FacebookSdk.sdkInitialize(App.context);

		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(mContext);

		// Registration happens once per adapter, so every share from any row reports to the same
		// toast callback.
		facebookShare();
	}

	private void facebookShare() {
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				Toast.makeText(App.context, "Thanks for sharing  experience", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
			}
			@Override
			public void onError(FacebookException error) {
				Toast.makeText(App.context, "Some error occur please try later", Toast.LENGTH_SHORT).show();
			}

		});
	}

	@Override
	public int getCount() {
		return listAll.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position, not the TopicalBean; entries are read from listAll instead.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public android.view.View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_dictionary_list, null);
			holder = new ViewHolder();
			holder.txtDictionaryDesc = view.findViewById(R.id.txtDictionaryDesc);
			holder.imgCopy = view.findViewById(R.id.imgCopy);
			holder.imgShare = view.findViewById(R.id.imgShare);
			holder.imgFacebook = view.findViewById(R.id.imgFacebook);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The theme flag is read on every bind, so rows pick up a theme change as they are
		// rebound; it defaults to false when unset.
		final SharedPreferences prefs = mContext.getSharedPreferences(DrawerDictionaryActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);
		final boolean isDark = prefs.getBoolean("is_apptheme_dark", false);

		// fromHtml turns the markup into styled text; the sharing paths call toString to drop the
		// tags.
		holder.txtDictionaryDesc.setText(Html.fromHtml(listAll.get(position).bn_word));

		if (isDark) {
			holder.txtDictionaryDesc.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			holder.txtDictionaryDesc.setTextColor(mContext.getResources().getColor(R.color.black));
		}

		holder.imgCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyText(position);
			}
		});

		holder.imgShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareTextDictionary(position);
			}
		});

		holder.imgFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The markup is stripped before sharing, so "<b>Abba</b>, father" becomes "Abba,
				// father".
				String shareText = Html.fromHtml(listAll.get(position).bn_word).toString();
				shareViaFacebook(shareText);
			}
		});
		return view;
	}

	private void copyText(int position) {
		ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip keeps the styled text from fromHtml, with "Text Copied." as its label.
		ClipData clip = ClipData.newPlainText("Text Copied.", Html.fromHtml(listAll.get(position).bn_word));
		clipboard.setPrimaryClip(clip);
		Toast.makeText(mContext, "Text Copied.", Toast.LENGTH_LONG).show();
	}

	private void shareViaFacebook(String caption) {
		try {
			// If canShow is false, nothing happens and no message appears; any exception while
			// building or showing is caught and reported in a toast.
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				// The link points to this app's store listing, built from its package name, and
				// the entry text goes in as the quote.
				ShareLinkContent linkContent = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()))
						.setContentTitle("King James Bible")
						.setQuote(caption).setContentDescription("Download the app")
						.setImageUrl(Uri.parse("https://app.example/kjv.png"))
						.build();
				shareDialog.show(linkContent);
			}
		} catch (Exception e){
			e.printStackTrace();
			Toast.makeText(App.context,"Unable to share on facebook", Toast.LENGTH_SHORT).show();
		}

	}

	private void shareTextDictionary(int position) {

		// The same HTML-to-plain-text step as the Facebook path, so both share routes send
		// identical text.
		String shareText = Html.fromHtml(listAll.get(position).bn_word).toString();
		ShareMediaUtil.shareOnOtherSocialMedia(mContext, shareText, false);
	}

	class ViewHolder {
		TextView txtDictionaryDesc;
		ImageView imgCopy, imgShare, imgFacebook;
	}
}
