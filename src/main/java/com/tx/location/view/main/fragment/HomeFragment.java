/*
 * Runs the home tab: the user's latest place and the time it was asked for, people linked to the
 * account split across three tab groups, an unread-message badge, and entry points to the contact,
 * location, add-friend, trial and message screens. onCreateView binds views and listeners, then
 * starts three server loads (friend list, own location, message count). Pull-to-refresh, a
 * FirstEvent whose message is "HomeFragment", and a successful delete or rename start loads again.
 * Replies arrive on the main thread and fill three lists that the tab buttons swap into one shared
 * adapter, with buttontype recording the chosen tab. Two static methods upload location data
 * without needing a fragment instance.
 */
package com.tx.location.view.main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.tx.location.R;
import com.tx.location.adapter.HomeListAdapter;
import com.tx.location.api.ApiRetrofit;
import com.tx.location.bean.CodeBean;
import com.tx.location.bean.Codeentity;
import com.tx.location.bean.FirstEvent;
import com.tx.location.bean.FriendBean;
import com.tx.location.bean.LocationBean;
import com.tx.location.bean.MessageNumBean;
import com.tx.location.bean.RequestFriend;
import com.tx.location.utils.SharedUtil;
import com.tx.location.view.main.activity.MainActivity;
import com.tx.location.view.sonview.home.AddContactActivity;
import com.tx.location.view.sonview.home.AddFriendActivity;
import com.tx.location.view.sonview.home.LocationActivity;
import com.tx.location.view.sonview.home.MessageActivity;
import com.tx.location.view.sonview.my.MembersActivity;
import com.tx.location.view.sonview.my.login.OneKeyLoginActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HomeFragment extends Fragment implements View.OnClickListener {

	private View mView;
	/**
	 * The three tab buttons, in the order that matches buttontype 1, 2 and 3; setview walks this
	 * array to mark exactly one of them selected.
	 */
	private int[] rids = new int[]{R.id.textbt1, R.id.textbt2, R.id.textbt3};
	private RecyclerView recyclerView;
	private HomeListAdapter adapter;
	/**
	 * Filled by getfriendData from each entry's group string, so one person can sit in more than
	 * one of these lists; the friend list also gets a fixed entry at index 0.
	 */
	private List<FriendBean.DataBean> dataBeansfriend = new ArrayList<FriendBean.DataBean>();
	private List<FriendBean.DataBean> dataBeansfamily = new ArrayList<FriendBean.DataBean>();
	private List<FriendBean.DataBean> dataBeanslovers = new ArrayList<FriendBean.DataBean>();
	private SwipeRefreshLayout swipeRefreshLayout;
	private ImageView headimg;
	private TextView time, location;
	private TextView tv_no_date;
	private ImageView icon_novisitor;
	/**
	 * Badge made visible when getMessage reports a count above zero and hidden when it reports
	 * zero.
	 */
	private View showMessage;
	/**
	 * Holds the newest gift dialog so the request callback in showdioggiftbag can close it;
	 * opening another gift dialog replaces the reference.
	 */
	private AlertDialog alertDialog;
	/**
	 * Current tab, 1, 2 or 3, set by onClick and forced back to 1 whenever the friend list is
	 * rebuilt; sent as the "friendGroup" extra when adding a friend, e.g. "2" from the family tab.
	 */
	int buttontype = 1;
	/**
	 * The loads of this view (friends, own place, messages, redeem codes), dropped with the view.
	 */
	private CompositeSubscription subscriptions = new CompositeSubscription();

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Every view field the load callbacks touch (time, location, badge, refresh layout, list)
		// is looked up before the three loads at the end of this method start, since those
		// callbacks and the signed-out paths write to them.
		mView = inflater.inflate(R.layout.fragment_home, container, false);
		tv_no_date = mView.findViewById(R.id.tv_no_date);
		icon_novisitor = mView.findViewById(R.id.image_no_visitor);
		showMessage = mView.findViewById(R.id.showMessage);
		mView.findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A non-null "userID" in SharedUtil stands for a signed-in user here and in every
				// other check in this class; signed-out taps are sent to OneKeyLoginActivity.
				if (SharedUtil.getString("userID") != null) {
					showagreeApplyDialog();
				} else {

					Toast.makeText(getContext(), "请先登录后再试用", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
					startActivity(intent);
				}

			}
		});


		TextView ontrial = mView.findViewById(R.id.ontrial);
		ontrial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {


				if (SharedUtil.getString("userID") != null) {
					showontrialDialog();
				} else {
					Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
					startActivity(intent);
				}

			}
		});
		// "true表示不展示"
		if (SharedUtil.getBoolean("showad")) {
			ontrial.setVisibility(View.GONE);
		} else {

			// Reached only when "showad" is false; the trial entry is then hidden just for store
			// tags containing "MKT-BAIDU".
			if (SharedUtil.getString("appStore").contains("MKT-BAIDU")) {
				ontrial.setVisibility(View.GONE);
			} else {

				ontrial.setVisibility(View.VISIBLE);
			}
		}


		mView.findViewById(R.id.sos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {


				if (SharedUtil.getString("userID") == null) {
					startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
					Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(getContext(), AddContactActivity.class);
					startActivity(intent);
				}


			}
		});
		mView.findViewById(R.id.mymap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SharedUtil.getString("userID") == null) {
					startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));

				} else {


					Intent intent = new Intent(getContext(), LocationActivity.class);
					// No "friendid" extra is put here, so LocationActivity gets only a name when
					// showing the user's own place.
					intent.putExtra("name", "本人");

					startActivity(intent);

				}


			}
		});


		recyclerView = mView.findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new HomeListAdapter(getContext());
		recyclerView.setAdapter(adapter);
		// The adapter reports three kinds of taps: a button on a row, the row itself, and its add
		// action.
		adapter.setOnItemClickListener(new HomeListAdapter.OnItemClickListener() {
			@Override
			public void onClick(View view, FriendBean.DataBean dataBean) {
				// The tapped view is read as a Button only to get its label, which picks the
				// branch below.
				Button sender = (Button) view;
				Log.d("print", getClass().getSimpleName() + ">>>>----设置--------->" + sender.getText().toString());
				// A label containing "设置" opens the bottom action sheet for that person; any other
				// label opens LocationActivity with the same literal id and name as the fixed
				// entry getfriendData puts first in the friend list.
				if (sender.getText().toString().contains("设置")) {
					showDialog(dataBean.getBeinvitedUid(), dataBean.getNickname(), dataBean.getBeinvitedPhone());
				} else {
					Intent intent = new Intent(getContext(), LocationActivity.class);
					intent.putExtra("friendid", "yanshi");
					intent.putExtra("name", "爱人");
					startActivity(intent);
				}
			}

			@Override
			public void onitemClick(View sender, FriendBean.DataBean dataBean) {
				Intent intent = new Intent(getContext(), LocationActivity.class);
				//传递好友ID
				intent.putExtra("friendid", dataBean.getBeinvitedUid());
				Log.d("print", getClass().getSimpleName() + ">>>>----friendid--------->" + dataBean.getBeinvitedUid());
				intent.putExtra("name", dataBean.getNickname());
				startActivity(intent);
			}

			@Override
			public void addonClick(View view) {
				// Unlike addbtn, this path starts AddFriendActivity without a "friendGroup" extra.
				if (SharedUtil.getString("userID") == null) {
					startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
					Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
				} else {
					if (SharedUtil.getBoolean("showad")) {
						startActivity(new Intent(getContext(), AddFriendActivity.class));
					} else {
						showTipsDialog();
					}
				}

			}
		});
		TextView addbtn = mView.findViewById(R.id.addbtn);

		addbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SharedUtil.getString("userID") == null) {
					startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
					Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
				} else {
					// With "showad" true the add screen opens at once with the current tab;
					// otherwise showTipsDialog appears first and its agree button sends the same
					// extra.
					if (SharedUtil.getBoolean("showad")) {
						Intent intent = new Intent(getContext(), AddFriendActivity.class);
						intent.putExtra("friendGroup", buttontype + "");

						startActivity(intent);
					} else {

						showTipsDialog();
					}
				}

			}
		});

		headimg = mView.findViewById(R.id.headimg);

		time = mView.findViewById(R.id.time);
		location = mView.findViewById(R.id.location);

		swipeRefreshLayout = mView.findViewById(R.id.sl2);
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
// 设置进度view下拉的起始点和结束点，并设置是否需要放大缩小的动画
		swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
		//绑定监听
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


			@Override
			public void onRefresh() {
				getMeLocation();
				getfriendData();
				getMessage();
			}

		});

		for (int rid : rids) {
			mView.findViewById(rid).setOnClickListener(this);
		}
		// Tab 1 is marked before the first load so the opening screen matches the state
		// getfriendData sets after a reply.
		buttontype = 1;

		setview(R.id.textbt1);
		getfriendData();
		getMeLocation();
		getMessage();


		return mView;
	}

	@Override
	public void onClick(View view) {
		// Tab 1 always shows the list, even when it is empty; tabs 2 and 3 swap the list for a
		// placeholder image and text when their group has no one.
		switch (view.getId()) {

			case R.id.textbt1:
				setview(R.id.textbt1);
				icon_novisitor.setVisibility(View.GONE);
				tv_no_date.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				adapter.setDatas(dataBeansfriend);
				buttontype = 1;
				break;
			case R.id.textbt2:
				setview(R.id.textbt2);

				if (dataBeansfamily.size() == 0) {
					icon_novisitor.setImageResource(R.drawable.icon_novisitor2);
					icon_novisitor.setVisibility(View.VISIBLE);
					tv_no_date.setText("邀请家人，守护安全");
					tv_no_date.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				} else {

					icon_novisitor.setVisibility(View.GONE);
					tv_no_date.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
					adapter.setDatas(dataBeansfamily);
				}


				buttontype = 2;
				break;
			case R.id.textbt3:
				setview(R.id.textbt3);
				if (dataBeanslovers.size() == 0) {
					icon_novisitor.setImageResource(R.drawable.icon_novisitor3);
					icon_novisitor.setVisibility(View.VISIBLE);
					tv_no_date.setText("邀请另一半，陪伴关心");
					tv_no_date.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);

				} else {
					adapter.refresh();
					icon_novisitor.setVisibility(View.GONE);
					tv_no_date.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
					adapter.setDatas(dataBeanslovers);
				}
				buttontype = 3;
				break;
		}
	}

	/**
	 * Marks the view whose id equals r as selected and clears the other two; an id not in rids
	 * leaves all three unselected.
	 */
	public void setview(int r) {
		for (int rid : rids) {
			mView.findViewById(rid).setSelected(r == rid);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means events are only delivered while the
		// fragment is resumed; EventBus rejects registering the same subscriber twice, so these
		// two calls must stay paired.
		EventBus.getDefault().register(this);
		if (SharedUtil.getString("headimgurl") != null) {
			// A stored head image URL containing "icon_groupsendheard" is not loaded, leaving
			// headimg as the layout set it.
			if (!SharedUtil.getString("headimgurl").contains("icon_groupsendheard")) {
				Glide.with(getContext()).load(SharedUtil.getString("headimgurl")).into(headimg);
			}
		}
		StatService.onPageStart(getContext(), "HomeFragment");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FirstEvent event) {
		Log.d("homeFragment", event.getMsg());
		// FirstEvent messages other than "HomeFragment" are only logged.
		if (event.getMsg().equals("HomeFragment")) {
			getfriendData();
			getMeLocation();
			getMessage();

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
		StatService.onPageEnd(getContext(), "HomeFragment");
	}

	/**
	 * Answers that arrive after the view is gone are dropped; onCreateView loads again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// clear() rather than unsubscribe(): a cleared CompositeSubscription still accepts new
		// entries, which the loads started by a later onCreateView on this same instance add to
		// it.
		subscriptions.clear();
	}

	/**
	 * Rebuilds the three group lists from the server and shows the friend tab; when signed out it
	 * shows only the fixed entry, with no request.
	 */
	private void getfriendData() {
		if (SharedUtil.getString("userID") != null) {
			subscriptions.add(ApiRetrofit.getInstance().getApiService().getFriendList(SharedUtil.getString("userID"))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<FriendBean>() {
						@Override
						public void onCompleted() {
							swipeRefreshLayout.setRefreshing(false);

						}

						@Override
						public void onError(Throwable e) {
							swipeRefreshLayout.setRefreshing(false);
						}

						@Override
						public void onNext(FriendBean friendBean) {
							Log.d("print", getClass().getSimpleName() + ">>>>------------->" + friendBean.toString());

							// Only code 1 with non-null data replaces the lists; any other reply,
							// or an error, leaves the previous lists and tab as they were.
							if (friendBean.getCode() == 1) {
								if (friendBean.getData() != null) {
									dataBeansfriend.clear();
									dataBeansfamily.clear();
									dataBeanslovers.clear();
									for (FriendBean.DataBean dataBean : friendBean.getData()) {
										// Matching is by substring, so a group value of "12" puts
										// the person in both friend and family, and any value
										// containing the digit 1 counts as friend.
										if (dataBean.getFriendGroup().contains("1")) {
											dataBeansfriend.add(dataBean);
										}
										if (dataBean.getFriendGroup().contains("2")) {


											dataBeansfamily.add(dataBean);
										}
										if (dataBean.getFriendGroup().contains("3")) {
											dataBeanslovers.add(dataBean);
										}
									}

									// The tab goes back to 1 after every reload, even if tab 2 or
									// 3 was showing, so a delete or rename also returns the user
									// to the friend tab.
									buttontype = 1;
									setview(R.id.textbt1);

									icon_novisitor.setVisibility(View.GONE);
									tv_no_date.setVisibility(View.GONE);
									recyclerView.setVisibility(View.VISIBLE);
									// The fixed entry is built fresh on every load with the
									// current time as its timestamp and is inserted only into the
									// friend list, after grouping, so it always comes first there
									// and never shows in tabs 2 or 3.
									FriendBean.DataBean dataBean2 = new FriendBean.DataBean("1", "yanshi", "爱人", "xx", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "100XXXX0000", "示例省示例市示例区示例花园");
									dataBeansfriend.add(0, dataBean2);
									adapter.setDatas(dataBeansfriend);
								}

							}
						}
					}));
		} else {
			// Signed-out path: same end state as a successful reply that lists no people.
			dataBeansfriend.clear();
			dataBeansfamily.clear();
			dataBeanslovers.clear();
			buttontype = 1;
			setview(R.id.textbt1);
			icon_novisitor.setVisibility(View.GONE);
			tv_no_date.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			FriendBean.DataBean dataBean2 = new FriendBean.DataBean("1", "yanshi", "爱人", "xx", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "100XXXX0000", "示例省示例市示例区示例花园");
			dataBeansfriend.add(0, dataBean2);
			adapter.setDatas(dataBeansfriend);
		}
	}

	//测试
	public static void main(String[] args) {

		// Stand-alone entry point that uses nothing from the fragment; it prints a list's size
		// before and after one more add, 3 then 4.
		List<String> list = new ArrayList<String>();
		List<String> list2 = new ArrayList<String>();
		List<String> list3 = new ArrayList<String>();
		list.add("1");
		list.add("2");
		list.add("3");
		System.out.println(list.size());
		list.add("4");
		System.out.println(list.size());


	}

	/**
	 * From a code-1 reply with a non-empty list it shows the place name of the last element, e.g.
	 * index 2 of three entries; an empty list or a null data leaves the location label unchanged.
	 */
	private void getMeLocation() {
		if (SharedUtil.getString("userID") != null) {
			subscriptions.add(ApiRetrofit.getInstance().getApiService().getMeLocation(SharedUtil.getString("userID"))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<LocationBean>() {
						@Override
						public void onCompleted() {
							swipeRefreshLayout.setRefreshing(false);
						}

						@Override
						public void onError(Throwable e) {
							swipeRefreshLayout.setRefreshing(false);

						}

						@Override
						public void onNext(LocationBean getMeLocationBean) {

							if (getMeLocationBean.getCode() == 1 && getMeLocationBean.getData() != null && getMeLocationBean.getData().size() > 0) {

								LocationBean.DataBean dataBean = getMeLocationBean.getData().get(getMeLocationBean.getData().size() - 1);
								location.setText(dataBean.getPlaceName());
							}
						}
					}));
		} else {
			// When signed out this toast appears every time the method runs, including each
			// pull-to-refresh and FirstEvent, and the spinner is stopped here because no request
			// will stop it.
			Toast.makeText(getContext(), "您当前暂未登录", Toast.LENGTH_SHORT).show();
			swipeRefreshLayout.setRefreshing(false);
		}

		// The time label shows when this method ran, set at once whatever the request returns, not
		// a time taken from the location reply.
		time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	/**
	 * When signed out nothing is requested and the badge keeps whatever visibility it had.
	 */
	private void getMessage() {
		if (SharedUtil.getString("userID") != null) {

			subscriptions.add(ApiRetrofit.getInstance().getApiService().getMessageNum(SharedUtil.getString("userID"))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<MessageNumBean>() {
						@Override
						public void onCompleted() {
							swipeRefreshLayout.setRefreshing(false);

						}

						@Override
						public void onError(Throwable e) {
							swipeRefreshLayout.setRefreshing(false);

						}

						@Override
						public void onNext(MessageNumBean messageNumBean) {
							Log.d("MessageNumBean", messageNumBean.toString());
							if (messageNumBean.getCode() == 1) {


								// Each load that returns a count above zero, e.g. a
								// pull-to-refresh with 3 unread, opens another message dialog as
								// well as showing the badge.
								if (messageNumBean.getData() > 0) {
									showdiogMessage();
									showMessage.setVisibility(View.VISIBLE);
								} else {
									showMessage.setVisibility(View.GONE);
								}
							}
						}
					}));

		}
	}

	/**
	 * id drives location, rename and delete; phone is only used by the gift action.
	 */
	private void showDialog(String id, String name, String phone) {
		// The sheet is pinned to the bottom at full screen width; each action closes it right
		// after starting its own step.
		Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
		View view = View.inflate(getContext(), R.layout.home_bottom_dialog, null);

		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);//设置对话框置于底部
		window.setWindowAnimations(R.style.main_menu_animStyle);//设置动画
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.gively).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// getvipcode answers asynchronously, so the sheet closes at once and the gift
				// dialog or MembersActivity follows when the reply arrives.
				getvipcode(phone);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.look_location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getContext(), LocationActivity.class);
				intent.putExtra("friendid", id);
				intent.putExtra("name", name);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.tv_updateName).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showUpdateNameDialog(id);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDeleteFriendDialog(id);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Uses the signed-in user's first redeem code for the chosen person's phone; a non-1 code,
	 * null data or an empty list opens MembersActivity with that phone instead, and an error shows
	 * nothing.
	 */
	private void getvipcode(String phone) {
		subscriptions.add(ApiRetrofit.getInstance().getApiService().myredeemCodeList(SharedUtil.getString("userID"))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<CodeBean>() {
					@Override
					public void onNext(CodeBean codeBean) {
						if (codeBean.getCode() == 1 && codeBean.getData() != null && codeBean.getData().size() > 0) {

							showdioggiftbag(codeBean.getData().get(0).getRedeemcode(), phone);

						} else {

							Intent intent = new Intent(getContext(), MembersActivity.class);
							intent.putExtra("phone", phone);
							startActivity(intent);
						}
					}

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}
				}));
	}

	/**
	 * Choice in the use-code dialog: 1 redeems the code at once, 2 opens MembersActivity; one
	 * field is shared by every such dialog and reset to 1 each time one is built.
	 */
	int type = 1;

	private void showusevipcodeDialog(String code, String number) {

		Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
		View view = View.inflate(getContext(), R.layout.dialog_usevipcode, null);
		LinearLayout type1 = view.findViewById(R.id.type1);
		ImageView imagetype1 = view.findViewById(R.id.imagetype1);
		imagetype1.setVisibility(View.VISIBLE);
		type = 1;
		ImageView imagetype2 = view.findViewById(R.id.imagetype2);
		type1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				imagetype1.setVisibility(View.VISIBLE);
				imagetype2.setVisibility(View.GONE);
				type = 1;
			}
		});
		LinearLayout type2 = view.findViewById(R.id.type2);
		type2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imagetype1.setVisibility(View.GONE);
				imagetype2.setVisibility(View.VISIBLE);
				type = 2;

			}
		});

		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This request is not added to subscriptions, so onDestroyView does not cancel it;
				// the dialog stays open while it runs and closes on completion or error.
				if (type == 1) {


					ApiRetrofit.getInstance().getApiService().codeMember(SharedUtil.getString("userID"), code, number)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Subscriber<RequestFriend>() {
								@Override
								public void onCompleted() {
									dialog.dismiss();
								}

								@Override
								public void onError(Throwable e) {
									dialog.dismiss();
								}

								@Override
								public void onNext(RequestFriend requestFriend) {
									Log.d("homeListAdapter", requestFriend.toString());
									Toast.makeText(getContext(), requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
									requestFriend.getCode();
								}
							});
				} else {
					Intent intent = new Intent(getContext(), MembersActivity.class);
					intent.putExtra("phone", number);

					startActivity(intent);

				}
			}
		});
		dialog.setContentView(view);

		dialog.show();
		// Width is four fifths of the screen in integer steps: 1080 px gives 1080 / 5 = 216, times
		// 4 = 864; the division comes first, so 1084 px also gives 864.
		dialog.getWindow().setLayout(getContext().getResources().getDisplayMetrics().widthPixels / 5 * 4, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Shows a gift card with an expiry one calendar month from now, in yyyy.MM.dd form on both
	 * labels; only the share row stays visible, and tapping it redeems code for number.
	 */
	public void showdioggiftbag(String code, String number) {
		View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_giftbag, null);
		RelativeLayout sharely = inflate.findViewById(R.id.sharely);
		RelativeLayout discountviply = inflate.findViewById(R.id.discountviply);
		TextView friendtime = inflate.findViewById(R.id.friendtime);
		TextView discounttime = inflate.findViewById(R.id.discounttime);
		Calendar calendar = Calendar.getInstance();

		// Calendar.add clamps to the last day of a shorter target month, so the shown day number
		// can be lower than today's.
		calendar.add(Calendar.MONTH, 1);
		String format = new SimpleDateFormat("yyyy.MM.dd").format(calendar.getTimeInMillis());
		friendtime.setText(format);
		discounttime.setText(format);
		discountviply.setVisibility(View.GONE);

		sharely.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ApiRetrofit.getInstance().getApiService().codeMember(SharedUtil.getString("userID"), code, number)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<RequestFriend>() {
							@Override
							public void onCompleted() {
								// Closes whichever dialog alertDialog points to when the reply
								// arrives, which is the newest gift dialog if another one was
								// opened meanwhile.
								alertDialog.dismiss();
							}

							@Override
							public void onError(Throwable e) {
								alertDialog.dismiss();
							}

							@Override
							public void onNext(RequestFriend requestFriend) {
								Log.d("homeListAdapter", requestFriend.toString());
								Toast.makeText(getContext(), requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
								requestFriend.getCode();
							}
						});
			}
		});
		// Built after the listener is set; the listener reads alertDialog only when the reply
		// comes, by which time this assignment has run.
		alertDialog = new AlertDialog.Builder(getContext(), R.style.TransparentDialog)
				.setView(inflate)
				.create();
		alertDialog.show();


	}

	/**
	 * On code 1 the friend list reloads and the server's message is shown; any other code just
	 * closes the dialog without a notice.
	 */
	private void showDeleteFriendDialog(String id) {
		Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
		View view = View.inflate(getContext(), R.layout.dialog_delete_friend, null);
		dialog.setContentView(view);
		dialog.show();
		dialog.getWindow().setLayout(getContext().getResources().getDisplayMetrics().widthPixels / 5 * 4, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ApiRetrofit.getInstance().getApiService().deleteFriend(SharedUtil.getString("userID"), id)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<RequestFriend>() {
							@Override
							public void onCompleted() {
								dialog.dismiss();
							}

							@Override
							public void onError(Throwable e) {
								dialog.dismiss();
							}

							@Override
							public void onNext(RequestFriend requestFriend) {
								Log.d("homeListAdapter", requestFriend.toString());
								if (requestFriend.getCode() == 1) {
									getfriendData();
									Toast.makeText(getContext(), requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		});
	}

	private void showUpdateNameDialog(String id) {
		Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
		View view = View.inflate(getContext(), R.layout.dialog_update_name, null);
		EditText name = view.findViewById(R.id.name);
		dialog.setContentView(view);
		dialog.show();
		dialog.getWindow().setLayout(getContext().getResources().getDisplayMetrics().widthPixels / 5 * 4, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends the field's text as typed, including an empty string; on code 1 the list
				// reloads and returns to tab 1.
				ApiRetrofit.getInstance().getApiService().updateFriend(SharedUtil.getString("userID"), id, name.getText().toString())
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<RequestFriend>() {
							@Override
							public void onCompleted() {
								dialog.dismiss();
							}

							@Override
							public void onError(Throwable e) {
								dialog.dismiss();
							}

							@Override
							public void onNext(RequestFriend requestFriend) {
								Log.d("homeListAdapter", requestFriend.toString());
								if (requestFriend.getCode() == 1) {
									getfriendData();
									Toast.makeText(getContext(), requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		});

	}


	/**
	 * Static, so it runs without a fragment and reads the user id from SharedUtil; longitude is
	 * passed before latitude to addLocation, and "" + turns a null argument into the text "null".
	 * Replies other than code 1, and errors, produce nothing.
	 */
	public static void putLocation(String lati, String longi, String place) {
		ApiRetrofit.getInstance().getApiService().addLocation(SharedUtil.getString("userID"), "" + longi, "" + lati, place)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<RequestFriend>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(RequestFriend requestFriend) {

						if (requestFriend.getCode() == 1) {
							Log.d("location", "上传成功");
						}


					}
				});

	}

	/**
	 * Sends one string of location data for the signed-in user and only logs the raw reply text.
	 */
	public static void putLocationlist(String stringlati) {
		ApiRetrofit.getInstance().getApiService().addLocationlist(SharedUtil.getString("userID"), "" + stringlati)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<String>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(String str) {
						Log.d("print", getClass().getSimpleName() + ">>>>---定位信息--xxxx---php------->" + str.toString());
					}
				});

	}

	/**
	 * Agree opens MessageActivity and closes the dialog; cancel only closes it.
	 */
	private void showagreeApplyDialog() {
		Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
		View view = View.inflate(getContext(), R.layout.dialog_agreed, null);
		dialog.setContentView(view);
		dialog.show();

		dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 5 * 4, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getContext(), MessageActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shown before AddFriendActivity when "showad" is false; agree sends the current tab as
	 * "friendGroup", the same extra addbtn sends directly.
	 */
	private void showTipsDialog() {
		Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
		View view = View.inflate(getContext(), R.layout.dialog_tips, null);
		dialog.setContentView(view);
		/**
		 * 提示,为了确保功能能够正常的使用，需要对方下载授权
		 */

		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), AddFriendActivity.class);
				intent.putExtra("friendGroup", buttontype + "");

				startActivity(intent);
				dialog.dismiss();
			}
		});
		TextView content = view.findViewById(R.id.content);
		// Only store tags containing "vivo" replace the layout's own text in this dialog.
		if (SharedUtil.getString("appStore").contains("vivo")) {
			content.setText("为了确保功能能够正常的使用，需要对方下载授权");
		}

		dialog.show();
		dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 5 * 4, WindowManager.LayoutParams.WRAP_CONTENT);
	}


	/**
	 * Agree calls trial and closes the dialog at once, without waiting for the reply.
	 */
	private void showontrialDialog() {
		Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
		View view = View.inflate(getContext(), R.layout.dialog_ontrial, null);
		dialog.setContentView(view);
		dialog.show();

		dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 5 * 4, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				trial();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Asks the server for a trial for the signed-in user; on code 1 it calls
	 * MainActivity.getUserInfo(), and the server's message is shown for every reply while an error
	 * shows nothing.
	 */
	public void trial() {
		ApiRetrofit.getInstance().getApiService().maketryOut(SharedUtil.getString("userID"))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Codeentity>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(Codeentity codeentity) {
						Log.d("print", getClass().getSimpleName() + ">>>>------------->" + codeentity);
						if (codeentity.getCode() == 1) {
							MainActivity.getUserInfo();
						}

						Toast.makeText(getContext(), codeentity.getMsg(), Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Each message dialog is its own; its button closes it. The time shown is when the dialog was
	 * built, not when the messages arrived.
	 */
	public void showdiogMessage() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_friend_toast, null);

		AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.TransparentDialog)
				.setView(view)
				.create();
		TextView time = view.findViewById(R.id.time);
		time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Sign-in is checked again at tap time, not when the dialog was opened, so a
				// sign-out in between sends the user to the login screen.
				if (SharedUtil.getString("userID") != null) {
					Intent intent = new Intent(getContext(), MessageActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getContext(), "请先登录后再试用", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
					startActivity(intent);
				}

			}
		});
		dialog.show();

	}
}
