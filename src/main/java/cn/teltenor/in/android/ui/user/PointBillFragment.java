/*
 * Shows a points bill in one direction, either income or spending, as a total line above a list of
 * rows built by hand inside a container view. onCreateView inflates the layout once and keeps it,
 * and setupView looks up the total and list views. setData stores the data and direction and then
 * redraws both parts, so it must run after the view exists. Each row takes its icon by position,
 * shows a sign for the direction and the unsigned point value. The row at the last icon index gets
 * an info drawable, and tapping it shows an explanation toast for the current direction.
 */
package cn.teltenor.in.android.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.PointBillDetail;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.tools.TextTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class PointBillFragment extends Fragment {

	public enum Type{
		IN, OUT;
	}

	/**
	 * Icons are picked by row position, not by anything in the detail; rows past the end of the
	 * array reuse its last icon.
	 */
	private static int[] InIcons = new int[] { R.drawable.point_bill_icon_ticket, 
		R.drawable.point_bill_icon_startup, 
		R.drawable.point_bill_icon_essence, 
		R.drawable.point_bill_icon_mayor, 
		R.drawable.point_bill_icon_other_in, };

	private static int[] OutIcons = new int[] { R.drawable.point_bill_icon_product, 
		R.drawable.point_bill_icon_buy_prop, 
		R.drawable.point_bill_icon_rob, 
		R.drawable.point_bill_icon_other_out, };

	private View mViewContainer;
	private TextView mViewTotal;
	private ViewGroup mViewListContainer;
	private LayoutInflater mInflater;

	private IcdList<PointBillDetail> mData;
	private Type mType = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached, so returning to this fragment reuses the same views and
		// keeps the rows already built.
		if(mViewContainer == null){
			mInflater = inflater;
			mViewContainer = inflater.inflate(R.layout.point_bill_fragment, null);
			setupView();
		}
		return mViewContainer;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void setupView(){
		mViewTotal = (TextView) mViewContainer.findViewById(R.id.total);
		mViewListContainer = (ViewGroup) mViewContainer.findViewById(R.id.list_container);
	}

	private void setupTotal(){
		// Nothing changes until both data and direction are set; the formatted string gets
		// mData.total as its argument.
		if(mData != null && mType != null){
			switch (mType) {
			case IN:
				mViewTotal.setText(getString(R.string.user_point_bill_in, mData.total));
				break;
			case OUT:
				mViewTotal.setText(getString(R.string.user_point_bill_out, mData.total));
				break;
			default:
				break;
			}
		}
	}

	private void setupList(){
		// Old rows are cleared first, so calling setData again rebuilds the list instead of adding
		// to it.
		mViewListContainer.removeAllViews();
		if(mData != null && mType != null){
			int[] icons = null;
			String sign = "";
			switch (mType) {
			case IN:
				icons = InIcons;
				sign = "+";
				break;
			case OUT:
				icons = OutIcons;
				sign = "-";
				break;
			default:
				break;
			}

			// This 10dp padding goes on top of the first row only and on the bottom of every row,
			// so rows sit 10dp apart with 10dp above the first.
			int padding = AndroidUtil.dp2px(getActivity(), 10);
			for(int i = 0; i < mData.size(); i++){
				PointBillDetail detail = mData.get(i);
				View view = createItem(detail);
				ImageView viewIcon = (ImageView) view.findViewById(R.id.icon);
				TextView viewSign = (TextView) view.findViewById(R.id.sign);
				TextView viewDescription = (TextView) view.findViewById(R.id.description);
				// Example: IN has 5 icons, so rows with i of 5 or more all get icons[4].
				viewIcon.setImageResource(i < icons.length ? icons[i] : icons[icons.length - 1]);

				// Only one row matches: index 4 for IN and index 3 for OUT. Rows after it reuse
				// its icon but get no info drawable and no listener.
				if(i == icons.length - 1){
					viewDescription.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_icon_about, 0);
					viewDescription.setOnClickListener(mOnIconClickListener);
				}

				viewSign.setText(sign);
				view.setPadding(view.getPaddingLeft(), i == 0 ? padding : 0, view.getPaddingRight(), padding);
				mViewListContainer.addView(view);
			}
		}
	}

	/**
	 * Fills a row's description and point text; the sign is set by the caller.
	 */
	private View createItem(PointBillDetail detail){
		View view = mInflater.inflate(R.layout.point_bill_detail, null);
		TextView viewDescription = (TextView) view.findViewById(R.id.description);
		TextView viewPoint = (TextView) view.findViewById(R.id.point);
		TextTools.setPointNumberTypeface(viewPoint);
		viewDescription.setText(detail.description);
		// The magnitude is shown and the sign comes from the direction; for example, a point of
		// -30 appears as "30 " after a "-" sign.
		viewPoint.setText(Integer.toString(Math.abs(detail.point)) + " ");
		return view;
	}

	private View.OnClickListener mOnIconClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// mType is read at tap time, so the toast text follows the direction from the latest
			// setData call.
			switch (mType) {
			case IN:
				ToastTools.info(getActivity(), getString(R.string.user_msg_bill_in_explan), 10000);
				break;
			case OUT:
				ToastTools.info(getActivity(), getString(R.string.user_msg_bill_out_explan), 10000);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Requires onCreateView to have run, because both refresh steps use views found in setupView;
	 * with null data or type the list is cleared but the total is left as it was.
	 */
	public void setData(IcdList<PointBillDetail> data, Type type){
		mData = data;
		mType = type;
		setupTotal();
		setupList();
	}

}
