package cn.elreza.ko.plugin.sdk.mvp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import cn.elreza.ko.plugin.sdk.utils.RepeatingTimer;

import org.json.JSONArray;

/**
 * Contract between the detail screen and its presenter.
 */
public interface KoPluginDetailContact {
	interface Presenter {
		/**
		 * start presentaion.
		 */
		void attach(View view);

		/**
		 * end presentation.
		 */
		void detach();

		/**
		 * handle the input intent.
		 *
		 * @param intent
		 */
		void handleIntent(Intent intent);

		/**
		 * loading resource.
		 */
		void loadData();

        void requestBG();

        void localModleStart();

        /**
         * The listener receives the ticks of the presenter's RepeatingTimer until detach stops it.
         */
        void startLooper(RepeatingTimer.TickListener listener);

        /**
         * Returns whether the gesture detector consumed the event.
         */
        boolean setOnViewFlipperTouchEvent(MotionEvent event);

        void onPause();
	}

	interface View {

		/**
		 * Creates one page per array entry. Must run before setViewFilpperBGWithPositon addresses
		 * those pages.
		 */
		void CreateBGView(JSONArray jsonArray);

		/**
		 * show the presentation last poster.
		 */
		void showPrevious();

        /**
         * show the presentation next poster.
         */
        void showNext();

        /**
         * Position is the page index created by CreateBGView.
         */
        void setViewFilpperBGWithPositon(int position, Bitmap bitmap);

		/**
		 * show default poster.
		 */
		void setDefultBG();

        /**
         * show the localmodle ui.
         */
        void setLocalModleUI();

        /**
         * show toast.
         */
        void showToast(int stringId);

        /**
         * show progressdialog.
         */
        void showDialog();

        /**
         * update the progress.
         */
        void updateProgress(int progress);
    }
}
