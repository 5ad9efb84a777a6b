/*
 * Builds an event-discount popup from three config values: sale ratio, event package id and the
 * original total price. If any of them is missing, the constructor returns before inflating, so
 * popupView stays null. Otherwise it looks up the matching unsold store item for the sale price,
 * inflates the layout into the parent, places and styles the three price labels through the
 * Mainmenu layout helpers, and wires the buy and close listeners passed in. The popup starts
 * invisible until show() is called. hideAndClearExpiredPush hides it again and resets stored
 * local-push times that have passed.
 */
package kr.co.sysavan.peppapig1.ko_base.menu;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.sysavan.peppapig1.ko_base.AppUtils;
import kr.co.sysavan.peppapig1.ko_base.Mainmenu;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id;
import kr.co.sysavan.peppapig1.ko_base.store.AppConfig;
import kr.co.sysavan.peppapig1.ko_base.store.DataManager;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.ItemInfo;
import kr.co.sysavan.sspatcher.Logger;

public class TodayDiscountInflater {

	RelativeLayout parentLayout = null;
	Application application = null;
	RelativeLayout popupView = null;
	
	public TodayDiscountInflater(Application application, RelativeLayout parent, OnClickListener onBuyClickListener, OnClickListener onCloseClickListener, Mainmenu mainmenu )
	{
		setApplication(application);
		setParentLayout(parent);
		
		// -1 and null mark a missing config value and trigger the early return below.
		int saleRatio 	= -1;
		int eventPkgId	= -1;
		String totalPrice  = null;
		String eventPrice = null;
		
		AppConfig config = DataManager.getInstance().config;
		saleRatio 	= config.getInt("event_saleratio", -1);
		eventPkgId 	= config.getInt("eventpkgid", -1);
		totalPrice	= config.getStringOrDefault("totalprice", null);
		
		// 이벤트 할인가와 할인율이 표시 되어야 하는 경우
		if (saleRatio < 0 || eventPkgId < 0 || totalPrice == null) {
			return;
		}
		
		// 할인가 얻기
		ItemInfo item = null;
		for (ItemInfo sale : DataManager.getInstance().getStoreItems()) {
			if (sale.storeItemId == eventPkgId && sale.soldOut==false ) {
				item = sale;
				break;
			}
		}
		if (item != null) {
			// Price shown in tv_price comes from the priceDesc field of the first item with
			// eventPkgId that is not sold out; if none matches, the text is left unchanged.
			eventPrice = item.priceDesc;
		}
		
		
		LayoutInflater inflater = (LayoutInflater) this.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = (RelativeLayout) inflater.inflate(ResourceIds.Layout.today_discount, parent, false);
		parentLayout.addView(popupView);
		// An empty click listener makes the popup consume taps so they do not reach the views
		// underneath.
		popupView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 아무것도 하지 않는다.
				
			}
		}
		);
		popupView.findViewById(Id.event_popup).setLayoutParams(mainmenu.centeredParams(960, 640));
		popupView.findViewById(Id.btn_close).setLayoutParams(mainmenu.topLeftParams(75, 75, 805, 35));
		popupView.findViewById(Id.btn_buy).setLayoutParams(mainmenu.topLeftParams(200, 105, 635, 295));

		{// --- tv_originalprice ( 오리지널 가격 )
			TextView originalPriceText = (TextView) popupView.findViewById(Id.tv_originalprice);
			originalPriceText.setLayoutParams(mainmenu.topLeftParams(110, 26, 694, 140));
			// Each font size is a fixed pixel value multiplied by mainmenu.getScaleX(), so the
			// text scales with the same factor as the layout params.
			originalPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * mainmenu.getScaleX());
			originalPriceText.setTextColor(Color.WHITE);
			originalPriceText.setTypeface(Typeface.DEFAULT_BOLD);
			originalPriceText.setText(totalPrice);
		}
		{// --- tv_price ( 가격 )
			TextView priceText  = (TextView) popupView.findViewById(Id.tv_price);
			priceText.setLayoutParams(mainmenu.topLeftParams(180, 40, 673, 178));
			priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 31 * mainmenu.getScaleX());
			priceText.setTextColor(Color.BLACK);
			priceText.setTypeface(Typeface.DEFAULT_BOLD);
			if (eventPrice != null) {
				priceText.setText(eventPrice);
			}
		}
		{// --- tv_saleratio (  할인율 )
			TextView ratioText  = (TextView) popupView.findViewById(Id.tv_saleratio);
			ratioText.setLayoutParams(mainmenu.topLeftParams(50, 40, 701, 249));
			ratioText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * mainmenu.getScaleX());
			ratioText.setTextColor(Color.WHITE);
			ratioText.setTypeface(Typeface.DEFAULT_BOLD);
			// The ratio is shown as a bare integer, for example 30 gives "30".
			ratioText.setText(String.format("%d", saleRatio));
		}
		
		popupView.findViewById(Id.btn_buy).setOnClickListener(onBuyClickListener);
		popupView.findViewById(Id.btn_close).setOnClickListener(onCloseClickListener);
		
		popupView.setVisibility(View.INVISIBLE);
	}
	
	public void show() {
		popupView.setVisibility(View.VISIBLE);
	}
	
	public void setApplication(Application application)
	{
		this.application = application;
	}
	
	public void setParentLayout(RelativeLayout parentLayout)
	{
		this.parentLayout = parentLayout;
	}
	
	/**
	 * Hides the popup, then checks the two push keys "LocalPush" with BOOK_PUSH_ID_BASE and
	 * BOOK_PUSH_ID_BASE+1 appended. Any stored fire time earlier than now, including the -1
	 * default for a missing key, is reset to -1.
	 */
	public void hideAndClearExpiredPush()
	{
		popupView.setVisibility(View.INVISIBLE);
		
		for (int i=0;i<2;i++)
		{
			String pushKey = "LocalPush"+ (i+DataManager.BOOK_PUSH_ID_BASE) ;
			long fireTime= AppUtils.getLong(pushKey, -1L) ;
			long curTime = System.currentTimeMillis();
			
			if (curTime > fireTime)
			{
				Logger.log("TodayDiscountInflater remove" ,pushKey +" : " +fireTime + " : " + curTime );
				AppUtils.putLong(pushKey, -1L);	
			}
			
		}
	}

}
