/*
 * Draws a bamboo-slat background and shows text lines as vertical columns of single characters
 * over it. onDraw paints the strips and joint lines into a bitmap only while needsRedraw is true,
 * then draws that bitmap and the text on every pass. setText replaces the lines and calls
 * invalidate. Detaching recycles the bitmap and sets needsRedraw so the next draw builds it again.
 */
package company.sign.qianming.ui.sign.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import java.util.List;

public class BambooScrollViewEx extends View {
    public Paint bambooPaint;
    public TextPaint textPaint;
    public List<String> textLines;
    public Bitmap gridBitmap;
    public boolean needsRedraw = true;
    public int bambooWidth = 30; // 竹条宽度
    public int bambooGap = 10;   // 竹条间距
    /**
     * The constructor copies textSize into textPaint, so changing this field later alters the
     * character spacing in onDraw but not the glyph size.
     */
    public int textSize = 64;   // 字号
    public Typeface typeface = Typeface.DEFAULT;

    public BambooScrollViewEx(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_HARDWARE, null); // 启用硬件加速

        // 初始化画笔
        bambooPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bambooPaint.setColor(0xFF8B4513); // 竹子颜色

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(typeface);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken from the specs whatever their mode, so the view takes exactly the space
        // the parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (needsRedraw) {
            // The bitmap is sized to the view at the moment it is built and then reused until
            // needsRedraw is set again.
            gridBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas gridCanvas = new Canvas(gridBitmap);

            // 绘制背景色
            gridCanvas.drawColor(0xFFF5DEB3);

            // 绘制竹条
            for (int x = 0; x < getWidth(); x += bambooWidth + bambooGap) {
                // 绘制竹条
                gridCanvas.drawRect(x, 0, x + bambooWidth, getHeight(), bambooPaint);

                // 绘制竹节
                for (int y = 0; y < getHeight(); y += 15) {
                    // Joint lines are drawn every 15 px down each strip with the same paint as the
                    // strip.
                    gridCanvas.drawLine(x, y, x + bambooWidth, y, bambooPaint);
                }
            }

            needsRedraw = false;
        }

        // 绘制缓存的背景
        canvas.drawBitmap(gridBitmap, 0, 0, null);

        // 绘制文字
        if (textLines != null) {
            // Columns start at the right edge: the first sits at width - bambooWidth - 20, e.g.
            // width 400 gives x 350, and each later line moves one slat pitch left, 40 px with the
            // defaults.
            int x = getWidth() - bambooWidth - 20;
            for (String line : textLines) {
                for (int i = 0; i < line.length(); i++) {
                    // Each character is drawn alone at y = textSize * i * 1.5 + 50, so with size
                    // 64 they land at 50, 146, 242 px and so on; CENTER alignment makes x the
                    // middle of the glyph.
                    canvas.drawText(String.valueOf(line.charAt(i)),
                            x,
                            textSize * i * 1.5f + 50,
                            textPaint);
                }
                x -= (bambooWidth + bambooGap);
            }
        }
    }

    public void setText(List<String> lines) {
        // The list is stored as given, so later changes made to it appear at the next draw.
        this.textLines = lines;
        invalidate();
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 清理缓存
        if (gridBitmap != null && !gridBitmap.isRecycled()) {
            // needsRedraw is reset only when a bitmap was actually recycled, so a reattached view
            // builds a new one instead of drawing the recycled bitmap.
            gridBitmap.recycle();
            needsRedraw = true;
        }
    }
}
