/*
 * Shows a gift box popup: after a short delay a box drops in, and tapping it asks the server for a
 * prize, then reveals it as gold coins, as an image that opens an H5 game, or as a prize whose
 * claim button opens an address form. Two background requests started in onCreate fill the shared
 * fields welfareMyInfo and myGiftList. Later steps read these fields only when they are non-null,
 * so a slow response leaves text and lists blank rather than failing. Every timed step is posted
 * through one Handler, so it runs on the thread that built the dialog. The address form is a
 * separate Dialog that lists past prizes and sends the entered contact details to the server.
 */
package com.renvozo.appmarket.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.GetBuilder;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.util.DateUtil;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.ImageUtil;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.model.AdModel;
import com.renvozo.appmarket.model.BaseActionResult;
import com.renvozo.appmarket.model.WelfareChbResult;
import com.renvozo.appmarket.model.WelfareMyGiftResult;
import com.renvozo.appmarket.model.WelfareMyInfoResults;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class GiftBoxDialog extends Dialog {
    /**
     * Tag set on every request this dialog builds.
     */
    static final String HTTPTAG = "GiftBoxDialog";
    TextView allGift;
    LinearLayout checkLinear;
    Context mContext;
    ImageView goldPic;
    ImageView popRoteImage;
    ImageView popGiftBox;
    /**
     * Filled by myInfoRecord when its response arrives and null until then; read by the delayed
     * text step and to prefill the address form.
     */
    WelfareMyInfoResults.WelfareMyInfo welfareMyInfo;
    /**
     * Filled by myGiftInfo only when a response has status 200 and null until then, in which case
     * addMyGiftItem adds no rows.
     */
    List<WelfareMyGiftResult.WelfareMyGift> myGiftList;
    /**
     * Created in the constructor, so every delayed step runs on that thread's Looper; the
     * constructor therefore needs a thread that has one.
     */
    private Handler myhandler;

    public GiftBoxDialog(Context context) {
        super(context, R.style.gfitbox_dialog_style);
        mContext = context;
        myhandler = new Handler();
        // Records one analytics event for every dialog built, then a second event that tells
        // whether it was opened from a WebViewNormalActivity or from any other context.
        MobclickAgent.onEvent(MarketApp.getContext(), "downloadbox_1");
        if(context instanceof WebViewNormalActivity) {
            MobclickAgent.onEvent(MarketApp.getContext(), "downloadbox_2");
        }else {
            MobclickAgent.onEvent(MarketApp.getContext(), "downloadbox_3");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog are ignored; the close icon and the timed dismiss calls below
        // close it.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pop_giftbox_linear);
        ImageView colse = (ImageView) findViewById(R.id.colse);
        colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(MarketApp.getContext(), "downloadbox_8");
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        // Most views are looked up under giftBoxll, which stays hidden until the first delayed
        // step makes it visible.
        final LinearLayout giftBoxll = (LinearLayout) findViewById(R.id.giftBoxll);
        checkLinear = (LinearLayout) findViewById(R.id.checkLinear);
        allGift = (TextView) giftBoxll.findViewById(R.id.allGift);
        goldPic = (ImageView) giftBoxll.findViewById(R.id.goldPic);
        popRoteImage = (ImageView) giftBoxll.findViewById(R.id.popRoteImage);

        checkLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(MarketApp.getContext(), "downloadbox_7");
                // The CheckBox is found inside the clicked row, so the whole row toggles it, and
                // the new state is saved at once via setGiftBoxIsShow.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                checkBox.setChecked(!checkBox.isChecked());
                SharePreferencesUtil.getInstance().setGiftBoxIsShow(checkBox.isChecked());
            }
        });
        // Both requests start before any animation, so they have from 600 ms (box becomes
        // clickable) to 1100 ms (allGift text is set) to return before their results are first
        // read.
        myGiftInfo();
        myInfoRecord();
        // Timeline: at 600 ms the container and box appear and the box gets its drop-in animation
        // and tap handler; 500 ms after that, at 1100 ms, the rotating image and the tip appear.
        myhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                giftBoxll.setVisibility(View.VISIBLE);
                myhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final TextView goldTip = (TextView) giftBoxll.findViewById(R.id.goldTip);
                        popRoteImage.setVisibility(View.VISIBLE);
                        goldTip.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.giftbox_rote);
                        LinearInterpolator lin = new LinearInterpolator();
                        animation.setInterpolator(lin);
                        popRoteImage.startAnimation(animation);
                        // If the info request has not returned by now, allGift keeps its layout
                        // text; no later step sets it again.
                        if (welfareMyInfo != null)
                            allGift.setText(welfareMyInfo.baoxiang_show);
                    }
                }, 500);

                //设置宝箱的弹跳动画
                popGiftBox = (ImageView) giftBoxll.findViewById(R.id.popGiftBox);
                popGiftBox.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pop_giftbox_in_from_top);
                popGiftBox.startAnimation(animation);
                popGiftBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the listener first means further taps send no more requests,
                        // whether this one is still pending or has finished.
                        popGiftBox.setOnClickListener(null);
                        MobclickAgent.onEvent(MarketApp.getContext(), "downloadbox_4");
                        // The response status decides the path: 200 with data reveals the prize, 0
                        // shows the message and closes the dialog after 2 s, and any other status
                        // only shows the message.
                        OkHttpUtils.get().tag(HTTPTAG).actionId(1062)
                                .build().execute(new GenericsCallback<WelfareChbResult>() {
                            @Override
                            public void onError(Call call, Exception e, int actionId, Map<String, String> map) {
                                // A failed request only shows a toast; the dialog stays open.
                                FileUtil.showToast(MarketApp.getContext(), "网络连接异常");
                            }

                            @Override
                            public void onResponse(WelfareChbResult response, int actionId, Map map) {
                                if (response.status == 200) {
                                    final WelfareChbResult.WelfareChbItem chbItem = response.data;
                                    if (chbItem != null) {
                                        // For any prize that is not gold, the gift list is
                                        // requested again, so an address form opened after that
                                        // response arrives reads the newer list.
                                        if (chbItem.is_gold != 1) {
                                            myGiftInfo();
                                        }
                                        // The cast below requires giftbox_frame to be an
                                        // AnimationDrawable; the 400 ms delay lets its frames play
                                        // before the result text appears.
                                        popGiftBox.setImageResource(R.drawable.giftbox_frame);
                                        AnimationDrawable animationDrawable = (AnimationDrawable) popGiftBox.getDrawable();
                                        animationDrawable.start();
                                        myhandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                TextView giftTitle_pre = (TextView) giftBoxll.findViewById(R.id.giftTitle_pre);
                                                final TextView giftTitle_middle = (TextView) giftBoxll.findViewById(R.id.giftTitle_middle);
                                                final TextView giftTitle_end = (TextView) giftBoxll.findViewById(R.id.giftTitle_end);
                                                goldPic.setVisibility(View.VISIBLE);
                                                giftTitle_pre.setText("恭喜您获得");
                                                // is_gold selects the reveal: 1 shows a coin count
                                                // and closes the dialog after 2 s; 2 shows a prize
                                                // image that opens an H5 game; any other value shows
                                                // a prize whose claim button opens the address form.
                                                if (chbItem.is_gold == 1) {
                                                    // For example, gold 50 gives the title parts
                                                    // "恭喜您获得", "50" and "金币~" and a floating "+50"
                                                    // label.
                                                    giftTitle_middle.setText(chbItem.gold + "");
                                                    giftTitle_end.setText("金币~");
                                                    final TextView goldText = (TextView) giftBoxll.findViewById(R.id.goldText);
                                                    goldText.setVisibility(View.VISIBLE);
                                                    goldText.setText("+" + (chbItem.gold));
                                                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_trans_in);
                                                    LinearInterpolator lin = new LinearInterpolator();
                                                    animation.setInterpolator(lin);
                                                    // One Animation instance drives both views, so the
                                                    // coin image and the +N label move and scale
                                                    // together.
                                                    goldPic.startAnimation(animation);
                                                    goldText.startAnimation(animation);
                                                    myhandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismiss();
                                                        }
                                                    }, 2000);
                                                } else {
                                                    TextView getGift = (TextView) findViewById(R.id.getGift);
                                                    getGift.setVisibility(View.VISIBLE);
                                                    getGift.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // The branch is chosen at tap time from the same
                                                            // chbItem, so the claim button follows the is_gold
                                                            // value that set it up.
                                                            if (chbItem.is_gold == 2) {
                                                                jumpToH5Activity(chbItem);
                                                                // The game opens at once, and this dialog closes 2 s
                                                                // later rather than immediately.
                                                                myhandler.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        dismiss();
                                                                    }
                                                                }, 2000);
                                                            } else {
                                                                MobclickAgent.onEvent(MarketApp.getContext(), "downloadbox_5");
                                                                openPersonAdressEdit();
                                                            }
                                                        }
                                                    });
                                                    if (chbItem.is_gold == 2) {
                                                        // The cast requires goldPic's parent to be a
                                                        // FrameLayout. The image grows to 150 dp square with
                                                        // a 75 dp bottom margin, and tapping it becomes a
                                                        // second way into the game besides the claim button.
                                                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) goldPic.getLayoutParams();
                                                        params.height = ImageUtil.dip2px(150);
                                                        params.width = ImageUtil.dip2px(150);
                                                        params.bottomMargin = ImageUtil.dip2px(75);
                                                        goldPic.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                jumpToH5Activity(chbItem);
                                                                myhandler.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        dismiss();
                                                                    }
                                                                }, 2000);
                                                            }
                                                        });
                                                    }
                                                    // For every non-gold prize, the coin image is
                                                    // replaced by the prize's draw_img, with the gift
                                                    // name as the middle title part.
                                                    PicassoUtil.loadImageWithoutIcon(mContext, chbItem.draw_img, goldPic);
                                                    giftTitle_middle.setText(chbItem.gift_name);
                                                    giftTitle_end.setText("~");
                                                }
                                            }
                                        }, 400);
                                    }
                                } else if (response.status == 0) {
                                    // Status 0 closes the dialog after 2 s and stores 10 via
                                    // setGiftBoxShowTimes; the server message is shown at once.
                                    myhandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismiss();
                                        }
                                    }, 2000);
                                    SharePreferencesUtil.getInstance().setGiftBoxShowTimes(10);
                                    // Concatenating with "" turns a null message into the text
                                    // "null" instead of throwing.
                                    FileUtil.showToast(MarketApp.getContext(), "" + response.message);
                                } else {
                                    FileUtil.showToast(MarketApp.getContext(), "" + response.message);
                                }
                            }
                        });
                    }
                });
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }, 600);

    }

    /**
     * Builds a new AdModel that carries only the prize's download_url plus fixed game id, list id
     * and H5 type values, then passes it with this dialog's context to MarketUtil.openSelfH5Game.
     */
    private  void jumpToH5Activity(WelfareChbResult.WelfareChbItem chbItem){
        AdModel ad = new AdModel();
        ad.setDownloadurl(chbItem.download_url);
        ad.setGameid(String.valueOf(3));
        ad.setShowlist_id(23);
        ad.setIsh5game(3);
        MarketUtil.openSelfH5Game(ad,mContext);
    }

    private void myGiftInfo() {
        // A failed request is ignored, and a response with any status other than 200 also leaves
        // the field unchanged, so it keeps its previous value, which may still be null.
        OkHttpUtils.get().tag(HTTPTAG).actionId(1059).build().execute(new GenericsCallback<WelfareMyGiftResult>() {
            @Override
            public void onError(Call call, Exception e, int actionId, Map<String, String> map) {

            }

            @Override
            public void onResponse(WelfareMyGiftResult response, int actionId, Map map) {
                if (response != null && response.status == 200) {
                    myGiftList = response.data;
                }
            }
        });
    }

    /**
     * Unlike myGiftInfo, this replaces welfareMyInfo with the data of any non-null response
     * whatever its status, so the field can become null again. It is also called after a
     * successful address save, so the next form is prefilled from a fresh response.
     */
    private void myInfoRecord() {
        //我的信息
        OkHttpUtils.get().tag(HTTPTAG).actionId(1061).build().execute(new GenericsCallback<WelfareMyInfoResults>() {
            @Override
            public void onError(Call call, Exception e, int actionId, Map<String, String> map) {

            }

            @Override
            public void onResponse(WelfareMyInfoResults response, int actionId, Map map) {
                if (response != null) {
                    welfareMyInfo = response.data;
                }
            }
        });
    }

    /**
     * 奖品详情列表
     */
    private void openPersonAdressEdit() {
        // Each call builds a new form dialog whose four fields are prefilled from welfareMyInfo
        // when it has arrived, and left blank otherwise.
        final Dialog dialog = new Dialog(mContext, R.style.WelfareDialogTheme);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.welfare_my_gift_dialog, null);
        final EditText receiver_edit = (EditText) dialogView.findViewById(R.id.receiver_edit);
        final EditText receiver_address_edit = (EditText) dialogView.findViewById(R.id.receiver_address_edit);
        final EditText receiver_phone_edit = (EditText) dialogView.findViewById(R.id.receiver_phone_edit);
        final EditText receiver_qq_edit = (EditText) dialogView.findViewById(R.id.receiver_qq_edit);
        if (welfareMyInfo != null) {
            receiver_edit.setText(welfareMyInfo.name);
            receiver_address_edit.setText(welfareMyInfo.address);
            receiver_phone_edit.setText(welfareMyInfo.phone);
            receiver_qq_edit.setText(welfareMyInfo.qq);
        }
        // Tapping the form background hides the soft keyboard; all four fields sit in the same
        // dialog window, so the four calls target one window token.
        dialogView.findViewById(R.id.my_gift_parent_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(receiver_edit.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(receiver_address_edit.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(receiver_phone_edit.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(receiver_qq_edit.getWindowToken(), 0);
            }
        });
        ImageView close = (ImageView) dialogView.findViewById(R.id.colse);
        final LinearLayout myGiftll = (LinearLayout) dialogView.findViewById(R.id.myGiftll);
        // Rows are built once, from whatever myGiftList holds when the form opens; a later refresh
        // of the list does not change a form that is already open.
        addMyGiftItem(myGiftll);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button confirm = (Button) dialogView.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(MarketApp.getContext(), "downloadbox_6");
                String receiverEdit = receiver_edit.getText().toString();
                // Checks run in order (name, address, phone), and the first empty field shows its
                // own toast and stops the submit.
                if (TextUtils.isEmpty(receiverEdit)) {
                    FileUtil.showToast(MarketApp.getContext(), "收件人不能为空！");
                    return;
                }
                String receiverAddressEdit = receiver_address_edit.getText().toString();
                if (TextUtils.isEmpty(receiverAddressEdit)) {
                    FileUtil.showToast(MarketApp.getContext(), "收件地址不能为空！");
                    return;
                }
                String receiverPhoneEdit = receiver_phone_edit.getText().toString();
                if (TextUtils.isEmpty(receiverPhoneEdit)) {
                    FileUtil.showToast(MarketApp.getContext(), "手机号码不能为空！");
                } else {
                    // Only the length is checked: a 10-character entry shows the hint and returns,
                    // while any 11 characters pass, digits or not.
                    if (receiverPhoneEdit.length() != 11) {
                        FileUtil.showToast(MarketApp.getContext(), mContext.getString(R.string.personcenter_find_mobile_hint));
                        return;
                    }
                    String id = "";
                    GetBuilder builder = OkHttpUtils.get().tag(HTTPTAG);
                    if (!TextUtils.isEmpty(id)) {
                        builder.addParams("id", id);
                    }
                    // Sends name, phone, qq and address; qq is the only field with no check, so it
                    // may be sent empty.
                    builder.addParams("name", receiverEdit).addParams("phone", receiverPhoneEdit).addParams("qq", receiver_qq_edit.getText().toString()).
                            addParams("address", receiverAddressEdit).actionId(1060).build()
                            .execute(new GenericsCallback<BaseActionResult>() {
                                @Override
                                public void onError(Call call, Exception e, int actionId, Map<String, String> map) {

                                }

                                @Override
                                public void onResponse(BaseActionResult response, int actionId, Map map) {
                                    // On status 200 the form closes and myInfoRecord fetches the
                                    // info again; any other status keeps the form open and shows
                                    // the server message; a null response or a failed request
                                    // changes nothing.
                                    if (response != null) {
                                        if (response.status == 200) {
                                            FileUtil.showToast(MarketApp.getContext(), "" + response.message);
                                            dialog.dismiss();
                                            myInfoRecord();
                                        } else {
                                            FileUtil.showToast(MarketApp.getContext(), "" + response.message);
                                        }
                                    }
                                }
                            });
                }
            }
        });

        dialog.setContentView(dialogView);
        // Unlike the gift box, this form closes on a touch outside it.
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

    }

    /**
     * Does nothing while myGiftList is null, which leaves the layout's own children in place;
     * otherwise it clears the container, adds a header row, then adds one row per gift in list
     * order.
     */
    private void addMyGiftItem(LinearLayout myGiftll) {
        if (myGiftList != null) {
            myGiftll.removeAllViews();
            //添加表头item
            View firstView = LayoutInflater.from(mContext).inflate(R.layout.welfare_my_gift_item, null);
            TextView firstGiftName = (TextView) firstView.findViewById(R.id.giftName);
            TextView firstGiftDate = (TextView) firstView.findViewById(R.id.giftDate);
            // The header row keeps the texts from the item layout and only changes their colour to
            // set it apart from the gift rows.
            firstGiftName.setTextColor(mContext.getResources().getColor(R.color.welfare_contacts_color));
            firstGiftDate.setTextColor(mContext.getResources().getColor(R.color.welfare_contacts_color));
            myGiftll.addView(firstView);
            //listitem
            for (int i = 0; myGiftList != null && i < myGiftList.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.welfare_my_gift_item, null);
                TextView giftName = (TextView) view.findViewById(R.id.giftName);
                TextView giftDate = (TextView) view.findViewById(R.id.giftDate);
                giftName.setText(myGiftList.get(i).gift_name);
                // Appending "000" to created_at scales it by 1000 before parsing and formatting;
                // for example, 42 becomes the text "42000" and is parsed as 42000.
                giftDate.setText(DateUtil.DATE_FORMAT.format(Long.valueOf(myGiftList.get(i).created_at + "000")));
                giftName.setTextColor(mContext.getResources().getColor(R.color.feeback_text2));
                giftDate.setTextColor(mContext.getResources().getColor(R.color.feeback_text2));
                myGiftll.addView(view);
            }
        }

    }


    /**
     * Call only after onCreate, because allGift and checkLinear are assigned there. Portrait shows
     * both views, and any other orientation value hides them.
     */
    public void configurationChange(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            allGift.setVisibility(View.VISIBLE);
            checkLinear.setVisibility(View.VISIBLE);
        } else {
            allGift.setVisibility(View.GONE);
            checkLinear.setVisibility(View.GONE);
        }

    }

}
