/*
 * Shows one gift package, passed in as a serialized GiftBean, and lets the player claim it.
 * onCreateView binds the views and calls initViews, which fills the texts and sets the claim
 * button's label, color and clickability. That state depends on the remaining count, the can_get
 * flag and whether a role id and sid are stored. Tapping the enabled claim button shows a spinning
 * loader and asks AccountManager to claim the gift by its cid, passing this fragment. onSuccess
 * hides the loader and refreshes the button and count from the reply, while the back row pops this
 * fragment.
 */
package com.ralvinex.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.GiftBean;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.JsonParser;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.NumberUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.TimeFormatUtils;
import com.ralvinex.utils.ToastUtils;

public class GiftDetailFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener
{
    private TextView mGiftNameTv;//礼包名称
    private TextView mGiftLeftTv;//礼包剩余量
    private TextView mGiftGetTv;//功能：游戏内领取、已领取、已领完、领取
    private TextView mGiftTxtTv;//礼包内容
    private TextView mGiftDescTv;//礼包描述
    private TextView mGiftPeriodTv;//礼包使用时间段

    /**
     * Set from the "flag" argument in initViews; onClick reads its cid, so the claim path depends
     * on initViews having found a bean.
     */
    private GiftBean bean;//礼包数据bean


    private ImageView mImageLoading;//加载小圆圈
    private RotateAnimation rotateAnim;//加载小圆圈动画
    /**
     * Container around the loading spinner, shown and hidden together with mImageLoading.
     */
    private LinearLayout mLoadingLl;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View detail_layout = inflater.inflate(ResourceUtils.getResId(getActivity(), "layout", "xy_fragment_gift_detail"), container, false);

        //设置布局页面各个ID
        mGiftNameTv = (TextView) detail_layout.findViewById(ResourceUtils.getResId(getActivity(), "id", "gift_name_tv"));
        mGiftLeftTv = (TextView) detail_layout.findViewById(ResourceUtils.getResId(getActivity(), "id", "gift_left_tv"));
        mGiftGetTv = (TextView) detail_layout.findViewById(ResourceUtils.getResId(getActivity(), "id", "gift_get_tv"));
        mGiftTxtTv = (TextView) detail_layout.findViewById(ResourceUtils.getResId(getActivity(), "id", "gift_txt_tv"));
        mGiftDescTv = (TextView) detail_layout.findViewById(ResourceUtils.getResId(getActivity(), "id", "gift_desc_tv"));
        mGiftPeriodTv = (TextView) detail_layout.findViewById(ResourceUtils.getResId(getActivity(), "id", "gift_period_tv"));
        mImageLoading = (ImageView) detail_layout.findViewById(ResourceUtils.getResId(getActivity(), "id", "mImageLoading"));
        mLoadingLl = (LinearLayout) detail_layout.findViewById(ResourceUtils.getResId(getActivity(), "id", "loading_view_ll"));

        //设置监听
        detail_layout.findViewById(ResourceUtils.getResId(getActivity(), "id", "gift_detail_back_ll")).setOnClickListener(this);
        detail_layout.setOnTouchListener(this);
        // Order matters here: setOnClickListener makes the view clickable, so it is initViews,
        // called afterwards, that can turn the button back off.
        mGiftGetTv.setOnClickListener(this);
        //初始化数据
        initViews();
        return detail_layout;
    }


    //显示加载圈
    private void showLoadingView()
    {
        // Each call builds a fresh RotateAnimation and stores it in rotateAnim, so
        // dismissLoadingView cancels the most recent one. The background is cleared so only the
        // spinner drawable shows.
        mImageLoading.setImageDrawable(getActivity().getResources()
                .getDrawable(ResourceUtils.getResId(getActivity(), "drawable", "com_xy_xysdk_iv_bg")));
        mImageLoading.setBackgroundDrawable(null);
        rotateAnim = new RotateAnimation(0, 360.0f,    // 开始和结束的角度
                Animation.RELATIVE_TO_SELF, 0.5f,    // x的中点
                Animation.RELATIVE_TO_SELF, 0.5f);    // y的中点
        rotateAnim.setRepeatCount(RotateAnimation.INFINITE);// 设置循环
        rotateAnim.setDuration(1500);// 设置周期
        rotateAnim.setInterpolator(new LinearInterpolator());// 动画插入器，此为线性均匀变化
        mImageLoading.startAnimation(rotateAnim);//开始播放动画
        mImageLoading.setVisibility(View.VISIBLE);
        mLoadingLl.setVisibility(View.VISIBLE);
    }

    //隐藏加载圈
    private void dismissLoadingView()
    {

        // Each reference is null-checked because rotateAnim is set only after showLoadingView has
        // run.
        if (rotateAnim != null)
        {
            rotateAnim.cancel();
        }
        if (mImageLoading != null)
        {
            // The spinner image becomes INVISIBLE and keeps its space, while the outer container
            // becomes GONE and takes no space.
            mImageLoading.setVisibility(View.INVISIBLE);
        }
        if (mLoadingLl != null)
        {
            mLoadingLl.setVisibility(View.GONE);
        }

    }

    //消费触摸事件，防止穿透
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return true;
    }

    //初始化数据
    private void initViews()
    {
        // Returning early when the argument is missing leaves every text at its layout default.
        bean = (GiftBean) getArguments().getSerializable("flag");
        if (bean == null)
        {
            return;
        }
        mGiftNameTv.setText(bean.getName());//name
        mGiftLeftTv.setText("剩余：" + bean.getLeft());//left
        // A left count of 0 takes priority and shows the gray all-claimed state. Otherwise,
        // can_get "1" with both a stored role id and sid gives the blue claimable button, and
        // can_get "1" without them gives the gray claim-in-game label. Any other can_get value
        // shows the gray claimed state. For example, left "5", can_get "1" and an empty sid give
        // the claim-in-game label.
        if (NumberUtils.toInt(bean.getLeft()) == 0)
        {
            //可领取礼包数为0
            mGiftGetTv.setText("已领完");
            mGiftGetTv.setClickable(false);
            mGiftGetTv.setBackgroundResource(ResourceUtils.getResId(getActivity(), "drawable", "shape_solid_corner_gray_gift"));
        } else
        {
            if (TextUtils.equals(bean.getCan_get(), "1"))
            {//可领取
                // Role id and sid are read through the static BaseAnchorImpl.sAppContext rather
                // than the activity.
                if (!TextUtils.isEmpty(PreferenceUtils.getRole_id(BaseAnchorImpl.sAppContext)) && !TextUtils.isEmpty(PreferenceUtils.getSid(BaseAnchorImpl.sAppContext)))//已设置角色id和sid
                {
                    mGiftGetTv.setText("领取");
                    mGiftGetTv.setClickable(true);
                    mGiftGetTv.setBackgroundResource(ResourceUtils.getResId(getActivity(), "drawable", "shape_solid_corner_blue_gift"));
                } else
                {
                    mGiftGetTv.setText("游戏内领取");
                    mGiftGetTv.setClickable(false);
                    mGiftGetTv.setBackgroundResource(ResourceUtils.getResId(getActivity(), "drawable", "shape_solid_corner_gray_gift"));
                }
            } else
            {//已领取
                mGiftGetTv.setText("已领取");
                mGiftGetTv.setClickable(false);
                mGiftGetTv.setBackgroundResource(ResourceUtils.getResId(getActivity(), "drawable", "shape_solid_corner_gray_gift"));
            }
        }
        mGiftTxtTv.setText(bean.getTxt());
        mGiftDescTv.setText(bean.getDesc());
        //period
        // The period shows start and end timestamps as yyyy/MM/dd joined by a dash.
        mGiftPeriodTv.setText(TimeFormatUtils.formatTimestamp(bean.getStime(), "yyyy/MM/dd") + "—" + TimeFormatUtils.formatTimestamp(bean.getEtime(), "yyyy/MM/dd"));
    }


    @Override
    public void onSuccess(NetWorkAction action, ResponseBean info)
    {
        // The loader is hidden before the code is checked, so it also goes away on failure.
        dismissLoadingView();
        // The action is not checked, so any reply delivered to this fragment is handled as a claim
        // result.
        if (info.getCode() == 0)
        {
            //刷新数据
            String can_get = JsonParser.getString(info.getData().toString(), "can_get");//是否可领取，1为可领取
            String left = JsonParser.getString(info.getData().toString(), "left");//可领取礼包数
            // Unlike initViews, this refresh looks only at can_get. A left value of "0" updates
            // the count text but does not switch to the all-claimed state, and role id and sid are
            // not rechecked.
            if (TextUtils.equals(can_get, "1"))
            {
                //可领取
                mGiftGetTv.setText("领取");
                mGiftGetTv.setClickable(true);
                mGiftGetTv.setBackgroundResource(ResourceUtils.getResId(getActivity(), "drawable", "shape_solid_corner_blue_gift"));
            } else
            {
                mGiftGetTv.setText("已领取");
                mGiftGetTv.setClickable(false);
                mGiftGetTv.setBackgroundResource(ResourceUtils.getResId(getActivity(), "drawable", "shape_solid_corner_gray_gift"));
            }
            //可领取礼包数
            mGiftLeftTv.setText("剩余：" + left);
        } else
        {
            ToastUtils.showLongToast(getActivity(), info.getMessage());
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == ResourceUtils.getResId(getActivity(), "id", "gift_detail_back_ll"))
        {
            //返回按钮
            getFragmentManager().popBackStack();
        } else if (v.getId() == ResourceUtils.getResId(getActivity(), "id", "gift_get_tv"))
        {
            //领取按钮
            showLoadingView();
            // Among the states set by initViews and onSuccess, the button is clickable only in the
            // blue claimable one.
            AccountManager.getInstance().doGetGift(this, bean.getCid());
        }

    }
}
