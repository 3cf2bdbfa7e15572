/*
 * Fills the settings page from stored values. SettingDao supplies the login details, the daily
 * amount and the speed, mode, review and pinyin voice flags; ScoreDao supplies the per-level word
 * counts for the report. onActivityCreated runs every initializer once, and onResume re-runs only
 * the user and report sections, so those two are refreshed each time the page resumes. The two
 * spinners write the selected position back to settings as text.
 */
package com.brinotia.baby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import com.brinotia.baby.component.ImageWare;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.fragment.BaseFragment;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.baby.Config;
import com.brinotia.baby.R;
import com.brinotia.baby.db.dao.ScoreDao;

public class SettingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View settingView = inflater.inflate(R.layout.fragment_main_setting, container, false);
        return settingView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initVoiceView runs first and stores the voice flag as true every time the page is
        // created, whatever was saved before.
        initVoiceView();
        initPayment();
        initUser();
        initReport();
        initSpeedView();
        initModeView();
        initDailyAmount();
        initReviewView();
        initPinyinVoiceView();
    }

    public void initDailyAmount() {
        // Returns when the layout lacks this text field. Otherwise the stored page size, with
        // Config.DEFAULT_PAGE_SIZE passed as the default, is shown followed by a fixed suffix
        // character.
        TextView tvDailyAmount = (TextView) getView().findViewById(R.id.tv_daily_amount);
        if (tvDailyAmount == null) {
            return;
        }
        int wordCount = SettingDao.getInstance(getContext()).getIntValue("key_page_size", Config.DEFAULT_PAGE_SIZE);
        tvDailyAmount.setText(wordCount + "\u5b57");
    }

    private void initReport() {
        // Counts words at three levels: -1 unknown, 0 familiar, 1 known, all of the lesson score
        // type.
        int unknown = ScoreDao.getInstance(getContext()).getWordCount(Config.SCORE_TYPE_LESSON, -1);
        int fimiliar = ScoreDao.getInstance(getContext()).getWordCount(Config.SCORE_TYPE_LESSON, 0);
        int know = ScoreDao.getInstance(getContext()).getWordCount(Config.SCORE_TYPE_LESSON, 1);
        // getView() must be non-null here. Both callers run after onCreateView has returned the
        // view.
        TextView mTvKnow = (TextView) getView().findViewById(R.id.tv_setting_know);
        mTvKnow.setText(String.valueOf(know));
        TextView mTvFiimiliar = (TextView) getView().findViewById(R.id.tv_setting_fimiliar);
        mTvFiimiliar.setText(String.valueOf(fimiliar));
        TextView mTvUnknown = (TextView) getView().findViewById(R.id.tv_setting_unknown);
        mTvUnknown.setText(String.valueOf(unknown));
    }

    public void initUser() {
        // An empty union id means no login. The avatar and name fall back to the defaults, both
        // VIP views are hidden, and the method stops.
        String unionId = SettingDao.getInstance(getContext()).getValue("KEY_LOGIN_USER_UNION_ID");
        if (StringUtils.isEmpty(unionId)) {
            ImageView avatarView = (ImageView) getView().findViewById(R.id.iv_user_avatar);
            avatarView.setImageResource(R.drawable.quavotia_icon_default_avatar);
            ((TextView) getView().findViewById(R.id.tv_user_name)).setText(R.string.base_login);
            getView().findViewById(R.id.tv_vip_desc).setVisibility(View.GONE);
            getView().findViewById(R.id.iv_user_vip).setVisibility(View.GONE);
            return;
        }
        String nickname = SettingDao.getInstance(getContext()).getValue("KEY_LOGIN_USER_NAME");
        String avatar = SettingDao.getInstance(getContext()).getValue("KEY_LOGIN_USER_AVATAR");
        ImageView avatarView = (ImageView) getView().findViewById(R.id.iv_user_avatar);
        GlideUtils.setCircleImage(getContext(), avatarView, avatar, R.drawable.quavotia_icon_default_avatar);
        TextView tvVipDesc = (TextView) getView().findViewById(R.id.tv_vip_desc);
        String vipExpire = SettingDao.getInstance(getContext()).getValue("KEY_LOGIN_USER_VIP_EXPIRE");
        // VIP status takes precedence over the expiry text. The prefixed expiry value is shown
        // only for a non-VIP user who has a stored value; otherwise the description is hidden.
        if (QuavotiaSDK.getInstance().isVip()) {
            tvVipDesc.setText(R.string.info_user_vip);
            tvVipDesc.setVisibility(View.VISIBLE);
        } else if (!StringUtils.isEmpty(vipExpire)) {
            String info = getString(R.string.info_user_score) + ":" + vipExpire;
            tvVipDesc.setText(info);
            tvVipDesc.setVisibility(View.VISIBLE);
        } else {
            tvVipDesc.setVisibility(View.GONE);
        }
        TextView nickView = (TextView) getView().findViewById(R.id.tv_user_name);
        // An empty nickname leaves the name view's current text as it is.
        if (!StringUtils.isEmpty(nickname) && nickView != null) {
            nickView.setText(nickname);
        }
        ImageView ivUserVip = (ImageView) getView().findViewById(R.id.iv_user_vip);
        // The VIP icon is shown only for VIP users, and the same status text that initPayment sets
        // is written again here.
        if (QuavotiaSDK.getInstance().isVip()) {
            TextView tvVip = (TextView) getView().findViewById(R.id.tv_vip_status);
            tvVip.setText(R.string.setting_vip_yes);
            ivUserVip.setVisibility(View.VISIBLE);
            new ImageWare(ivUserVip, getActivity(), R.drawable.icon_vip);
        } else {
            ivUserVip.setVisibility(View.GONE);
        }
    }


    public void initSpeedView() {
        // Looks the spinner up through the activity rather than getView(), so it is found anywhere
        // in the activity's view tree.
        Spinner speedSpinner = (Spinner) getActivity().findViewById(R.id.spinner_setting_speed);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spiner_line, R.id.tv_spinner_desc);
        adapter.setDropDownViewResource(R.layout.item_spiner_dropdown);
        adapter.add(getString(R.string.info_speed_fast));
        adapter.add(getString(R.string.info_speed_medium));
        adapter.add(getString(R.string.info_speed_slow));
        speedSpinner.setAdapter(adapter);
        // The stored value is the position index: 0 fast, 1 medium, 2 slow. Reordering the entries
        // above changes what saved values mean.
        speedSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SettingDao.getInstance(getContext()).saveSetting("key_setting_speed", String.valueOf(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The listener is attached before setSelection, so restoring the saved position can report
        // a selection that saves the same value again. 1 (medium) is passed as the default.
        int speedValue = SettingDao.getInstance(getContext()).getIntValue("key_setting_speed", 1);
        speedSpinner.setSelection(speedValue);
    }

    public void initModeView() {
        Spinner modeSpinner = (Spinner) getActivity().findViewById(R.id.spinner_setting_mode);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spiner_line, R.id.tv_spinner_desc);
        adapter.setDropDownViewResource(R.layout.item_spiner_dropdown);
        adapter.add(getString(R.string.info_content_image));
        adapter.add(getString(R.string.info_content_explain));
        modeSpinner.setAdapter(adapter);
        modeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Saves 0 for the image mode or 1 for the explain mode, matching the add order
                // above. The default below is 0.
                SettingDao.getInstance(getContext()).saveSetting("key_mode", String.valueOf(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        int mode = SettingDao.getInstance(getContext()).getIntValue("key_mode", 0);
        modeSpinner.setSelection(mode);
    }

    private void initPayment() {
        if (QuavotiaSDK.getInstance().isVip()) {
            TextView tvVip = (TextView) getView().findViewById(R.id.tv_vip_status);
            tvVip.setText(R.string.setting_vip_yes);
        }
    }

    public void initReviewView() {
        if (getView() == null) {
            return;
        }
        ImageButton btnDailyReview = (ImageButton) getView().findViewById(R.id.btn_daily_review);
        TextView tvDailyReview = (TextView) getView().findViewById(R.id.tv_daily_review);
        // Daily review is passed 1 as the default, so it shows as enabled until another value is
        // saved. Any value other than 1 counts as disabled.
        int reviewFlag = SettingDao.getInstance(getContext()).getIntValue("KEY_DAILY_REVIEW_FLAG", 1);
        if (reviewFlag == 1) {
            btnDailyReview.setSelected(true);
            tvDailyReview.setText(R.string.setting_enable);
        } else {
            btnDailyReview.setSelected(false);
            tvDailyReview.setText(R.string.setting_disable);
        }
    }

    public void initPinyinVoiceView() {
        if (getView() == null) {
            return;
        }
        ImageButton btn = (ImageButton) getView().findViewById(R.id.btn_pinyin_voice);
        // Pinyin voice uses 0 as the default, and only a stored 1 selects the button.
        int active = SettingDao.getInstance(getContext()).getIntValue("KEY_PINYIN_VOICE_FLAG", 0);
        if (active == 1) {
            btn.setSelected(true);
        } else {
            btn.setSelected(false);
        }
    }

    public void initVoiceView() {
        // Writes the text form of true, not 1, unlike the integer flags read through getIntValue
        // elsewhere here.
        SettingDao.getInstance(getContext()).saveSetting("key_voice_flag", String.valueOf(true));
    }

    @Override
    public void onResume() {
        // Only the user and report sections refresh on resume. Speed, mode and the other flags
        // keep the values shown when the activity was created.
        super.onResume();
        initUser();
        initReport();
    }
}
