/*
 * Signature pad view: finger strokes are drawn into an off-screen bitmap, and save writes that
 * bitmap as a PNG to a fixed file. mBitmap and cacheCanvas exist only after onSizeChanged, which
 * creates a white bitmap the size of the view. The touch handler builds the live stroke in mPath
 * and copies it into the bitmap when the finger lifts. onDraw paints the bitmap, then the
 * unfinished stroke. isSigned controls whether save proceeds and is reset by a resize or by clear.
 */
package com.zl.yqzjzs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @desc 写字画板(手书签名)
 **/
public class WriteView extends View {

    private Context mContext;
    private int paintColor = Color.BLACK;
    private int bgColor = Color.WHITE;
    private Canvas cacheCanvas;
    private Bitmap mBitmap;
    private Paint paint = new Paint();  //画笔
    private float mX, mY;    //画笔x，y值
    private Path mPath = new Path();
    private int paintWidth = 10;     //画笔宽度(默认10)
    /**
     * Set only by a move event, so a tap without movement does not count as a signature.
     */
    private boolean isSigned = false;     //是否已经签名
    /**
     * Fixed target in the app-specific external DCIM directory, set in init; every save overwrites
     * the same sign.png, and callers read the location through getPath.
     */
    String path = "";

    public WriteView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public WriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public WriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public String getPath() {
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap holds finished strokes; the stroke still being drawn exists only in mPath
        // until ACTION_UP.
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        canvas.drawPath(mPath, paint);
    }

    private void init() {
        path = mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath() +"/sign.png";
        paint.setColor(paintColor);
        paint.setAntiAlias(true);    //反锯齿
        paint.setStyle(Paint.Style.STROKE);    //描边
        paint.setStrokeWidth(paintWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080x600 view gets a 1080x600 ARGB_8888 bitmap of 1080*600*4 = 2,592,000
        // bytes. A resize replaces the bitmap and discards any drawn signature.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(mBitmap);
        cacheCanvas.drawColor(bgColor);
        isSigned = false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mX = event.getX();
        mY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch starts a new path; earlier strokes survive because they were already
                // copied into the bitmap.
                mPath.reset();
                mPath.moveTo(mX, mY);
                break;
            case MotionEvent.ACTION_UP:
                // Copies the finished stroke into the bitmap so that it persists and is included
                // in save.
                cacheCanvas.drawPath(mPath, paint);
                mPath.reset();
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(mX, mY);
                isSigned = true;
                break;
        }
        invalidate();
        return true;
    }


    /**
     * 清空画板
     */
    public void clear() {
        isSigned = false;
        mPath.reset();
        // SRC replaces every pixel with bgColor, so a signature drawn after clear() is saved on it.
        cacheCanvas.drawColor(bgColor, PorterDuff.Mode.SRC);
        invalidate();
    }

    /**
     * 保存签名
     */
    public boolean save(Context context) {
        if (!isSigned) {
            Toast.makeText(context, "尚未签名", Toast.LENGTH_LONG).show();
            return false;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);    //将图片转成byte数组
        byte[] b = baos.toByteArray();

        if (b != null) {
            File file = new File(path);
            // An existing signature file is deleted first; the stream below then recreates it.
            if (file.exists())
                file.delete();
            // 将b写入文件
            try (OutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(b);
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return false;
    }

}
