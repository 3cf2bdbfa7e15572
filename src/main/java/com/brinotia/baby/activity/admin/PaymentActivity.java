/*
 * Screen for buying VIP membership: it shows the logged-in user's name and avatar from settings,
 * fetches the VIP product from the config server, and shows its name and price. Paying needs a
 * loaded product and a stored union id; it opens a progress dialog, asks the server for a WeChat
 * prepay order and hands the returned fields to the WXAPI as a PayReq. On each resume a non-VIP
 * user is checked again against the server's order list, and any order found stores a VIP flag in
 * settings. The asynchronous callbacks share the product field and send code 201, the code for
 * which handleMsg closes the dialog and redraws the product and VIP views.
 */
package com.brinotia.baby.activity.admin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.EmptyWebviewActivity;
import cn.quavotia.activity.admin.ScoreActivity;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.ConfigInterface;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.PrepayResponse;
import cn.quavotia.model.Product;
import cn.quavotia.model.config.BaseOrder;
import cn.quavotia.sns.WeixinManager;
import cn.quavotia.utils.QuavotiaUtils;
import com.brinotia.baby.utils.NetworkUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;
import cn.quavotia.utils.UniqueIDUtils;

import com.brinotia.baby.R;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentActivity extends BaseActivity {

    /**
     * Null until initProduct's callback runs, and null again if the server answers without a body;
     * showProduct and pay both return early while it is null.
     */
    private Product product;
    private String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(R.string.setting_vip);
        // initUserView calls finish when no union id is stored, but onCreate keeps going, so
        // initProduct and initVipStatus still run for that finishing screen.
        initUserView();
        initProduct();
        initVipStatus();
    }

    @Override
    protected void initTheme() {
        QuavotiaUtils.setStatusBarTransparent(this,true);
    }

    private void initProduct() {
        Call<Product> call = RetrofitUtils.buildConfigServer(getApplicationContext()).create(ConfigInterface.class)
                .getVipProduct();
        call.enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, Response<Product> response) {
                // Retrofit's body() is null for a non-success response, which leaves product null
                // so that pay does nothing.
                product = response.body();
                hd.sendEmptyMessage(201);
            }
            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                // On any network or conversion failure a local product is built so the screen
                // still shows a name and a price of 10; no id is set on it here.
                product = new Product();
                product.setPrice(10);
                product.setName("VIP会员(终身有效)");
                product.setDescription("升级会员，享受三大特权：去除广告，高速下载，终身有效。");
                hd.sendEmptyMessage(201);
            }
        });
    }

    /**
     * Reads the login values kept in settingDao; without a union id the user counts as logged out
     * and the screen closes. Each view is set only when both its value and the view itself are
     * present.
     */
    protected void initUserView() {
        String unionId = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
        if (StringUtils.isEmpty(unionId)) {
            finish();
            return;
        }
        String name = settingDao.getValue("KEY_LOGIN_USER_NAME");
        String avatar = settingDao.getValue("KEY_LOGIN_USER_AVATAR");

        ImageView avatarView = (ImageView) findViewById(R.id.iv_user_avatar);
        if (!StringUtils.isEmpty(avatar) && null != avatarView) {
            Glide.with(getApplicationContext()).load(avatar).into(avatarView);
        }
        TextView nameView = (TextView) findViewById(R.id.tv_user_name);
        if (!StringUtils.isEmpty(name) && null != nameView) {
            nameView.setText(name);
        }
    }

    /**
     * Called from handleMsg and onResume, so it can run before the product request has finished,
     * hence the null return.
     */
    private void showProduct() {
        if (null == this.product) {
            return;
        }
        TextView nameView = (TextView) findViewById(R.id.tv_product_name);
        TextView priceView = (TextView) findViewById(R.id.tv_product_price);

        nameView.setText(product.getName());
        // setText has no numeric overload, and an int argument would be read as a string resource
        // id, so the price is concatenated into a String.
        priceView.setText(product.getPrice() + "");
    }

    /**
     * Only hides the pay button and price row and shows the VIP label when the user is VIP;
     * nothing here reverses this.
     */
    private void initVipStatus() {
        Button payBtn = (Button) findViewById(R.id.ib_pay);
        TextView vipStatusView = (TextView) findViewById(R.id.tv_vip_status);
        LinearLayout priceLayout = (LinearLayout) findViewById(R.id.ll_vip_price);

        boolean vip = QuavotiaSDK.getInstance().isVip();
        if (vip) {
            payBtn.setVisibility(View.GONE);
            priceLayout.setVisibility(View.GONE);
            vipStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a View so it can serve as a click handler; the dialog it opens is closed by prepay's
     * callbacks.
     */
    public void pay(View view) {
        if(null == this.product){
            return;
        }
        String unionId = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
        if (StringUtils.isEmpty(unionId)) {
            ToastUtils.showSystemLongToast(getApplicationContext(), "请先登录");
            return;
        }
        showDialog(getString(R.string.info_create_order));
        prepay();
    }

    public void score(View view){
        Intent intent = new Intent(PaymentActivity.this, ScoreActivity.class);
        startActivity(intent);
    }

    private void prepay() {
        // Example: an app name A and a product named VIP give the body "A-VIP".
        String body = getResources().getString(R.string.app_name)+"-"+product.getName();
        float amount = product.getPrice();
        String productId = product.getId();
        // The openId argument is filled from the stored union id key.
        String openId = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
        // The request carries the body text, device IP, price, product id, device unique id and
        // user id, in the order prepayWechat declares them.
        Call<PrepayResponse> call = RetrofitUtils.buildConfigServer(getApplicationContext()).create(ConfigInterface.class)
                .prepayWechat(body,
                        NetworkUtils.getIPAddress(getApplicationContext()),
                        amount,
                        productId,
                        UniqueIDUtils.getUniqueId(getApplicationContext()),
                        openId);

        call.enqueue(new Callback<PrepayResponse>() {
            @Override
            public void onResponse(Call<PrepayResponse> call, Response<PrepayResponse> response) {
                response.raw().toString();
                PrepayResponse data = response.body();
                // A null body covers both non-success and empty replies; in either case only a
                // failure toast is shown.
                if(null != data) {
                    // Every PayReq field except extData is copied from the server's prepay
                    // response, including the sign; extData is a fixed text.
                    PayReq req = new PayReq();
                    req.appId = data.getAppid();
                    req.partnerId = data.getPartnerid();
                    req.prepayId = data.getPrepayid();
                    req.nonceStr = data.getNoncestr();
                    req.timeStamp = data.getTimestamp();
                    req.packageValue = data.getPackageValue();
                    req.sign = data.getSign();
                    req.extData = "app data";
                    WeixinManager.getWXAPI(getApplicationContext()).sendReq(req);
                }else{
                    ToastUtils.showSystemLongToast(getApplicationContext(), R.string.info_payment_failed);
                }
                // The dialog closes after the response is handled, whether or not a PayReq was
                // sent.
                closeDialog();
            }
            @Override
            public void onFailure(Call<PrepayResponse> call, Throwable t) {
                closeDialog();
                ToastUtils.showSystemLongToast(getApplicationContext(), R.string.info_payment_failed);
            }
        });
    }

    /**
     * Runs each time the screen returns to the foreground, for example after the payment request
     * has left it, so a finished purchase can be picked up here.
     */
    @Override
    public void onResume()  {
        super.onResume();
        boolean vip = QuavotiaSDK.getInstance().isVip();
        if (vip) {
            showProduct();
            initVipStatus();
        } else {
            settingDao = SettingDao.getInstance(getApplicationContext());
            String unionId = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
            Call<List<BaseOrder>> call = RetrofitUtils.buildConfigServer(getApplicationContext()).create(ConfigInterface.class)
                    .checkVip(UniqueIDUtils.getUniqueId(getApplicationContext()), unionId);
            call.enqueue(new Callback<List<BaseOrder>>() {
                @Override
                public void onResponse(Call<List<BaseOrder>> call, Response<List<BaseOrder>> response) {
                    List<BaseOrder> orders = response.body();
                    // Any non-empty order list counts as VIP: the flag is saved as the string
                    // "true", and code 201 redraws the views.
                    if (null != orders && orders.size() > 0) {
                        SettingDao.getInstance(getApplicationContext()).saveSetting("key_status_vip", "true");
                        hd.sendEmptyMessage(201);
                    }
                }

                // Failures are ignored, so the screen stays non-VIP until a later resume succeeds.
                @Override
                public void onFailure(Call<List<BaseOrder>> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 201:
                closeDialog();
                showProduct();
                initVipStatus();
                break;
            case 202:
                ToastUtils.showSystemLongToast(getApplicationContext(), message);
                break;
        }
    }

    /**
     * Opens a chat deep link; the catch swallows the error thrown when no installed app handles
     * that URI scheme.
     */
    public void openQQ(View view){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1"));
            startActivity(intent);
        }catch(Exception e){
        }
    }

    /**
     * Builds a policy page URL from the app key and the app name, and passes it to
     * EmptyWebviewActivity in the "param_1_" extra.
     */
    public void showPrivacyPolicy(View view)  {
        String url = "http://www.appvendor.example/" + getString(R.string.config_app_key) + "/policy/privacy?name="+getString(R.string.app_name);
        Intent intent = new Intent(PaymentActivity.this, EmptyWebviewActivity.class);
        intent.putExtra("param_1_", url);
        startActivity(intent);
    }

    /**
     * Same as showPrivacyPolicy, but for the vip policy path.
     */
    public void showVipService(View view)  {
        String url = "http://www.appvendor.example/" + getString(R.string.config_app_key) + "/policy/vip?name="+getString(R.string.app_name);
        Intent intent = new Intent(PaymentActivity.this, EmptyWebviewActivity.class);
        intent.putExtra("param_1_", url);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_payment;
    }
}
