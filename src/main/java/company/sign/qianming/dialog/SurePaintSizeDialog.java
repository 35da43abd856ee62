/*
 * Shows a dialog with a seek bar for picking a paint size, starting at the current paintSize and
 * updating a label of the form "<paint_size>:<n>" as the bar moves. The picked value stays in
 * paintSize on this instance; cancel and OK both just close the dialog.
 */
package company.sign.qianming.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellatec.platform.widget.dailog.BaseDialog;

import company.sign.qianming.R;

public class SurePaintSizeDialog extends BaseDialog
{

	/**
	 * Starts at 16 and is never reset by showDialog, so a later showing of the same instance
	 * starts from the last picked size.
	 */
	public int paintSize=16;

	@Override
	public void showDialog(final Context context)
	{
		init(context, R.layout.layout_sure_paint_size_dialog);
		
		SeekBar paintSizeBar = (SeekBar) alertDialog.findViewById(R.id.myCustomSeekBar);
		 Button cancelView = (Button) alertDialog.findViewById(R.id.cancelView);
		 Button okView = (Button) alertDialog.findViewById(R.id.okView);
		 TextView titleView= (TextView) alertDialog.findViewById(R.id.dialog_title);
		final TextView contentView = (TextView) alertDialog.findViewById(R.id.dialog_content);
		if(!TextUtils.isEmpty(null))
		{
			titleView.setText(null);
		}
		
		contentView.setText(context.getResources().getString(R.string.paint_size)+":"+paintSize);
		// The progress is set before the change listener is attached, so this first value does not
		// go through the clamping below.
		paintSizeBar.setProgress(paintSize);
		paintSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// A bar at 0 gives paintSize 1, so the reported size is never below 1; any larger
				// value is taken as is.
				paintSize = seekBar.getProgress();
				if(paintSize <= 1)
					paintSize = 1;
				contentView.setText(context.getResources().getString(R.string.paint_size)+":"+paintSize);
			}
		});
		
		
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				if (view == cancelView) {
					closeLDialog();
				} else if (view == okView) {
					closeLDialog();
				}
			}
		};
		cancelView.setOnClickListener(listener);
		okView.setOnClickListener(listener);
		showDialog();
	}
	public interface OnSelectedPaintSize
	{
	}
		
	
}
