/*
 * Lets a signed-in member send a friend request to a phone number for the group passed in the
 * "friendGroup" intent extra, and runs a chain of reward dialogs. onCreate styles the status bar,
 * checks the number's length and then its format before showAddTextDialog opens a confirm dialog,
 * and shows either a hint area or a GIF depending on the "showad" flag. showAddTextDialog stops
 * users with no stored id, and for non-members it sets "showjurisdiction" and closes the screen
 * instead. When "showreward" is set, the success dialog opens at start and leads to the gift-bag
 * dialog, which can lead to the discount dialog. These dialogs and the share dialog all store
 * themselves in alertDialog, and their click handlers dismiss through it.
 */
package com.tx.location.view.sonview.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tx.location.R;
import com.tx.location.api.ApiRetrofit;
import com.tx.location.bean.RequestFriend;
import com.tx.location.utils.ShareArticle;
import com.tx.location.utils.SharedUtil;
import com.tx.location.view.sonview.my.MembersActivity;
import com.tx.location.view.sonview.my.login.LoginActivity;
import com.tx.location.view.sonview.my.login.OneKeyLoginActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddFriendActivity extends AppCompatActivity {
    private EditText phone;
    /**
     * Read once from the intent in onCreate and sent unchanged with the request; it is null when
     * the extra was not supplied.
     */
    private String friendGroup;
    /**
     * Overwritten by each of the four dialog builders, so a click handler dismisses whichever
     * dialog was created most recently.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //  清除透明状态栏  这个flag 要和 委托状态栏处理背景一起使用
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;    //SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 使页面背景延伸至状态栏背后
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // 状态栏使用深色图标
            }
            window.getDecorView().setSystemUiVisibility(option);
            //由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //状态栏颜色设为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Closing the screen is the only action of the back view.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        friendGroup = getIntent().getStringExtra("friendGroup");
        phone = findViewById(R.id.phone);

        findViewById(R.id.add_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length test uses the untrimmed text, so input shorter than 11 characters
                // gets the length toast; 11 or more goes to LoginActivity.isChinaMobile, also
                // untrimmed, while the request later sends the trimmed text.
                if (phone.getText().toString().length() >= 11) {
                    if (LoginActivity.isChinaMobile(phone.getText().toString()) ) {
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        // The keyboard is hidden first so it does not stay open over the confirm
                        // dialog.
                        showAddTextDialog();
                    } else {
                        Toast.makeText(AddFriendActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddFriendActivity.this, "请输入11位数手机号码", Toast.LENGTH_SHORT).show();
                }

            }
        });
        LinearLayout ptly = findViewById(R.id.ptly);
        TextView tishitext = findViewById(R.id.tishitext);
        // When "showad" is true the hint text and ptly are hidden and icon_image is loaded as a
        // GIF instead; when false the hint area is shown and no image is loaded.
        if (SharedUtil.getBoolean("showad")){
            tishitext.setVisibility(View.GONE);
            ptly.setVisibility(View.GONE);
            ImageView gifimage = findViewById(R.id.gifimage);
            // Center-cropped, with a system error icon as the fallback, high priority and
            // automatic disk caching.
            RequestOptions error =new  RequestOptions().centerCrop().error(android.R.drawable.stat_notify_error).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(this).asGif().listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    // Returning false lets Glide go on to show the error drawable set in the
                    // options.
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Restarts at the first frame, limits playback to one loop and stops at once,
                    // so the image stays still; returning false lets Glide still place the
                    // drawable into gifimage.
                    resource.startFromFirstFrame();
                    resource.setLoopCount(1);
                    resource.stop();
                    return false;
                }
            }).load(R.drawable.icon_image)
                    .apply(error)
                    .into(gifimage);
        }else {
            tishitext.setVisibility(View.VISIBLE);
            ptly.setVisibility(View.VISIBLE);
        }

        // The reward chain opens on entry whenever the "showreward" flag is still set.
        if (SharedUtil.getBoolean("showreward")){
            showdiogsuccess();
        }

    }

    private void showAddTextDialog() {
        // Without a stored user id only a login toast appears, and no dialog or request follows.
        if (SharedUtil.getString("userID") == null) {
            Toast.makeText(AddFriendActivity.this, "请登登录后再操作", Toast.LENGTH_SHORT).show();
            return;
        }

        // Non-members never see the confirm dialog: the flag is set and the screen finishes, so no
        // request is sent.
        if (!SharedUtil.getBoolean("ismember")){
            SharedUtil.putBoolean("showjurisdiction",true);
            finish();
            return;
        }

        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        // inflate一个View到Dialog中
        View view = View.inflate(this, R.layout.dialog_add_friend, null);
        dialog.setContentView(view);
        // The width is set after show(), with integer division done first: 1080 pixels gives 1080
        // / 5 * 4 = 864.
        dialog.show();
        //  屏幕宽度
        int width = getResources().getDisplayMetrics().widthPixels;
        // 设置宽度为屏幕宽度的4/5
        dialog.getWindow().setLayout(width / 5 * 4, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("print", getClass().getSimpleName() + ">>>>-------friendGroup------>" + friendGroup);
                // Sends the stored user id, the trimmed phone text and friendGroup, which may be
                // null.
                ApiRetrofit.getInstance().getApiService().requestFriend(SharedUtil.getString("userID"), phone.getText().toString().trim(), friendGroup)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<RequestFriend>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(AddFriendActivity.this, "发送失败，请检查网络", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(RequestFriend requestFriend) {
                                Log.d("print", getClass().getSimpleName() + ">>>>------------->" + requestFriend);
                                // Only code 1 shows the server message. Any other code opens the
                                // share dialog with no message; network errors show a toast.
                                if (requestFriend.getCode() == 1){
                                    Toast.makeText(AddFriendActivity.this, requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                                }else {
                                    showdiogshare();
                                }

                            }
                        });
                // Dismissed right after subscribing; the reply is handled later on the activity by
                // onNext or onError.
                dialog.dismiss();
            }
        });
    }



    /**
     * Not cancelable, so its confirm view is the only way to close it, and that view also starts
     * ShareArticle.shareweixins.
     */
    public void showdiogshare() {

        LayoutInflater inflater = LayoutInflater.from(this); // 1.得到LayoutInflater对象
        View view = inflater.inflate(R.layout.dialog_sharely, null);

        view.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                new ShareArticle().shareweixins(AddFriendActivity.this);

            }
        });

        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(view).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Replaces the confirm image with icon_successadd; tapping it closes this dialog and opens the
     * gift bag, and unlike the share dialog it can also be cancelled.
     */
    public void showdiogsuccess() {
        LayoutInflater inflater = LayoutInflater.from(this); // 1.得到LayoutInflater对象
        View view = inflater.inflate(R.layout.dialog_membersuccess, null);
        ImageView confirm = view.findViewById(R.id.confirm);
        confirm.setImageResource(R.drawable.icon_successadd);

        view.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                showdioggiftbag();
            }
        });

        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(view).create();
        alertDialog.show();
    }

    /**
     * Both validity labels get the same date, one month from now, in yyyy.MM.dd form.
     */
    public void showdioggiftbag() {
        LayoutInflater inflater = LayoutInflater.from(this); // 1.得到LayoutInflater对象
        View view = inflater.inflate(R.layout.dialog_giftbag, null);
        RelativeLayout sharely = view.findViewById(R.id.sharely);
        RelativeLayout discountviply = view.findViewById(R.id.discountviply);
        TextView friendtime = view.findViewById(R.id.friendtime);
        TextView discounttime = view.findViewById(R.id.discounttime);
        // 有效期为一个月后
        Calendar calendar = Calendar.getInstance();

        // Calendar.add keeps the day of the month where it can and clamps it otherwise, so the
        // 31st becomes the 30th when the next month has 30 days.
        calendar.add(Calendar.MONTH,1);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        String s = formatter.format(calendar.getTimeInMillis());
        friendtime.setText(s);
        discounttime.setText(s);

        // A memberstate above 3 hides the discount entry and clears "showreward", so the chain
        // will not open again on the next visit; 3 or lower shows the entry.
        if (SharedUtil.getInt("memberstate") > 3){
            SharedUtil.putBoolean("showreward",false);
            discountviply.setVisibility(View.GONE);
        }else {
            discountviply.setVisibility(View.VISIBLE);
        }

        sharely.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // This entry calls shareweixin, while the share dialog calls shareweixins.
                new ShareArticle().shareweixin(AddFriendActivity.this);

            }
        });
        discountviply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
               showdiogdiscount();

            }
        });

        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(view).create();
        alertDialog.show();
    }
    public void showdiogdiscount() {
        LayoutInflater inflater = LayoutInflater.from(this); // 1.得到LayoutInflater对象
        View view = inflater.inflate(R.layout.dialog_discount, null);
        ImageView discountimage = view.findViewById(R.id.discountimage);
        // Reached from the gift bag only when memberstate is 3 or lower, so 2 or 3 get
        // iocn_discount2 and 1 or lower get iocn_discount1.
        if (SharedUtil.getInt("memberstate") > 1){
            discountimage.setImageResource(R.drawable.iocn_discount2);
        }else {
            discountimage.setImageResource(R.drawable.iocn_discount1);
        }

        discountimage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Tapping the image clears "showreward" and then opens MembersActivity if a user
                // id is stored, or OneKeyLoginActivity with a login toast if not.
                SharedUtil.putBoolean("showreward",false);
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(AddFriendActivity.this, MembersActivity.class));
                } else {
                    startActivity(new Intent(AddFriendActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(AddFriendActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });


        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(view).create();
        alertDialog.show();
    }
}
