/*
 * Shows a dialog that builds a grid of tappable cells from the seven_color string array, five per
 * row, each filled with its color and labelled with the matching entry of seven_color_name.
 * Tapping a cell stores its position in selectedIndex and closes the dialog. The cancel and OK
 * buttons only close it.
 */
package company.sign.qianming.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatec.platform.widget.dailog.BaseDialog;

import company.sign.qianming.R;

import java.util.ArrayList;

public class SureColorDialog extends BaseDialog
{

	/**
	 * Position in colors of the last tapped cell; it is only written by a cell tap.
	 */
	public int selectedIndex;
	public String[] colors;
	public String[] colorNames;
	/**
	 * Every cell created for the grid, including blank padding cells, in row order, so list
	 * position i matches colors[i].
	 */
	public  ArrayList<TextView> colorViews = new ArrayList<TextView>();

	@Override
	public void showDialog(final Context context)
	{
		init(context, R.layout.layout_sure_color_dialog);
		LinearLayout paintLayout = (LinearLayout) alertDialog.findViewById(R.id.paint_layout);
		 Button cancelView = (Button) alertDialog.findViewById(R.id.cancelView);
		 Button okView = (Button) alertDialog.findViewById(R.id.okView);
		final TextView contentView = (TextView) alertDialog.findViewById(R.id.dialog_title);
		if(!TextUtils.isEmpty(null))
		{
			contentView.setText(null);
		}
		
		colors = context.getResources().getStringArray(R.array.seven_color);
		colorNames = context.getResources().getStringArray(R.array.seven_color_name);
		if(colors != null && colors.length>0)
		{
			//由lineLayout来包含textView ，达到每行5个颜色
			paintLayout.removeAllViews();
			// The cell list and the layout are both emptied first, so a second showing of the same
			// instance rebuilds the grid instead of adding to it.
			colorViews.clear();
			int length = colors.length;
			// Rows needed, rounded up: 7 colors give 7 / 5 = 1 with remainder 2, so 2 rows and 10
			// cells, 3 of them padding.
			int line = length/5;
			line = (length % 5 == 0 ? line : (line + 1));
			for(int all=0;all<line;all++)
			{
				LinearLayout linelayout = new LinearLayout(context);
				linelayout.setOrientation(LinearLayout.HORIZONTAL);
				linelayout.setGravity(Gravity.CENTER_HORIZONTAL);
				for(int five=0;five<5;five++)
				{
					TextView colorView = new TextView(context);
					linelayout.addView(colorView);
					colorViews.add(colorView);
				}
				paintLayout.addView(linelayout);
			}
			for(int i=0;i<colorViews.size();i++)
			{
				final TextView colorview = colorViews.get(i);
				int px10 =context.getResources().getDimensionPixelSize(R.dimen.px10);
				// Cells are a fixed 90 by 90 pixels, not density-scaled, while the margins come
				// from the px10 dimension.
				LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(90, 90);
				viewLayoutParams.setMargins(0, px10, px10, px10);
				colorview.setLayoutParams(viewLayoutParams);
				
				// Padding cells in the last row are hidden with INVISIBLE rather than GONE, so
				// they keep their space and the row still lines up with the full rows above.
				if(i >= length)
				{
					colorview.setVisibility(View.INVISIBLE);
				}else
				{
					// The loop index is copied to a final local so each listener keeps its own
					// cell's position.
					final int index=i;
					// Color.parseColor throws IllegalArgumentException if an array entry is not a
					// color string it recognizes.
					colorview.setBackgroundColor(Color.parseColor(colors[i]));
					// colorNames must have at least as many entries as colors, or this index goes
					// out of bounds.
					colorview.setText(colorNames[i]);
					colorview.setGravity(Gravity.CENTER);
					colorview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
					colorview.setTextColor(context.getResources().getColor(R.color.white));
					colorview.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							selectedIndex = index;
							closeLDialog();
						}
					});
				}
			}
		}
		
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
	public interface OnSelectedColor
	{
	}
		
	
}
