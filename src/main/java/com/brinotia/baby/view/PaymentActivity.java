/*
 * Shows the first Product returned by a Bmob query ordered by id and lets the user start a payment
 * for its price. pay, bound from the layout, shows a progress dialog, and prepay then fetches
 * payment parameters from the app server on a worker thread, builds a PayReq from the JSON reply
 * and hands it to the WXAPI instance set up in onCreate. Results reach the main thread through the
 * handler hd: message 1 dismisses the dialog, and message 2 shows the text left in the shared
 * field message as a toast.
 */
package com.brinotia.baby.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.brinotia.baby.R;
import com.brinotia.baby.bmob.Product;
import com.brinotia.baby.utils.NetworkUtils;
import com.brinotia.baby.utils.Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONObject;

public class PaymentActivity extends BaseActivity{

	/**
	 * Created and registered in onCreate before prepay sends any request through it.
	 */
	private IWXAPI api;
	/**
	 * Written by the worker thread in prepay just before it posts message 2, and read by hd to
	 * build the toast text.
	 */
	private String message = "";
	protected ProgressDialog dialog;
	/**
	 * Stays null until the query in showProduct succeeds; prepay reads its price for the order
	 * URL.
	 */
	private Product product;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this,"YOUR_WEIXIN_APP_ID");
		api.registerApp("YOUR_WEIXIN_APP_ID");
		
		showProduct();
	}
	
	public void showProduct(){
		BmobQuery<Product> query = new BmobQuery<Product>();
		// Sorting by the id column makes the first element, the only one kept, the one with the
		// lowest id.
		query.order("id");
		query.findObjects(this, new FindListener<Product>() {
			
			@Override
			public void onSuccess(List<Product> products) {
				// An empty result leaves product null and the screen untouched; onError does
				// nothing either.
				if(products != null && products.size()>0){
					product = products.get(0);
					renderProduct();
				}
			}
			
			@Override
			public void onError(int code, String msg) {
			}
		});
	}
	
	private void renderProduct(){
		if(product != null){
			TextView tvName = (TextView)findViewById(R.id.tv_product_name);
			TextView tvPrice = (TextView)findViewById(R.id.tv_product_price);
			TextView tvDesc = (TextView)findViewById(R.id.tv_product_description);
			
			tvName.setText(product.getName());
			// Concatenating with an empty string turns the price into text; an int passed straight
			// to setText would be read as a string resource id.
			tvPrice.setText(""+product.getPrice());
			tvDesc.setText(product.getDescription());
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_donate;
	}
	
	/**
	 * The dialog is indeterminate and stays up until hd receives message 1.
	 */
	public void pay(View view){
		dialog = ProgressDialog.show(this, "", super.getString(R.string.info_create_order), true);
		prepay();
	}

	private void prepay(){
		new Thread(){
			public void run(){
				try{
					// The order request is a GET whose query string carries the device IP, the
					// product price and the Bmob installation id.
					String url = com.brinotia.baby.data.Config.BASE_APP+"baby/weixin/topay?description=VIP&userIp="+NetworkUtils.getIPAddress(PaymentActivity.this)
									+"&price="+product.getPrice()+"&installationId="+BmobInstallation.getInstallationId(PaymentActivity.this);
					byte[] buf = Util.httpGet(url);
					// A null or empty body counts as a request failure and goes to the else
					// branch.
					if (buf != null && buf.length > 0) {
						String content = new String(buf);
						Log.e("get server pay params:",content);
						JSONObject json = new JSONObject(content);
						// A retcode key marks an error reply whose retmsg is shown; any other
						// reply must carry all seven keys read below, or getString throws into the
						// catch.
						if(null != json && !json.has("retcode") ){
							PayReq req = new PayReq();
							req.appId = json.getString("appid");
							req.partnerId = json.getString("partnerid");
							req.prepayId= json.getString("prepayid");
							req.nonceStr= json.getString("noncestr");
							req.timeStamp= json.getString("timestamp");
							req.packageValue = json.getString("packageValue");
							req.sign= json.getString("sign");
							req.extData= "app data";
							// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
							api.sendReq(req);
						}else{
							Log.d("PAY_GET", "Response error:"+json.getString("retmsg"));
							
							message = getString(R.string.info_payment_failed)+json.getString("retmsg");
							// Message 2 only shows the toast; message 1 is still posted after the
							// try block to dismiss the dialog.
							hd.sendEmptyMessage(2);
						}
					} else {
						Log.d("PAY_GET", "Request error");
						message = getString(R.string.info_payment_failed);
						hd.sendEmptyMessage(2);
					}
				}catch(Exception e){
					Log.e("PAY_GET", "Error"+e.getMessage());
					message = getString(R.string.info_payment_failed)+e.getMessage();
					hd.sendEmptyMessage(2);
				}
				// Reached after the success path and after each failure handled above, so the
				// progress dialog is dismissed once the request ends.
				hd.sendEmptyMessage(1);
			}
		}.start();
	}
	/**
	 * Built as a field while the activity is created on the main thread, so its messages run
	 * there, where the dialog and Toast calls must run.
	 */
	public Handler hd = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				if(dialog != null){
					dialog.dismiss();
				}
				break;
			case 2:
				Toast.makeText(PaymentActivity.this, message, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
