/*
 * Fills a list view with rows built from GameModel entries and reacts to the button in each row.
 * getView reuses recycled row views through a ViewHolder kept in the view's tag, then sets every
 * bound property on each call: a background that repeats every five rows, an optional flag image,
 * the icon, the name, a highlighted count, a description and a button label chosen by getIsh5game.
 * Clicking the button asks the download manager for the game's status and starts a download only
 * for a game whose getIsh5game is 0 and that is absent or outdated, then always opens
 * PackageInfoActivity with the model. reloadDate swaps the backing list and tells the view to
 * redraw.
 */
package com.renvozo.appmarket.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.ui.PackageInfoActivity;

import java.util.List;

public class PackageAdapter extends BaseAdapter {

	/**
	 * Backing list; it may be null, which getCount reports as zero rows, and reloadDate replaces
	 * it as a whole.
	 */
	private List<GameModel> gameList;

	private Context mContext;

	/**
	 * Keeps the given list reference rather than a copy; the context is used to inflate rows,
	 * resolve strings, load images and start activities.
	 */
	public PackageAdapter(List<GameModel> gameList, Context context) {
		this.gameList = gameList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, otherwise its size, so getView and getItem are only asked for
		// positions below that.
		return gameList != null && gameList.size() > 0 ? gameList.size() : 0;
	}

	/**
	 * notifyDataSetChanged makes the attached view call getCount and getView again; without it the
	 * view would keep drawing rows from the old list.
	 */
	public void reloadDate(List<GameModel> list) {
		this.gameList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// No bounds or null check: this relies on position being below getCount.
		return gameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift when the list is reloaded or reordered.
		return position;
	}

	/**
	 * Caches a row's child views after the first lookup, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		LinearLayout gameRankingLayout;
		ImageView gameIcon;
		TextView gameName;
		TextView gameDownLoadTime;
		TextView gameDescription;
		Button otherBtn;
		ImageView giftIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final because the click listener below captures it.
		final GameModel game = this.gameList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated without a parent, so the root element's layout_ attributes are not resolved
			// against the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.package_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.gameRankingLayout = (LinearLayout) convertView.findViewById(R.id.package_item_Layout);
			viewHolder.gameIcon = ((ImageView) convertView.findViewById(R.id.package_item_icon));
			viewHolder.gameName = ((TextView) convertView.findViewById(R.id.package_item_name));
			viewHolder.gameDownLoadTime = ((TextView) convertView.findViewById(R.id.package_item_total));
			viewHolder.otherBtn = ((Button) convertView.findViewById(R.id.package_item_reciveBtn));
			viewHolder.gameDescription = ((TextView) convertView.findViewById(R.id.package_item_des));
			viewHolder.giftIcon = (ImageView) convertView.findViewById(R.id.package_item_giftIcon);
			// Storing the holder as the tag is what lets the else branch recover it when this view
			// is recycled.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind because a recycled row still carries the background of the row it
		// showed before; position 7 gives 7 % 5 = 2 and game_item_bg4, and position 5 starts over
		// with game_item_bg2.
		switch (position % 5) {
		case 0:
			viewHolder.gameRankingLayout.setBackgroundResource(R.drawable.game_item_bg2);
			break;
		case 1:
			viewHolder.gameRankingLayout.setBackgroundResource(R.drawable.game_item_bg3);
			break;
		case 2:
			viewHolder.gameRankingLayout.setBackgroundResource(R.drawable.game_item_bg4);
			break;
		case 3:
			viewHolder.gameRankingLayout.setBackgroundResource(R.drawable.game_item_bg5);
			break;
		case 4:
			viewHolder.gameRankingLayout.setBackgroundResource(R.drawable.game_item_bg1);
			break;
		}

		// A null or "0" flag hides the image; any other flag string is passed to the loader as the
		// image source. Both branches set visibility, so a recycled row never keeps the previous
		// row's state.
		if ((game.getFlag() == null) || (game.getFlag().equals("0"))) {
			viewHolder.giftIcon.setVisibility(View.GONE);
		} else {
			viewHolder.giftIcon.setVisibility(View.VISIBLE);
			PicassoUtil.loadImageWithoutIcon(mContext, game.getFlag(), viewHolder.giftIcon);
		}

		PicassoUtil.loadImageDefaultIcon(mContext, game.getIcon(), viewHolder.gameIcon);
		viewHolder.gameName.setText(game.getName());

		// Only 0 selects the first label; every other value gets the alternative text, and the
		// click handler below uses the same test.
		if (game.getIsh5game() == 0) { // 手游
			viewHolder.otherBtn.setText(R.string.giftfragment_package_recive);
		} else {
			viewHolder.otherBtn.setText(R.string.giftfragment_package_recive_h5);
		}
		String total = mContext.getString(R.string.gift_fragment_gift_count);
		// The count is wrapped in a font tag and rendered through Html.fromHtml, so it shows in
		// colour #feffae after the localized prefix.
		viewHolder.gameDownLoadTime.setText(Html.fromHtml(total + "<font color='#feffae'>" + game.getGiftbag_total() + "</font>"));
		viewHolder.gameDescription.setText(game.getGiftbag_name());
		// A new listener is attached on every bind so it captures this position's game instead of
		// the one a recycled row showed earlier.
		viewHolder.otherBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (game.getIsh5game() == 0) {
					// The status is looked up from the game's URL scheme, version and download
					// URL.
					DownloadManager.GameStatus status = MarketApp.downloadManger.getGameStatus(game.getUrlscheme(), game.getVer(), game.getDownloadurl());
					// A download starts only when the status is none or needUpdate; any other
					// status skips it, but the details screen below still opens.
					if (status == DownloadManager.GameStatus.none || status == DownloadManager.GameStatus.needUpdate) {
						MarketApp.downloadManger.startDownload(game.getDownloadurl(), game.getName(), game.getIcon(), game.getUrlscheme(), game.getVer(), game.getGameid(), mContext, game.getShowlist_id(), game.getIsdetails());
					}
				}

				// Runs on every click, whatever the download check decided, passing the whole
				// model under the key "gameModel".
				Intent intent = new Intent(mContext, PackageInfoActivity.class);
				intent.putExtra("gameModel", game);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

}
