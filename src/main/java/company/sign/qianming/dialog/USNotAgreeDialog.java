/*
 * Shows a dialog that cannot be dismissed by back or an outside tap, with OK and cancel buttons
 * and two text links that open web pages through PageJumpUtils. OK and cancel tell the registered
 * OnSelectedListener, if one is set, and then close the dialog; the links open their page and
 * leave the dialog open.
 */
package company.sign.qianming.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellatec.platform.widget.dailog.BaseDialog;

import company.sign.qianming.R;
import company.sign.qianming.common.PageJumpUtils;

public class USNotAgreeDialog extends BaseDialog {

	public OnSelectedListener selectedListener;
	public PageJumpUtils pageJumpUtils;

	public void setOnSelectedListener(OnSelectedListener listener) {
		this.selectedListener = listener;
	}

	@Override
	public void showDialog(final Context context) {
		// A new PageJumpUtils is made on each showing, bound to the context passed in.
		pageJumpUtils = new PageJumpUtils(context);
		init(context, R.layout.us_first_not_agree_dialog);
		Button cancelView = (Button) alertDialog.findViewById(R.id.cancelView);
		Button okView = (Button) alertDialog.findViewById(R.id.okView);

		TextView tvFirstAgreeYSZC = (TextView) alertDialog.findViewById(R.id.tvFirstAgreeYSZC);
		TextView tvFirstAgreeZCXY = (TextView) alertDialog.findViewById(R.id.tvFirstAgreeZCXY);

		TextView titleView = (TextView) alertDialog.findViewById(R.id.dialog_title);
		final TextView contentView = (TextView) alertDialog.findViewById(R.id.dialog_content);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// One listener serves all four views and branches on the id of the view that was
				// clicked.
				switch (view.getId()) {
				case R.id.cancelView:
					// No listener is required; without one the button only closes the dialog.
					if (selectedListener != null) {
						selectedListener.onCancel();
					}
					closeLDialog();
					break;
				case R.id.okView:
					if (selectedListener != null) {
						selectedListener.onConfirm();
					}
					closeLDialog();
					break;
				case R.id.tvFirstAgreeYSZC:
					pageJumpUtils.openWebPage("http://www.signapp.example/AppHtml/qianmingAppYscl.html", "隐私政策");
					break;
				case R.id.tvFirstAgreeZCXY:
					pageJumpUtils.openWebPage("http://www.signapp.example/AppHtml/qianmingAppYhzcxy.html", "注册协议");
					break;
				}

			}
		};
		tvFirstAgreeYSZC.setOnClickListener(listener);
		tvFirstAgreeZCXY.setOnClickListener(listener);
		cancelView.setOnClickListener(listener);
		okView.setOnClickListener(listener);

		// Back and outside taps are turned off, so the dialog ends only through OK or cancel.
		alertDialog.setCancelable(false);
		showDialog();
	}

	/**
	 * onConfirm runs for OK and onCancel for cancel, each just before the dialog closes.
	 */
	public interface OnSelectedListener {
		public void onConfirm();
		public void onCancel();
	}

}
