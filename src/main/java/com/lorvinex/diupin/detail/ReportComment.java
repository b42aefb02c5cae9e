/*
 * Bottom sheet for reporting one comment, given by its commid, by picking one of four preset
 * reason labels. Tapping a label highlights only that label, stores its text as the reason and
 * enables the submit button. Submit sends the reason text only when one has been picked, and the
 * sheet closes only when the server returns status 1.
 */
package com.lorvinex.diupin.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.VideoHttpManage;
import com.lorvinex.diupin.view.BottomMenu.BottomBaseMenu;

import java.util.ArrayList;
import java.util.List;

public class ReportComment extends BottomBaseMenu{

	View cancelBtn;
	
	TextView submitBtn;
	
	/**
	 * Id of the comment being reported, fixed at construction.
	 */
	int commid;
	
	/**
	 * Text of the chosen label, sent as the reason; null until a label is tapped.
	 */
	String content;
	
	/**
	 * The four reason labels, kept so a tap can reset all of them to the default colour.
	 */
	List<TextView> viewList = new ArrayList<TextView>();
	
	BaseActivity baseActivity;

	public ReportComment(BaseActivity baseActivity,int commid) {
		super(baseActivity);
		this.commid=commid;
		this.baseActivity=baseActivity;
	}
	

	@Override
	protected View getView() {
		// Inflated through the owning activity, which also provides colours and messages.
		View itemView = baseActivity.getLayoutView(R.layout.report_comment_layout);
		cancelBtn = itemView.findViewById(R.id.cancelBtn);
		submitBtn = (TextView) itemView.findViewById(R.id.submitBtn);
		TextView reportText1 = (TextView) itemView.findViewById(R.id.reportText1);
		TextView reportText2 = (TextView) itemView.findViewById(R.id.reportText2);
		TextView reportText3= (TextView) itemView.findViewById(R.id.reportText3);
		TextView reportText4 = (TextView) itemView.findViewById(R.id.reportText4);
		viewList.add(reportText1);
		viewList.add(reportText2);
		viewList.add(reportText3);
		viewList.add(reportText4);
		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i).setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// highlight only the chosen reason
					for (TextView textView : viewList) {
						textView.setTextColor(baseActivity.getResources().getColor(R.color.text_deep_content));
					}
					((TextView) v).setTextColor(baseActivity.getResources().getColor(R.color.home_tab_selected));
					// The label's shown text itself is the reason sent to the server.
					content=((TextView) v).getText().toString();
					submitBtn.setBackgroundColor(baseActivity.getResources().getColor(R.color.home_tab_selected));
					submitBtn.setEnabled(true);
				}
			});
		}
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does nothing until a reason label has been tapped.
				if(!TextUtils.isEmpty(content)){
					VideoHttpManage.getInstance().reportComment(commid, content, new OnHttpResponseListener() {
						@Override
						public void onSucces(Object object, boolean cache) {
							BaseEntity entity = (BaseEntity)object;
							// A status other than 1 shows the server's error and leaves the sheet
							// open.
							if(entity.getS()!=1){
								baseActivity.showMsg(entity.getErr_str());
							}else{
								baseActivity.showMsg("举报成功");
								dismiss();
							}
						}

						@Override
						public void onError(String error) {
						}

						@Override
						public void onNetDisconnect() {
						}
					});
				}
			}
		});
		return itemView;
	}

	@Override
	protected int getInAnimation() {
		return R.anim.roll_out;
	}

	@Override
	protected int getOutAnimation() {
		return R.anim.top_out;
	}

}
