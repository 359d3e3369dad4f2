package com.tx.location.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tx.location.R;
import com.tx.location.wxapi.WXEntryActivity;

/**
 * Shares the user's invitation link (SharedUtil "InvitationUrl", stored by getUserInfo) to WeChat:
 * showDialog lets the user choose a chat or Moments, shareweixin sends to a chat and shareweixins
 * posts to Moments.
 */
public class ShareArticle {
    private IWXAPI api;

    public void showDialog(Activity activity) {

        final Dialog rechargedia =
                new Dialog(activity, R.style.DialogTheme);
        View inflate = View.inflate(activity, R.layout.dialog_share, null);

        rechargedia.setContentView(inflate);
        rechargedia.show();
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // The share dialog is five sixths of the screen width. For example, 1080 px gives 180 * 5
        // = 900 px.
        int width = displayMetrics.widthPixels / 6 * 5;

        rechargedia.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        FrameLayout weixin = inflate.findViewById(R.id.wechatsly);
        FrameLayout friends = inflate.findViewById(R.id.wechatmomentsly);
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                friends.setSelected(false);
                weixin.setSelected(true);
            }
        });
        friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                friends.setSelected(true);
                weixin.setSelected(false);
            }
        });
        // The selection starts on the WeChat chat option. Each option's click selects it and
        // clears the other, so they behave as a two-way choice.
        friends.setSelected(false);
        weixin.setSelected(true);
        //取消
        rechargedia.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechargedia.dismiss();
            }
        });
        //确定
        rechargedia.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (friends.isSelected()) {
                    rechargedia.dismiss();
                    shareweixins(activity);
                } else if (weixin.isSelected()) {
                    rechargedia.dismiss();
                    shareweixin(activity);
                } else {
                    Toast.makeText(activity, "请选择分享途径", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 分享到微信好友
     */
    public void shareweixin(Activity activity) {
        // WXSceneSession sends the link into a chat.
        share(activity, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享到朋友圈
     */
    public void shareweixins(Activity activity) {
        // WXSceneTimeline posts the link to Moments.
        share(activity, SendMessageToWX.Req.WXSceneTimeline);
    }

    private void share(Activity activity, int scene) {
        // The API object is created and registered on every share, before checking whether the
        // WeChat client is installed.
        api = WXAPIFactory.createWXAPI(activity, WXEntryActivity.WX_APP_ID, true);
        // 将该app注册到微信
        api.registerApp(WXEntryActivity.WX_APP_ID);
        if (api.isWXAppInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = SharedUtil.getString("InvitationUrl");
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = activity.getString(R.string.app_name);
            msg.description = "实时位置更新 查看TA的位置";

            Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);

            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current millisecond time serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scene;
            api.sendReq(req);
        } else {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }
}
