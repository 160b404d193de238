/*
 * Shows a commitment page filled from the parm extra, then renders that page to a JPEG and returns
 * the file path to the caller. onCreate reads the dates and the signature URL, fills the text
 * views and loads the signature with Glide. The button runs savePic, which draws rootview into a
 * bitmap through getBitMap, writes it under the app's DCIM files directory and finishes with
 * RESULT_OK and a path extra. The back area finishes without a result.
 */
package com.zl.yqzjzs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveCommitmentActivity extends AppCompatActivity {

    private String signDate;
    private String signPicUrl;
    private String commitMentDate="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commitment);
        String parm=getIntent().getStringExtra("parm");

        // Each value is looked up by key in the map that GsonUtils.GsonToMaps returns for parm and
        // cast to String, so a value of another type would throw ClassCastException.
        commitMentDate = (String) GsonUtils.GsonToMaps(parm).get("commitMentDate");
        signDate = (String) GsonUtils.GsonToMaps(parm).get("signDate");
        signPicUrl = (String) GsonUtils.GsonToMaps(parm).get("signPicUrl");

        String msg ="　　我已参加示例集团专家库　"+commitMentDate+"　年度的专家信息年审,"
                +"并按要求在专家管理系统中提交本人的年审资料,现承诺如下:";

        ((TextView)findViewById(R.id.tv_sm)).setText(msg);
        ((TextView)findViewById(R.id.tv_date)).setText("日期: " + signDate);

        Glide.with(this).load(signPicUrl).into(((ImageView)findViewById(R.id.iv_signer)));

        findViewById(R.id.tv_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePic();
            }
        });

        findViewById(R.id.rela_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveCommitmentActivity.this.finish();
            }
        });
    }


    private void savePic() {
        View view=findViewById(R.id.rootview);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap=getBitMap(view);
        view.setDrawingCacheEnabled(false);

        // The file name is fixed, so each save replaces the previous image at the same path.
        String path=this.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/saveCommitment"+".jpeg";

        try {
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }
            if(!file.exists()){
                file.createNewFile();
            }


            // Quality 80 trades some detail for a smaller file, and try-with-resources closes the
            // stream even if compress or flush throws.
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            }

            Intent intent=new Intent();
            intent.putExtra("path",path);
            setResult(RESULT_OK,intent);
            finish();


        } catch (FileNotFoundException e) {
            // On failure the activity stays open with the message shown, so the user can press
            // save again.
            e.printStackTrace();
            Toast.makeText(SaveCommitmentActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(SaveCommitmentActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    private Bitmap getBitMap(View view){
        // The view must already be laid out with a nonzero size. A 1080 by 1920 view at four bytes
        // per ARGB_8888 pixel needs 8,294,400 bytes.
        Bitmap bitmap=Bitmap.createBitmap(view.getWidth(),view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
